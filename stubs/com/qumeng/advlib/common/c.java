// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.common;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reflection helper: c.a(obj).a(name, args) calls obj's method of that name that takes args; c() gives the result. */
public class c {
    private final Object value;

    private c(Object value) {
        this.value = value;
    }

    public static c a(Object target) {
        return new c(target);
    }

    public c a(String name, Object... args) {
        List<Method> methods = new ArrayList<Method>(Arrays.asList(value.getClass().getMethods()));
        for (Class<?> k = value.getClass(); k != null; k = k.getSuperclass()) {
            methods.addAll(Arrays.asList(k.getDeclaredMethods()));
        }
        for (Method m : methods) {
            if (m.getName().equals(name) && fits(m.getParameterTypes(), args)) {
                try {
                    m.setAccessible(true);
                    return new c(m.invoke(value, args));
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException(new NoSuchMethodException(value.getClass().getName() + "." + name));
    }

    public Object c() {
        return value;
    }

    private static boolean fits(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
