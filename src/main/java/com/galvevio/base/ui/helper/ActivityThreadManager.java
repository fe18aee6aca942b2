/*
 * Finds an Activity of the current process by reading the framework's activity-thread object
 * through reflection. A lazily created singleton fetches that object once in its constructor, and
 * getCurrentActivity reads that object's activity record map and takes the activity field out of
 * one record.
 */
package com.galvevio.base.ui.helper;

import android.app.Activity;
import android.util.ArrayMap;

import com.galvevio.base.util.ReflectUtils;

public class ActivityThreadManager {
    private Object activityThread;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ActivityThreadManager instance;

    private ActivityThreadManager() {
        activityThread = ReflectUtils.invokeMethod("android.app.ActivityThread", "currentActivityThread", new Class[0], new Object[0]);
    }

    public static ActivityThreadManager getInstance() {
        if (instance == null) {
            synchronized (ActivityThreadManager.class) {
                if (instance == null) {
                    instance = new ActivityThreadManager();
                }
            }
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        // Null when the reflective read fails, because getFieldValue returns null on any
        // exception.
        ArrayMap activities = (ArrayMap) ReflectUtils.getFieldValue("android.app.ActivityThread", activityThread, "mActivities");
        Activity activity = null;
        if (activities != null && activities.size() > 0) {
            // Index 0 is tried first; which activity that is depends on the map's key order.
            Object activityRecord = activities.valueAt(0);
            activity = (Activity) ReflectUtils.getFieldValue(activityRecord.getClass().getName(), activityRecord, "activity");
        }

        // The first record has no window focus: fall back to the last one
        if (activity != null && !activity.hasWindowFocus()) {
            // Reached only when an activity was read, so activities is known to be non-null and
            // non-empty here.
            Object activityRecord = activities.valueAt(activities.size() - 1);
            activity = (Activity) ReflectUtils.getFieldValue(activityRecord.getClass().getName(), activityRecord, "activity");
        }
        return activity;
    }
}
