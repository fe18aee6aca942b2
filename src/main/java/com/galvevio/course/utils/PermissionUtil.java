/*
 * Tells whether the app holds a given permission by comparing ContextCompat.checkSelfPermission
 * with PERMISSION_GRANTED.
 */
package com.galvevio.course.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 权限校验工具类
 *
 * @see ContextCompat#checkSelfPermission(Context, String)
 */
public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        int hasPermission = ContextCompat.checkSelfPermission(context, permission);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }
}
