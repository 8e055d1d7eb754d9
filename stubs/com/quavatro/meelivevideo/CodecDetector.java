// Stand-in for the in-house media SDK's CodecDetector: looks for H.265 hardware encoder/decoder on the device.
package com.quavatro.meelivevideo;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class CodecDetector {
    int find(boolean encoder) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder) continue;
                for (String type : info.getSupportedTypes()) {
                    if ("video/hevc".equalsIgnoreCase(type)) return 1;
                }
            }
        } catch (Exception e) {
            Log.e("CodecDetector", e.toString());
        }
        return 0;
    }

    public int getHW265encflag() { return find(true); }

    public int getHW265decflag() { return find(false); }
}
