// Stand-in for the in-house media SDK's VideoEffect (native A/V muxing): no muxer here, answers failure (-1).
package com.quavatro.meelivevideo;

public class VideoEffect {
    public static int synthetizeAudioVideoFile(String video, String audio, String out) {
        return -1;
    }
}
