/*
 * Holds only a log tag constant and no permission logic.
 */
package com.galvevio.common.utils;

public class PermissionUtil{
    private static final String TAG = "PermissionUtil";
}
