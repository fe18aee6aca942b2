package com.zy.mvvm.utils;

import android.content.Context;

import java.io.File;

/**
 * Named dirs of the app: in the app-specific external files dir (the internal files dir when
 * external storage is missing), or in the cache dir. Paths have no trailing separator; the dirs
 * are created.
 */
public class StorageUtil {

    public static String getStoragePath(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCachePath(Context context, String name) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
