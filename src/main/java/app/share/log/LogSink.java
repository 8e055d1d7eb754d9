/*
 * Declares the single logging callback, taking a tag and a message, that the share code writes
 * through.
 */
package app.share.log;

public interface LogSink {

    boolean initialized =
            new LogSink() {
                @Override
                public void log(String tag, String message) {
                }
            } != null;

    void log(String tag, String message);

}
