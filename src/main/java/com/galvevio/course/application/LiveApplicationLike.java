package com.galvevio.course.application;

import android.app.Application;
import android.content.Context;

import com.galvevio.course.utils.TimeUtil;
import com.squareup.leakcanary.RefWatcher;

import java.util.Date;

/**
 * Holds the application and its contexts for the whole app. {@link LiveApplication} sets them
 * when the process starts.
 */
public class LiveApplicationLike {
    public static Application application;
    public static Context appContext;
    public static Context context;
    /** Server time minus local time, in milliseconds. */
    public static long timeOffset;

    /**
     * Takes the server's ISO time from the client config; an unparsable value leaves the offset
     * as it was.
     */
    public static void initTimeOffset(String serverTime) {
        Date date = TimeUtil.parseIsoDate(serverTime);
        if (date != null) {
            timeOffset = date.getTime() - System.currentTimeMillis();
        }
    }

    /**
     * Only LeakCanary's watcher library is in the build, so the watcher is the disabled one.
     */
    public static RefWatcher getRefWatcher(Context context) {
        return RefWatcher.DISABLED;
    }
}
