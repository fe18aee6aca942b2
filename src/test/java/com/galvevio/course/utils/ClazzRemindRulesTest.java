/*
 * Tests ClazzRemindUtil against a fake calendar ContentProvider registered under the calendar
 * authority. The fake keeps event titles in a static list, so tests must clear or seed it
 * themselves. setUp also starts Backend and Jobs and gets the user preferences, where each test
 * writes the device blacklist, the function switch or the remembered reminder names that
 * ClazzRemindUtil reads. tearDown stops the backend.
 */
package com.galvevio.course.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.RemindListBean;
import com.galvevio.course.service.storage.perferences.UserSharedPreferences;
import com.galvevio.course.service.storage.StorageService;
import com.google.gson.Gson;
import com.zy.course.Backend;
import com.zy.course.Jobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class reminders in the device calendar (ClazzRemindUtil): the server switch and the device
 * blacklist turn them off; a sync re-adds the server's classes except those the user deleted
 * from the calendar, and remembers every name.
 */
@RunWith(RobolectricTestRunner.class)
public class ClazzRemindRulesTest {

    /** The device calendar: one calendar, its events and their reminders. */
    public static class Calendar extends ContentProvider {
        /**
         * Static, so the test can seed and inspect titles directly; the list is shared by every
         * provider instance and every test.
         */
        static final List<String> events = new ArrayList<>();
        /**
         * -1 means no calendar row exists yet, and then a calendar query returns an empty cursor.
         */
        static long calendarId = -1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Calendar lookups get the single "course" row only after an insert has created it;
            // every other URI is answered as an events query listing all titles, whatever the
            // selection.
            if (uri.getPath().startsWith("/calendars")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name"});
                if (calendarId != -1) {
                    cursor.addRow(new Object[]{calendarId, "course"});
                }
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"title"});
            for (String title : events) {
                cursor.addRow(new Object[]{title});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/calendars")) {
                // Any calendar insert sets the id to 3, and the returned URI carries that id.
                calendarId = 3;
                return ContentUris.withAppendedId(uri, calendarId);
            }
            if (uri.getPath().startsWith("/events")) {
                events.add(values.getAsString("title"));
                // The id is the list size after adding, so the first event gets 1, the second 2.
                return ContentUris.withAppendedId(uri, events.size());
            }
            // Other inserts, such as reminders, are accepted but not stored.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // The selection is ignored: any delete wipes every event and reports how many there
            // were.
            int n = events.size();
            events.clear();
            return n;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Backend backend;
    private UserSharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // From here on, content resolver calls to this authority reach the fake.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        backend = Backend.start();
        Jobs.start();
        prefs = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static RemindListBean.RemindBean remind(String name) {
        // Builds a RemindBean through Gson with fixed start and stop times, so only the name
        // differs between reminders.
        return new Gson().fromJson("{\"name\":\"" + name + "\",\"start_time\":\"2020-03-01T19:00:00+08:00\","
                + "\"stop_time\":\"2020-03-01T20:30:00+08:00\"}", RemindListBean.RemindBean.class);
    }

    @Test
    public void switchAndDeviceBlacklistTurnRemindersOff() {
        assertTrue(ClazzRemindUtil.isRemindAllowedOnDevice());
        // An entry with this device's brand in upper case and its exact model turns reminders off.
        prefs.setClazzRemindBlackList("[{\"brand\":\"" + Build.BRAND.toUpperCase() + "\",\"model\":\"" + Build.MODEL + "\"}]");
        assertFalse(ClazzRemindUtil.isRemindAllowedOnDevice());
        // The same brand with a different model does not match, so reminders are allowed again.
        prefs.setClazzRemindBlackList("[{\"brand\":\"" + Build.BRAND + "\",\"model\":\"other\"}]");
        assertTrue(ClazzRemindUtil.isRemindAllowedOnDevice());
        // The server switch disable_reminder=1 overrides the device check and also turns off
        // isClazzRemindEnabled.
        prefs.setFunctionSwitch("{\"disable_reminder\":1}");
        assertFalse(ClazzRemindUtil.isRemindAllowedOnDevice());
        assertFalse(ClazzRemindUtil.isClazzRemindEnabled());
    }

    @Test
    public void syncSkipsRemindersTheUserDeleted() {
        Calendar.events.clear();
        Calendar.events.add("A"); // B was synced before and deleted by the user
        // A is both in the calendar and in the remembered list, B only in the list, and C is new
        // to both.
        prefs.setClazzRemindList(Arrays.asList("A", "B"));
        // The sync is expected to keep A, leave out B because the user removed it, and add C,
        // while the remembered list grows to all three names in order.
        ClazzRemindUtil.syncCalendarEvents(Arrays.asList(remind("A"), remind("B"), remind("C")));
        assertEquals(Arrays.asList("A", "C"), Calendar.events);
        assertEquals(Arrays.asList("A", "B", "C"), prefs.getClazzRemindList());
    }
}
