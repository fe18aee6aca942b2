// Stand-in for React Native 0.61 (com.facebook.react:react-native) WritableNativeMap, which no
// registry serves. The real class wraps a C++ map; this one keeps the entries in a LinkedHashMap.
// As in the native map, every number is held as a double.
package com.facebook.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {

    private final Map<String, Object> mBackingMap = new LinkedHashMap<>();

    public WritableNativeMap() {
    }

    private Object getValue(String name) {
        if (!mBackingMap.containsKey(name)) {
            throw new IllegalArgumentException("Could not find key '" + name + "'");
        }
        return mBackingMap.get(name);
    }

    @Override
    public boolean hasKey(@NonNull String name) {
        return mBackingMap.containsKey(name);
    }

    @Override
    public boolean isNull(@NonNull String name) {
        return mBackingMap.get(name) == null;
    }

    @Override
    public boolean getBoolean(@NonNull String name) {
        return (Boolean) getValue(name);
    }

    @Override
    public double getDouble(@NonNull String name) {
        return ((Number) getValue(name)).doubleValue();
    }

    @Override
    public int getInt(@NonNull String name) {
        return ((Number) getValue(name)).intValue();
    }

    @Override
    public @Nullable String getString(@NonNull String name) {
        return (String) getValue(name);
    }

    @Override
    public @Nullable ReadableArray getArray(@NonNull String name) {
        return (ReadableArray) getValue(name);
    }

    @Override
    public @Nullable ReadableMap getMap(@NonNull String name) {
        return (ReadableMap) getValue(name);
    }

    @Override
    public @NonNull ReadableType getType(@NonNull String name) {
        return typeOf(getValue(name));
    }

    @Override
    public @NonNull ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> iterator = new ArrayList<>(mBackingMap.keySet()).iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return iterator.hasNext();
            }

            @Override
            public String nextKey() {
                return iterator.next();
            }
        };
    }

    @Override
    public @NonNull HashMap<String, Object> toHashMap() {
        HashMap<String, Object> hashMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : mBackingMap.entrySet()) {
            hashMap.put(entry.getKey(), toJavaObject(entry.getValue()));
        }
        return hashMap;
    }

    @Override
    public void putNull(@NonNull String key) {
        mBackingMap.put(key, null);
    }

    @Override
    public void putBoolean(@NonNull String key, boolean value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putDouble(@NonNull String key, double value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putInt(@NonNull String key, int value) {
        mBackingMap.put(key, (double) value);
    }

    @Override
    public void putString(@NonNull String key, @Nullable String value) {
        mBackingMap.put(key, value);
    }

    /**
     * Takes any ReadableArray, and putMap any ReadableMap, unlike React Native, which asserts a
     * ReadableNativeArray or ReadableNativeMap (or null) here.
     */
    @Override
    public void putArray(@NonNull String key, @Nullable ReadableArray value) {
        mBackingMap.put(key, value);
    }

    @Override
    public void putMap(@NonNull String key, @Nullable ReadableMap value) {
        mBackingMap.put(key, value);
    }

    /**
     * Prints Java map text such as {a=1.0}, in hash order rather than insertion order, unlike
     * React Native, whose native toString gives JSON.
     */
    @Override
    public String toString() {
        return toHashMap().toString();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        } else if (value instanceof ReadableArray) {
            return ReadableType.Array;
        }
        throw new IllegalArgumentException("Invalid value " + value + " for type " + value.getClass());
    }

    static Object toJavaObject(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
