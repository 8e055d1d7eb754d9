package app.base.core.util.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Chained reflective calls: a wrapper around a class (static calls) or an object (instance calls).
 */
public class ReflectUtil {
    public final Class<?> type;
    public final Object target;

    public ReflectUtil(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    public static ReflectUtil forName(String className) throws ClassNotFoundException {
        return new ReflectUtil(Class.forName(className), null);
    }

    public ReflectUtil invoke(String name) throws Exception {
        return invoke(name, new Object[0]);
    }

    /**
     * Calls the public method of that name whose parameters take the arguments; the result is
     * wrapped for the next call.
     */
    public ReflectUtil invoke(String name, Object[] args) throws Exception {
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length
                    || (target == null && !Modifier.isStatic(m.getModifiers()))) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            boolean fits = true;
            for (int i = 0; i < args.length && fits; i++) {
                fits = args[i] == null ? !params[i].isPrimitive() : box(params[i]).isInstance(args[i]);
            }
            if (fits) {
                Object result = m.invoke(target, args);
                return new ReflectUtil(result == null ? Object.class : result.getClass(), result);
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == boolean.class) return Boolean.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == short.class) return Short.class;
        if (c == byte.class) return Byte.class;
        return Character.class;
    }
}
