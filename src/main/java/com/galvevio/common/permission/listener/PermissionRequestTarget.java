package com.galvevio.common.permission.listener;

/**
 * Marks an object whose methods annotated with PermissionGranted / PermissionDenied receive the
 * results of its permission requests.
 */
public interface PermissionRequestTarget extends BasePermissionRequestCallback {
}
