/*
 * Holds what ScreenshotObserver reads when media changes: the listener, the resolver, the external
 * images URI, the query columns and the screenshot test.
 */
package com.galvevio.common.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

public class ScreenshotDetector {


    public interface onScreenshotDetected {
        void onScreenshot(Uri pathImg, long dateAdded);
    }

    ScreenshotDetector.onScreenshotDetected listener;
    ContentResolver contentResolver;



    static final String externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    final boolean isScreenshot(String filePath, long dateAdded) {
        // DATE_ADDED is in seconds, so now is converted to seconds too. An image counts when its
        // path contains "screenshots" in any case and it was added within 10 seconds either way.
        final long now = System.currentTimeMillis() / 1000;
        return filePath.toLowerCase().contains("screenshots") && Math.abs(now - dateAdded) <= 10;
    }

    // Binding to query
    static final String[] imageProjection = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };
}
