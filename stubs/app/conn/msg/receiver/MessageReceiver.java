// Stand-in for the maker's long-connection message layer: receives messages.
package app.conn.msg.receiver;

import org.json.JSONObject;

public interface MessageReceiver {
    void onMessage(JSONObject message);
}
