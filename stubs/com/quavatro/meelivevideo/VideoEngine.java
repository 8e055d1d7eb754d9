// Stand-in for the in-house media SDK's VideoEngine: the native engine; no library is loaded here.
package com.quavatro.meelivevideo;

public class VideoEngine {
    public static VideoEngine inst;
    public static boolean librariesLoaded;

    public static void loadLibraries() { librariesLoaded = true; }

    public static synchronized VideoEngine getInst() {
        if (inst == null) {
            inst = new VideoEngine();
        }
        return inst;
    }
}
