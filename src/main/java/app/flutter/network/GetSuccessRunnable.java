/*
 * Main-thread task that completes the pending Flutter GET call with the raw response string from
 * the network layer.
 */
package app.flutter.network;

public class GetSuccessRunnable implements Runnable {
    public final GetCallback callback;
    public final String response;

    public GetSuccessRunnable(GetCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.result.success(response);
    }
}
