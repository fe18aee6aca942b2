/*
 * Checks permissions on systems without runtime grants by probing each related resource, then
 * reports one result per permission to the listener. check first runs getDeniedPermissions, which
 * fills the results array, and then notifyResult passes the full permission list with those
 * results.
 */
package com.galvevio.common.permission.request;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galvevio.common.permission.listener.ActivityPermissionResultListener;
import com.galvevio.common.permission.service.BelowMPermissionChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Description : Android 6.0 以下的默认权限检查
 * </pre>
 */
public class DefaultBelowMRequest implements Rational, Request {

    private ActivityPermissionResultListener listener;
    private String[] permissions;
    /**
     * Parallel to permissions and holds GRANTED or DENIED for each entry; it is null until
     * getDeniedPermissions runs.
     */
    private Integer[] results;
    private Activity activity;

    public DefaultBelowMRequest(Activity activity, ActivityPermissionResultListener listener, String[] permissions) {
        this.activity = activity;
        this.listener = listener;
        this.permissions = permissions;
    }

    @Override
    public void check() {
        // Fills results, which notifyResult reads next, so this call must come first.
        getDeniedPermissions();
        // All permissions are passed, not only the denied ones, so the listener sees one result
        // per requested permission.
        notifyResult(permissions);// callback
    }

    @Override
    public void request() {

    }

    public String[] getDeniedPermissions() {
        List<String> deniedList = new ArrayList<>();
        List<Integer> resultList = new ArrayList<>();

        // Example: [CAMERA, CALL_PHONE] where only the camera probe fails gives denied [CAMERA]
        // and results [DENIED, GRANTED].
        for (String permission : permissions) {
            if (!isPermissionGranted(permission, activity)) {
                deniedList.add(permission);
                resultList.add(PackageManager.PERMISSION_DENIED);
            } else {
                resultList.add(PackageManager.PERMISSION_GRANTED);
            }
        }
        results = resultList.toArray(new Integer[resultList.size()]);//transfer to array
        return deniedList.toArray(new String[deniedList.size()]);
    }


    /**
     * Maps each permission to a resource probe. Both location permissions share one probe, as do
     * both storage and both phone permissions, and any permission not listed returns false.
     */
    public static boolean isPermissionGranted(String permission, Context context) {
        boolean permissionEnable = false;

        switch (permission) {
            case Manifest.permission.RECORD_AUDIO:
                permissionEnable = BelowMPermissionChecker.isRecordAudioAvailable();
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionEnable = BelowMPermissionChecker.isLocationAvailable(context);
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionEnable = BelowMPermissionChecker.isExternalStorageMounted();
                break;
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_PHONE_STATE:
                permissionEnable = BelowMPermissionChecker.isPhoneStateAvailable(context);
                break;
            case Manifest.permission.CAMERA:
                permissionEnable = BelowMPermissionChecker.isCameraAvailable();
                break;
        }
        return permissionEnable;
    }

    /**
     * Unboxes the Integer results into the int array the listener expects.
     */
    private void notifyResult(String... permissions) {
        int[] values = new int[results.length];
        for (int i = 0; i < results.length; i++) values[i] = results[i];
        listener.onRequestPermissionsResult(permissions, values);
    }
}
