/*
 * Tracks whether the app is in the foreground by listening to every activity's lifecycle through
 * one process-wide instance installed with register. A resume marks it foreground at once, while a
 * pause only schedules a check 500 ms later, so switching from one activity to the next never
 * turns the flag off.
 */
package com.galvevio.course.manage;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance = new Foreground();

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static Foreground getInstance() {
        return instance;
    }

    /**
     * Grace period in milliseconds; an activity that resumes within it after another pauses keeps
     * the foreground flag true.
     */
    private final int delayMillis = 500;
    private boolean foreground = false;
    private boolean paused = true;
    /**
     * The no-argument Handler binds to the Looper of the thread that first loads this class, so
     * pendingHide runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable pendingHide;

    private Foreground() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        foreground = true;
        // Cancels the check posted by an earlier pause. For example, if activity A pauses and B
        // resumes 100 ms later, the flag is never cleared.
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        // Drops any earlier pending check so that only the latest pause can clear the flag.
        if (pendingHide != null) {
            handler.removeCallbacks(pendingHide);
        }
        // Only leave the foreground state if no activity resumes within the delay
        handler.postDelayed(pendingHide = new Runnable() {
            @Override
            public void run() {
                // Checked again when the delay ends, because a resume in the meantime sets paused
                // back to false.
                if (foreground && paused) {
                    foreground = false;
                }
            }
        }, delayMillis);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public boolean isForeground() {
        return foreground;
    }
}
