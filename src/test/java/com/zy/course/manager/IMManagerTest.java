/*
 * Runs IMManager under a plain Application, filling LiveApplicationLike's static context fields by
 * hand. The test object registers on the default EventBus and records the list each ChatMessage
 * with code 6 carries under key 37. Each message goes in through TIMManager.deliverFromServer, and
 * the main looper is idled so posting completes before the next step. The assertions check the
 * posts per delivery, the conversation in first place, the group's unread count and that one
 * message object delivered twice posts once.
 */
package com.zy.course.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvevio.course.application.LiveApplicationLike;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.ChatMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * IM messages from the stand-in's server through the app's IM listener to the chat event that
 * the pages and the unread counts follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IMManagerTest {

    /**
     * Copies of the key-37 lists in arrival order; copying keeps later changes to a posted list
     * from changing what was recorded.
     */
    private final List<List<?>> posted = new ArrayList<>();

    @Subscribe
    public void onChatMessage(ChatMessage message) {
        // Only code-6 events are recorded, so other ChatMessage traffic on the bus does not affect
        // the counts.
        if (message.getCode() == 6) {
            posted.add(new ArrayList<>((List<?>) message.getData().get(37)));
        }
    }

    @Before
    public void setUp() {
        // @Config swaps in a plain Application, so the app's own startup does not run and these
        // statics are set here instead.
        LiveApplicationLike.application = RuntimeEnvironment.getApplication();
        LiveApplicationLike.appContext = LiveApplicationLike.application;
        LiveApplicationLike.context = LiveApplicationLike.application;
        // Registration is undone in tearDown; a registration left behind would keep receiving
        // events in later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static void deliver(TIMConversationType type, String peer, TIMMessage message) {
        TIMManager.getInstance().deliverFromServer(type, peer, message);
        // Idling runs everything queued on the main looper, so the EventBus post has happened when
        // deliver returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    @Test
    public void newMessagesPostTheirConversationOnce() {
        // The listeners are added before the first delivery, so every message below passes through
        // the app's handling.
        IMManager.getInstance(Robolectric.buildActivity(FragmentContainerActivity.class).get()).addListeners();

        TIMMessage first = text("老师好");
        deliver(TIMConversationType.Group, "publicroom1_41", first);
        deliver(TIMConversationType.C2C, "teacher_9", text("收到"));
        deliver(TIMConversationType.Group, "publicroom1_41", text("今天几点上课"));
        // Three deliveries, three posts: two in the group and one C2C with the teacher.
        assertEquals(3, posted.size());
        TIMConversation group = TIMManager.getInstance().getConversation(TIMConversationType.Group, "publicroom1_41");
        // The third post's first element is the very conversation object TIMManager holds for that
        // group. Its unread count is 2 because the C2C message went to a different conversation.
        assertSame(group, posted.get(2).get(0));
        assertEquals(2, group.getUnreadMessageNum());
        assertEquals(TIMConversationType.C2C, ((TIMConversation) posted.get(1).get(0)).getType());

        // The same message delivered twice in a row is handled once.
        TIMMessage repeated = text("重复");
        deliver(TIMConversationType.Group, "publicroom1_41", repeated);
        deliver(TIMConversationType.Group, "publicroom1_41", repeated);
        // Four, not five: the second delivery of the same TIMMessage object posts nothing.
        assertEquals(4, posted.size());
    }
}
