/*
 * Base for the preference stores. The constructor opens a SharedPreferencesProxy on the file named
 * by the subclass, and the generic methods here act on any key of that file. Subclasses add typed
 * getters and setters on the same protected proxy.
 */
package com.galvevio.course.service.storage.perferences;

import android.content.Context;

import java.util.Map;

public abstract class BaseSharedPreferences {

    protected SharedPreferencesProxy proxy;

    public BaseSharedPreferences(Context context) {

        // getPreferencesName runs here, inside the superclass constructor, before any subclass
        // field initializer or constructor body. An override must therefore not rely on subclass
        // instance state.
        proxy = new SharedPreferencesProxy(context, getPreferencesName());
    }

    protected abstract String getPreferencesName();

    public Map<String, ?> getAll() {
        if (proxy == null) {
            return null;
        }
        return proxy.getAll();
    }

    public boolean contains(String key) {
        if (proxy == null) {
            return false;
        }
        return proxy.contains(key);
    }

    public void remove(String key) {
        if (proxy == null) {
            return;
        }
        proxy.remove(key);
    }

    /**
     * Dispatches on the runtime type. A Double is narrowed to float and stored with putFloat, so
     * it reads back as a float. A null value, or any type not listed, writes nothing.
     */
    public void put(String key, Object value) {
        if (proxy == null) {
            return;
        }
        if (value instanceof Integer) {
            proxy.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            proxy.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            proxy.putFloat(key, ((Double) value).floatValue());
        } else if (value instanceof Float) {
            proxy.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            proxy.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            proxy.putBoolean(key, (Boolean) value);
        }

    }

    /**
     * An int written with put(key, Integer); 0 when absent.
     */
    public int getInt(String key) {
        if (proxy == null) {
            return 0;
        }
        return proxy.getInt(key, 0);
    }



}
