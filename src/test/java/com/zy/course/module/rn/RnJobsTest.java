package com.zy.course.module.rn;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.rn.JenkinsBundleService;
import com.galvevio.common.rn.RNManager;
import com.galvevio.common.utils.BitmapUtil;
import com.galvevio.base.ui.activity.BaseActivity;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.module.main.controller.MainController;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.rn.SszReactPackage;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.shadow.ShadowInetAddresses;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.personal.module.info.UserInfoFragment;
import com.zy.course.module.web.WebFragment;
import com.zy.mvvm.function.photo.FactoryHelperActivity;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RN pages, their commands to native, native's events to them, the RN
 * bundle update, and the homework photo upload. The RN host is the stand-in under stubs/: it makes
 * the app's packages and modules; a test sends what JS would send through the app's own native
 * module (AppBridge) and reads the events the app emits from the stand-in's record.
 */
@RunWith(RobolectricTestRunner.class)
public class RnJobsTest {
    private Backend backend;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        System.clearProperty("ftp.proxyHost");
        System.clearProperty("ftp.proxyPort");
        backend.stop();
    }

    /** rn_page opens a mapped module's native page, and any other module in ReactNativeFragment. */
    @Test
    public void showRnPage() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"rn_page\",\"params\":{\"module\":\"LiveMyCoin\"}}");
        Jobs.waitFor("coin page", () -> new PageRoute.ClazzCoinLog(activity).getPageClass().isInstance(Jobs.top(activity)));

        ReactRootView root = openRnPage(activity, "{\"module\":\"LiveCoinRule\",\"clazzId\":\"501\"}");
        assertEquals("LiveCoinRule", root.getJSModuleName());
        assertEquals("501", root.getAppProperties().getBundle("page_param").getString("clazzId"));
        assertEquals(PersonManager.getInstance().getAccessToken(), root.getAppProperties().getString("access_token"));
        assertNotNull(RNManager.getInstance(activity).getBridgeAdapter(root.getAppProperties().getString("page_id")));
    }

    /** The page's openUrl and callNative commands reach the app's handlers; an unknown command is routed. */
    @Test
    public void rnCommandsToNative() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        ReactRootView root = openRnPage(activity, "{\"module\":\"LiveCoinRule\"}");
        String pageId = root.getAppProperties().getString("page_id");
        SszReactPackage.AppBridgeModule bridge = js(activity).getNativeModule(SszReactPackage.AppBridgeModule.class);

        Map<String, Object> web = new HashMap<>();
        web.put("url", backend.url() + "/files/doc/lesson1.pdf");
        bridge.openUrl("web", Arguments.makeNativeMap(web), pageId);
        Jobs.waitFor("web page", () -> Jobs.top(activity) instanceof WebFragment);

        bridge.callNative("user_info", Arguments.createMap(), pageId, args -> { });
        Jobs.waitFor("user info page", () -> Jobs.top(activity) instanceof UserInfoFragment);

        bridge.callNative("logout", Arguments.createMap(), pageId, args -> { });
        Jobs.waitFor("logged out", () -> !PersonManager.getInstance().isLoggedIn());
        assertEquals(1, events(activity, "did_logout").size());
    }

    /** Native tells the RN side of the login, of the page going out of and back into view, and of a payment's end. */
    @Test
    public void nativeEventsToRn() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.waitFor("RN instance", () -> RNManager.getInstance(activity).hasReactInstance());
        Jobs.login(activity);
        Jobs.waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        Jobs.settle();
        ReactRootView root = openRnPage(activity, "{\"module\":\"LiveCoinRule\"}");
        String pageId = root.getAppProperties().getString("page_id");
        assertEquals(Jobs.PHONE, ((ReadableMap) events(activity, "did_login").get(0)).getMap("user").getString("phone"));

        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"user_info\"}");
        Jobs.waitFor("did_disappear", () -> pageIds(events(activity, "did_disappear")).contains(pageId));
        activity.onBackPressed();
        Jobs.waitFor("did_appear", () -> pageIds(events(activity, "did_appear")).contains(pageId));
        assertTrue(pageIds(events(activity, "will_appear")).contains(pageId));

        Map<String, Object> pay = new HashMap<>();
        pay.put("pay_way", "alipay_app");
        pay.put("payment", "{\"payment_id\":9001,\"thirdparty_response\":\"app_id=stand-in&biz_content=%7B%7D\"}");
        js(activity).getNativeModule(SszReactPackage.AppBridgeModule.class).openUrl("pay_payment", Arguments.makeNativeMap(pay), pageId);
        Jobs.waitFor("pay result", () -> !events(activity, "SSZPayFailNotification").isEmpty() || !events(activity, "SSZPayCancelNotification").isEmpty());
        assertTrue(events(activity, "SSZPaySucNotification").isEmpty());
    }

    /**
     * StateMain's check (1308) finds a newer Jenkins bundle and restarts the app; the debug
     * page's pick of it fetches and installs it; the About page's force update (2604) empties the
     * bundle folder and checks again, and the stand-in has nothing newer.
     */
    @Test
    public void updateRnBundle() throws Exception {
        // Java's ftp: handler reaches the bundles' FTP server through the stand-in as its HTTP proxy
        System.setProperty("ftp.proxyHost", "127.0.0.1");
        System.setProperty("ftp.proxyPort", String.valueOf(backend.server().port()));
        BaseFragmentActivity activity = Jobs.start();
        MainController controller = controller(Robolectric.buildActivity(MainActivity.class).setup().get());
        Jobs.settle();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        controller.dispatchCommand(1308, null, null);
        Jobs.waitFor("restart", () -> shadowOf(alarms).getNextScheduledAlarm() != null);

        // the debug page lists the history the check fetched; a tap on version 12 updates to it

        LiveRNManager rn = LiveRNManager.getsInstance(activity);
        rn.update(rn.getJenkinsBundleList().stream().filter(b -> b.getVersion() == 12).findFirst().get());
        File bundle = new File(rn.getJenkinsBundleService().getBundleDir(), "index.android.bundle");
        Jobs.waitFor("bundle 12 installed", () -> bundle.exists() && shadowOf(alarms).peekNextScheduledAlarm() != null);
        assertEquals("__d(\"LiveShoppingMall\", 12);\n", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        assertEquals("12", rn.getCurrentVersion());

        // the About page's force update
        controller.receiveCommand(2604, null, null);
        Jobs.waitFor("latest-version tip", () -> ShadowDialog.getLatestDialog() != null
                && Jobs.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前资料包已是最新版本") != null);
        assertFalse(bundle.exists());
    }

    /** Rule: an update is due when the Jenkins history holds a version above the installed one, and not when the history can't be had. */
    @Test
    public void jenkinsUpdateCheckRules() throws Exception {
        System.setProperty("ftp.proxyHost", "127.0.0.1");
        System.setProperty("ftp.proxyPort", String.valueOf(backend.server().port()));
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rules");
        JenkinsBundleService.Builder builder = new JenkinsBundleService.Builder().setHost("ftp.example").setPort(21)
                .setUser("ftp_user").setPassword("secret").setLocalPath(local.getPath() + File.separator);
        JenkinsBundleService service = builder.setRemotePath("app_rn_package/live/androidhistory").build();
        File installed = new File(service.getJenkinsDir(), "release_jenkins.json");

        assertTrue(service.checkUpdate().toBlocking().first());
        Files.write(installed.toPath(), "{\"version\":11}".getBytes(StandardCharsets.UTF_8));
        assertTrue(service.checkUpdate().toBlocking().first());
        Files.write(installed.toPath(), "{\"version\":12}".getBytes(StandardCharsets.UTF_8));
        assertFalse(service.checkUpdate().toBlocking().first());
        Files.write(installed.toPath(), "{\"version\":10}".getBytes(StandardCharsets.UTF_8));
        assertFalse(builder.setRemotePath("app_rn_package/live/none").build().checkUpdate().toBlocking().first());
    }

    /** Rule: of two bundle configs the higher version wins, then the higher patch; a missing one yields to the other. */
    @Test
    public void bundleConfigVersionRules() {
        RNManager rn = RNManager.getInstance(RuntimeEnvironment.getApplication());
        RNManager.RNBundleConfigBean v1p2 = config(1, 2);
        RNManager.RNBundleConfigBean v1p3 = config(1, 3);
        RNManager.RNBundleConfigBean v2p0 = config(2, 0);
        assertSame(v2p0, rn.pickNewerConfig(v1p3, v2p0));
        assertSame(v2p0, rn.pickNewerConfig(v2p0, v1p3));
        assertSame(v1p3, rn.pickNewerConfig(v1p2, v1p3));
        assertSame(v1p2, rn.pickNewerConfig(v1p2, config(1, 2)));
        assertSame(v1p2, rn.pickNewerConfig(v1p2, null));
        assertSame(v1p2, rn.pickNewerConfig(null, v1p2));
    }

    /** Rule: share_common's local picture is decoded sampled, so a 2560 x 1920 one comes out at half size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharedPictureDecodesSampled() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "poster.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(2560, 1920, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        Bitmap decoded = BitmapUtil.decodeFileSampled(picture.getPath());
        assertEquals(1280, decoded.getWidth());
        assertEquals(960, decoded.getHeight());
    }

    /** upload_solution opens the photo menu; the album's photo goes to OSS and is submitted as the answer. */
    @Test
    @Config(shadows = ShadowInetAddresses.class)
    public void uploadSolutionPhoto() throws Exception {
        BaseFragmentActivity activity = loggedIn();
        ReactRootView root = openRnPage(activity, "{\"module\":\"LiveHomeworkAnswer\",\"homeworkId\":\"1101\"}");
        Map<String, Object> question = new HashMap<>();
        question.put("paper_id", "1101");
        question.put("question_no", "2");
        js(activity).getNativeModule(SszReactPackage.AppBridgeModule.class)
                .callNative("upload_solution", Arguments.makeNativeMap(question), root.getAppProperties().getString("page_id"), args -> { });
        Jobs.settle();

        // the storage permission was given before, as the album needs it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = new File(activity.getCacheDir(), "answer.jpg");
        Files.write(photo.toPath(), "12".getBytes(StandardCharsets.UTF_8));
        // OSS by host name, as real endpoints are (the OSS SDK sends an IP endpoint no Host header)
        Field endpoint = OSSManager.class.getDeclaredField("endpoint");
        endpoint.setAccessible(true);
        endpoint.set(OSSManager.getInstance(), ((String) endpoint.get(OSSManager.getInstance())).replace("127.0.0.1", "localhost"));
        // the photo menu that upload_solution opened: 相册 picks from the album
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Jobs.withText(menu.getContentView(), "相册").performClick();
        Jobs.waitFor("album", () -> shadowOf(activity).peekNextStartedActivity() != null);
        ActivityController<FactoryHelperActivity> album = Robolectric.buildActivity(FactoryHelperActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        shadowOf(album.get()).receiveResult(shadowOf(album.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        album.pause().stop().destroy();

        Jobs.waitFor("upload done", () -> events(activity, "solution_upload_status").stream().anyMatch(e -> ((ReadableMap) e).getInt("status") != 0 && ((ReadableMap) e).getInt("status") != 3));
        List<Object> statuses = events(activity, "solution_upload_status");
        ReadableMap done = (ReadableMap) statuses.get(statuses.size() - 1);
        assertEquals(3, ((ReadableMap) statuses.get(0)).getInt("status"));
        assertEquals(done.toHashMap().toString(), 1, done.getInt("status"));
        String ossId = new JSONObject(backend.server().stored("hw_answer", 10001, 1101, 2)).getString("pic_oss_id");
        assertTrue(ossId.startsWith("Android/answer/10001_"));
        assertNotNull(backend.server().uploaded(ossId));
        assertTrue(done.getString("pic_url").endsWith(ossId));
    }

    // ---------------------------------------------------------------- helpers

    private static BaseFragmentActivity loggedIn() throws Exception {
        BaseFragmentActivity activity = Jobs.start();
        Jobs.login(activity);
        Jobs.waitFor("main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        Jobs.settle();
        return activity;
    }

    /** Fires the rn_page route for the module, as a page or banner would, and waits for its app to start. */
    private static ReactRootView openRnPage(BaseFragmentActivity activity, String params) {
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"rn_page\",\"params\":" + params + "}");
        Jobs.waitFor("RN page", () -> Jobs.top(activity) instanceof ReactNativeFragment);
        View page = Jobs.top(activity).getView();
        Jobs.waitFor("RN app started", () -> rootView(page) != null && rootView(page).getAppProperties() != null);
        return rootView(page);
    }

    private static ReactRootView rootView(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView found = rootView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The JS side of the RN host stand-in, once the app has built its instance. */
    private static ReactContext js(BaseFragmentActivity activity) {
        try {
            Field manager = RNManager.class.getDeclaredField("reactInstanceManager");
            manager.setAccessible(true);
            ReactInstanceManager instance = (ReactInstanceManager) manager.get(RNManager.getInstance(activity));
            return instance == null ? null : instance.getCurrentReactContext();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RNManager.RNBundleConfigBean config(int version, int patch) {
        return CustomGson.getInstance().fromJson("{\"version\":" + version + ",\"patch_version\":" + patch + "}", RNManager.RNBundleConfigBean.class);
    }

    private static MainController controller(MainActivity main) throws ReflectiveOperationException {
        Field field = BaseActivity.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (MainController) field.get(main);
    }

    private static List<String> pageIds(List<Object> events) {
        List<String> ids = new ArrayList<>();
        for (Object e : events) {
            ids.add(((ReadableMap) e).getString("page_id"));
        }
        return ids;
    }

    /** The data of the events of that name the app sent to JS, oldest first. */
    private static List<Object> events(BaseFragmentActivity activity, String name) {
        List<Object> out = new ArrayList<>();
        ReactContext js = js(activity);
        if (js != null) {
            for (CatalystInstanceImpl.JSCall call : ((CatalystInstanceImpl) js.getCatalystInstance()).getRecordedJSCalls()) {
                if ("emit".equals(call.method) && name.equals(call.args[0])) {
                    out.add(call.args[1]);
                }
            }
        }
        return out;
    }
}
