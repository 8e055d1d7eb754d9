// Stand-in for the in-house media SDK's AudioRecorder (microphone): nothing to release here.
package com.quavatro.meelivevideo;

public class AudioRecorder {
    public static boolean released;

    public static void finalRelease() { released = true; }
}
