/*
 * Process-wide mutable statics; logLevel is volatile, so a write on one thread is seen by readers
 * on other threads.
 */
package e.j.b.m.channel;

public final class ChannelConstants {
    public static android.content.Context context;
    public static String deviceIdentifier = "";
    public static String appVersion = "";
    public static volatile int logLevel = 6;
    public static String sdkVersion = "";
}
