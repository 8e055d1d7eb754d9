/*
 * Forwards messages from ConnectionAdapter to Dart on channel "yimi.message.flutter.bridge".
 * setupHandlers adds the listener and teardownHandlers removes it. Messages whose "cmd" is
 * "client_log" go to DiagnosisUploader. Other messages without a "liveid" are posted to a
 * main-thread Handler, which sends them to Dart as a JSON string through "receivedMessage".
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.bridge.message.ConnectionAdapter;
import app.diagnosis.DiagnosisUploader;

import rx.functions.Action2;

import org.json.JSONObject;

public class MessageBridgeHandler extends MethodChannelPlugin {
    public MessageBridgeHandler() {
        super("yimi.message.flutter.bridge");
    }

    /**
     * Bound to the main looper so invokeMethod runs on the platform thread, whichever thread the
     * listener was called on.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            JSONObject jsonObject = (JSONObject) object;
            channel.invokeMethod("receivedMessage", jsonObject.toString());
        }
    };

    public Action2<String, JSONObject> messageListener = (key, value) -> {
        if ("client_log".equals(value.optString("cmd"))) {
            DiagnosisUploader.getInstance().handleMessage(value);
        } else if (null != value && TextUtils.isEmpty(value.optString("liveid", null))) {
            Message messageObj = Message.obtain();
            messageObj.obj = value;
            messageHandler.sendMessage(messageObj);
        }
    };

    @Override
    public void setupHandlers() {
        super.setupHandlers();
        // Adding the listener only here and removing it in teardownHandlers ties delivery to the
        // channel's setup/teardown lifetime.
        ConnectionAdapter.getInstance().addListener(messageListener);
    }

    @Override
    public void teardownHandlers() {
        super.teardownHandlers();
        ConnectionAdapter.getInstance().removeListener(messageListener);
    }
}
