/*
 * Drives the shared BaseDownloader against a local origin server and checks each task's status,
 * its stored entity, the file on disk and the listener events. The origin serves a 100-byte array
 * and honours "bytes=N-". When gate is set, it holds a fresh response after 50 bytes so a test can
 * pause a download halfway. Work runs on the downloader's executor while listener messages are
 * delivered by idling the main looper, so the helpers first wait for the pool's completed count
 * and then idle the looper.
 */
package com.galvevio.download.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvevio.download.db.DaoManager;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.listener.DownloadListener;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.main.tasks.DownloadTask;
import com.galvevio.download.util.DownloadConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Download task states through the downloader: complete, failed, paused and resumed, deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDownloaderTest {

    /**
     * Filled with 0..99 in setUp, so any wrong offset in a resumed file shows up as a byte
     * mismatch.
     */
    private final byte[] content = new byte[100];
    /**
     * volatile because the test thread writes gate and the server's handler threads read it, the
     * same way lastRange goes the other way.
     */
    private volatile CountDownLatch gate;
    private volatile String lastRange;
    private HttpServer origin;
    private BaseDownloader downloader;
    private File dir;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        // Serves content from "bytes=N-"; with a gate it stops after 50 bytes until the gate opens.
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/v/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            lastRange = range;
            // Strips every non-digit, so "bytes=50-" gives 50; with no Range header the body
            // starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // 206 only for a non-zero start; the declared length is what remains after the start.
            exchange.sendResponseHeaders(from == 0 ? 200 : 206, content.length - from);
            OutputStream out = exchange.getResponseBody();
            try {
                CountDownLatch waitFor = gate;
                // The gate holds only a request from byte 0, so a resume from byte 50 is served at
                // once.
                if (waitFor != null && from == 0) {
                    out.write(content, 0, 50);
                    out.flush();
                    // Waits for up to 10 seconds; if the client has gone, the later write throws
                    // and the exception is swallowed before the exchange is closed.
                    waitFor.await(10, TimeUnit.SECONDS);
                    out.write(content, 50, 50);
                } else {
                    out.write(content, from, content.length - from);
                }
            } catch (Exception ignored) {
            }
            exchange.close();
        });
        origin.start();

        downloader = BaseDownloader.getInstance();
        // getInstance returns the same object in every test; each setUp initialises it again with
        // one worker.
        downloader.initWithClient(RuntimeEnvironment.getApplication(), 1, new OkHttpClient());
        downloader.addDownloadListener(new DownloadListener() {
            @Override public void onTaskQueued(BaseTask task) { }
            @Override public void onTaskStarted(BaseTask task) { events.add("started"); }
            @Override public void onTaskPaused(BaseTask task) { events.add("paused"); }
            @Override public void onTaskCancelled(BaseTask task) { events.add("cancelled"); }
            @Override public void onTaskFinished(BaseTask task) { events.add("finished"); }
            @Override public void onTaskError(BaseTask task, int reason) { events.add("error" + reason); }
        });
        // Files are written to the configured download folder, which the tests then check
        // directly.
        dir = new File(DownloadConfig.getInstance().getDownloadDir());
    }

    @After
    public void tearDown() {
        origin.stop(0);
    }

    private DownloadTask task(String id, String path, String fileName) {
        return new DownloadTask(new TaskEntity.Builder().withTaskId(id)
                .withUrl("http://127.0.0.1:" + origin.getAddress().getPort() + path)
                .withFilePath(dir.getAbsolutePath()).withFileName(fileName).build());
    }

    /** Runs the task on the downloader's pool until it ends, then delivers its messages. */
    private void runToEnd(BaseTask task) throws Exception {
        // Taken before enqueueing, so the wait below ends only when this task's run has finished.
        long done = downloader.executor.getCompletedTaskCount();
        downloader.enqueueTask(task);
        waitFor(() -> downloader.executor.getCompletedTaskCount() > done);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test after 10 seconds instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadCompletesOrFails() throws Exception {
        DownloadTask task = task("t1", "/v/a.bin", "a.bin");
        runToEnd(task);
        // Status 8 is where a full download ends, and the DAO holds the same status with all 100
        // bytes counted.
        assertEquals(8, task.getEntity().getTaskStatus());
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "a.bin").toPath()));
        TaskEntity stored = DaoManager.getInstance().findByTaskId("t1");
        assertEquals(8, stored.getTaskStatus());
        assertEquals(100, stored.getCompletedSize());
        assertTrue(downloader.isTaskComplete(task));
        assertEquals("[started, finished]", events.toString());

        events.clear();
        // No context serves /nothing, so the origin answers 404; the task starts and then reports
        // error6.
        DownloadTask missing = task("t2", "/nothing", "b.bin");
        runToEnd(missing);
        assertEquals("[started, error6]", events.toString());

        events.clear();
        // The name "../c.bin" points outside the folder, so nothing is written there and error7
        // arrives without a started event.
        DownloadTask outside = task("t3", "/v/c.bin", "../c.bin");
        runToEnd(outside);
        assertFalse(new File(dir.getParentFile(), "c.bin").exists());
        assertEquals("[error7]", events.toString());
    }

    @Test
    public void downloadWithoutContentLengthCompletes() throws Exception {
        // the server streams the file chunked, without a Content-Length
        origin.createContext("/chunked/", exchange -> {
            // A length of 0 makes HttpServer use chunked transfer, so the response has no
            // Content-Length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        DownloadTask task = task("u1", "/chunked/u.bin", "u.bin");
        runToEnd(task);
        assertEquals(8, task.getEntity().getTaskStatus());
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "u.bin").toPath()));
        assertEquals("[started, finished]", events.toString());
    }

    @Test
    public void pausedDownloadResumesWhereItStopped() throws Exception {
        // Set before enqueueing, so the first request stalls after 50 bytes.
        gate = new CountDownLatch(1);
        DownloadTask task = task("p1", "/v/p.bin", "p.bin");
        long done = downloader.executor.getCompletedTaskCount();
        downloader.enqueueTask(task);
        // Waits until exactly the first half is counted as done.
        waitFor(() -> task.getEntity().getCompletedSize() == 50);
        downloader.pauseTask(task);
        // Opened only after the pause, so the handler can finish and the worker's run can end.
        gate.countDown();
        waitFor(() -> downloader.executor.getCompletedTaskCount() > done);
        shadowOf(Looper.getMainLooper()).idle();

        // After the pause, the status is 5 and exactly 50 bytes are on disk and in the DAO.
        assertEquals(5, task.getEntity().getTaskStatus());
        assertEquals(50, new File(dir, "p.bin").length());
        TaskEntity stored = DaoManager.getInstance().findByTaskId("p1");
        assertEquals(5, stored.getTaskStatus());
        assertEquals(50, stored.getCompletedSize());
        assertEquals("[started, paused]", events.toString());

        events.clear();
        // Without a gate, the resumed request is served in full at once.
        gate = null;
        runToEnd(task);
        // The resume asks for the rest from byte 50, and the whole file matching content shows
        // that the two halves joined in order.
        assertEquals("bytes=50-", lastRange);
        assertEquals(8, task.getEntity().getTaskStatus());
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "p.bin").toPath()));
        assertEquals("[started, finished]", events.toString());
    }

    @Test
    public void deleteRemovesFileAndCancels() throws Exception {
        DownloadTask task = task("d1", "/v/d.bin", "d.bin");
        runToEnd(task);
        assertTrue(new File(dir, "d.bin").exists());
        events.clear();

        // Deleting a finished task removes its file, sets status 4 in memory and in the DAO,
        // reports cancelled and drops the task from taskMap.
        downloader.deleteTask(task);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "d.bin").exists());
        assertEquals(4, task.getEntity().getTaskStatus());
        assertEquals(4, DaoManager.getInstance().findByTaskId("d1").getTaskStatus());
        assertFalse(downloader.isTaskComplete(task));
        assertEquals("[cancelled]", events.toString());
        assertNull(downloader.taskMap.get("d1"));
    }
}
