package json.parse;

import com.google.gson.JsonParseException;

import e.f.c.i_2;
import e.f.c.j_2;
import e.f.c.k_2;
import e.f.c.o_2;

import java.lang.reflect.Type;

public class BooleanAdapter implements j_2<Boolean> {

    @Override
    public Boolean a(k_2 jsonElement, Type type, i_2 jsonDeserializationContext) throws JsonParseException {
        if(jsonElement.t()) {
            o_2 jsonPrimitive = jsonElement.o();
            if(jsonPrimitive.z()) {
                return jsonPrimitive.u();
            } else if(jsonPrimitive.A()) {
                // Only a strictly positive value is true, so 0 and negatives are false.
                return jsonPrimitive.a() > 0;
            } else if(jsonPrimitive.B()) {
                // Case is ignored, so "TRUE" and "True" are true and every other text is false.
                boolean result = "true".equalsIgnoreCase(jsonPrimitive.p());
                return result;
            }
        }
        // Never returns null; anything that matches none of the branches reads as false.
        return false;
    }
}
