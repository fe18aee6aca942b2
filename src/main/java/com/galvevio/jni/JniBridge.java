package com.galvevio.jni;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvevio.course.application.LiveApplicationLike;

/**
 * The app's client credentials for the login requests: the client id (CI), client secret (CS)
 * and the salt of signed parameters (PS), read from the "jni_bridge" settings under the keys "CI",
 * "CS" and "PS"; a missing setting, or no application yet, gives "".
 */
public class JniBridge {

    public static final String PREFERENCES_NAME = "jni_bridge";

    private String get(String key) {
        Context context = LiveApplicationLike.application;
        if (context == null) {
            return "";
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    public String getPS() {
        return get("PS");
    }

    public String getCI() {
        return get("CI");
    }

    public String getCS() {
        return get("CS");
    }
}
