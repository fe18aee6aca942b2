/*
 * Empties the internal cache, files, databases and shared_prefs directories, then the external
 * cache and files directories, keeping each top directory itself in place.
 */
package com.galvevio.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Wipes the app's local data: caches, files, databases and preferences, internal and external.
 */
public class DataCleanUtil {

    public static void cleanApplicationData(Context context) {
        // The data directory is taken as the parent of the files directory, and databases and
        // shared_prefs are looked up inside it.
        File dataDir = context.getFilesDir().getParentFile();
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getFilesDir());
        if (dataDir != null) {
            deleteChildren(new File(dataDir, "databases"));
            deleteChildren(new File(dataDir, "shared_prefs"));
        }
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            deleteChildren(externalCache);
        }
        File externalFiles = context.getExternalFilesDir(null);
        if (externalFiles != null) {
            deleteChildren(externalFiles);
        }
    }

    private static void deleteChildren(File dir) {
        // listFiles gives null for a missing path, a plain file or a read error, so nothing is
        // deleted then.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are emptied first because File.delete fails on a directory that is not
                // empty.
                deleteChildren(child);
            }
            child.delete();
        }
    }
}
