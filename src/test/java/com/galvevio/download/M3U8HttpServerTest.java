/*
 * Runs a JDK HttpServer on a free loopback port as a fake CDN that serves the bytes of the files
 * map by request path, and a 404 otherwise. One test parses a master playlist through its variant
 * down to the segment list. The other downloads the same playlist with BaseDownloader, waits for
 * the task's end state, checks the rewritten local playlist, then reads it back through
 * M3U8HttpServer, including a byte range and refused paths.
 */
package com.galvevio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.BaseDownloader;
import com.galvevio.download.main.bean.M3U8;
import com.galvevio.download.main.tasks.M3U8DownloadTasks;
import com.galvevio.download.util.M3U8Util;
import com.galvevio.download.util.MD5Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * A replay's HLS playlist: parsed from the CDN, downloaded with its segments, and played back
 * through the local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class M3U8HttpServerTest {

    /**
     * Maps a request path to a response body; setUp fills it before the server starts.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer cdn;
    private String base;

    @Before
    public void setUp() throws IOException {
        // The single variant is given by a relative URI, so parse has to resolve low/index.m3u8
        // against the master's folder.
        files.put("/hls/master.m3u8", text("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nlow/index.m3u8\n"));
        // A relative segment, a blank line and a root-absolute segment, which resolve to
        // /hls/low/seg0.ts and /hls/seg1.ts.
        files.put("/hls/low/index.m3u8", text("#EXTM3U\n#EXT-X-TARGETDURATION:10\n"
                + "#EXTINF:9.5,\nseg0.ts\n\n#EXTINF:4,\n/hls/seg1.ts\n#EXT-X-ENDLIST\n"));
        // A playlist with no segments, which parse must reject just like a missing file.
        files.put("/hls/empty.m3u8", text("#EXTM3U\n#EXT-X-ENDLIST\n"));
        files.put("/hls/low/seg0.ts", text("segment-zero"));
        files.put("/hls/seg1.ts", text("segment-one"));
        // Port 0 lets the OS pick a free port; base is built from the actual port once the server
        // has started.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        cdn.start();
        base = "http://127.0.0.1:" + cdn.getAddress().getPort();
    }

    @After
    public void tearDown() {
        cdn.stop(0);
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void parseFollowsMasterPlaylistToSegments() throws IOException {
        M3U8 m3u8 = M3U8Util.parse(base + "/hls/master.m3u8");
        assertEquals(2, m3u8.getTsList().size());
        // Segment names come back as absolute URLs against the CDN, whatever form the playlist
        // used.
        assertEquals(base + "/hls/low/seg0.ts", m3u8.getTsList().get(0).getName());
        // The #EXTINF duration is parsed as a float and compared exactly.
        assertEquals(9.5f, m3u8.getTsList().get(0).getDuration(), 0f);
        assertEquals(base + "/hls/seg1.ts", m3u8.getTsList().get(1).getName());
        // The local file name is the MD5 of the master URL plus .m3u8, so it is the same for the
        // same URL.
        assertEquals(MD5Util.md5(base + "/hls/master.m3u8") + ".m3u8", m3u8.getFileName());

        for (String bad : new String[]{"/hls/empty.m3u8", "/hls/missing.m3u8"}) {
            try {
                M3U8Util.parse(base + bad);
                fail(bad);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void downloadedPlaylistIsServedLocallyFromItsFolderOnly() throws Exception {
        BaseDownloader downloader = BaseDownloader.getInstance();
        // One worker thread and a plain OkHttpClient.
        downloader.initWithClient(RuntimeEnvironment.getApplication(), 1, new OkHttpClient());
        M3U8DownloadTasks task = new M3U8DownloadTasks(
                new TaskEntity.Builder().withTaskId("replay-1").withUrl(base + "/hls/master.m3u8").build());
        downloader.enqueueTask(task);
        long end = System.currentTimeMillis() + 10000;
        // Polls for status 8 for up to 10 seconds, idling the main looper on each turn so messages
        // posted to it are handled.
        while (task.getEntity().getTaskStatus() != 8) {
            assertTrue("download timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File dir = new File(task.getEntity().getFilePath());
        File playlist = new File(dir, task.getEntity().getFileName());
        // Each local segment file is named with the MD5 of its full URL plus .ts.
        String seg0 = MD5Util.md5(base + "/hls/low/seg0.ts") + ".ts";
        String local = new String(Files.readAllBytes(playlist.toPath()), StandardCharsets.UTF_8);
        // The local playlist keeps the tags but swaps each segment URL for its local name; the
        // duration 4 comes back as 4.0, so durations are written out as floats.
        assertTrue(local, local.contains("#EXT-X-TARGETDURATION:10\n#EXTINF:9.5,\n" + seg0 + "\n#EXTINF:4.0,\n"));
        assertTrue(local, local.endsWith("#EXT-X-ENDLIST\n"));

        M3U8HttpServer server = new M3U8HttpServer();
        server.start();
        try {
            // Turns a file path into a URL on the local server's loopback address.
            String url = server.toLocalUrl(playlist.getPath());
            assertTrue(url, url.startsWith("http://127.0.0.1:"));
            assertEquals(local, new String(get(url, null, 200), StandardCharsets.UTF_8));
            // seg0 is resolved against the playlist URL, so it is looked up in the playlist's own
            // folder.
            assertArrayEquals(text("segment-zero"), get(new URL(new URL(url), seg0).toString(), null, 200));
            // A Range of bytes=3- returns 206 and the body from the fourth byte on.
            assertArrayEquals(text("ment-zero"), get(new URL(new URL(url), seg0).toString(), "bytes=3-", 206));

            // Refused: other file types, paths outside the folder; unknown segments are missing.
            Files.write(new File(dir, "note.txt").toPath(), text("x"));
            // other.ts lies one folder up, so reaching it takes ../, which must be refused with
            // 403 even though .ts is an allowed type.
            Files.write(new File(dir.getParentFile(), "other.ts").toPath(), text("x"));
            get(new URL(new URL(url), "note.txt").toString(), null, 403);
            get(url.substring(0, url.lastIndexOf('/')) + "/../other.ts", null, 403);
            get(new URL(new URL(url), "nothing.ts").toString(), null, 404);
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            server.stop();
        }
    }

    /**
     * Checks the status first and returns null for 400 and above without reading, since
     * HttpURLConnection.getInputStream throws for error codes.
     */
    private static byte[] get(String url, String range, int status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        assertEquals(url, status, connection.getResponseCode());
        if (status >= 400) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
