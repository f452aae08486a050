package com.my.adpoymer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings in SharedPreferences. A missing key reads as 0, 0L, "" or the given default.
 */
public class SpUtil {
    private static final String NAME = "adpoymer_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static Object value(Context context, String key) {
        return sp(context).getAll().get(key);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores an Integer or Long under its own type, anything else as text.
     */
    public static void put(Context context, String key, Object value) {
        if (value instanceof Integer) {
            putInt(context, key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(context, key, (Long) value);
        } else {
            putString(context, key, value == null ? null : value.toString());
        }
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        Object v = value(context, key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return v == null ? defValue : Integer.parseInt(v.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long getLong(Context context, String key) {
        Object v = value(context, key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0L : Long.parseLong(v.toString());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String getString(Context context, String key) {
        Object v = value(context, key);
        return v == null ? "" : v.toString();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        Object v = value(context, key);
        return v instanceof Boolean ? (Boolean) v : defValue;
    }
}
