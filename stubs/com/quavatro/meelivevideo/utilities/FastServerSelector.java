// Stand-in for the in-house media SDK's FastServerSelector: remembers the streams asked for; selects no server.
package com.quavatro.meelivevideo.utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

public class FastServerSelector {
    public static String lastStreamURL;
    public static FastServerSelector instance;
    public final ArrayList<String> preloaded = new ArrayList<>();
    public Context context;

    public static synchronized FastServerSelector getInstance() {
        if (instance == null) {
            instance = new FastServerSelector();
        }
        return instance;
    }

    public void preloadLiveStream(String[] urls) {
        if (urls != null) {
            preloaded.addAll(Arrays.asList(urls));
        }
    }

    public void initFastServer(Context ctx) { context = ctx; }

    public String findServer(String url, boolean push) { return url; }
}
