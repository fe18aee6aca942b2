/*
 * Handles runtime permissions. The constructor records which permissions are not yet granted,
 * request asks the system for only those under requestCode, and check reports the current state of
 * every permission to the listener. The pending list is fixed at construction, so permissions
 * granted or revoked later do not change what request asks for.
 */
package com.galvevio.common.permission.request;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvevio.common.permission.listener.ActivityPermissionResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  Android 6.0 及以上的默认权限请求
 * </pre>
 */
@RequiresApi
public class DefaultMRequest implements Rational, Request {

    private ActivityPermissionResultListener listener;
    private String[] permissions;
    private String[] pendingPermissions;
    private int requestCode;
    private Activity activity;

    /**
     * pendingPermissions are the ones not granted yet, the only ones request() asks for.
     */
    public DefaultMRequest(Activity activity, ActivityPermissionResultListener listener, String[] permissions, int requestCode) {
        this.activity = activity;
        this.listener = listener;
        this.permissions = permissions;
        this.requestCode = requestCode;
        List<String> pending = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(activity, permission)) {
                pending.add(permission);
            }
        }
        this.pendingPermissions = pending.toArray(new String[pending.size()]);
    }

    @Override
    public void request() {
        // Nothing is asked when every permission was already granted at construction.
        if (activity != null && pendingPermissions != null && pendingPermissions.length > 0)
            ActivityCompat.requestPermissions(activity, pendingPermissions, requestCode);
    }

    @Override
    public void check() {
        notifyResult(getGrantResults());
    }

    private int[] getGrantResults() {
        // A new int array starts at zero, which equals PERMISSION_GRANTED, so only denied entries
        // need writing; for example [CAMERA, READ_CONTACTS] with only contacts missing gives
        // [GRANTED, DENIED].
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            if (!isGranted(activity, permission)) {
                grantResults[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        return grantResults;
    }

    /**
     * Queries the current grant state each time it is called.
     */
    private static boolean isGranted(Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;  // 自检是不是有相关权限
    }


    /**
     * 只是进行传递
     *
     * @param results 各权限的检查结果
     */
    private void notifyResult(int[] results) {
        // Always the full permissions array, index-aligned with results.
        listener.onRequestPermissionsResult(permissions, results);  // 发布结果
    }
}
