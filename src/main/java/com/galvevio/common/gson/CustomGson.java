package com.galvevio.common.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * The app's shared Gson. HTML escaping is off, so JSON handed to web pages and RN keeps characters
 * such as '=', '<' and '&' as they are.
 */
public class CustomGson {

    private static volatile CustomGson instance;

    private final Gson gson;

    private CustomGson() {
        gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
    }

    public static CustomGson getInstance() {
        if (instance == null) {
            synchronized (CustomGson.class) {
                if (instance == null) {
                    instance = new CustomGson();
                }
            }
        }
        return instance;
    }

    public static Gson getGson() {
        return getInstance().gson;
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
