/*
 * log only converts the value to a string, and only while enabled is set.
 */
package app.media.muxer;

public class DebugLog {
    static public boolean enabled;

    static public void log(String msg, Object value) {
        if (enabled) {
            String.valueOf(value);
        }
    }
}
