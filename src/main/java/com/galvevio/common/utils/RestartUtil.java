/*
 * Schedules the launcher activity through AlarmManager, then kills the current process; with no
 * launch intent or no alarm service, it only kills the process.
 */
package com.galvevio.common.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app: the launcher activity is scheduled to start after the delay, then this
 * process ends.
 */
public class RestartUtil {

    public static void restart(Context context, long delayMillis) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (intent != null) {
            // NEW_TASK is required to start an activity from a non-activity context, and
            // CLEAR_TASK drops whatever task stack is left.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // RTC fires at the wall-clock time now plus delayMillis, so a delay of 0 starts
                // the activity as soon as the alarm runs.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);
            }
        }
        Process.killProcess(Process.myPid());
    }
}
