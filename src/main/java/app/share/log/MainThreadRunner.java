/*
 * Provides two static helpers: one runs a task on the Android main thread, and the other checks
 * whether a callback key carries the share prefix.
 */
package app.share.log;

import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class MainThreadRunner {

    public static void runOnMainThread(Runnable runnable) {
        // When already on the main looper's thread the runnable runs before this method returns;
        // otherwise it is queued and runs later.
        boolean isOnMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (isOnMainThread) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper())
                    .post(runnable);
        }
    }
    // 微信分享SDK 回调中传递的交易流水号以 "ik-wechat-share" 开头
    //通过前缀 ik-wechat-share 识别这个分享回调是否由本库发起
    public static boolean isShareCallbackKey(String str) {
        // A null key returns false instead of throwing.
        return str != null && str.startsWith("ik-wechat-share");
    }

    static {
        new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE / 2));
    }

}
