package app.core.base.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import app.common.base.global.context.AppContext;

/**
 * The login and the user profiles, kept as JSON in their own SharedPreferences so a session
 * survives a restart.
 */
public class SessionStore {
    public static final Gson GSON = new Gson();

    public static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static <T> T read(String key, Class<T> clazz) {
        String json = prefs().getString(key, null);
        return json == null ? null : GSON.fromJson(json, clazz);
    }

    public static void write(String key, Object value) {
        prefs().edit().putString(key, GSON.toJson(value)).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }

    public static String getUserKey(int uid) {
        return "user_" + uid;
    }

    public static String getLoginKey() {
        return "login_result";
    }

    public static String getVisitorKey() {
        return "visitor_login_result";
    }
}
