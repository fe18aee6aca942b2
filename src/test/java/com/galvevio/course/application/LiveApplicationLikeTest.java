/*
 * Checks that LiveApplicationLike.initTimeOffset turns an ISO-8601 server time with a +08:00 zone
 * into the static timeOffset, server clock minus local clock, and keeps the previous offset when
 * given null or unparsable text.
 */
package com.galvevio.course.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveApplicationLikeTest {

    @Test
    public void timeOffsetFollowsServerTimeAndKeepsOnBadValue() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        long hour = 3600 * 1000L;

        LiveApplicationLike.initTimeOffset(iso.format(new Date(System.currentTimeMillis() + hour)));
        long offset = LiveApplicationLike.timeOffset;
        // The 5-second tolerance covers the time between formatting and parsing; a server one hour
        // ahead gives an offset near +3,600,000 ms.
        assertTrue("offset " + offset, Math.abs(offset - hour) < 5000);

        LiveApplicationLike.initTimeOffset(iso.format(new Date(System.currentTimeMillis() - 2 * hour)));
        assertTrue("offset " + LiveApplicationLike.timeOffset, Math.abs(LiveApplicationLike.timeOffset + 2 * hour) < 5000);

        offset = LiveApplicationLike.timeOffset;
        // Neither bad input may reset the offset to zero or change it in any other way.
        LiveApplicationLike.initTimeOffset(null);
        LiveApplicationLike.initTimeOffset("not a time");
        assertEquals(offset, LiveApplicationLike.timeOffset);
    }
}
