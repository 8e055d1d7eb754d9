// Stand-in for the maker's long-connection message layer: the answer to a sent message.
package app.conn.request;

import org.json.JSONObject;

public interface ResponseCallback {
    void onFailure(int code, Throwable throwable);

    void onSuccess(JSONObject response);
}
