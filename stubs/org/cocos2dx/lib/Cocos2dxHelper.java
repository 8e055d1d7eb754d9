// Stand-in for the Cocos2d-x engine's Java side (Cocos2dxHelper), which can't be had: holds the host listener the
// engine calls back (animation done, log, GL-thread work, dialogs).
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    public static Context context;
    public static Cocos2dxHelperListener listener;

    public interface Cocos2dxHelperListener {
        void animComplete(String msg);

        void log(String msg);

        void runOnGLThread(Runnable runnable);

        void showDialog(String title, String message);
    }

    public static void init(Context context, Cocos2dxHelperListener listener) {
        Cocos2dxHelper.context = context;
        Cocos2dxHelper.listener = listener;
    }

    public static void uninit(Cocos2dxHelperListener listener) {
        if (Cocos2dxHelper.listener == listener) {
            Cocos2dxHelper.listener = null;
            context = null;
        }
    }
}
