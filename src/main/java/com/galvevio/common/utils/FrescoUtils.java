/*
 * Holds the callback interface that hands back a downloaded bitmap, or null.
 */
package com.galvevio.common.utils;

import android.graphics.Bitmap;

public class FrescoUtils {
    public interface OnDownloadImageStateListener{
        void onDownloadResult(Bitmap bitmap);
    }
}
