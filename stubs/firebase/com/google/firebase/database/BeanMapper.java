// Part of the Firebase realtime database replacement: turns beans into stored values (maps of their
// properties, numbers as Long or Double) and stored values back into beans, honouring @Exclude.
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

class BeanMapper {

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        Map<String, Object> stored = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfNotNull(stored, String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return stored;
        }
        Class<?> type = value.getClass();
        try {
            for (Method method : type.getMethods()) {
                String name = propertyOfGetter(method);
                if (name != null && !isExcluded(type, method, name)) {
                    putIfNotNull(stored, name, toStored(method.invoke(value)));
                }
            }
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.getAnnotation(Exclude.class) == null) {
                    putIfNotNull(stored, field.getName(), toStored(field.get(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + type.getName(), e);
        }
        return stored;
    }

    static Object fromStored(Object stored, Class<?> type) {
        if (type == boolean.class) {
            return stored != null && (Boolean) stored;
        }
        if (stored == null) {
            return type.isPrimitive() ? fromStored(0L, type) : null;
        }
        if (stored instanceof Number) {
            Number number = (Number) stored;
            if (type == Long.class || type == long.class) return number.longValue();
            if (type == Integer.class || type == int.class) return number.intValue();
            if (type == Double.class || type == double.class) return number.doubleValue();
            if (type == Float.class || type == float.class) return number.floatValue();
            if (type == Short.class || type == short.class) return number.shortValue();
        }
        if (type.isEnum() && stored instanceof String) {
            return enumValue(type, (String) stored);
        }
        if (type.isInstance(stored)) {
            return stored instanceof Map ? new TreeMap<>((Map<?, ?>) stored) : stored;
        }
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("Cannot read " + stored + " as " + type.getName());
        }
        try {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
                setProperty(bean, (String) entry.getKey(), entry.getValue());
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + type.getName(), e);
        }
    }

    private static void setProperty(Object bean, String name, Object stored) throws ReflectiveOperationException {
        Class<?> type = bean.getClass();
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
                    && !isExcluded(type, method, name)) {
                method.invoke(bean, fromStored(stored, method.getParameterTypes()[0]));
                return;
            }
        }
        try {
            Field field = type.getField(name);
            if (!Modifier.isStatic(field.getModifiers()) && field.getAnnotation(Exclude.class) == null) {
                field.set(bean, fromStored(stored, field.getType()));
                return;
            }
        } catch (NoSuchFieldException e) {
            // not a public field: an extra property
        }
        if (type.getAnnotation(IgnoreExtraProperties.class) == null) {
            Log.w("FirebaseDatabase", "No setter/field for " + name + " found on class " + type.getName());
        }
    }

    /** The property a public getter reads (getX or isX with no argument), or null. */
    private static String propertyOfGetter(Method method) {
        String name = method.getName();
        if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String property = null;
        if (name.startsWith("get") && name.length() > 3) {
            property = name.substring(3);
        } else if (name.startsWith("is") && name.length() > 2
                && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
            property = name.substring(2);
        }
        return property == null ? null : Character.toLowerCase(property.charAt(0)) + property.substring(1);
    }

    /** A property is excluded when its accessor or a field of its name carries @Exclude. */
    private static boolean isExcluded(Class<?> type, Method accessor, String name) {
        if (accessor.getAnnotation(Exclude.class) != null) {
            return true;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name).getAnnotation(Exclude.class) != null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return false;
    }

    private static void putIfNotNull(Map<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> type, String name) {
        return Enum.valueOf((Class) type, name);
    }
}
