/*
 * Keeps a string-keyed registry of classes where put accepts only subtypes of T, and get returns a
 * raw Class or null.
 */
package com.zy.mvvm.function.route.base;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRouteClassMap<T> {
    protected Map<String, Object> mMap = new HashMap<>();

    public <V extends T> void put(String key, Class<V> value) {
        mMap.put(key, value);
    }

    public Class get(String key) {
        try {
            // A missing key yields null, and a non-Class value that a subclass put into mMap is
            // caught and also returns null.
            return (Class) mMap.get(key);
        } catch (Throwable e) {
            return null;
        }
    }

    public boolean containsKey(String key){
        return mMap.containsKey(key);
    }
}
