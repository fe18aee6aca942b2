/*
 * Tests Statistics end to end. A local HttpServer at /log puts each POST body into posts, and the
 * test reads the store straight from the STATISTICS_STORE preferences, whose EVENTS value holds
 * the queued events joined by ":::". Each test builds its own Statistics with that log URL and a
 * device id. The first test fills a batch and checks the post; the second checks the session begin
 * and end events around balanced onStart and onStop calls.
 */
package com.galvevio.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Where a recorded event ends up: stamped with the user and session, kept in the store, and
 * posted to the log server in batches or when the session ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatisticsTest {

    /**
     * A blocking queue, because posts arrive on a server thread and the test waits for them with a
     * timeout.
     */
    private final LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private HttpServer logServer;
    private Context context;
    private SharedPreferences store;

    @Before
    public void setUp() throws Exception {
        logServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        logServer.createContext("/log", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            posts.add(body.toString("UTF-8"));
            // -1 sends an empty body with the 200.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        logServer.start();
        context = RuntimeEnvironment.getApplication();
        store = context.getSharedPreferences("STATISTICS_STORE", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        logServer.stop(0);
    }

    private Statistics statistics(String udid) {
        // A fresh instance, not the process singleton, so the log server can be chosen.
        return new Statistics()
                .init(context, "http://127.0.0.1:" + logServer.getAddress().getPort() + "/log", udid)
                .setProductId("course");
    }

    private static Event click(String name) {
        Event event = new Event();
        event.setEventCategory("click");
        event.setEventAction("tap");
        event.setEventName(name);
        return event;
    }

    private String[] stored() {
        String events = store.getString("EVENTS", "");
        // A missing or empty EVENTS value counts as no events, since splitting "" would give one
        // empty entry.
        return events.isEmpty() ? new String[0] : events.split(":::");
    }

    @Test
    public void recordedEventsAreStoredThenPostedInBatches() throws Exception {
        // Without a device id nothing is kept.
        statistics("").recordEvent(click("dropped"));
        // An event recorded without a device id is dropped, so nothing is stored.
        assertEquals(0, stored().length);

        Statistics statistics = statistics("device-1").setUserId("42");
        statistics.recordEvent(click("buy"));
        assertEquals(1, stored().length);
        JSONObject event = new JSONObject(stored()[0]);
        assertEquals("click", event.getString("e_c"));
        assertEquals("tap", event.getString("e_a"));
        assertEquals("buy", event.getString("e_n"));
        assertEquals("42", event.getString("uid"));
        assertEquals("device-1", event.getString("udid"));
        assertEquals("course", event.getString("p"));
        // The session id is the device id, an underscore, and a suffix.
        assertTrue(event.getString("sid").startsWith("device-1_"));

        // Starts at 2 because "buy" is already stored, which leaves batchSize - 1 events: one
        // short of a post.
        for (int i = 2; i < StatisticsStore.batchSize; i++) {
            statistics.recordEvent(click("n" + i));
        }
        assertEquals(StatisticsStore.batchSize - 1, stored().length);
        assertEquals(0, posts.size());
        // The batchSize-th event triggers the post: the whole batch goes out in order and the
        // store is emptied.
        statistics.recordEvent(click("last"));
        // The post is sent asynchronously, so the test waits for it for up to 10 seconds.
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(post);
        JSONArray batch = new JSONArray(post);
        assertEquals(StatisticsStore.batchSize, batch.length());
        assertEquals("buy", batch.getJSONObject(0).getString("e_n"));
        assertEquals("last", batch.getJSONObject(StatisticsStore.batchSize - 1).getString("e_n"));
        assertEquals(0, stored().length);
    }

    @Test
    public void sessionEndPostsWhatIsQueued() throws Exception {
        Statistics statistics = statistics("device-2");
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        statistics.onStart(activity);
        // Started twice, so the session stays open until onStop has been called twice.
        statistics.onStart(activity);
        statistics.recordEvent(click("open"));
        statistics.onStop();
        // After one stop, only the session begin and "open" are stored; no end event has been
        // written yet.
        assertEquals(2, stored().length);
        // The matching second stop records the end and posts all three events.
        statistics.onStop();

        JSONArray batch = new JSONArray(posts.poll(10, TimeUnit.SECONDS));
        assertEquals(3, batch.length());
        assertEquals("session", batch.getJSONObject(0).getString("e_c"));
        assertEquals("begin", batch.getJSONObject(0).getString("e_a"));
        assertEquals("open", batch.getJSONObject(1).getString("e_n"));
        assertEquals("end", batch.getJSONObject(2).getString("e_a"));
        assertEquals(0, stored().length);
    }
}
