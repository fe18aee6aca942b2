/*
 * Watches the device's image media store and reports likely screenshots to a callback. start
 * stores the context and callback, then registers two content observers, one on the internal and
 * one on the external images URI. stop unregisters both and clears the context so start can run
 * again. Each change notification is handled according to the level string: "level_none" reports
 * every change without a path, "level_keywords" queries the newest row and reports it only if its
 * path contains a screenshot keyword, and any other level reports nothing. The observers read the
 * outer context, callback and level fields, so start must come before any notification.
 */
package com.galvevio.course.function.screenshot.core;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.galvevio.statistics.LogUtil;

public class ScreenshotObserver {
    private Context context;
    private ObserverCallback callback;

    private String level = "level_none";
    private ScreenshotContentObserver internalObserver, externalObserver;

    /**
     * Returns early while already started (context set), so a second start keeps the first
     * callback. The observers are created once and reused across stop/start cycles.
     */
    public void start(Context context, ObserverCallback callback) {
        if (this.context != null) {
            return;
        }
        this.context = context;
        this.callback = callback;

        if (internalObserver == null) {
            internalObserver = new ScreenshotContentObserver("INTERNAL_SCREENSHOT");
        }
        if (externalObserver == null) {
            externalObserver = new ScreenshotContentObserver("EXTERNAL_SCREENSHOT");
        }

        // Registration uses the outer context, so it must follow the assignment above. Passing
        // false means changes to descendant URIs are not watched.
        internalObserver.register(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver.register(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public void stop() {
        if (context == null) {
            return;
        }
        if (internalObserver != null) {
            internalObserver.unregister();
        }
        if (externalObserver != null) {
            externalObserver.unregister();
        }

        // Clearing the context is what lets start run again; callback and level keep their values.
        context = null;
    }

    /**
     * Returns this for chaining. It can be called before or after start, because onChange reads
     * the field on each notification.
     */
    public ScreenshotObserver setLevel(String level) {
        this.level = level;
        return this;
    }

    public interface ObserverCallback {
        /**
         * 当检测到用户截屏操作时被调用
         *
         * @param source      INTERNAL_SCREENSHOT | EXTERNAL_SCREENSHOT
         * @param path        screenshot file path. Null if the level is "level_none"
         * @param dateAddedMs time the screenshot was taken (ms). -1 if the level is "level_none"
         */
        void onScreenshot(String source, @Nullable String path, @Nullable long dateAddedMs);
    }

    /**
     * One observer per images URI, tagged with the source string passed on to the callback.
     */
    class ScreenshotContentObserver extends ContentObserver {
        private final String[] projection = {"_data", "datetaken"};
        private final String[] keywords = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};
        private String source;

        ScreenshotContentObserver(String source) {
            // A null Handler means onChange is not posted to the main thread, so the callback and
            // the query run on whichever thread delivers the notification.
            super(null);
            this.source = source;
        }

        public void register(Uri contentUri) {
            context.getContentResolver().registerContentObserver(contentUri, false, this);
        }

        public void unregister() {
            context.getContentResolver().unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            // Unknown level values match no case and do nothing.
            switch (level) {
                case "level_none":
                    if (callback != null) {
                        callback.onScreenshot(source, null, -1L);
                    }
                    break;
                case "level_keywords":
                    queryLatestScreenshot(uri);
                    break;
            }
        }

        private void queryLatestScreenshot(Uri uri) {
            Cursor cursor = null;
            try {
                // Sorting by date_added descending puts the newest row first, so only that single
                // row is checked against the keywords.
                cursor = context.getContentResolver().query(uri, projection, null, null, "date_added desc");
                if (cursor == null) {
                    return;
                }
                if (cursor.moveToFirst()) {
                    int dataIndex = cursor.getColumnIndex(projection[0]);
                    int dateIndex = cursor.getColumnIndex(projection[1]);
                    String path = cursor.getString(dataIndex);
                    // This is the datetaken column, and it is what the callback receives as
                    // dateAddedMs.
                    long dateAdded = cursor.getLong(dateIndex);
                    if (isScreenshotPath(path) && callback != null) {
                        LogUtil.info("ScreenshotObserver", path);
                        callback.onScreenshot(source, path, dateAdded);
                    }
                }
            } catch (Exception e) {
                // Any query or read failure, including a null path reaching isScreenshotPath, ends
                // here without a callback.
                e.printStackTrace();
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        /**
         * Lowercases the path and returns true on the first keyword found. For example,
         * /DCIM/Screenshots/Screenshot_1.png becomes /dcim/screenshots/screenshot_1.png and
         * matches "screenshot".
         */
        private boolean isScreenshotPath(String path) {
            path = path.toLowerCase();
            for (String keyword : keywords) {
                if (path.contains(keyword)) {
                    return true;
                }
            }
            return false;
        }
    }
}
