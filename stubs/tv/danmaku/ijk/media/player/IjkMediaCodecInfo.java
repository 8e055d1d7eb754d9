// Stand-in for ijkplayer's IjkMediaCodecInfo: ranks a device codec for a mime type.
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;

public class IjkMediaCodecInfo {
    public MediaCodecInfo mCodecInfo;
    public int mRank = 0;

    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null || codecInfo.getName() == null) {
            return null;
        }
        String name = codecInfo.getName().toLowerCase();
        if (!name.startsWith("omx.") || name.startsWith("omx.google.")) {
            return null;
        }
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mRank = 600;
        return candidate;
    }

    public void dumpProfileLevels(String mimeType) {
    }
}
