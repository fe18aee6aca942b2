package com.zy.course.module.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.course.application.LiveApplicationLike;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Files fetched by DownloadManager (keyboard, games) and the cookies its client keeps per host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadRulesTest {

    private final byte[] content = new byte[100];
    private HttpServer origin;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(content, (byte) 7);
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        origin.createContext("/f/", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            exchange.getResponseBody().write(content);
            exchange.close();
        });
        origin.start();
        // OkHttpDns reads the app from here
        LiveApplicationLike.application = RuntimeEnvironment.getApplication();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloads");
    }

    @After
    public void tearDown() {
        origin.stop(0);
    }

    /** Downloads the file to dir and waits until the download's task has ended. */
    private File download(String name) throws Exception {
        long done = ThreadPoolManager.getInstance().getCompletedTaskCount();
        DownloadManager.getInstance().downloadToFile("keyboard", "http://127.0.0.1:" + origin.getAddress().getPort() + "/f/" + name,
                dir.getAbsolutePath(), name, new DownloadManager.DownloadCallback() {
                    @Override public void onStart(String tempPath, long currentSize) { }
                    @Override public void onSuccess(String path, long currentSize, long totalSize) { }
                    @Override public void onProgress(String path, long currentSize, long totalSize) { }
                    @Override public void onFailed() { }
                });
        long end = System.currentTimeMillis() + 10000;
        while (ThreadPoolManager.getInstance().getCompletedTaskCount() <= done) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        return new File(dir, name);
    }

    @Test
    public void downloadReplacesAnEarlierLongerFile() throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, "k.zip").toPath(), new byte[300]);
        assertArrayEquals(content, Files.readAllBytes(download("k.zip").toPath()));
    }

    @Test
    public void downloadLeavesNoDescriptorOpen() throws Exception {
        Path file = download("d.zip").toPath().toRealPath();
        // each descriptor the process holds open is a link to its file there
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertEquals(0, fds.filter(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(file);
                } catch (Exception e) {
                    return false;
                }
            }).count());
        }
    }

    @Test
    public void laterCookieKeepsTheHostsOtherCookies() {
        HttpUrl url = HttpUrl.get("http://cookies.example.com/");
        OKHttpCookieJar jar = OKHttpCookieJar.getInstance();
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "session=s1"), Cookie.parse(url, "lang=zh")));
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "lang=en")));
        assertEquals("[lang=en; path=/, session=s1; path=/]", jar.loadForRequest(url).toString());
    }
}
