/*
 * Feeds IM messages into PushManager through the IM SDK's server-delivery hook and reads back the
 * posted notifications from Robolectric's NotificationManager shadow. A custom push message is
 * posted at BASE_ID even with the app in the foreground. In the background, group chat text is
 * posted at BASE_ID plus the group id's numeric suffix and private chat text at BASE_ID, while a
 * message in an AVChatRoom group is not posted. Each notification's tap intent opens
 * FragmentContainerActivity with a ROUTE_JSON extra naming the chat or page to open.
 */
package com.galvevio.course.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.zy.course.base.FragmentContainerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * IM messages that become notifications, and the route their tap hands to FragmentContainerActivity
 * under ROUTE_JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushManagerTest {

    /**
     * Id of the push and private-chat notification; a group notification sits at this value plus
     * the group's numeric suffix, so publicroom1_26 is expected at BASE_ID + 26.
     */
    private static final int BASE_ID = 2131624014;
    private Application app;
    private PushManager pushManager;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pushManager = new PushManager(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test starts with the app in the background, the state in which chat messages are
        // expected to notify.
        inBackground(true);
    }

    @After
    public void tearDown() {
        TIMManager.getInstance().removeMessageListener(pushManager);
    }

    /**
     * Moves the Foreground singleton between states with a throwaway activity; after a pause the
     * main looper is advanced by one second so any delayed work queued by the pause has run before
     * the test continues, while a resume is used at once.
     */
    private void inBackground(boolean background) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        if (background) {
            Foreground.getInstance().onActivityPaused(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } else {
            Foreground.getInstance().onActivityResumed(activity);
        }
    }

    /**
     * Sets the sender, hands the message to the IM manager as if it came from the server, then
     * drains the main looper so listener work posted there has finished before the caller asserts.
     */
    private void deliver(TIMConversationType type, String peer, String sender, TIMMessage message) {
        message.setSender(sender);
        TIMManager.getInstance().deliverFromServer(type, peer, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    /** The intent a tap on the notification starts. */
    private static Intent tapIntent(Notification notification) {
        // Robolectric keeps the intent that a PendingIntent wraps, so the tap target can be
        // checked without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessageNotifiesWithItsRoute() throws Exception {
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(("{\"type\":\"push\",\"display\":true,\"custom\":{\"title\":\"上课提醒\","
                + "\"sub_title\":\"数学课马上开始\",\"route\":{\"type\":\"web\","
                + "\"params\":{\"url\":\"https://h5.example/clazz\"}}}}").getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        // Foreground on purpose: a push message must notify even then.
        inBackground(false);
        deliver(TIMConversationType.C2C, "admin", "admin", message);

        // The push uses BASE_ID itself, with custom.title as the title and custom.sub_title as the
        // text.
        Notification notification = shadowOf(notifications).getNotification(BASE_ID);
        assertEquals("上课提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("数学课马上开始", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tapIntent(notification);
        assertEquals(FragmentContainerActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("NOTIFICATION", false));
        // The object under custom.route is passed on as JSON text, with its type and params
        // unchanged.
        JSONObject route = new JSONObject(tap.getStringExtra("ROUTE_JSON"));
        assertEquals("web", route.getString("type"));
        assertEquals("https://h5.example/clazz", route.getJSONObject("params").getString("url"));
    }

    @Test
    public void chatMessagesNotifyOnlyInBackgroundOutsideLiveRooms() throws Exception {
        // The notification title is taken from the group's name, so the groups are created first;
        // the idle then runs any creation work posted to the main looper.
        createGroup("Public", "三年级数学班", "publicroom1_25");
        createGroup("AVChatRoom", "直播间", "liveroom_25");
        shadowOf(Looper.getMainLooper()).idle();

        deliver(TIMConversationType.Group, "publicroom1_25", "teacher_7", text("今天的作业"));
        Notification group = shadowOf(notifications).getNotification(BASE_ID + 25);
        assertEquals("三年级数学班", group.extras.getString(Notification.EXTRA_TITLE));
        // Only the ending is checked; the text before the colon is not fixed by this test.
        assertTrue(group.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith(":今天的作业"));
        // The route must equal, string for string, what RouteJsonBean.buildGroupChat builds for
        // that group id.
        assertEquals(RouteJsonBean.buildGroupChat("publicroom1_25"), tapIntent(group).getStringExtra("ROUTE_JSON"));

        // A C2C message posts at BASE_ID with a private_chat route whose chatId is the peer.
        deliver(TIMConversationType.C2C, "teacher_7", "teacher_7", text("记得订正"));
        JSONObject privateRoute = new JSONObject(tapIntent(shadowOf(notifications).getNotification(BASE_ID))
                .getStringExtra("ROUTE_JSON"));
        assertEquals("private_chat", privateRoute.getString("type"));
        assertEquals("teacher_7", privateRoute.getJSONObject("params").getString("chatId"));

        // Cleared so the zero count below covers only the live-room and foreground messages.
        notifications.cancelAll();
        // The app is still in the background here, so the missing notification is due to the
        // AVChatRoom group alone.
        deliver(TIMConversationType.Group, "liveroom_25", "teacher_7", text("上课了"));
        inBackground(false);
        // Now in the foreground, so a private message must post nothing.
        deliver(TIMConversationType.C2C, "teacher_7", "teacher_7", text("在吗"));
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(notifications).getNotification(BASE_ID));
    }

    @Test
    public void eachGroupNotificationOpensItsOwnChat() throws Exception {
        createGroup("Public", "三年级数学班", "publicroom1_25");
        createGroup("Public", "三年级英语班", "publicroom1_26");
        shadowOf(Looper.getMainLooper()).idle();

        // Two groups notified one after the other must keep separate ids and routes, so the second
        // cannot overwrite the first one's tap target.
        deliver(TIMConversationType.Group, "publicroom1_25", "teacher_7", text("今天的作业"));
        deliver(TIMConversationType.Group, "publicroom1_26", "teacher_9", text("明天听写"));
        assertEquals(RouteJsonBean.buildGroupChat("publicroom1_25"),
                tapIntent(shadowOf(notifications).getNotification(BASE_ID + 25)).getStringExtra("ROUTE_JSON"));
        assertEquals(RouteJsonBean.buildGroupChat("publicroom1_26"),
                tapIntent(shadowOf(notifications).getNotification(BASE_ID + 26)).getStringExtra("ROUTE_JSON"));
    }

    /**
     * Results and errors are ignored; the lookups by notification id later show whether the group
     * was usable.
     */
    private static void createGroup(String type, String name, String groupId) {
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam(type, name).setGroupId(groupId),
                new TIMValueCallBack<String>() {
                    @Override public void onError(int code, String desc) { }
                    @Override public void onSuccess(String id) { }
                });
    }
}
