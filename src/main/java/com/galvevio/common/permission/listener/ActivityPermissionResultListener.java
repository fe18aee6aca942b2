/*
 * Receives requested permissions and their result codes as parallel arrays, index for index.
 */
package com.galvevio.common.permission.listener;

import androidx.annotation.NonNull;

public interface ActivityPermissionResultListener {
    public void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults);

}
