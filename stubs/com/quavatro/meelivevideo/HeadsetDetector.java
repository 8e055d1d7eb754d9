// Stand-in for the in-house media SDK's HeadsetDetector (headset plug events).
package com.quavatro.meelivevideo;

import android.content.Context;

public class HeadsetDetector {
    public interface OnHeadSetDetectListener {
        int OnHeadSetDetect(int isInsert);
    }

    public void release(Context ctx) { }
}
