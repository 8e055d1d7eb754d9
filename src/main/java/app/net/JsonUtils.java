/*
 * Wraps one shared Gson from JsonMapperBuilder for writing objects and reading single objects or
 * lists. A JsonSyntaxException is logged and gives null rather than being thrown.
 */
package app.net;

import com.google.gson.JsonSyntaxException;
import com.quavatro.ingkee.logger.IKLog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import json.mapper.JsonMapperBuilder;

import java.util.List;

public class JsonUtils {

    /**
     * Public and not final, so a caller can swap the instance used by all three methods.
     */
    public static Gson gson = new JsonMapperBuilder().build();

    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            return gson.fromJson(json, clz);
        } catch (JsonSyntaxException e) {
            IKLog.e(e, "");
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> List<T> parseList(String json, Class<T> clz) {
        try {
            // TypeToken.getParameterized builds the List of clz type at runtime, since Gson cannot
            // get the element type from List.class alone.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clz).getType());
        } catch (JsonSyntaxException e) {
            IKLog.e(e, "");
            return null;
        }
    }
}
