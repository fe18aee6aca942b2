package com.zy.mvvm.utils;

import android.content.Context;

/**
 * Looks up resource ids by name, for images whose names are built at run time (e.g.
 * "ic_combo_" + count). 0 means no such resource.
 */
public class ResourceUtil {

    /**
     * type is the resource type name: "drawable", "mipmap", ...
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * An image: the drawable of the name, else the mipmap.
     */
    public static int getResourceId(Context context, String name) {
        int id = getResourceId(context, name, "drawable");
        if (id == 0) {
            id = getResourceId(context, name, "mipmap");
        }
        return id;
    }
}
