/*
 * Wraps one private SharedPreferences file. The getters read from it and fall back to the given
 * default when no file was opened. The setters write through one editor created in the
 * constructor, and each put calls apply, which updates the in-memory values at once and writes to
 * disk in the background. remove instead commits synchronously on a fresh editor.
 */
package com.galvevio.course.service.storage.perferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvevio.course.utils.ExceptionUtil;

import java.util.Map;

import rx.Subscriber;

public class SharedPreferencesProxy {

    private SharedPreferences preferences;
    Subscriber errorSubscriber = new Subscriber() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            ExceptionUtil.report(e);
        }

        @Override
        public void onNext(Object o) {

        }
    };
    private SharedPreferences.Editor editor;

    public SharedPreferencesProxy(Context context, String preferenceName) {
        // With a null context nothing is opened and both fields stay null. The getters then return
        // their defaults, and putFloat, putLong and putString do nothing.
        if (context == null) {
            return;
        }
        preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // This single editor is reused for every put. Each put applies at once, so no change waits
        // in the editor between calls.
        editor = preferences.edit();
    }

    public void remove(String key) {
        // commit blocks until the removal is written, and its boolean result is not used.
        preferences.edit().remove(key).commit();
    }

    public Map<String, ?> getAll(){
        return preferences.getAll();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        if (preferences != null) {
            return preferences.getBoolean(key, defValue);
        } else {
            return defValue;
        }
    }

    public int getInt(String key, int defValue) {
        if (preferences != null) {
            return preferences.getInt(key, defValue);
        } else {
            return defValue;
        }
    }

    public long getLong(String key, long defValue) {
        if (preferences != null) {
            return preferences.getLong(key, defValue);
        } else {
            return defValue;
        }
    }

    public String getString(String key, String defValue) {
        if (preferences != null) {
            return preferences.getString(key, defValue);
        } else {
            return defValue;
        }
    }

    public void putBoolean(String key, boolean value) {

        editor.putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        if (editor != null) {
            editor.putFloat(key, value).apply();
        }
    }

    public void putLong(String key, long value) {
        if (editor != null) {
            editor.putLong(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }
}
