package com.galvevio.common.permission.listener;

/**
 * Common type of the objects a permission result is delivered to: a {@link PermissionListener},
 * or a {@link PermissionRequestTarget} with annotated methods.
 */
public interface BasePermissionRequestCallback {
}
