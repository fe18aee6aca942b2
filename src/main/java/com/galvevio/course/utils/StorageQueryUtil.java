package com.galvevio.course.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the storage holding the app's data.
 */
public class StorageQueryUtil {

    /**
     * {total bytes, available bytes} of the data partition.
     */
    public static long[] queryStorage(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return new long[]{statFs.getTotalBytes(), statFs.getAvailableBytes()};
    }
}
