package com.galvevio.common.permission.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's system settings page so the user can grant permissions there; the return is
 * delivered to the Activity's onActivityResult under the request code.
 */
public class SettingService {

    private static Activity activity;

    public static void init(Activity activity) {
        SettingService.activity = activity;
    }

    public static void openSetting(int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
