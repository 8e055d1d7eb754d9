// Stand-in for the in-house media SDK's AdaptFeature: preview size advice (none: 0x0 lets the caller choose).
package com.quavatro.meelivevideo.device_adapt;

public class AdaptFeature {
    public static AdaptFeature instance;

    public static synchronized AdaptFeature getInstance() {
        if (instance == null) {
            instance = new AdaptFeature();
        }
        return instance;
    }

    public int[] GetPreviewWH() { return new int[]{0, 0}; }
}
