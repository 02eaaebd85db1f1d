// Part of the Firebase realtime database replacement: turns beans into stored values (maps of their
// properties read through their getters) and stored values back into beans through their setters,
// honouring @Exclude; a stored property with no setter is skipped.
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * Leaves only Strings, Longs and Booleans as they are and turns any other value into a map read
 * through its getters, unlike Firebase, which also stores other numbers, lists and public fields.
 * Reading back sets properties only through setters and passes a value on only when it already has
 * the target type, where Firebase also sets public fields and converts numbers.
 */
class BeanMapper {

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Long || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> stored = new TreeMap<>();
        Class<?> type = value.getClass();
        try {
            for (Method method : type.getMethods()) {
                String name = propertyOfGetter(method);
                if (name != null && !isExcluded(type, method, name)) {
                    Object property = toStored(method.invoke(value));
                    if (property != null) {
                        stored.put(name, property);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + type.getName(), e);
        }
        return stored;
    }

    static Object fromStored(Object stored, Class<?> type) {
        if (stored == null || type.isInstance(stored)) {
            return stored;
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
}
