/*
 * Drives the running app through an IM push, two update paths, function routes, crash recovery
 * with background statistics, and the debug API dialog, each against a fresh Backend made before
 * and stopped after every test. Each test starts the app with Jobs and logs in, waiting until the
 * main page is on top. It then fires a route, message or broadcast and checks the outcome by
 * polling with Jobs.waitFor or by draining with Jobs.settle. The private helpers bind
 * AndPermission's bridge service, drain started-activity intents, read the latest toast and read
 * private fields by reflection.
 */
package com.zy.course;

import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.EditText;
import android.widget.TextView;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.storage.StorageService;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.bridge.BridgeService;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.debug.DebugFragment;
import com.zy.course.module.live.module.note.NoteStatistics;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.web.WebFragment;
import com.zy.course.shadow.ShadowInetAddresses;
import com.zy.course.ui.dialog.other.AppInstallTipsDialog;
import com.zy.course.ui.dialog.other.AppUpdateTipsDialog;
import com.zy.course.ui.dialog.other.AppUpdatingDialog;
import com.zy.course.ui.dialog.other.DebugApiDialog;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.StorageUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimerTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, updates, function routes, background services and debug tools, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesJobsTest {
    /**
     * Made in setUp and stopped in tearDown, so each test has its own server on the ports the
     * first one took; the tests read its url() and server() hooks.
     */
    private Backend backend;

    @Before
    public void setUp() {
        // Starting the backend also points the app's hosts and credentials at it, so it has to
        // happen before any test starts the app.
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Stopping puts back the default crash handler and drops the app's singletons; without it
        // the next test's app would inherit this one's state.
        backend.stop();
    }

    /** A push from the IM server becomes a notification whose tap opens the app on the routed page. */
    @Test
    public void pushOpensRoutedPage() throws Exception {
        BaseFragmentActivity app = Jobs.start();
        login(app);
        // The notice page is served from the backend's files, so the routed WebFragment must end
        // up with exactly this url in its arguments.
        String url = backend.url() + "/files/web/notice.html";
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The custom element's JSON has type push with display true, a title and subtitle, and a
        // web route whose url param is the one asserted below.
        elem.setData(("{\"type\":\"push\",\"display\":true,\"custom\":{\"title\":\"上课提醒\",\"sub_title\":\"课程即将开始\","
                + "\"route\":{\"type\":\"web\",\"params\":{\"url\":\"" + url + "\"}}}}").getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        message.setSender("admin");
        // Handed in as a one-to-one message from the sender set above, the way the IM server would
        // deliver it; settle then lets the app post its notification.
        TIMManager.getInstance().deliverFromServer(TIMConversationType.C2C, "admin", message);
        Jobs.settle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) expects this push to have made the first notification; an empty list throws here
        // instead of failing an assertion.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("上课提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent behind the notification's PendingIntent is what a tap would send, so
        // building the activity with it replays the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        FragmentContainerActivity opened = Robolectric.buildActivity(FragmentContainerActivity.class, tap).setup().get();
        Jobs.waitFor("the routed page", () -> Jobs.top(opened) instanceof WebFragment);
        assertEquals(url, Jobs.top(opened).getArguments().getString("url"));

        // a vendor's offline push starts the app with the route under ssz_param: no splash, the page opens
        Intent offline = new Intent(app, FragmentContainerActivity.class)
                .putExtra("ssz_param", "{\"a\":{\"type\":\"web\",\"params\":{\"url\":\"" + url + "?offline\"}}}");
        // The route sits under key a of the ssz_param JSON; the ?offline suffix tells this page
        // apart from the one the tap opened.
        FragmentContainerActivity cold = Robolectric.buildActivity(FragmentContainerActivity.class, offline).setup().get();
        Jobs.waitFor("the offline push's page", () -> Jobs.top(cold) instanceof WebFragment);
        assertEquals(url + "?offline", Jobs.top(cold).getArguments().getString("url"));
    }

    /** The installed 1.3.0 is told of the forced 1.3.8; updating downloads the APK through DownloadManager. */
    @Test
    public void appUpdateDownloadsApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With 1.3.0 installed, the backend's 1.3.8 counts as newer; the version texts asserted
        // below depend on that pair.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.3.0";
        BaseFragmentActivity app = Jobs.start();
        login(app);
        RouteManager.getInstance().parseRoute(new PageRoute.Setting(app));
        Jobs.waitFor("the update tips", () -> ShadowDialog.getLatestDialog() instanceof AppUpdateTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本v1.3.8", ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
        // The close button is hidden, so a forced update cannot be dismissed from the tips.
        assertFalse(tips.findViewById(R.id.btn_close).isShown());
        assertEquals("立即更新", ((CommonButton) tips.findViewById(R.id.btn_update)).getTvText().getText().toString());

        tips.findViewById(R.id.btn_update).performClick();
        Jobs.waitFor("the updating dialog", () -> ShadowDialog.getLatestDialog() instanceof AppUpdatingDialog);
        Dialog updating = ShadowDialog.getLatestDialog();
        assertEquals("正在更新到新版本v1.3.8", ((TextView) updating.findViewById(R.id.tv_version)).getText().toString());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request: a second one would mean the click enqueued the download twice.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The app keeps the download id in its app preferences; the same id finds the request here
        // and is named in the completion broadcast below.
        long id = StorageService.getInstance(context).getAppPreferences().getApkDownloadId();
        assertEquals(backend.url() + "/files/app/course.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // the download finishes: the dialog closes and AndPermission's bridge opens the installer
        bindBridge(context);
        // The broadcast names the stored id, so it refers to this download and no other.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Jobs.waitFor("the dialog closed", () -> !updating.isShowing());
        // started drains the queue of started intents, so the bridge activity is found even when
        // the agreement page was started before it.
        Jobs.waitFor("the installer", () -> started(context).contains(BridgeActivity.class.getName()));
    }

    /**
     * The go_update route updates through okdownload: the APK is saved in the app's own external
     * files folder, the install tip shows and AndPermission's bridge opens the installer.
     */
    @Test
    public void goUpdateDownloadsApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BaseFragmentActivity app = Jobs.start();
        login(app);
        // the phone's storage has room (okdownload refuses a file larger than the free space)
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 50000, 50000);
        // Bound before the route is parsed, so the bridge is already in place when the install
        // step asks for it.
        bindBridge(context);
        RouteManager.getInstance().parseRoute(app, "{\"type\":\"go_update\"}");
        Jobs.waitFor("the install tip", () -> ShadowDialog.getLatestDialog() instanceof AppInstallTipsDialog);
        assertEquals("已成功下载，请点击安装。", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // A byte-for-byte comparison of the file the backend serves with the saved copy shows the
        // whole APK arrived.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/backend/files/app/course.apk")),
                Files.readAllBytes(new File(context.getExternalFilesDir(null), "course.apk").toPath()));
        // Checked once instead of polled, since the install tip is already showing by this point.
        assertTrue(started(context).contains(BridgeActivity.class.getName()));
    }

    /** AndPermission's bridge service, bound as its library's manifest declares it. */
    private static void bindBridge(Context context) {
        // setPackage keeps the bridge intent inside this app, matching the way the library's
        // manifest entry is looked up.
        Intent bridge = new Intent(AndPermission.bridgeAction(context, null)).setPackage(context.getPackageName());
        // Robolectric binds no service by itself: this maps the intent to BridgeService's
        // component and to the binder from a created instance's onBind, so a later bindService
        // from AndPermission receives it.
        shadowOf((Application) context).setComponentNameAndServiceForBindServiceForIntent(bridge,
                new ComponentName(context, BridgeService.class), Robolectric.buildService(BridgeService.class).create().get().onBind(bridge));
    }

    /** The pages started since the last look (the agreement page may come first, after the splash closes). */
    private static List<String> started(Context context) {
        // Each getNextStartedActivity call removes one intent, so a later call to this helper sees
        // only newer starts; the loop stops at null.
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf((Application) context).getNextStartedActivity()) != null; ) {
            // Every started intent is expected to name a component; an implicit one would throw
            // here.
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Function routes. WeChat is not installed here, so a mini program opens its web fallback or asks
     * for WeChat; system settings and the app store are opened by intent.
     */
    @Test
    public void functionRoutes() throws Exception {
        BaseFragmentActivity app = Jobs.start();
        login(app);
        String url = backend.url() + "/files/web/mini.html";
        // The path keeps its {source} placeholder and the route also gives web_url, which is the
        // page expected to open since WeChat is absent.
        RouteManager.getInstance().parseRoute(app, "{\"type\":\"mini_program\",\"params\":{\"id\":\"gh_0001\","
                + "\"path\":\"pages/index?source={source}\",\"web_url\":\"" + url + "\"}}");
        Jobs.waitFor("the web fallback", () -> Jobs.top(app) instanceof WebFragment);
        assertEquals(url, Jobs.top(app).getArguments().getString("url"));
        // With no web_url there is nothing to fall back to, so only the toast is expected.
        RouteManager.getInstance().parseRoute(app, "{\"type\":\"mini_program\",\"params\":{\"id\":\"gh_0001\",\"path\":\"pages/index\"}}");
        Jobs.settle();
        assertEquals("请下载微信后再操作", toast());

        RouteManager.getInstance().parseRoute(app, "{\"type\":\"os_setting\"}");
        Jobs.settle();
        // The os_setting route is expected to start Android's do-not-disturb settings action;
        // reading the intent also removes it from the queue.
        assertEquals("android.settings.ZEN_MODE_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("跳转至免打扰设置界面", toast());
        RouteManager.getInstance().parseRoute(app, "{\"type\":\"origin_app_store\"}");
        // No settle before this check: the store intent, on this package's market URI, must
        // already be started by the parse call.
        assertEquals("market://details?id=com.zy.course", shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Background services. A crash from a failed thread start offers a restart; the events reach the
     * statistics host when the app goes to the background, where the main page arms its 10-minute kill.
     * The sign-in uploads yesterday's player log to OSS.
     */
    @Test
    @Config(shadows = ShadowInetAddresses.class)
    public void backgroundServices() throws Exception {
        // launch returns the controller as well, which this test needs to send the app to the
        // background and back.
        ActivityController<FragmentContainerActivity> controller = launch();
        FragmentContainerActivity app = controller.get();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // The file name carries the date one day before today in yyyyMMdd form, so it reads
        // LiteAV_C_<yesterday>.xlog.
        String xlog = "LiteAV_C_" + new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + ".xlog";
        // Written before logging in, because the sign-in is what uploads it.
        Files.write(Paths.get(StorageUtil.getStoragePath(app, "liteav"), xlog), "player log".getBytes(StandardCharsets.UTF_8));
        login(app);
        // Replacing xlog with 10001.xlog turns LiteAV_C_<day>.xlog into the uploaded key
        // xlog/LiteAV_C_<day>.10001.xlog; the name holds xlog only once, at its end.
        Jobs.waitFor("the player log", () -> backend.server().uploaded("xlog/" + xlog.replace("xlog", "10001.xlog")) != null);

        // The app's installed handler is fed an OutOfMemoryError worded like a failed thread
        // start, on a new Thread that never ran, so nothing really crashes.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread(), new OutOfMemoryError("pthread_create (1040KB stack) failed: Try again"));
        Jobs.settle();
        AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("程序发生错误，是否重启应用以修复", shadowOf(restart).getMessage().toString());
        // Accepting the dialog should kill the process, which ShadowProcess records, and schedule
        // an alarm whose PendingIntent relaunches FragmentContainerActivity.
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(FragmentContainerActivity.class.getName(), relaunch.getComponent().getClassName());

        // a typed event of the live room's note book (a secret shot) goes with them
        NoteStatistics.getInstance().recordSecretShot(true, false, "shot-1");
        // Clears the kill recorded by the restart, so the wasKilled check further down can only
        // pass through killTask.
        ShadowProcess.clearKilledProcesses();
        // Pausing and stopping sends the app to the background, which is when the queued events
        // are posted and the main page arms killTask.
        controller.pause().stop();
        // The posted bodies are joined and searched as one text; the wait ends only when both the
        // crash's event and the secret shot appear.
        Jobs.waitFor("the statistics post", () -> String.join("\n", backend.server().statistics()).contains("error_create_thread_oom")
                && String.join("\n", backend.server().statistics()).contains("mic_secretshot"));
        String posted = String.join("\n", backend.server().statistics());
        assertTrue(posted, posted.contains("mic_secretshot") && posted.contains("shot-1"));
        // killTask is private; reading it by reflection and running it directly checks the kill
        // without waiting for its timer.
        TimerTask kill = (TimerTask) field(app, "killTask");
        kill.run();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Back in the foreground, the activity is expected to have dropped killTask, so no kill is
        // left armed.
        controller.start();
        assertNull(field(app, "killTask"));
    }

    /** The debug page's API dialog stores the hosts typed in, signs out and restarts the app. */
    @Test
    public void debugApi() throws Exception {
        BaseFragmentActivity app = Jobs.start();
        login(app);
        RouteManager.getInstance().parseRoute(new PageRoute.Debug(app));
        Jobs.waitFor("the debug page", () -> Jobs.top(app) instanceof DebugFragment);
        Jobs.click(app, R.id.btn_debug_api);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DebugApiDialog);
        ((EditText) dialog.findViewById(R.id.edit_api)).setText(backend.url());
        ((EditText) dialog.findViewById(R.id.edit_web)).setText(backend.url() + "/files/web");
        // btn_right confirms the typed hosts; they should land in user preferences and the user
        // should be signed out.
        dialog.findViewById(R.id.btn_right).performClick();
        Jobs.settle();
        assertFalse(dialog.isShowing());
        assertFalse(PersonManager.getInstance().isLoggedIn());
        assertEquals(backend.url(), StorageService.getInstance(app).getUserPreferences().getApiUrl());
        assertEquals(backend.url() + "/files/web", StorageService.getInstance(app).getUserPreferences().getWebsiteUrl());
        // The restart is delayed: one second of main-looper time runs it, after which the process
        // is recorded as killed.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The launcher as AppStart opens it, keeping its controller to send the app to the background. */
    private static ActivityController<FragmentContainerActivity> launch() {
        // Paused so animations do not keep scheduling frames; unlike AppStart.launch this sets up
        // no okdownload provider and steps no frames, it only settles.
        ShadowChoreographer.setPaused(true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The controller is kept, not just its activity, so the test can pause, stop and start the
        // activity later.
        ActivityController<FragmentContainerActivity> controller = Robolectric.buildActivity(FragmentContainerActivity.class, main).setup();
        Jobs.settle();
        return controller;
    }

    /** Logs in and waits for the landing page to hand over to the main page. */
    private static void login(BaseFragmentActivity app) {
        Jobs.login(app);
        // Logging in is not enough: the tests act only once NetSchoolMainFragment is the top
        // fragment.
        Jobs.waitFor("the main page", () -> Jobs.top(app) instanceof NetSchoolMainFragment);
    }

    private static String toast() {
        // Expects a toast with a TextView as its view; if no toast was shown, getLatestToast gives
        // null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Searches only the owner's own class, not its superclasses; a missing field becomes an
     * AssertionError that fails the test.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
