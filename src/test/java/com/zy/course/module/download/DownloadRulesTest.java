/*
 * Tests DownloadManager.downloadToFile against a local JDK HttpServer that serves 100 bytes of
 * value 7 for any /f/ path. Other tests cover OKHttpCookieJar, the database rows of
 * ReplayCommonDownloadTask, FileUtils.unzipFileWithRoot, and a lesson page's listener on its
 * replay download. Most tests run under a plain Application. The listener test switches to
 * LiveApplication and starts the backend so it can log in and open lesson 601. download has no
 * callback to wait on, so it polls ThreadPoolManager's completed-task count until the count rises
 * above the value taken before the call.
 */
package com.zy.course.module.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.pool.ThreadPoolManager;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.course.application.LiveApplication;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.tasks.BaseTask;
import com.sun.net.httpserver.HttpServer;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.clazz.clazzplan.ClazzPlanFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;
import com.zy.mvvm.function.download.task.ReplayCommonDownloadTask;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Files fetched by DownloadManager (keyboard, games), the cookies its client keeps per host, the
 * rows a replay download stores and the lesson page's hold on it, and unpacking a fetched archive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadRulesTest {

    /**
     * 100 bytes, each set to 7 in setUp; both the server's body and the contents every downloaded
     * file is checked against.
     */
    private final byte[] content = new byte[100];
    /**
     * JDK HTTP server on a free loopback port, created and stopped per test.
     */
    private HttpServer origin;
    /**
     * Target folder under the app's files dir. setUp only names it; the replace test creates it so
     * it can plant a file first.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(content, (byte) 7);
        // Port 0 lets the OS pick a free port, which is read back through getAddress; backlog 0
        // takes the system default.
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under /f/ answers 200 with the fixed content and its exact length, whatever
        // the file name.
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
        // The count before the call, so the loop below waits for at least one more pool task to
        // end. This relies on the download running on ThreadPoolManager's pool, and on no other
        // pool task ending first.
        long done = ThreadPoolManager.getInstance().getCompletedTaskCount();
        // The callbacks are left empty; completion is detected through the pool count instead.
        DownloadManager.getInstance().downloadToFile("keyboard", "http://127.0.0.1:" + origin.getAddress().getPort() + "/f/" + name,
                dir.getAbsolutePath(), name, new DownloadManager.DownloadCallback() {
                    @Override public void onStart(String tempPath, long currentSize) { }
                    @Override public void onSuccess(String path, long currentSize, long totalSize) { }
                    @Override public void onProgress(String path, long currentSize, long totalSize) { }
                    @Override public void onFailed() { }
                });
        // Ten-second limit; the loop checks every 10 ms and fails with timed out once past it.
        long end = System.currentTimeMillis() + 10000;
        while (ThreadPoolManager.getInstance().getCompletedTaskCount() <= done) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // Returns the expected path without checking that it exists; callers read the file.
        return new File(dir, name);
    }

    @Test
    public void downloadReplacesAnEarlierLongerFile() throws Exception {
        dir.mkdirs();
        // A 300-byte file of zeros already sits at the target. The 100-byte download must replace
        // it whole, with no zero tail left from the old file.
        Files.write(new File(dir, "k.zip").toPath(), new byte[300]);
        assertArrayEquals(content, Files.readAllBytes(download("k.zip").toPath()));
    }

    @Test
    public void downloadLeavesNoDescriptorOpen() throws Exception {
        // toRealPath resolves links, so the path matches what the descriptor links point to.
        Path file = download("d.zip").toPath().toRealPath();
        // each descriptor the process holds open is a link to its file there
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            // Each entry under /proc/self/fd (available on Linux) links to an open file. A count
            // of 0 means nothing still holds the downloaded file, and an unreadable link counts as
            // no match.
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
    public void replayTaskBuiltAgainForALessonKeepsItsOneRow() {
        ResourcesManager.getInstance().setContext(RuntimeEnvironment.getApplication()); // the downloader's dialog reads it
        LiveApplicationLike.appContext = RuntimeEnvironment.getApplication(); // the replay request's client reads it
        // CourseDownloader is set up with the application and a plain OkHttpClient before any
        // replay task is built.
        CourseDownloader.getInstance().initWithClient(RuntimeEnvironment.getApplication(), 1, new OkHttpClient());
        String clazz = "{\"clazzId\":\"501\",\"clazzName\":\"初一数学秋季班\"}";
        // built as the download command builds it when its task lookup misses, here twice
        for (int i = 0; i < 2; i++) {
            // Same task id x, URL, class 501 and lesson 601 both times. The constructor is all
            // that runs; nothing else is called on the task.
            new ReplayCommonDownloadTask(new TaskEntity.Builder().withUrl("http://127.0.0.1/replay.mp4").withTaskId("x").build(),
                    "0", clazz, "{\"id\":601,\"seq\":1,\"title\":\"第1讲\",\"subjectId\":1}");
        }
        // The row is found by lesson id 601 as task key, and its title joins seq 1 and title 第1讲
        // into 课时1：第1讲.
        assertEquals("课时1：第1讲", LessonReplayDownloadDaoManager.getInstance().findByTaskKey("601").getTitle());
        // Two constructions for lesson 601 still leave one row under class 501.
        assertEquals(1, LessonReplayDownloadDaoManager.getInstance().loadByClazzId("501").size());
    }

    @Test
    public void unzipWithRootSkipsMacMetadataFolders() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "game.zip");
        // as macOS packs a folder: its metadata folders come after the root's
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The root game/ comes first, then the __MACOSX entries, then more of game/. Directory
            // entries get no bytes and the file entries get the fixed content.
            for (String name : new String[] {"game/", "__MACOSX/", "__MACOSX/game/", "__MACOSX/game/._a.js", "game/js/", "game/js/a.js"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : content);
            }
        }
        // fruits is the new root name: the call must return true, and game/js/a.js must land at
        // fruits/js/a.js with its bytes intact.
        assertTrue(FileUtils.unzipFileWithRoot(zip.getPath(), dir.getPath(), "fruits"));
        assertArrayEquals(content, Files.readAllBytes(new File(dir, "fruits/js/a.js").toPath()));
    }

    /**
     * Overrides the class-level plain Application with LiveApplication for this test, which logs
     * in and opens a lesson page.
     */
    @Test
    @Config(application = LiveApplication.class)
    public void closedLessonPageLeavesNoListenerOnItsDownload() throws Exception {
        Backend backend = Backend.start();
        // The finally ends animations and stops the backend even when a wait or an assertion
        // fails.
        try {
            BaseFragmentActivity activity = Jobs.start();
            Jobs.login(activity);
            Jobs.waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
            RouteManager.getInstance().parseRoute(new PageRoute.ClazzPlanDetail(activity, "601"));
            Jobs.waitFor("lesson page", () -> Jobs.top(activity) instanceof ClazzPlanFragment);
            ClazzPlanFragment lesson = (ClazzPlanFragment) Jobs.top(activity);
            // The click waits for the 下载视频 label; completion is the label changing to 已下载.
            Jobs.waitFor("download row", () -> Jobs.withText(lesson.downloadItem, "下载视频") != null);
            lesson.downloadItem.performClick();
            Jobs.waitFor("downloaded", () -> Jobs.withText(lesson.downloadItem, "已下载") != null);

            activity.onBackPressed();
            Jobs.waitFor("main page again", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
            // listeners is a private field of BaseTask, read through reflection. The list for task
            // 601 must equal exactly [CourseDownloader], so a listener left by the closed lesson
            // page would add a second element.
            Field listeners = BaseTask.class.getDeclaredField("listeners");
            listeners.setAccessible(true);
            // only the downloader itself listens on
            assertEquals(Arrays.asList(CourseDownloader.getInstance()), listeners.get(CourseDownloader.getInstance().getTaskById("601")));
        } finally {
            Jobs.endAnimations();
            backend.stop();
        }
    }

    @Test
    public void laterCookieKeepsTheHostsOtherCookies() {
        // example.com is a reserved name; the jar only keys cookies by it, and nothing connects to
        // it.
        HttpUrl url = HttpUrl.get("http://cookies.example.com/");
        OKHttpCookieJar jar = OKHttpCookieJar.getInstance();
        // The first response sets session and lang for the host; the second sets only lang.
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "session=s1"), Cookie.parse(url, "lang=zh")));
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "lang=en")));
        // The second save replaces lang=zh with lang=en but keeps session=s1. The expected string
        // also fixes the order, lang before session, and the default path / that Cookie.parse
        // gives.
        assertEquals("[lang=en; path=/, session=s1; path=/]", jar.loadForRequest(url).toString());
    }
}
