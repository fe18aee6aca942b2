/*
 * Robolectric tests of OfflineMessageDispatcher.parseIntent. It must yield a NotificationRouteBean
 * for a route found in the intent or in a brand's push message, and null when nothing usable is
 * there. Brand cases set the device brand through ShadowBuild first, since the brand decides where
 * the route is looked up.
 */
package com.example.coursepush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.coursepush.huawei.service.HUIWEIMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.Collections;

/**
 * The route of a tapped push notification, read from the launch intent of FragmentContainerActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfflineMessageDispatcherTest {

    /**
     * Shared route JSON, under key "a", with type "web" and params url, title and showNav.
     * showShare is left out, and the first test expects it to read as false.
     */
    private static final String ROUTE = "{\"a\":{\"type\":\"web\",\"params\":"
            + "{\"url\":\"https://h5.example/notice\",\"title\":\"通知\",\"showNav\":true}}}";

    @Test
    public void readsRouteFromExtrasOrBrandMessage() {
        // A direct "ssz_param" extra, on any brand.
        NotificationRouteBean bean = OfflineMessageDispatcher.parseIntent(new Intent().putExtra("ssz_param", ROUTE));
        assertEquals("web", bean.getRoute().getType());
        assertEquals("https://h5.example/notice", bean.getRoute().getParams().getUrl());
        assertEquals("通知", bean.getRoute().getParams().getTitle());
        assertTrue(bean.getRoute().getParams().getShowNav());
        assertFalse(bean.getRoute().getParams().getShowShare());

        // Xiaomi: the MiPush message in the extras, its route inside the "ext" JSON.
        ShadowBuild.setBrand("Xiaomi");
        MiPushMessage message = new MiPushMessage();
        // Nested form: "ext" holds JSON whose "ssz_param" is the route object itself.
        message.getExtra().put("ext", "{\"ssz_param\":" + ROUTE + "}");
        bean = OfflineMessageDispatcher.parseIntent(new Intent().putExtra("key_message", message));
        assertEquals("https://h5.example/notice", bean.getRoute().getParams().getUrl());
        // A MiPush message with no route in its extras gives null rather than an empty bean.
        assertNull(OfflineMessageDispatcher.parseIntent(new Intent().putExtra("key_message", new MiPushMessage())));
    }

    @Test
    public void xiaomiRouteAsExtraText() {
        // Xiaomi: the route given as text straight in the MiPush message's extras, no "ext".
        ShadowBuild.setBrand("Xiaomi");
        MiPushMessage message = new MiPushMessage();
        message.getExtra().put("ssz_param", ROUTE);
        NotificationRouteBean bean = OfflineMessageDispatcher.parseIntent(new Intent().putExtra("key_message", message));
        assertEquals("https://h5.example/notice", bean.getRoute().getParams().getUrl());
    }

    @Test
    public void huaweiMessageIsRoutedOnce() {
        ShadowBuild.setBrand("HUAWEI");
        // The Huawei service receives the message first. parseIntent then finds the route with an
        // empty intent, so the route is kept between the two calls.
        new HUIWEIMessageService().onMessageReceived(new RemoteMessage(
                Collections.singletonMap("ext", "{\"ssz_param\":" + ROUTE + "}")));
        NotificationRouteBean bean = OfflineMessageDispatcher.parseIntent(new Intent());
        assertEquals("web", bean.getRoute().getType());
        // A second read gives null: the kept route is used up by the first read.
        assertNull(OfflineMessageDispatcher.parseIntent(new Intent()));
    }

    @Test
    public void noRouteGivesNull() {
        assertNull(OfflineMessageDispatcher.parseIntent(null));
        // Truncated JSON gives null rather than an exception.
        assertNull(OfflineMessageDispatcher.parseIntent(new Intent().putExtra("ssz_param", "{\"a\":")));
        assertNull(OfflineMessageDispatcher.parseIntent(new Intent().putExtra("other", "x")));
        // A brand with no push path of its own, together with an empty intent, gives null.
        ShadowBuild.setBrand("google");
        ShadowBuild.setManufacturer("Google");
        assertNull(OfflineMessageDispatcher.parseIntent(new Intent()));
    }
}
