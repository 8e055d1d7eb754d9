package cn.zenbedex.android.shell.common;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The errors of the current collection, by type. */
public class CollectorError {
    public enum TYPE {
        ERROR_SHORT_INTERVAL, ERROR_PROFILE_DELAY, ERROR_ALWAYS_DEMOTION, ERROR_PROFILE_FAILED, ERROR_JSONERROR, ERROR_DEMOTION_JSON
    }

    private static final Map<TYPE, String> errors = new TreeMap<>();

    public static synchronized void remove(TYPE type) {
        errors.remove(type);
    }

    public static synchronized void addError(TYPE type, String msg) {
        errors.put(type, msg == null ? "" : msg);
    }

    public static void addError(TYPE type, JSONObject msg) {
        addError(type, msg == null ? null : msg.toString());
    }

    public static JSONObject catchErr(Throwable e) {
        JSONObject json = new JSONObject();
        try {
            json.put("error", e.getClass().getName());
            json.put("message", e.getMessage());
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length > 0) {
                json.put("at", trace[0].toString());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    /** The codes (type ordinal + 1) of the current errors, comma separated. */
    public static synchronized String getErrorCode() {
        StringBuilder sb = new StringBuilder();
        for (TYPE type : errors.keySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(type.ordinal() + 1);
        }
        return sb.toString();
    }

    public static synchronized String getErrorMsg() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<TYPE, String> e : errors.entrySet()) {
                json.put(e.getKey().name(), e.getValue());
            }
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
