package com.zy.course.module.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.activity.BaseActivity;
import com.galvevio.base.web.SszWebView;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.module.main.controller.MainController;
import com.galvevio.course.module.main.screen.commonweb.ScreenCommonWeb;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.web.js.LiveJsObject;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.shadow.ShadowInetAddresses;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy web page of the older layer (StateCommonWeb, ScreenCommonWeb) and its "ssz" bridge (LiveJsObject). */
@RunWith(RobolectricTestRunner.class)
public class LegacyWebJobsTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        forgetApiClient();
        // a phone with storage, whose user let the app read and write it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    @Config(shadows = ShadowInetAddresses.class)
    public void legacySszPage() throws Exception {
        MainActivity main = helperPage();
        WebView page = (WebView) ((SszWebView) find(main.getWindow().getDecorView(), SszWebView.class)).getView();
        assertEquals(backend.url() + "/files/web/help.html", field(find(main.getWindow().getDecorView(), ScreenCommonWeb.class), "url"));
        LiveJsObject ssz = (LiveJsObject) shadowOf(page).getJavascriptInterface("ssz");

        ssz.set_nav("{\"show_nav\":true,\"title\":\"上传答案\",\"allow_share\":true}");
        Jobs.settle();
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("上传答案", "分享")));

        // an answer photo from the album goes to OSS, then to the homework's question (2509-2511)
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // earlier pages (the agreement) are not this job's
        }
        ssz.upload_answer_picture("{\"paper_id\":\"P1101\",\"question_id\":\"Q110101\",\"is_redo_answer\":0}");
        Jobs.settle();
        View album = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                v -> v instanceof TextView && "相册".contentEquals(((TextView) v).getText()));
        album.performClick();
        Jobs.settle();
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        // OSS by host name, as real endpoints are (the OSS SDK sends an IP endpoint no Host header)
        ConstDef.staticHost = backend.url().replace("127.0.0.1", "localhost");
        File photo = new File(main.getCacheDir(), "answer.png");
        Files.copy(Paths.get("src/test/resources/backend/files/img/board.png"), photo.toPath());
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Jobs.waitFor("answer stored", () -> backend.server().stored("hw_answer", 10001, 1101, 1) != null);
        String ossId = new JSONObject(backend.server().stored("hw_answer", 10001, 1101, 1)).getString("pic_oss_id");
        assertTrue(ossId.startsWith("Android/answer/10001_"));
        assertTrue(backend.server().uploaded(ossId).length > 0);
    }

    /** A file link on the legacy page: saved under the link's own extension; a download that fails says so. */
    @Test
    public void legacyPageDownloadsFile() throws Exception {
        MainActivity main = helperPage();
        WebView page = (WebView) ((SszWebView) find(main.getWindow().getDecorView(), SszWebView.class)).getView();
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 20, 1 << 20); // a phone with free space
        // A device installs the manifest's content providers as the app starts; Robolectric leaves okdownload's out.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        shadowOf(page).getDownloadListener().onDownloadStart(backend.url() + "/files/doc/missing.pdf",
                page.getSettings().getUserAgentString(), "", "application/pdf", 0);
        Jobs.waitFor("下载失败", () -> "下载失败".equals(Jobs.toast()));

        byte[] served = Files.readAllBytes(Paths.get("src/test/resources/backend/files/doc/lesson1.pdf"));
        shadowOf(page).getDownloadListener().onDownloadStart(backend.url() + "/files/doc/lesson1.pdf?v=1.2",
                page.getSettings().getUserAgentString(), "", "application/pdf", served.length);
        Jobs.waitFor("下载成功", () -> "下载成功".equals(Jobs.toast()));
        File[] saved = storage.listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, saved.length);
        assertArrayEquals(served, Files.readAllBytes(saved[0].toPath()));
    }

    /** How the "ssz" bridge reads what a page hands it (LiveJsObject to ScreenCommonWeb and StateCommonWeb). */
    @Test
    public void sszBridgeArguments() throws Exception {
        MainActivity main = helperPage();
        WebView page = (WebView) ((SszWebView) find(main.getWindow().getDecorView(), SszWebView.class)).getView();
        LiveJsObject ssz = (LiveJsObject) shadowOf(page).getJavascriptInterface("ssz");
        View bar = find(main.getWindow().getDecorView(), MainActionBar.class);

        // set_nav: absent flags count as false, an empty title keeps the one shown
        ssz.set_nav("{\"show_nav\":true,\"title\":\"帮助\"}");
        ssz.set_nav("{\"show_nav\":true,\"title\":\"\"}");
        Jobs.settle();
        assertTrue(texts(bar).contains("帮助"));
        assertFalse(texts(bar).contains("分享"));
        ssz.set_nav("{}");
        Jobs.settle();
        assertFalse(bar.isShown());

        // pay_payment: the page's object becomes a pay route; an unknown way or an unreadable order is refused
        ssz.pay_payment("{\"pay_way\":\"bank_card\"}");
        Jobs.settle();
        assertEquals("暂不支持这种支付方式", Jobs.toast());
        ssz.pay_payment("{\"pay_way\":\"wxpay_app\",\"payment\":\"{}\"}");
        Jobs.settle();
        assertEquals("获取订单参数失败", Jobs.toast());

        // open_window: "web" opens the page in another web screen
        ssz.open_window("{\"type\":\"web\",\"params\":{\"url\":\"" + backend.url() + "/files/web/next.html\"}}");
        Jobs.settle();
        assertEquals(backend.url() + "/files/web/next.html", field(find(main.getWindow().getDecorView(), ScreenCommonWeb.class), "url"));
    }

    /**
     * The app builds its API client once per process, on the API host of the time; each test's
     * stand-in listens on a new port, so the client of an earlier test is dropped here.
     */
    private static void forgetApiClient() throws Exception {
        for (String name : new String[]{"retrofit", "businessService"}) {
            Field field = NetService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(NetService.getInstance(), null);
        }
    }

    /** MainActivity logged in through the MainController, on the service centre page (StateMain 1315). */
    private static MainActivity helperPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cargo login = Cargo.create();
        login.put(1, Jobs.PHONE);
        login.put(2, Jobs.PASSWORD);
        controller(main).receiveCommand(0, login, null);
        Jobs.waitFor("login", () -> PersonManager.getInstance().isLoggedIn());
        controller(main).dispatchCommand(1315, null, null);
        Jobs.settle();
        return main;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static MainController controller(MainActivity main) throws Exception {
        Field field = BaseActivity.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (MainController) field.get(main);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Class<V> type) {
        return find(view, type::isInstance);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Predicate<View> test) {
        if (view.isShown() && test.test(view)) {
            return (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                V found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
