/*
 * Callback with one method for all granted and one otherwise.
 */
package com.galvevio.common.permission.listener;

public interface PermissionListener extends BasePermissionRequestCallback {
    public void onGranted();

    public void onDenied();
}
