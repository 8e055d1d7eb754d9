package json.mapper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import json.parse.BooleanAdapter;
import json.parse.JsonMapAdapter;

/**
 * Builds the app's Gson: objects read into HashMap<String, Object> go through JsonMapAdapter, and
 * booleans through BooleanAdapter (so 1/0 and "true"/"false" read as booleans).
 */
public class JsonMapperBuilder {

    public Gson build() {
        BooleanAdapter booleanAdapter = new BooleanAdapter();
        return new GsonBuilder()
                .registerTypeAdapter(new TypeToken<HashMap<String, Object>>() {
                }.getType(), new JsonMapAdapter())
                .registerTypeAdapter(Boolean.class, booleanAdapter)
                .registerTypeAdapter(boolean.class, booleanAdapter)
                .create();
    }
}
