/*
 * Turns a Gson JsonObject into nested plain Java collections: objects become HashMaps, arrays
 * become ArrayLists, and primitives become Long, Double, Boolean or String. deserialize accepts
 * only an object and hands it to toHashMap. toHashMap and toList recurse into each other through
 * parseElement, and both send leaves to parsePrimitive, so the result holds no Gson types. A
 * number's Java type is chosen from its text and, for exponent forms, from its value.
 */
package json.parse;

import com.google.gson.JsonParseException;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonMapAdapter implements JsonDeserializer<HashMap<String, Object>> {

    @Override
    public HashMap<String, Object> deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        // 只支持 JsonObject，其它类型直接抛出异常
        if (!jsonElement.isJsonObject()) {
            throw new JsonParseException(jsonElement + "is not instance of JsonObject, cannot be parsed to Map");
        }
        return toHashMap(jsonElement.getAsJsonObject());
    }

    public final HashMap<String, Object> toHashMap(JsonObject object) {
        HashMap<String, Object> result = new HashMap<>();
        Iterator<Map.Entry<String, JsonElement>> iterator = object.entrySet().iterator();
        while (iterator.hasNext()) {    // 遍历这个 JsonObject
            Map.Entry<String, JsonElement> entry = iterator.next();
            JsonElement value = entry.getValue();
            // 判断类型
            if (value.isJsonPrimitive()) {  //单独处理Primitive
                result.put(entry.getKey(), parsePrimitive(value.getAsJsonPrimitive()));
            } else if (value instanceof JsonObject) {
                result.put(entry.getKey(), toHashMap(value.getAsJsonObject()));
            } else if (value.isJsonArray()) {
                result.put(entry.getKey(), toList(value.getAsJsonArray()));
            } else if (value.isJsonNull()) {
                // A JSON null keeps its key, mapped to a null value.
                result.put(entry.getKey(), null);
            }
        }
        return result;
    }

    public final Object parsePrimitive(JsonPrimitive value) {
        if(value.isNumber()) {
            //处理科学计数法表示的数字
            final String valueAsString = value.getAsString();
            // Exponent form is judged by value: "1e3" is 1000.0, which is whole, so it becomes
            // Long 1000, while "1.5e-1" stays Double 0.15.
            if(valueAsString.contains("e") || valueAsString.contains("E")) {
                boolean isDouble = !isWholeNumber(value.getAsDouble());
                if(isDouble) {
                    return value.getAsDouble();
                } else {
                    return value.getAsLong();
                }
            }

            //处理普通浮点和整形
            if(valueAsString.contains(".")) {
                return value.getAsDouble();
            } else {
                return value.getAsLong();
            }
        } else if(value.isBoolean()) {
            return value.getAsBoolean();
        }

        // The remaining primitive kind is a string.
        return value.getAsString();
    }

    public final boolean isWholeNumber(double doubleValue){
        // The cast truncates toward zero, so 3.0 gives 3 and equal (whole), and 3.5 gives 3 and
        // unequal; a value beyond long range such as 1e30 is clamped to Long.MAX_VALUE, compares
        // unequal, and so stays a Double.
        long longValue = (long)doubleValue;
        return ((double)longValue == doubleValue);
    }

    public final ArrayList<Object> toList(JsonArray array) {
        ArrayList<Object> result = new ArrayList<>();

        for(int i = 0; i < array.size(); i++) {
            result.add(parseElement(array.get(i)));
        }

        return result;
    }

    /**
     * Used for array elements; a JSON null element yields null, so the list keeps a null at that
     * position.
     */
    public final Object parseElement(JsonElement element) {
        if(element.isJsonPrimitive()) {
            return parsePrimitive(element.getAsJsonPrimitive());
        } else if(element.isJsonObject()) {
            return toHashMap(element.getAsJsonObject());
        } else if(element.isJsonArray()) {
            return toList(element.getAsJsonArray());
        }
        return null;
    }
}
