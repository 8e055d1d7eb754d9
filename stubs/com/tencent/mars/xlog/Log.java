// Stand-in for Mars xlog (native log appender): IKLog's stand-in writes its file directly, so
// there is no buffer to flush or close.
package com.tencent.mars.xlog;

public class Log {
    public static void appenderFlush(boolean isSync) {
    }

    public static void appenderClose() {
    }
}
