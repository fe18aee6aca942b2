package com.zy.course.module.web;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.statistics.utils.ChannelUtil;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.web.contract.WebFragmentJsInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 pages (WebFragment on X5) and the Z JS bridge (WebFragmentJsInterface). */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    private Backend backend;
    private BaseFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        forgetApiClient();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void openH5Page() throws Exception {
        String url = backend.url() + "/files/web/report.html?appsrc";
        WebFragment web = openWeb(url, "学习报告");
        assertTrue(web.actionBar.isShown());
        assertEquals("学习报告", web.actionBar.getTitle());

        // the page's address, its placeholders filled in; the X5 view runs on the system WebView with the bridge
        assertEquals(backend.url() + "/files/web/report.html?" + ChannelUtil.channel, field(web, "url"));
        assertTrue(shadowOf((WebView) web.webView.getView()).getJavascriptInterface("ssz") instanceof WebFragmentJsInterface);

        // a link to a file: the web engine reports the download, the app saves it to the phone's storage
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 20, 1 << 20); // a phone with free space
        byte[] served = Files.readAllBytes(Paths.get("src/test/resources/backend/files/doc/lesson1.pdf"));
        shadowOf((WebView) web.webView.getView()).getDownloadListener().onDownloadStart(backend.url() + "/files/doc/lesson1.pdf",
                web.webView.getSettings().getUserAgentString(), "attachment; filename=lesson1.pdf", "application/pdf", served.length);
        Jobs.waitFor("下载成功", () -> "下载成功".equals(Jobs.toast()));
        File[] saved = storage.listFiles((dir, name) -> name.endsWith(".pdf"));
        assertEquals(1, saved.length);
        assertArrayEquals(served, Files.readAllBytes(saved[0].toPath()));
    }

    /** Rule: a page loaded from a file may not read other files or other origins. */
    @Test
    public void filePagesKeptToThemselves() throws Exception {
        WebFragment web = openWeb(backend.url() + "/files/web/report.html", "学习报告");
        WebView view = (WebView) web.webView.getView();
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void h5BridgeHandlers() throws Exception {
        WebFragment web = openWeb(backend.url() + "/files/web/report.html", "学习报告");
        WebView page = (WebView) web.webView.getView();
        WebFragmentJsInterface bridge = (WebFragmentJsInterface) shadowOf(page).getJavascriptInterface("ssz");

        assertEquals(PersonManager.getInstance().getAccessToken(), bridge.token());
        assertTrue(bridge.profile_info().contains("小明"));
        assertEquals("[\"alipay_app\",\"wxpay_app\"]", bridge.enabled_pay_ways());

        bridge.set_nav("{\"show_nav\":true,\"title\":\"错题本\",\"allow_share\":true}");
        Jobs.settle();
        assertEquals("错题本", web.actionBar.getTitle());

        bridge.copy_str("{\"content\":\"邀请码 8888\"}");
        Jobs.settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // open_window opens another page; go_back asks that page first and closes it when it lets go
        bridge.open_window("{\"type\":\"web\",\"params\":{\"url\":\"" + backend.url() + "/files/web/next.html\"}}");
        Jobs.settle();
        WebFragment next = (WebFragment) Jobs.top(activity);
        assertTrue(next != web);
        WebView nextPage = (WebView) next.webView.getView();
        ((WebFragmentJsInterface) shadowOf(nextPage).getJavascriptInterface("ssz")).go_back();
        Jobs.settle();
        assertTrue(shadowOf(nextPage).getLastEvaluatedJavascript().contains("goback_interception"));
        shadowOf(nextPage).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        Jobs.settle();
        assertTrue(Jobs.top(activity) == web);

        // logout clears the session and tells the page
        bridge.logout("{}");
        Jobs.settle();
        assertFalse(PersonManager.getInstance().isLoggedIn());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("user_did_logout"));
    }

    /** The page's clear_pages_stack goes back to the main page, though a web page does not close on back by itself. */
    @Test
    public void h5ClearsPagesStack() throws Exception {
        WebFragment web = openWeb(backend.url() + "/files/web/report.html", "学习报告");
        WebView page = (WebView) web.webView.getView();
        ((WebFragmentJsInterface) shadowOf(page).getJavascriptInterface("ssz")).clear_pages_stack();
        Jobs.settle();
        assertTrue(Jobs.top(activity) instanceof NetSchoolMainFragment);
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

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The app from its start, logged in, with the page a route "web" (RN, push or page link) opens. */
    private WebFragment openWeb(String url, String title) throws Exception {
        activity = Jobs.start();
        Jobs.login(activity);
        Jobs.waitFor("back on the main page", () -> Jobs.top(activity) instanceof NetSchoolMainFragment);
        RouteManager.getInstance().parseRoute(activity, "{\"type\":\"web\",\"params\":{\"url\":\"" + url
                + "\",\"title\":\"" + title + "\",\"showNav\":\"1\"}}");
        Jobs.waitFor("web page", () -> Jobs.top(activity) instanceof WebFragment);
        return (WebFragment) Jobs.top(activity);
    }
}
