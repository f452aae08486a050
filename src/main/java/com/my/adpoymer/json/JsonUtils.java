package com.my.adpoymer.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps the model beans to and from JSON. Only fields marked with {@link JsonKey} take part, under
 * the key the annotation names.
 */
public class JsonUtils {

    /**
     * Returns null when the text is empty or not a JSON object of the bean's shape.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return cls.cast(convert(value, cls));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return "";
        }
        try {
            return String.valueOf(toValue(obj));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static List<Field> keyedFields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(JsonKey.class) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Object newInstance(Class<?> cls) throws Exception {
        Constructor<?> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        return ctor.newInstance();
    }

    private static Object toBean(JSONObject json, Class<?> cls) throws Exception {
        Object bean = newInstance(cls);
        for (Field f : keyedFields(cls)) {
            String key = f.getAnnotation(JsonKey.class).key();
            if (!json.has(key)) {
                continue;
            }
            Object value = convertType(json.get(key), f.getGenericType());
            if (value != null || !f.getType().isPrimitive()) {
                f.set(bean, value);
            }
        }
        return bean;
    }

    private static Object convertType(Object value, Type type) throws Exception {
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (value instanceof String && ((String) value).trim().startsWith("[")) {
                value = new JSONArray((String) value);
            }
            if (Collection.class.isAssignableFrom(raw) && value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(convertType(array.get(i), args[0]));
                }
                return list;
            }
            return null;
        }
        return convert(value, type instanceof Class ? (Class<?>) type : Object.class);
    }

    private static Object convert(Object value, Class<?> cls) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (cls.isInstance(value)) {
            return value;
        }
        if (cls == String.class) {
            return String.valueOf(value);
        }
        if (cls == int.class || cls == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
        }
        if (cls == long.class || cls == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString());
        }
        if (cls == double.class || cls == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (cls == float.class || cls == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        }
        if (cls == boolean.class || cls == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            return Boolean.parseBoolean(value.toString()) || "1".equals(value.toString());
        }
        if (value instanceof String && ((String) value).trim().length() == 0) {
            return null;
        }
        if (value instanceof String) {
            value = new JSONTokener((String) value).nextValue();
        }
        if (value instanceof JSONObject) {
            return toBean((JSONObject) value, cls);
        }
        throw new JSONException("cannot convert " + value + " to " + cls.getName());
    }

    private static Object toValue(Object obj) throws Exception {
        if (obj == null) {
            return JSONObject.NULL;
        }
        if (obj instanceof String || obj instanceof Number || obj instanceof Boolean
                || obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj;
        }
        if (obj instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) obj) {
                array.put(toValue(o));
            }
            return array;
        }
        JSONObject json = new JSONObject();
        for (Field f : keyedFields(obj.getClass())) {
            Object value = f.get(obj);
            if (value != null) {
                json.put(f.getAnnotation(JsonKey.class).key(), toValue(value));
            }
        }
        return json;
    }
}
