/*
 * Maintains one calendar named "course" in the system calendar provider and stores course
 * reminders in it. The shared instance is built on the first getInstance call: checkCalendar looks
 * the calendar up by name and, if it is absent, inserts it as a sync adapter, keeping the id in
 * calendarId. That id is baked into calendarSelection, which scopes queryReminds and
 * deleteReminds. addRemind writes an event row, then a reminder row linked to the new event id.
 */
package com.galvevio.course.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;

import com.galvevio.statistics.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtil {
    public static String TAG = CalendarUtil.class.getSimpleName();

    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";

    private static String calendarName = "course";
    private static String accountName = "course@course.example";
    private static String accountType = "课程助手";
    private static String displayName = "课程助手";

    private static CalendarUtil instance;

    private Context context;

    /**
     * -1 means no calendar was found or created. Construction never completes with -1, because
     * checkCalendar throws in that case.
     */
    private long calendarId = -1;

    private final String nameSelection;
    private final String calendarSelection;

    private boolean queryEnabled = true;

    /**
     * checkCalendar must run before calendarSelection is built, because the selection copies the
     * id as text at this point. A later change to calendarId would not reach it.
     */
    private CalendarUtil(Context context) {
        this.context = context;
        checkCalendar();

        nameSelection = "name = " + calendarName;
        calendarSelection = "calendar_id = " + calendarId;
    }

    /**
     * The first caller's context is kept for the life of the process, and later contexts are
     * ignored. If the calendar cannot be found or created, the constructor throws, instance stays
     * null, and the next call tries again.
     */
    public static CalendarUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (CalendarUtil.class) {
                if (instance == null) {
                    instance = new CalendarUtil(context);
                }
            }
        }
        return instance;
    }

    private void checkCalendar() {
        queryCalendarId();
        if (calendarId == -1) {
            createCalendar();
        }
        if (calendarId == -1)
            throw new RuntimeException("获取日历账户id失败，无法操作继续日历");
    }

    /**
     * Keeps the _id of the first row whose name equals calendarName, ignoring case. A null cursor
     * leaves calendarId at -1.
     */
    private void queryCalendarId() {
        Cursor userCursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), null, nameSelection, null, null);
        try {
            if (null == userCursor) {
                LogUtil.debug(TAG, "查询日历账户失败");
                return;
            }
            if (queryEnabled) {
                //遍历所有的日历
                while (userCursor.moveToNext()) {
                    if (calendarName.equalsIgnoreCase(userCursor.getString(userCursor.getColumnIndex("name")))) {
                        calendarId = userCursor.getLong(userCursor.getColumnIndex("_id"));
                        break;
                    }
                }
            }
        } finally {
            if (userCursor != null) {
                userCursor.close();
            }
        }
    }


    //创建日历账户
    private void createCalendar() {

        TimeZone timeZone = TimeZone.getDefault();
        ContentValues cv = new ContentValues();
        cv.put("name", calendarName);
        cv.put("account_name", accountName);
        cv.put("account_type", accountType);
        cv.put("calendar_displayName", displayName);
        cv.put("visible", 1);
        cv.put("calendar_color", Color.BLUE);
        cv.put("calendar_access_level", 700);
        cv.put("sync_events", 1);
        cv.put("calendar_timezone", timeZone.getID());
        cv.put("ownerAccount", accountName);
        cv.put("canOrganizerRespond", 0);

        Uri calendarUri = Uri.parse(CALENDARS_URI);
        // The calendar provider accepts new calendar rows only from sync adapters. The insert URI
        // therefore carries caller_is_syncadapter along with the same account name and type stored
        // in the row.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", accountName)
                .appendQueryParameter("account_type", accountType).build();

        Uri result = context.getContentResolver().insert(calendarUri, cv);
        // A failed insert returns null and keeps the id at -1, which makes checkCalendar throw.
        calendarId = result == null ? -1 : ContentUris.parseId(result);
    }


    /**
     * Returns false when the event or its reminder row is not created. Any exception, including a
     * null event URI reaching parseId, is logged and turns into false. If only the reminder insert
     * fails, the event stays in the calendar. Start and end times pass straight through as the
     * provider's dtstart and dtend.
     */
    public boolean addRemind(Remind remind) {
        try {

            ContentValues event = new ContentValues();
            event.put("dtstart", remind.startTime);
            event.put("dtend", remind.endTime);
            event.put("title", remind.title);
            event.put("description", remind.description);
            event.put("calendar_id", calendarId);
            event.put("accessLevel", 0);
            event.put("eventLocation", "");
            event.put("eventTimezone", TimeZone.getDefault().getID());

            Uri newEvent = context.getContentResolver().insert(Uri.parse(EVENTS_URI), event);
            long id = ContentUris.parseId(newEvent);
            if (id == 0) {
                LogUtil.debug(TAG, "插入失败");
                return false;
            }


            // 添加提醒信息
            ContentValues values = new ContentValues();
            // The reminder is tied to the event through event_id. minutes is the lead time before
            // the start, 15 by default.
            values.put("event_id", id);
            // 提前多少分钟提醒
            values.put("minutes", remind.minutes);
            values.put("method", 1);
            Uri uri = context.getContentResolver().insert(Uri.parse(REMINDERS_URI), values);
            if (uri == null)
                return false;
            return ContentUris.parseId(uri) != 0;
        }catch (Throwable throwable){
            LogUtil.error(TAG,"", throwable);
            return false;
        }

    }

    /**
     * Lists every event in this calendar as a Remind with only the title filled in; start and end
     * come back as 0.
     */
    public List<Remind> queryReminds() {
        List<Remind> reminds = new ArrayList<>();
        final Cursor cursor = context.getContentResolver().query(Uri.parse(EVENTS_URI), null, calendarSelection, null, null);
        if (cursor == null)
            return reminds;
        try {
            while (cursor.moveToNext()) {
                reminds.add(new Remind(0, 0, cursor.getString(cursor.getColumnIndex("title"))));
            }
        } finally {
            cursor.close();
        }
        return reminds;
    }

    /**
     * Deletes every event whose calendar_id matches this calendar, regardless of which caller
     * added it.
     */
    public void deleteReminds() {
        context.getContentResolver().delete(Uri.parse(EVENTS_URI), calendarSelection, null);
    }

    /**
     * Holds one event's times, text and reminder lead time. The enclosing class reads its private
     * fields directly, which Java allows for nested classes.
     */
    public static class Remind {
        private long startTime;
        private long endTime;
        private String description;
        private String title;
        private boolean deleted;
        private long minutes = 15;

        public Remind(long startTime, long endTime, String title) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }

    }

}
