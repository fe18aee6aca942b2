/*
 * Turns a file into a Uri other apps can open: above API level M it asks FileProvider for a
 * content Uri under the authority package name plus ".fileProvider", otherwise it builds a plain
 * file Uri.
 */
package com.zy.mvvm.function.photo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uri转化
 */

public class UriUtils {

    /**
     * 通过文件获取uri
     *
     * @param context
     * @param file
     */
    public static Uri getFileUri(Context context, File file) {
        Uri uri;
        // The comparison is strictly greater than M, so devices on API 23 itself still get a file
        // Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
