// Stand-in for the maker's long-connection message layer: receivers by tag, the bound ids, and
// deliver(), through which a test or the console hands in a message as if the server sent it.
package app.conn.core;

import app.conn.msg.receiver.MessageReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConnectionRegistry {
    public static final List<Object[]> receivers = new ArrayList<>();
    public static volatile String userId;
    public static volatile long uid;

    public static synchronized void register(String tag, String subTag, MessageReceiver receiver) {
        receivers.add(new Object[]{tag, subTag, receiver});
    }

    public static synchronized void unregister(String tag) {
        receivers.removeIf(r -> r[0].equals(tag));
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUid(long id) {
        uid = id;
    }

    /** Hands the message to the receivers of its "tp" and of "*". */
    public static void deliver(JSONObject message) {
        List<MessageReceiver> targets = new ArrayList<>();
        synchronized (ConnectionRegistry.class) {
            for (Object[] r : receivers) {
                if ("*".equals(r[0]) || r[0].equals(message.optString("tp"))) {
                    targets.add((MessageReceiver) r[2]);
                }
            }
        }
        for (MessageReceiver receiver : targets) {
            receiver.onMessage(message);
        }
    }
}
