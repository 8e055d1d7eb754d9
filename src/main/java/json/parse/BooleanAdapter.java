/*
 * Converts a JSON value into a Boolean for Gson, accepting JSON booleans, numbers and strings; any
 * other value, such as an object, an array or JSON null, becomes false.
 */
package json.parse;

import com.google.gson.JsonParseException;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class BooleanAdapter implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        if(jsonElement.isJsonPrimitive()) {
            JsonPrimitive jsonPrimitive = jsonElement.getAsJsonPrimitive();
            if(jsonPrimitive.isBoolean()) {
                return jsonPrimitive.getAsBoolean();
            } else if(jsonPrimitive.isNumber()) {
                // A number is true only when its int value is above zero, so 1 gives true while 0
                // and -3 give false.
                return jsonPrimitive.getAsInt() > 0;
            } else if(jsonPrimitive.isString()) {
                // Only the text "true", in any letter case, counts; the strings "yes" or "1" give
                // false.
                boolean result = "true".equalsIgnoreCase(jsonPrimitive.getAsString());
                return result;
            }
        }
        return false;
    }
}
