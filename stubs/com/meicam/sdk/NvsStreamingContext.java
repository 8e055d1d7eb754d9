// Stand-in for the Meishe SDK's NvsStreamingContext: a licence stand-in, so it always refuses (init answers null).
package com.meicam.sdk;

import android.content.Context;

public class NvsStreamingContext {
    public static NvsStreamingContext init(Context ctx, String licensePath, int flags) {
        return null;
    }
}
