/*
 * Links a Flutter room screen to ConnectionAdapter messages. enterRoom adds messageListener and
 * keeps the screen on. leaveRoom unregisters the room tag, removes the listener and lets the
 * screen turn off. sendMessage passes a type and parameter map straight to ConnectionAdapter.
 * Incoming JSON is posted to a main-looper handler that forwards it as "onMessage" text, and
 * teardown drops queued messages and the listener.
 */
package app.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.quavatro.ingkee.logger.IKLog;

import app.bridge.message.ConnectionAdapter;

import lib.core.base.utils.common.text.StringUtils2;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import rx.functions.Action2;

import org.json.JSONObject;

public class RoomLinkPlugin extends MethodChannelPlugin {


    /**
     * The key is ignored; null data, or data whose string form is empty, is dropped, and anything
     * else is handed to messageHandler.
     */
    public Action2<String, JSONObject> messageListener = (key, data) -> {
        if (data != null && !StringUtils2.isEmpty(data.toString())) {
            Message message = Message.obtain();
            message.obj = data;
            this.messageHandler.sendMessage(message);
        }
    };

    /**
     * Bound to the main looper, so invokeMethod runs on the main thread whatever thread the
     * listener was called on.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONObject data = (JSONObject) msg.obj;
            channel.invokeMethod("onMessage", data.toString());
        }
    };

    @Override
    public void setupHandlers() {
        // Handlers are registered here in setupHandlers, not in the constructor.
        registerHandler("sendMessage", this::sendMessage);
        registerHandler("leaveRoom", this::leaveRoom);
        registerHandler("enterRoom", this::enterRoom);
    }

    @Override
    public void teardownHandlers() {
        // Removing with a null token clears every queued message, so nothing queued reaches the
        // channel after teardown.
        messageHandler.removeCallbacksAndMessages(null);
        ConnectionAdapter.getInstance().removeListener(messageListener);
    }

    public final void sendMessage(MethodCall call, MethodChannel.Result result) {
        // tp and params are passed on unchecked, and the reply is always an empty string.
        String tp = call.argument("tp");
        Map<String, Object> params = call.argument("params");
        ConnectionAdapter.sendEvent(tp, params);
        result.success("");
    }

    public final void leaveRoom(MethodCall call, MethodChannel.Result result) {
        String roomId = call.argument("roomid");
        IKLog.i("RoomLink", "RoomLinkPlugin leaveRoom called.  roomId=" + roomId);

        // Leaving reverses enterRoom: the room tag is unregistered, the listener removed and
        // keep-screen-on cleared.
        ConnectionAdapter.getInstance().unregisterTag(roomId);
        ConnectionAdapter.getInstance().removeListener(messageListener);
        setKeepScreenOn(false);
        result.success("");
    }

    public final void enterRoom(MethodCall call, MethodChannel.Result result) {
        String roomId = call.argument("roomid");
        IKLog.i("RoomLink", "RoomLinkPlugin enterRoom called. roomid=" + roomId);

        // The room id is passed to setUserId as given, and the listener is added on every
        // enterRoom call.
        ConnectionAdapter.getInstance().setUserId(roomId);
        ConnectionAdapter.getInstance().addListener(messageListener);
        setKeepScreenOn(true);
        result.success("");
    }

    public final void setKeepScreenOn(boolean on) {
        Activity activity = getActivity();

        // Does nothing when no activity is attached.
        if (activity != null) {
            if (on) {
                activity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public RoomLinkPlugin() {
        super("yimi.room.link.bridge");
    }
}
