// Stand-in for the in-house Zego wrapper's factory: one wrapper per key.
package com.quavatro.meelivevideo.zego;

import android.content.Context;

import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

import java.util.HashMap;

public class ZegoFactory {
    public static final HashMap<Integer, IZegoSaber> wrappers = new HashMap<>();
    public static Context context;

    public static synchronized IZegoSaber getZegoWrapper(int key) {
        IZegoSaber saber = wrappers.get(key);
        if (saber == null) {
            saber = new IZegoSaber();
            wrappers.put(key, saber);
        }
        return saber;
    }

    public static void globalInit(Context ctx) { context = ctx; }
}
