package app.net;

import com.google.gson.JsonSyntaxException;
import com.quavatro.ingkee.logger.IKLog;

import json.mapper.JsonMapper;
import json.mapper.JsonMapperBuilder;

public class JsonUtils {

    public static JsonMapper gson = new JsonMapperBuilder().build();

    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            return gson.fromJson(json, clz);
        } catch (JsonSyntaxException e) {
            IKLog.e(e, "");
            return null;
        }
    }
}
