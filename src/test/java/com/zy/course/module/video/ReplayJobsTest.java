/*
 * Drives the app from its start under Robolectric against a local backend from Backend.start(): a
 * class replay, a trial lesson, a plain video, and replay downloads started from the lesson page
 * or an RN page, managed in the download center and played offline. Each flow logs in through
 * loggedIn, opens pages with RouteManager, and waits with until or playUntil, which move the main
 * looper's clock by a step before every check. The Choreographer is paused in setUp, so frames,
 * layouts and playback move only as that clock moves. Views are found by walking the tree with
 * find, text and panel, and answer taps a question's option and submit. Results are read back from
 * the backend's stored records, the download DAOs and files on disk.
 */
package com.zy.course.module.video;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.galvevio.common.rn.RNManager;
import com.galvevio.course.rn.SszReactPackage;
import com.galvevio.download.db.DaoManager;
import com.galvevio.download.db.entity.TaskEntity;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.clazz.clazzplan.ClazzPlanFragment;
import com.zy.course.module.download.DownloadFragment;
import com.zy.course.module.download.SubDownloadCenterFragment;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.rn.ReactNativeFragment;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.module.audition.AuditionFragment;
import com.zy.course.module.video.module.replay.ReplayFragment;
import com.zy.course.module.video.module.replay.VideoPlayFragment;
import com.zy.course.module.video.ui.widget.InteractionPanelView;
import com.zy.course.module.video.ui.widget.ReplayVideoView;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: a class replay, a trial lesson, a plain video, and
 * replay downloads (download, manage, play offline). The players are the ijkplayer and LiteAV
 * stand-ins; the media's duration is given as its metadata would give it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplayJobsTest {
    /**
     * A fresh backend for each test, started in setUp and stopped in tearDown; url() is the base
     * for media urls, and server().stored(kind, user, id) gives stored text, or null while nothing
     * is stored.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // frames only as the clock moves: the main page's tickers animate without end
        ShadowChoreographer.setPaused(true);
        backend = Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Animations are ended before the backend stops.
        Jobs.endAnimations();
        backend.stop();
    }

    /** Route "replay" for lesson 601; chat, vote and quiz come back at their times; watch time is reported. */
    @Test
    public void watchReplay() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        // The 20000 ms registered for the m3u8 url is what the player reports, so the end of the
        // video reads "00:20".
        mediaDuration(backend.url() + "/files/replay/601/index.m3u8", 20000);
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"replay\",\"params\":{\"clazz_plan_id\":\"601\",\"clazz_type\":\"0\"}}");
        // Steps of 16 ms, about one frame each, are enough for page transitions; playback waits
        // below use whole seconds.
        until("replay page", 16, () -> Jobs.top(activity) instanceof ReplayFragment);
        View page = Jobs.top(activity).getView();
        playUntil("teacher's chat line at 3 s", () -> find(page, v -> text(v, "同学们好，开始上课")) != null);

        playUntil("vote at 5 s", () -> panel(page, "提交") != null);
        // Position 2 is the third option in the adapter; the stored vote, keyed by "10001" and
        // vote id 3002, must be marked correct.
        answer(panel(page, "提交"), 2);
        Jobs.waitFor("vote stored", () -> backend.server().stored("replay_vote", "10001", "3002") != null);
        assertTrue(backend.server().stored("replay_vote", "10001", "3002").contains("\"is_correct\":true"));

        playUntil("quiz at 12 s", () -> panel(page, "1/1题") != null);
        answer(panel(page, "1/1题"), 1);
        Jobs.waitFor("quiz stored", () -> backend.server().stored("replay_multitest", "10001", "3102") != null);
        assertTrue(backend.server().stored("replay_multitest", "10001", "3102").contains("\"correct\":1"));

        // By now 12 s have played, so this holds at once if the line from 8 s is still shown in
        // the chat.
        playUntil("student's chat line at 8 s", () -> find(page, v -> text(v, "小红：老师好")) != null);
        ImageView playButton = page.findViewById(R.id.image_button);
        // The end is seen when the button's drawable goes back to the play icon, after which
        // current time and duration both read "00:20".
        playUntil("end of the video", () -> shadowOf(playButton.getDrawable()).getCreatedFromResId() == R.drawable.ic_replay_play);
        assertEquals("00:20", ((TextView) page.findViewById(R.id.time_current)).getText().toString());
        assertEquals("00:20", ((TextView) page.findViewById(R.id.time_duration)).getText().toString());
        // A 20 second replay falls wholly in minute 0, so the watch-time record holds just that
        // minute.
        assertEquals("{\"minutes\":[0]}", backend.server().stored("replay_minutes", "10001", "601"));

        page.findViewById(R.id.btn_back).performClick();
        // Leaving through the back button must store an exit_time in the lesson's enter record
        // before the main page is checked.
        Jobs.waitFor("exit reported", () -> backend.server().stored("replay_enter", "10001", "601").contains("exit_time"));
        assertTrue(Jobs.top(activity) instanceof NetSchoolMainFragment);
    }

    /** A trial lesson (audition 4001) plays with its chat and its vote. */
    @Test
    public void watchTrialLesson() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        mediaDuration(backend.url() + "/files/replay/601/index.m3u8", 20000);
        // A PageRoute object is routed here instead of a JSON string; the same m3u8 duration is
        // registered because the audition plays from that url.
        RouteManager.getInstance().parseRoute(new PageRoute.VideoAudition(activity, "4001"));
        until("trial page", 16, () -> Jobs.top(activity) instanceof AuditionFragment);
        View page = Jobs.top(activity).getView();
        playUntil("teacher's chat line at 5 s", () -> find(page, v -> text(v, "李老师：欢迎试听")) != null);
        playUntil("vote at 8 s", () -> panel(page, "提交") != null);
        // Position 0, the first option, is the correct answer for vote 4101.
        answer(panel(page, "提交"), 0);
        Jobs.waitFor("vote stored", () -> backend.server().stored("audition_vote", "10001", "4101") != null);
        assertTrue(backend.server().stored("audition_vote", "10001", "4101").contains("\"is_correct\":true"));
    }

    /** The quiz report's detail is open when a read-aloud exercise hides the report; back still leaves the detail. */
    @Test
    public void backFromQuizDetailAfterReportHidden() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"replay\",\"params\":{\"clazz_plan_id\":\"601\",\"clazz_type\":\"0\"}}");
        until("replay page", 16, () -> Jobs.top(activity) instanceof ReplayFragment);
        View page = Jobs.top(activity).getView();
        // routerManager is declared on BaseVideoFragment, so the field is looked up there and read
        // from the ReplayFragment on top.
        Field field = BaseVideoFragment.class.getDeclaredField("routerManager");
        field.setAccessible(true);
        BaseVideoRouterManager router = (BaseVideoRouterManager) field.get(Jobs.top(activity));
        // the quiz result's report, as MultiRepository shows it
        router.reportViewManager.showInteractionReport();
        router.reportViewManager.showMultiUserInfo();
        router.reportViewManager.showMultiDetail();
        // The detail opens from the report's own button, so it sits on top of the report before
        // the report is hidden.
        page.findViewById(R.id.btn_check_detail).performClick();
        View back = page.findViewById(R.id.btn_detail_back);
        assertTrue(back.isShown());
        // a read-aloud exercise begins: SpeakingRepository hides the report, not the detail
        router.reportViewManager.hideInteractionReport();
        // The back button is tapped after only the report was hidden; it must still close the
        // detail and leave it no longer shown.
        back.performClick();
        assertFalse(back.isShown());
    }

    /** A replay of a lesson not held yet can't load: the app says so and goes back to the page it came from. */
    @Test
    public void replayThatCannotLoad() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        // Plan 603's data fails to load; the wait ends only when the latest toast's text equals
        // the failure message.
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"replay\",\"params\":{\"clazz_plan_id\":\"603\",\"clazz_type\":\"0\"}}");
        until("failure told", 16, () -> ShadowToast.getLatestToast() != null
                && "获取数据失败".contentEquals(((TextView) ShadowToast.getLatestToast().getView()).getText()));
        // settle lets the return to the previous page finish before the main page is checked as
        // top and shown.
        Jobs.settle();
        assertTrue(Jobs.top(activity) instanceof NetSchoolMainFragment);
        assertTrue(Jobs.top(activity).getView().isShown());
    }

    /** A replay on the ijkplayer that the student pauses while it still loads stays paused once it is ready. */
    @Test
    public void replayPausedWhileLoadingStaysPaused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built on a plain Robolectric activity, with no login or backend involved.
        ReplayVideoView video = new ReplayVideoView(activity, 2);
        video.play(new File("src/test/resources/backend/files/replay/601/replay.mp4").getAbsolutePath());
        // pause is called right after play, before the player has had time to load.
        video.pause();
        // One second of main-looper time lets the loading finish; the view must still not be
        // playing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(video.isPlaying());
        video.resume();
        assertTrue(video.isPlaying());
    }

    /**
     * Starts the app, logs in and waits for the main page, so every flow begins from the same
     * page.
     */
    private static BaseFragmentActivity loggedIn() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        until("main page", 16, () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        return activity;
    }

    /** Route "video_play" plays a plain video to its end; "native_play_video" hands the url to another app. */
    @Test
    public void playPlainVideo() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        String url = backend.url() + "/files/replay/601/index.m3u8";
        mediaDuration(url, 20000);
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"video_play\",\"params\":{\"url\":\"" + url + "\",\"title\":\"课堂视频\"}}");
        until("video page", 16, () -> Jobs.top(activity) instanceof VideoPlayFragment);
        View page = Jobs.top(activity).getView();
        assertTrue(find(page, v -> v instanceof TextView && "课堂视频".contentEquals(((TextView) v).getText())) != null);
        TextView position = page.findViewById(R.id.time_current);
        // Position reaching "00:20" means the whole 20000 ms duration has played.
        playUntil("end of the video", () -> "00:20".contentEquals(position.getText()));
        assertEquals(R.drawable.ic_replay_play, shadowOf(((ImageView) page.findViewById(R.id.image_button)).getDrawable()).getCreatedFromResId());

        // native_play_video opens no page of its own: the next started activity is an ACTION_VIEW
        // intent carrying the url, with the type set to video/mp4 even though the url is an m3u8.
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"native_play_video\",\"params\":{\"url\":\"" + url + "\"}}");
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(url, external.getDataString());
        assertEquals("video/mp4", external.getType());
    }

    /** The lesson page downloads the replay (m3u8 and its segments) from the stand-in. */
    @Test
    public void downloadReplay() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        ClazzPlanFragment lesson = lessonPage(activity, "601");
        // The download is started by tapping the row; waits use 100 ms steps because network and
        // file work take longer than page changes.
        lesson.downloadItem.performClick();
        until("download finished", 100, () -> find(lesson.getView(), v -> text(v, "已下载")) != null);

        TaskEntity task = DaoManager.getInstance().findByTaskId("601");
        // The task record is keyed by the plan id "601"; status 8 and a completed size of 2 are
        // what it holds once both segments are fetched.
        assertEquals(8, task.getTaskStatus());
        assertEquals(backend.url() + "/files/replay/601/index.m3u8", task.getUrl());
        assertEquals(2, task.getCompletedSize());
        assertTrue(LessonReplayDownloadDaoManager.getInstance().findByTaskKey("601") != null);
        // The local playlist sits in the task's folder under its file name; its non-comment lines
        // name the segments, also resolved in that folder.
        List<String> lines = Files.readAllLines(new File(task.getFilePath(), task.getFileName()).toPath());
        assertTrue(lines.contains("#EXT-X-ENDLIST"));
        List<String> segments = lines.stream().filter(l -> !l.startsWith("#")).collect(Collectors.toList());
        assertEquals(2, segments.size());
        for (int i = 0; i < 2; i++) {
            // seg0.ts and seg1.ts must match byte for byte the files the backend serves.
            assertArrayEquals(served("replay/601/seg" + i + ".ts"), Files.readAllBytes(new File(task.getFilePath(), segments.get(i)).toPath()));
        }
    }

    /** From the lesson page: once the replay is downloaded, tapping its row again opens the replay. */
    @Test
    public void downloadedReplayOpensFromLessonPage() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        ClazzPlanFragment lesson = lessonPage(activity, "601");
        lesson.downloadItem.performClick();
        until("download finished", 100, () -> find(lesson.getView(), v -> text(v, "已下载")) != null);
        Thread.sleep(1000); // the row takes one tap a second (of the real clock)
        // The second tap opens the replay instead of downloading again, because the task is now
        // finished.
        lesson.downloadItem.performClick();
        until("replay page", 16, () -> Jobs.top(activity) instanceof ReplayFragment);
    }

    /** From the lesson's RN page: the page asks for an mp4, and hears its progress as "download_status". */
    @Test
    public void downloadReplayFromRnPage() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        Map<String, Object> lesson = new HashMap<>();
        lesson.put("clazz_plan_id", "601");
        RouteManager.getInstance().parseRoute(new PageRoute.React(activity, "LiveLessonDetail", lesson));
        until("RN page", 16, () -> Jobs.top(activity) instanceof ReactNativeFragment);
        View page = Jobs.top(activity).getView();
        // The wait ends when a ReactRootView has app properties, since page_id is read from them
        // next.
        until("RN app started", 16, () -> find(page, v -> v instanceof ReactRootView && ((ReactRootView) v).getAppProperties() != null) != null);
        String pageId = ((ReactRootView) find(page, v -> v instanceof ReactRootView)).getAppProperties().getString("page_id");
        // reactInstanceManager is read by reflection from RNManager to get the running
        // ReactContext, whose bridge module takes the native call.
        Field manager = RNManager.class.getDeclaredField("reactInstanceManager");
        manager.setAccessible(true);
        ReactContext js = ((ReactInstanceManager) manager.get(RNManager.getInstance(activity))).getCurrentReactContext();

        // what the JS page sends when its download button is tapped
        String url = backend.url() + "/files/replay/601/replay.mp4";
        Map<String, Object> download = new HashMap<>();
        download.put("url", url);
        download.put("task_id", 601);
        download.put("clazz_info", "{\"clazzId\":\"501\",\"clazzName\":\"初一数学秋季班\",\"teacherName\":\"李老师\"}");
        download.put("clazz_plan_info", "{\"id\":601,\"seq\":1,\"title\":\"第1讲 有理数\",\"subjectId\":1}");
        // pageId tells the bridge which page asked; the reply callback is left empty because
        // progress arrives as events.
        js.getNativeModule(SszReactPackage.AppBridgeModule.class).callNative("download/replay", Arguments.makeNativeMap(download), pageId, args -> { });
        List<ReadableMap> events = new ArrayList<>();
        until("download_status 7 (done)", 100, () -> {
            // Events are rebuilt from all recorded JS calls on each poll, so clearing first keeps
            // earlier polls from adding duplicates.
            events.clear();
            for (CatalystInstanceImpl.JSCall call : ((CatalystInstanceImpl) js.getCatalystInstance()).getRecordedJSCalls()) {
                if ("emit".equals(call.method) && "download_status".equals(call.args[0])) {
                    events.add((ReadableMap) call.args[1]);
                }
            }
            // Only the last download_status event counts; the wait ends when its status is 7.
            return !events.isEmpty() && events.get(events.size() - 1).getInt("status") == 7;
        });
        assertEquals(url, events.get(events.size() - 1).getString("url"));
        // The event carries the downloaded size as a string, so it is compared with the string
        // "32768".
        assertEquals("32768", events.get(events.size() - 1).getString("downloadSize"));

        TaskEntity task = DaoManager.getInstance().findByTaskId("601");
        assertEquals(8, task.getTaskStatus());
        assertTrue(LessonReplayDownloadDaoManager.getInstance().findByTaskKey("601") != null);
        assertArrayEquals(served("replay/601/replay.mp4"), Files.readAllBytes(new File(task.getFilePath(), task.getFileName()).toPath()));
    }

    /** The download center lists the class under its subject's tag and its lesson; "管理", select all, delete removes the files. */
    @Test
    public void manageDownloads() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        ClazzPlanFragment lesson = lessonPage(activity, "601");
        lesson.downloadItem.performClick();
        until("download finished", 100, () -> find(lesson.getView(), v -> text(v, "已下载")) != null);
        // The download folder is captured before deleting, so its removal can be checked
        // afterwards.
        File files = new File(DaoManager.getInstance().findByTaskId("601").getFilePath());

        RouteManager.getInstance().parseRoute(new PageRoute.ClazzDownloadCollect(activity));
        until("download center", 16, () -> Jobs.top(activity) instanceof DownloadFragment);
        View center = Jobs.top(activity).getView();
        until("the class, tagged with its subject", 16, () -> find(center, v -> text(v, "数   初一数学秋季班")) != null);
        assertTrue(find(center, v -> text(v, "已下载1节课")) != null);
        ((View) find(center, v -> text(v, "初一数学秋季班")).getParent()).performClick();
        until("the class's downloads", 16, () -> Jobs.top(activity) instanceof SubDownloadCenterFragment);
        View list = Jobs.top(activity).getView();
        until("the lesson", 16, () -> find(list, v -> text(v, "课时1：第1讲 有理数")) != null);

        // Manage mode, then select all, then delete: the delete and select-all buttons act only in
        // that order.
        list.findViewById(R.id.btn_control).performClick();
        list.findViewById(R.id.btn_all_check).performClick();
        list.findViewById(R.id.btn_delete).performClick();
        until("the lesson deleted", 16, () -> find(list, v -> text(v, "课时1：第1讲 有理数")) == null);
        assertFalse(files.exists());
        // After deletion the task record is still found, now with status 4, while its folder is
        // gone.
        assertEquals(4, DaoManager.getInstance().findByTaskId("601").getTaskStatus());
    }

    /** A downloaded replay plays from its local files, served by M3U8HttpServer. */
    @Test
    public void playDownloadedReplay() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        ClazzPlanFragment lesson = lessonPage(activity, "601");
        lesson.downloadItem.performClick();
        until("download finished", 100, () -> find(lesson.getView(), v -> text(v, "已下载")) != null);
        TaskEntity task = DaoManager.getInstance().findByTaskId("601");

        // Opens the class's download list directly with class id 501, its name and 0, instead of
        // going through the center.
        RouteManager.getInstance().parseRoute(new PageRoute.ClazzDownload(activity, "501", "初一数学秋季班", 0));
        until("the class's downloads", 16, () -> Jobs.top(activity) instanceof SubDownloadCenterFragment);
        View list = Jobs.top(activity).getView();
        until("the lesson", 16, () -> find(list, v -> text(v, "课时1：第1讲 有理数")) != null);
        ((View) find(list, v -> text(v, "课时1：第1讲 有理数")).getParent()).performClick();
        until("replay page", 16, () -> Jobs.top(activity) instanceof ReplayFragment);
        View page = Jobs.top(activity).getView();
        TextView position = page.findViewById(R.id.time_current);
        // Reaching "00:05" shows the player is advancing on the local copy.
        playUntil("local playback", () -> "00:05".contentEquals(position.getText()));

        Field router = BaseVideoFragment.class.getDeclaredField("routerManager");
        router.setAccessible(true);
        String local = ((BaseVideoRouterManager) router.get(Jobs.top(activity))).replayVideoRepository.getPlayUrl();
        assertTrue(local, local.startsWith("http://127.0.0.1:") && local.endsWith(task.getFileName()));
        assertFalse(local.startsWith(backend.url()));
        // Reading the local url must return exactly the bytes of the downloaded file.
        try (InputStream in = new URL(local).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(task.getFilePath(), task.getFileName()).toPath()), in.readAllBytes());
        }
    }

    /** The lesson page (route rn_page LiveLessonDetail, native while the RN config does not take it). */
    private static ClazzPlanFragment lessonPage(BaseFragmentActivity activity, String clazzPlanId) {
        // The rn_page route for LiveLessonDetail leads to the native ClazzPlanFragment here.
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"rn_page\",\"params\":{\"module\":\"LiveLessonDetail\",\"clazz_plan_id\":\"" + clazzPlanId + "\"}}");
        until("lesson page", 16, () -> Jobs.top(activity) instanceof ClazzPlanFragment);
        ClazzPlanFragment lesson = (ClazzPlanFragment) Jobs.top(activity);
        // the row shows from the layout on; its title and tap come with the lesson's data
        until("download item", 16, () -> find(lesson.downloadItem, v -> text(v, "下载视频")) != null);
        return lesson;
    }

    /** The bytes of a file the stand-in serves. */
    private static byte[] served(String path) throws Exception {
        // Paths are relative to the working directory, in the same tree the backend's files and
        // the ijkplayer test read from.
        return Files.readAllBytes(Paths.get("src/test/resources/backend/files", path));
    }
    /** What the media's own metadata would say (the player stand-in decodes nothing). */
    private static void mediaDuration(String url, long ms) {
        // The duration is registered under the url with an empty header map, so only players
        // asking for that url get it.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(url, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
    }

    /** Lets the clock (and so the video) run on, a second at a time, until the condition holds. */
    private static void playUntil(String what, BooleanSupplier condition) {
        // Each step moves the clock one second, so a condition at a video time of n seconds takes
        // about n steps.
        until(what, 1000, condition);
    }

    /** Like Jobs.waitFor, but moves the clock by the step each time, so frames (layouts, transitions) run. */
    private static void until(String what, long stepMs, BooleanSupplier condition) {
        Jobs.waitFor(what, () -> {
            // idleFor runs every main-looper task due within the step before the condition is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            return condition.getAsBoolean();
        });
    }

    /** The shown question panel that shows the text. */
    private static ViewGroup panel(View page, String text) {
        // Either panel class matches, but only if it is shown and holds a shown text view with the
        // text; find returns the first such panel in tree order.
        return (ViewGroup) find(page, v -> (v instanceof InteractionPanelView || v instanceof LiveInteractionPanelView)
                && v.isShown() && find(v, t -> text(t, text)) != null);
    }

    /** Taps the option at the position, then the panel's submit button. */
    private static void answer(ViewGroup panel, int option) {
        RecyclerView options = panel.findViewById(R.id.rv_option);
        // Scrolling makes the adapter bind a holder for the position; the wait covers the layout
        // that binding needs before the tap.
        options.scrollToPosition(option);
        until("option " + option, 16, () -> options.findViewHolderForAdapterPosition(option) != null);
        options.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.layout_option).performClick();
        // btn_right is tapped after the option, so the selection is in place when the answer is
        // submitted.
        panel.findViewById(R.id.btn_right).performClick();
    }

    /** A shown text view whose text holds the text. */
    private static boolean text(View v, String text) {
        // contains, not equality, so the text may sit inside a longer label; isShown needs the
        // view and all its ancestors visible and attached.
        return v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text);
    }

    /**
     * Depth-first in pre-order: the view itself is tested before its children, the first match
     * wins, and null comes back when nothing matches.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
