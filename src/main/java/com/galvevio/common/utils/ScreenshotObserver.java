/*
 * Watches media changes. For a change under the external images URI, it reads the newest row and
 * calls the detector's listener when isScreenshot accepts that row.
 */
package com.galvevio.common.utils;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

class ScreenshotObserver extends ContentObserver {
    protected ScreenshotObserver() {
        super(null);
    }
    /**
     * Must be set before any change arrives, since onChange reads it outside the try block.
     */
    ScreenshotDetector detector;

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if(!uri.toString().contains(detector.externalImageUri)){
            return;
        }


        Cursor cursor = null;
        try {
            // Sorted newest first, so moveToFirst yields the latest image.
            cursor = detector.contentResolver.query(uri, detector.imageProjection, null, null, "date_added DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                if (detector.isScreenshot(filePath, dateAdded)) {
                    if (detector.listener != null) {
                        detector.listener.onScreenshot(uri, dateAdded);
                    }
                }
            }
        } catch (Exception ignored) {

        } finally {
            // Query errors are ignored, and the cursor is closed either way.
            if (cursor != null) cursor.close();
        }
    }
}
