/*
 * Checks AlarmTimer against Robolectric's AlarmManager shadow. Two setAlarm calls with the same
 * action leave one scheduled alarm carrying the second call's time, type, id and content, and
 * cancelAlarm with that action removes it.
 */
package com.galvevio.course.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The live room schedules its one-minute class reminder with AlarmTimer under one action and
 * cancels it by that action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmTimerTest {

    @Test
    public void settingAgainReplacesTheAlarmAndCancelRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        AlarmTimer.setAlarm(context, 1000L, "com.galvevio.TIMER_ACTION", AlarmManager.RTC_WAKEUP, 0x101, "王老师");
        // Same action, new time and content: the second call replaces the first, so exactly one
        // alarm remains, at 61000 ms.
        AlarmTimer.setAlarm(context, 61000L, "com.galvevio.TIMER_ACTION", AlarmManager.RTC_WAKEUP, 0x101, "李老师");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(61000L, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The saved intent carries the action, is limited to the app's own package, and holds the
        // id and content as the extras "id" and "content".
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.galvevio.TIMER_ACTION", sent.getAction());
        assertEquals(context.getPackageName(), sent.getPackage());
        assertEquals(0x101, sent.getIntExtra("id", -1));
        assertEquals("李老师", sent.getStringExtra("content"));

        // Cancelling needs only the action; the id and content given when setting play no part.
        AlarmTimer.cancelAlarm(context, "com.galvevio.TIMER_ACTION");
        assertNull(alarms.getNextScheduledAlarm());
    }
}
