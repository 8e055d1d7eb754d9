package com.quavatro.meelivevideo.quality.tools.memory;

/** The app's PSS in KB, total and by part. */
public class PssInfo {
    public int totalPss;
    public int dalvikPss;
    public int nativePss;
    public int otherPss;
}
