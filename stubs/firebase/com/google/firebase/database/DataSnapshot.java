// Replacement for Firebase's DataSnapshot: one child of a queried node, read back as a bean.
package com.google.firebase.database;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    Object value() {
        return value;
    }

    /** Builds a fresh object of the given class from the stored value (bean properties, @Exclude honoured). */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(BeanMapper.fromStored(value, valueType));
    }
}
