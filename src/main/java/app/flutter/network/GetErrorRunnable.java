/*
 * Main-thread task that fails the pending Flutter GET call, using the network failure code as the
 * error code string.
 */
package app.flutter.network;

public class GetErrorRunnable implements Runnable {
    public final GetCallback callback;
    public final int code;

    public GetErrorRunnable(GetCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        callback.result.error(String.valueOf(code), null, null);
    }
}
