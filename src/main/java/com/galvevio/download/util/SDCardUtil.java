/*
 * Each call builds a new StatFs for the app's external files directory, or the internal one when
 * there is none, and reads its byte counts. The string methods format those counts for display.
 */
package com.galvevio.download.util;

import android.content.Context;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * Sizes of the storage that holds the downloads, in bytes or as display text.
 */
public class SDCardUtil {

    private static StatFs statFs(Context context) {
        // StatFs measures the whole volume holding this directory, not the directory's own files.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new StatFs(dir.getAbsolutePath());
    }

    public static long getTotalSize(Context context) {
        return statFs(context).getTotalBytes();
    }

    public static long getAvailableSize(Context context) {
        return statFs(context).getAvailableBytes();
    }

    public static long getUsedSize(Context context) {
        // One StatFs gives both numbers from the same reading.
        StatFs statFs = statFs(context);
        // Available bytes exclude space the file system keeps back, so that space counts as used.
        return statFs.getTotalBytes() - statFs.getAvailableBytes();
    }

    /**
     * e.g. "12.34 GB".
     */
    public static String getAvailableStorageSize(Context context) {
        return Formatter.formatFileSize(context, getAvailableSize(context));
    }

    public static String getTotalStorageSize(Context context) {
        return Formatter.formatFileSize(context, getTotalSize(context));
    }
}
