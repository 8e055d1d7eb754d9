package com.quavatro.meelivevideo.quality.tools.memory;

/** The device's RAM in bytes. */
public class RamMemoryInfo {
    public long availMem;
    public long totalMem;
    public long lowMemThreshold;
    public boolean isLowMemory;
}
