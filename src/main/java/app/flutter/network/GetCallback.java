/*
 * Receives the outcome of an IKNetworkManager GET request and returns it to Flutter. Success and
 * failure are each wrapped in a runnable and posted to the main looper, so the Result is only
 * touched on the platform thread.
 */
package app.flutter.network;

import android.os.Handler;
import android.os.Looper;

import com.wellara.core.network.IKNetworkManager;

import io.flutter.plugin.common.MethodChannel;

public class GetCallback implements IKNetworkManager.NetworkCallback<String> {
    public final MethodChannel.Result result;

    public GetCallback(NetworkPlugin plugin, MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onSuccess(String data) {
        new Handler(Looper.getMainLooper()).post(new GetSuccessRunnable(this, data));
    }

    @Override
    public void onFailure(int code) {
        new Handler(Looper.getMainLooper()).post(new GetErrorRunnable(this, code));
    }
}
