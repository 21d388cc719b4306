/*
 * Builds a java.lang.reflect.Proxy for an interface whose handler answers every call without side
 * effects. Calls to methods declared by Object are answered by identity, and all other calls
 * return defaultValue of the method's return type. Callers can therefore invoke a placeholder with
 * no null checks.
 */
package com.calrorix.android.utility;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a do-nothing implementation of an interface (a presenter's view while none is attached).
 * Every method returns the default value of its return type: null, 0 or false.
 */
public final class NullObject {

    private NullObject() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type) {
        // The proxy lists the type as its one interface, so type must be an interface; Proxy
        // rejects a class with an IllegalArgumentException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            // Identity equality: a proxy equals only itself, and hashCode agrees
                            // through identityHashCode.
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return "NullObject<" + type.getSimpleName() + ">";
                        default:
                            return null;
                    }
                }
                return defaultValue(method.getReturnType());
            }
        });
    }

    private static Object defaultValue(Class<?> type) {
        // Reference types and void return null. A null for a primitive return would throw when the
        // proxy unboxes it, hence the boxed zeros below.
        if (!type.isPrimitive() || type == void.class) return null;
        if (type == boolean.class) return false;
        if (type == char.class) return '\0';
        if (type == byte.class) return (byte) 0;
        if (type == short.class) return (short) 0;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        return 0d;
    }
}
