// Stand-in for the in-house Zego wrapper's GL filter: remembers the face-reshape switch.
package com.quavatro.meelivevideo.zego;

public class VideoFilterGlTexture2dDemo {
    public static boolean faceReshape;

    public static void enableFaceReshape(boolean enable) { faceReshape = enable; }
}
