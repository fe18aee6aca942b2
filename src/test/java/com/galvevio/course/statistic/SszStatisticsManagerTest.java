/*
 * Checks that the course app's statistics builders each turn into exactly one JSON event in the
 * shared Statistics event queue. setUp raises the store's batch size so events stay in the queue
 * instead of being sent, reads the private eventQueue of the Statistics singleton by reflection,
 * and notes its size. recorded() and last() then look only at what the current test added. Counts
 * are relative because the singleton and its queue outlive a single test, and tearDown sets the
 * static batch size to 10 afterwards.
 */
package com.galvevio.course.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.statistics.EventQueue;
import com.galvevio.statistics.Statistics;
import com.galvevio.statistics.StatisticsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's statistics builders: record() puts one event with the builder's keys into the
 * statistics store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SszStatisticsManagerTest {

    private EventQueue queue;
    private int before;

    @Before
    public void setUp() throws Exception {
        LiveApplicationLike.appContext = RuntimeEnvironment.getApplication();
        // Keep every event in the store instead of sending batches.
        StatisticsStore.batchSize = 1000;
        // Called only for its side effect, so the manager exists before the queue is read; the
        // returned instance is not kept.
        SszStatisticsManager.getsInstance();
        // The queue of the process-wide Statistics, whichever test set it up first.
        Field field = Statistics.class.getDeclaredField("eventQueue");
        // eventQueue is private, so it has to be made accessible before Field.get can read it.
        field.setAccessible(true);
        queue = (EventQueue) field.get(Statistics.getInstance());
        // Baseline count, because tests that ran earlier in the same process may have left events
        // in the shared queue.
        before = queue.getEvents().size();
    }

    @After
    public void tearDown() {
        // batchSize is static, so the value would otherwise carry into every later test in the
        // same JVM.
        StatisticsStore.batchSize = 10;
    }

    /** Events recorded since setUp. */
    private int recorded() {
        // For example, with before at 5 and a queue size of 7 after two records, this returns 2.
        return queue.getEvents().size() - before;
    }

    private JSONObject last() throws Exception {
        List<String> events = queue.getEvents();
        // The newest event is the last string in the list; with an empty queue, get(-1) throws.
        return new JSONObject(events.get(events.size() - 1));
    }

    @Test
    public void buildersRecordTheirKeys() throws Exception {
        // The user id is passed as the int 42, but the event carries it as the string "42" under
        // uid.
        SszStatisticsManager.getsInstance().setUserId(42);
        // Click() fixes e_a to "click", so only the class and name are set here; p is "course"
        // although this test never sets a product.
        SszStatisticsManager.Click().setEventClass("my_course").setEventName("my_course_tab").record();
        JSONObject click = last();
        assertEquals("my_course", click.getString("e_c"));
        assertEquals("click", click.getString("e_a"));
        assertEquals("my_course_tab", click.getString("e_n"));
        assertEquals("42", click.getString("uid"));
        assertEquals("course", click.getString("p"));

        // Page() fixes e_a to "page", and setKey1 fills the pair k1 and v1.
        SszStatisticsManager.Page().setEventClass("login_register").setEventName("newbie_gift")
                .setKey1("phone", "13800000000").record();
        JSONObject page = last();
        assertEquals("page", page.getString("e_a"));
        assertEquals("phone", page.getString("k1"));
        assertEquals("13800000000", page.getString("v1"));

        // Typed events: class, action and name come from the class path, keys from annotations.
        SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.enter_coursecard>() {
            @Override
            public EventObject.myclass.click.enter_coursecard build(EventObject.myclass.click.enter_coursecard e) {
                e.clazz_id = "301";
                e.course_state = "living";
                return e;
            }
        }).record();
        JSONObject typed = last();
        assertEquals("myclass", typed.getString("e_c"));
        assertEquals("click", typed.getString("e_a"));
        assertEquals("enter_coursecard", typed.getString("e_n"));
        assertEquals("301", typed.getString("clazz_id"));
        assertEquals("living", typed.getString("course_state"));

        // This typed event's text field is mapped to the second key slot, so it shows up as k2/v2
        // and not under its own name.
        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.im.error_im_error_message_format>() {
            @Override
            public EventObject.error_report.im.error_im_error_message_format build(
                    EventObject.error_report.im.error_im_error_message_format e) {
                e.text = "{bad";
                return e;
            }
        }).record();
        JSONObject keyed = last();
        assertEquals("error_report", keyed.getString("e_c"));
        assertEquals("text", keyed.getString("k2"));
        assertEquals("{bad", keyed.getString("v2"));
        // A field that was never assigned adds no key to the event.
        assertFalse(keyed.has("clazz_plan_id"));
        // The four records above: click, page, and the two typed events.
        assertEquals(4, recorded());
    }

    @Test
    public void scanRecordsPageEntryThenTimeOnPage() throws Exception {
        // A scan carries two names: the page event name for its start and the event name for its
        // duration.
        ActionScan scan = SszStatisticsManager.Scan().setEventClass("personal_center")
                .setEventName("personal_center_duration").setPageEventName("enter_personal_center");
        // Starting a scan records a page event with the page event name.
        scan.onScanStart();
        JSONObject page = last();
        assertEquals("page", page.getString("e_a"));
        assertEquals("enter_personal_center", page.getString("e_n"));

        // Stopping records a scan event whose e_v is the time on the page; the start and stop run
        // back to back, so that time is "0".
        scan.onScanStop();
        JSONObject time = last();
        assertEquals("scan", time.getString("e_a"));
        assertEquals("personal_center_duration", time.getString("e_n"));
        assertEquals("0", time.getString("e_v"));

        // A second stop without a new start adds nothing, so the total stays at two: the page
        // entry and one duration.
        scan.onScanStop();
        assertEquals(2, recorded());
    }
}
