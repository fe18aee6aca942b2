/*
 * Converts a list to a list of classType by a round trip through Gson JSON. The list is
 * serialized, parsed back as JSON objects, and each object is deserialized as classType.
 */
package com.zy.mvvm.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    public static <T> ArrayList<T> convertList(List<T> beans, final Class<T> classType) {
        Gson gson = new Gson();
        String json_string = gson.toJson(beans);
        // Each element must serialize to a JSON object; a list of plain strings or numbers would
        // not parse as JsonObject here.
        ArrayList<JsonObject> jsonObjects = gson.fromJson(json_string, (new TypeToken<ArrayList<JsonObject>>() {}).getType());
        ArrayList<T> arrayList = new ArrayList<>();
        for (JsonObject jo : jsonObjects) {
            T t = new Gson().fromJson(jo, classType);
            arrayList.add(t);
        }
        return arrayList;
    }

}
