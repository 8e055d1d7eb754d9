package json.parse;

import com.google.gson.JsonParseException;

import e.f.c.h_2;
import e.f.c.i_2;
import e.f.c.j_2;
import e.f.c.k_2;
import e.f.c.m_2;
import e.f.c.o_2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonMapAdapter implements j_2<HashMap<String, Object>> {

    @Override
    public HashMap<String, Object> a(k_2 jsonElement, Type type, i_2 jsonDeserializationContext) throws JsonParseException {
        // 只支持 JsonObject，其它类型直接抛出异常
        if (!jsonElement.s()) {
            throw new JsonParseException(jsonElement + "is not instance of JsonObject, cannot be parsed to Map");
        }
        return toHashMap(jsonElement.n());
    }

    /**
     * Recurses into nested objects and arrays, so deep input costs one stack frame per level.
     */
    public final HashMap<String, Object> toHashMap(m_2 object) {
        HashMap<String, Object> result = new HashMap<>();
        Iterator<Map.Entry<String, k_2>> iterator = object.entrySet().iterator();
        while (iterator.hasNext()) {    // 遍历这个 JsonObject
            Map.Entry<String, k_2> entry = iterator.next();
            k_2 value = entry.getValue();
            // 判断类型
            if (value.t()) {  //单独处理Primitive
                result.put(entry.getKey(), parsePrimitive(value.o()));
            } else if (value instanceof m_2) {
                result.put(entry.getKey(), toHashMap(value.n()));
            } else if (value.q()) {
                result.put(entry.getKey(), toList(value.b()));
            } else if (value.r()) {
                // Keeps the key with a null value, whereas an entry matching no branch is left out
                // of the map entirely.
                result.put(entry.getKey(), null);
            }
        }
        return result;
    }

    public final Object parsePrimitive(o_2 value) {
        if(value.A()) {
            //处理科学计数法表示的数字
            final String valueAsString = value.p();
            if(valueAsString.contains("e") || valueAsString.contains("E")) {
                // The exponent form decides by value, so 1e3 (1000.0) is whole and takes the same
                // path as a plain integer, while 1.5e-1 (0.15) takes the decimal path.
                boolean isDouble = !isWholeNumber(value.w());
                if(isDouble) {
                    return value.w();
                } else {
                    return value.x();
                }
            }

            //处理普通浮点和整形
            if(valueAsString.contains(".")) {
                return value.w();
            } else {
                return value.x();
            }
        } else if(value.z()) {
            return value.u();
        }

        // Anything matching neither check comes back as the same text accessor used for numbers.
        return value.p();
    }

    public final boolean isWholeNumber(double doubleValue){
        // The cast truncates toward zero and saturates at the long range. 3.0 gives 3 and counts
        // as whole, 3.7 gives 3 and does not. NaN and values beyond the long range never compare
        // equal, so they count as not whole.
        long longValue = (long)doubleValue;
        return ((double)longValue == doubleValue);
    }

    public final ArrayList<Object> toList(h_2 array) {
        ArrayList<Object> result = new ArrayList<>();

        for(int i = 0; i < array.size(); i++) {
            result.add(parseElement(array.get(i)));
        }

        return result;
    }

    public final Object parseElement(k_2 element) {
        if(element.t()) {
            return parsePrimitive(element.o());
        } else if(element.s()) {
            return toHashMap(element.n());
        } else if(element.q()) {
            return toList(element.b());
        }
        // Unlike toHashMap, an unmatched element is kept as null, so list positions are preserved.
        return null;
    }
}
