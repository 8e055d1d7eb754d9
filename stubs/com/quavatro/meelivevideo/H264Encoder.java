// Stand-in for the in-house media SDK's H264Encoder (hardware encoder): keeps its flags.
package com.quavatro.meelivevideo;

public class H264Encoder {
    public static boolean isHevcEnable;
    public boolean recordMP4;

    public void setRecordMP4(boolean record) { recordMP4 = record; }
}
