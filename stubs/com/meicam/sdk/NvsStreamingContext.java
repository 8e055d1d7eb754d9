// Stand-in for the Meishe SDK's NvsStreamingContext: "initialises" only when the licence file exists.
package com.meicam.sdk;

import android.content.Context;

import java.io.File;

public class NvsStreamingContext {
    public static NvsStreamingContext instance;
    public final String licensePath;

    NvsStreamingContext(String licensePath) { this.licensePath = licensePath; }

    public static synchronized NvsStreamingContext init(Context ctx, String licensePath, int flags) {
        if (licensePath == null || !new File(licensePath).isFile()) {
            return null;
        }
        instance = new NvsStreamingContext(licensePath);
        return instance;
    }
}
