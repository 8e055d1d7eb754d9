/*
 * Wraps a Gson adapter so that reading always uses it, while writing may switch to the adapter for
 * the value's runtime class.
 */
package json.bind;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * json类型适配器，用于参数类型实际和声明类型不一致。
 */
public final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {

    public final Gson gson;
    public final TypeAdapter<T> delegate;
    public final Type declaredType;

    public RuntimeTypeAdapter(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = type;
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        return delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        // Example: the declared type is Number and the value is an Integer. The Integer adapter is
        // not reflective, so it does the writing. A reflective runtime adapter replaces the
        // delegate only if the delegate is reflective too.
        TypeAdapter chosen = delegate;
        Type runtimeType = getRuntimeType(declaredType, value);
        if (runtimeType != declaredType) {
            TypeAdapter runtimeTypeAdapter = gson.getAdapter(TypeToken.get(runtimeType));
            // 运行时类型的反射适配器不优先于声明类型的非反射适配器
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)
                    || delegate instanceof ReflectiveTypeAdapterFactory.Adapter) {
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(writer, value);
    }

    public final Type getRuntimeType(Type toSerialize, Object value) {
        Type runtimeType = toSerialize;
        // Any Class, Object.class included, yields the value's class, so the switch above happens
        // only when that class differs. Parameterized types and null values keep the declared
        // type.
        if ((value != null)
                && (     (runtimeType == Object.class)
                        || (runtimeType instanceof TypeVariable<?>)
                        || (     runtimeType instanceof Class<?>))) {
            runtimeType = value.getClass();
        }
        return runtimeType;
    }
}
