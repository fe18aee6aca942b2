/*
 * Turns permission names into one display string by mapping each name to a group label and joining
 * the labels with a fixed separator.
 */
package com.galvevio.common.permission;

import android.Manifest;

public class SPermissionHelper {
    /**
     * Null or empty input gives an empty string. The separator follows every item except the last,
     * even an item whose label is empty. Permissions that share a label repeat it, so coarse and
     * fine location produce the location label twice.
     */
    public static String describePermissions(String... permissions) {
        String result = "";
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                result += getPermissionLabel(permissions[i]);
                if (i < permissions.length - 1) {
                    result += "、";
                }
            }
        }
        return result;
    }

    private static String getPermissionLabel(String permission) {
        switch (permission) {
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_PHONE_STATE:
                return "手机信息";
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "定位";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.READ_SMS:
                return "短信";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储";
            // Permissions outside these groups get an empty label.
            default:
                return "";
        }
    }

}
