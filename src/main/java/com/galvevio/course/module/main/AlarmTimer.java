package com.galvevio.course.module.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvevio.course.R;
import com.galvevio.course.manage.PushManager;

/**
 * One-shot alarms that broadcast an action inside this app. An alarm is identified by its
 * action: setting it again replaces it, and cancelAlarm with the same action removes it.
 */
public class AlarmTimer {

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_CONTENT = "content";

    /**
     * @param triggerAtMillis when to fire, in the clock of alarmType
     * @param alarmType       an AlarmManager type, e.g. AlarmManager.RTC_WAKEUP (0)
     * @param id              sent with the broadcast as "id"
     * @param content         sent with the broadcast as "content"
     */
    public static void setAlarm(Context context, long triggerAtMillis, String action, int alarmType, int id, String content) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_CONTENT, content);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(alarmType, triggerAtMillis, pendingIntent(context, intent));
    }

    public static void cancelAlarm(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pendingIntent(context, intent);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    /**
     * Extras do not take part in matching, so set and cancel reach the same PendingIntent.
     */
    private static PendingIntent pendingIntent(Context context, Intent intent) {
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The manifest's receiver of the alarms: a notification with the content as its text, under
     * the id, that opens the app.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushManager.init(context.getApplicationContext());
            PushManager.getInstance().showNotification(context.getString(R.string.app_name), intent.getStringExtra(EXTRA_CONTENT), null, intent.getIntExtra(EXTRA_ID, 0));
        }
    }
}
