/*
 * Holds a canonical generic type together with its raw class and a hash computed once. It is built
 * either from a subclass's type argument or from a given Type or Class. Equality compares
 * canonical types, so tokens built either way for the same type are equal.
 */
package json.reflect;

import com.google.gson.internal.$Gson$Types;

import app.util2.Preconditions;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 对于一个Type，表示范型类型类的静态类型。范型参数用其父类TypeToken的范型类型绑定而计算得到。
 */
public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    /**
     * For a subclass such as new TypeToken<List<String>>() {}, getClass() is the subclass, so its
     * superclass supplies List<String>.
     */
    public TypeToken() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hash = type.hashCode();
    }

    /**
     * Throws when the direct superclass is a plain Class, meaning no type argument was given.
     * Otherwise the first type argument is canonicalized.
     */
    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>)o).type);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    public final Type getType() {
        return type;
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<Object>(type);
    }

    public static <T> TypeToken<T> fromClass(Class<T> type) {
        return new TypeToken<T>(type);
    }

    public TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize((Type) Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
