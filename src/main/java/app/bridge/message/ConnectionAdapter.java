/*
 * Receives every message from ConnectionRegistry through a wildcard registration made in the
 * constructor. Messages whose liveid matches neither the current user id nor "0" are dropped, and
 * each remaining one goes to the registered listeners along with its b.ev event name. Outbound,
 * sendEvent wraps an event name and parameters into a JSON request that asks for an
 * acknowledgement and hands it to MessageSender. The shared instance is created when the class
 * loads, and setUserId supplies the id used for matching.
 */
package app.bridge.message;

import android.text.TextUtils;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.logger.IKLog;

import app.conn.core.ConnectionRegistry;
import app.conn.msg.config.MessageConfig;
import app.conn.msg.receiver.MessageReceiver;
import app.conn.request.RequestBuilder;
import app.conn.request.ResponseCallback;
import app.sender.MessageSender;

import rx.functions.Action2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Optional;

public class ConnectionAdapter implements MessageReceiver {

    public static ConnectionAdapter instance = new ConnectionAdapter();

    public final List<Action2<String, JSONObject>> listeners = new ArrayList<>();

    public String userId;


    public synchronized static ConnectionAdapter getInstance() {
        return instance;
    }


    public ConnectionAdapter() {
        ConnectionRegistry.register("*", "*", this);
    }


    @Override
    public void onMessage(JSONObject jo) {

        if (!LiveIdChecker.isMatchingLive(jo, userId)) {
            return;
        }

        String ev = extractEventName(jo);
        // Listeners are called on a copy of the list taken under the list's lock.
        List<Action2<String, JSONObject>> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        // Iterating the copy lets a callback add or remove listeners during dispatch without a
        // ConcurrentModificationException, and runs callbacks outside the lock.
        for (Action2<String, JSONObject> callback : snapshot) {
            callback.call(ev, jo);
        }
    }


    public void unregisterTag(String tag) {
        ConnectionRegistry.unregister(tag);
    }

    public void removeListener(Action2<String, JSONObject> callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }


    public void addListener(Action2<String, JSONObject> listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }


    /**
     * Yields an empty string when b is missing or not an object, and also when b lacks ev, because
     * optString defaults to empty.
     */
    public static String extractEventName(JSONObject jo) {
        return Optional.ofNullable(jo.optJSONObject("b"))
                .map(jot -> {
                    return jot.optString("ev");
                }).orElse("");
    }

    /**
     * Omits id when it is null or empty; for example buildEvent("", "gift") gives {"ev":"gift"}.
     */
    public static JSONObject buildEvent(String id, String eventName) {
        JSONObject message = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) {
                message.put("id", id);
            }
            message.put("ev", eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        ConnectionRegistry.setUserId(userId);
    }


    /**
     * Builds {"b":{"ev":event}, ...params, "time":nanoTime}, turning each key into a string with
     * String.valueOf. Because params are written after b and before time, a param named b replaces
     * the event wrapper, while one named time is overwritten.
     */
    public static void sendEvent(String event, Map params) {
        JSONObject object = new JSONObject();
        try {
            object.put("b", buildEvent("", event));
            for (Object obj : params.entrySet()) {
                if (obj instanceof Map.Entry) {
                    Map.Entry<?, ?> param = (Map.Entry<?, ?>) obj;
                    object.put(String.valueOf(param.getKey()), param.getValue());
                }
            }
            // System.nanoTime is a monotonic counter, not wall-clock time, so it only compares
            // against other nanoTime readings.
            object.put("time", System.nanoTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        RequestBuilder.Builder builder = RequestBuilder.create(MessageConfig.channel, object);
        builder.setAckRequired(true);
        builder.setTimeout(5);
        builder.setRetry(3);
        builder.setPriority(1);
        builder.setCallback(new ResponseCallback() {
            @Override
            public void onFailure(int i, Throwable throwable) {
                IKLog.i("ConnAdapter.sendMsg.onFail():: %d", i, throwable);
                // On code -1 the string from the AtomManager call chain is parsed as the uid and
                // passed to ConnectionRegistry.setUid when positive; a missing or non-numeric
                // value leaves uid at 0, so nothing is set.
                if (i == -1) {
                    long uid = 0;
                    try {
                        uid = Long.parseLong(AtomManager.p().c().k());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (uid > 0) {
                        ConnectionRegistry.setUid(uid);
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                IKLog.d("ConnAdapter.sendMsg.onSuccess():: %s", jsonObject.toString());
            }
        });
        RequestBuilder reqBuilder = builder.build();
        MessageSender.getInstance().send(reqBuilder);
    }
}
