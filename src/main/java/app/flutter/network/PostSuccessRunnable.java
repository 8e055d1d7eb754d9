/*
 * Main-thread task that completes the pending Flutter POST call with the raw response string from
 * the network layer.
 */
package app.flutter.network;

public class PostSuccessRunnable implements Runnable {
    public final PostCallback callback;
    public final String response;

    public PostSuccessRunnable(PostCallback callback, String response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.result.success(response);
    }
}
