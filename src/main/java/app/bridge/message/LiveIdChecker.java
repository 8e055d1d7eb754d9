/*
 * Accepts a message when its liveid, which defaults to "0" if absent, equals the given user id or
 * is "0"; a null message is rejected.
 */
package app.bridge.message;

import android.text.TextUtils;

import org.json.JSONObject;

public class LiveIdChecker {

    public static boolean isMatchingLive(JSONObject jo, String userId) {
        if (jo == null) {
            return false;
        }

        String liveId = getLiveId(jo);

        return TextUtils.equals(liveId, userId) || TextUtils.equals(liveId, "0");
    }

    public static String getLiveId(JSONObject jo) {
        String liveId = jo.optString("liveid", "0");
        return liveId;
    }

}
