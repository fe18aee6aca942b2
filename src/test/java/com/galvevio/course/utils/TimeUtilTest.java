/*
 * Checks TimeUtil's parsing of the server's ISO times and its two countdown formatters. Parsing
 * returns null for null, empty or space-separated input instead of throwing. formatDurationShort
 * takes milliseconds and shows the two largest units; formatDuration takes seconds and leaves out
 * zero parts.
 */
package com.galvevio.course.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.GregorianCalendar;

/**
 * The server's ISO times and the countdown texts of the lesson page (InfoViewManager) and the
 * homework list (HomeworkFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimeUtilTest {

    @Test
    public void parsesServerIsoTimesWithAndWithoutZone() {
        long start = 1583060400000L; // 2020-03-01 11:00 UTC
        // The +08:00 form and the Z form with a millisecond fraction name the same instant, so an
        // offset and a fraction are both accepted.
        assertEquals(start, TimeUtil.parseIsoDate("2020-03-01T19:00:00+08:00").getTime());
        assertEquals(start, TimeUtil.parseIsoDate("2020-03-01T11:00:00.000Z").getTime());
        // A fraction of .500 adds exactly 500 ms.
        assertEquals(start + 500, TimeUtil.parseIsoDate("2020-03-01T19:00:00.500+08:00").getTime());
        // Without a zone the time is local.
        assertEquals(new GregorianCalendar(2020, 2, 1, 19, 0).getTimeInMillis(),
                TimeUtil.parseIsoDate("2020-03-01T19:00:00").getTime());
        // Parsing and then formatting in the local zone gives back the same wall-clock text.
        assertEquals("2020-03-01 19:00",
                TimeUtil.formatDate(TimeUtil.parseIsoDate("2020-03-01T19:00:00"), "yyyy-MM-dd HH:mm"));
        assertNull(TimeUtil.parseIsoDate(null));
        assertNull(TimeUtil.parseIsoDate(""));
        assertNull(TimeUtil.parseIsoDate("2020-03-01 19:00"));
        assertEquals("", TimeUtil.formatDate(null, "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void formatsCountdowns() {
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        // Lesson page: "离上课还有" + two largest units.
        assertEquals("30分钟", TimeUtil.formatDurationShort(30 * minute + 59 * 1000));
        assertEquals("2小时5分钟", TimeUtil.formatDurationShort(2 * hour + 5 * minute));
        // 27h40m is 1 day 3 hours; the 40 minutes drop out because only two units are shown.
        assertEquals("1天3小时", TimeUtil.formatDurationShort(27 * hour + 40 * minute));
        // A negative duration is shown as zero minutes.
        assertEquals("0分钟", TimeUtil.formatDurationShort(-minute));
        // Homework list: seconds, zero parts left out, "" under a minute.
        assertEquals("1天1小时1分钟", TimeUtil.formatDuration(90061));
        // 86460 s is 86400 + 60; the zero hours are left out.
        assertEquals("1天1分钟", TimeUtil.formatDuration(86460));
        assertEquals("2小时", TimeUtil.formatDuration(7200));
        // Anything under 60 seconds gives an empty string.
        assertEquals("", TimeUtil.formatDuration(59));
    }
}
