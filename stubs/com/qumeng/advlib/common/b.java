// Stand-in for the Qumeng ad SDK (com.qumeng.advlib): a plain replacement so the project's code runs; not the vendor's code.
package com.qumeng.advlib.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The core's class table: a(key, cls) registers the class loaded for a key type, b(key) returns it. */
public class b {
    private static final b INSTANCE = new b();
    private final Map<Class<?>, Class<?>> classes = new ConcurrentHashMap<Class<?>, Class<?>>();

    public static b c() {
        return INSTANCE;
    }

    public void a(Class<?> key, Class<?> cls) {
        classes.put(key, cls);
    }

    public Class<?> b(Class<?> key) {
        return classes.get(key);
    }
}
