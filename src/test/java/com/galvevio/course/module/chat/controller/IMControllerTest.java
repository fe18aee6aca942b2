/*
 * Wires a MainController, whose StateManager is captured through the newStateManager hook, to an
 * IMController. Each IM message delivered through the SDK's server hook must reach the root State
 * as command 6, with the message's conversation as the first entry of the list under key 37. Group
 * text raises that conversation's unread count. A C2C send_coin message opens a CoinReceiveDialog
 * and leaves that chat at zero unread without touching the group's count.
 */
package com.galvevio.course.module.chat.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.controler.UiManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.controller.MainController;
import com.galvevio.course.module.main.dialog.CoinReceiveDialog;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * IM messages from the stand-in's server through the older layer's controller listener to the
 * current state, with the conversation and its unread count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IMControllerTest {

    /**
     * Copies of each command-6 list in arrival order, one per delivered message.
     */
    private final List<List<?>> received = new ArrayList<>();
    private StateManager manager;

    private static TIMMessage text(String text) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
        return message;
    }

    private static void deliver(TIMConversationType type, String peer, TIMMessage message) {
        TIMManager.getInstance().deliverFromServer(type, peer, message);
        // Listener work posted to the main looper runs before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesReachTheCurrentStateWithTheirConversation() {
        // @Config runs a plain Application, so the static application and context fields are set
        // by hand before the controller is built.
        LiveApplicationLike.application = RuntimeEnvironment.getApplication();
        LiveApplicationLike.appContext = LiveApplicationLike.application;
        LiveApplicationLike.context = LiveApplicationLike.application;
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The anonymous subclass keeps the StateManager created during construction, so manager is
        // already set when setRootState is called below.
        MainController controller = new MainController(activity) {
            @Override
            protected StateManager newStateManager() {
                manager = super.newStateManager();
                return manager;
            }
        };
        manager.setRootState(new State() {
            @Override
            public boolean handleCommand(ICommandReceiver r, StateManager m, int id, IContainer in, IContainer out) {
                // Only command 6 is recorded; the list is copied so later changes to the passed
                // list cannot alter what was recorded.
                if (id == 6) {
                    received.add(new ArrayList<>((List<?>) in.get(37)));
                }
                // Passing every command on to super keeps the default handling.
                return super.handleCommand(r, m, id, in, out);
            }
        }, null, null);
        new IMController(controller, activity, (UiManager) controller.uiManager, manager).registerListeners();

        deliver(TIMConversationType.Group, "publicroom1_40", text("第一题怎么做"));
        deliver(TIMConversationType.Group, "publicroom1_40", text("第二题呢"));
        // One command per message, not one per conversation.
        assertEquals(2, received.size());
        TIMConversation group = TIMManager.getInstance().getConversation(TIMConversationType.Group, "publicroom1_40");
        // Entry 0 is the same conversation object the SDK returns for that peer.
        assertSame(group, received.get(1).get(0));
        // Both group messages stay unread; handing them to the state does not mark them read.
        assertEquals(2, group.getUnreadMessageNum());

        // A teacher's coins: the coin dialog opens and that chat counts as read.
        TIMMessage coins = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData("{\"type\":\"send_coin\",\"custom\":{\"coin\":5,\"remark\":\"表现很好\"}}"
                .getBytes(StandardCharsets.UTF_8));
        coins.addElement(elem);
        deliver(TIMConversationType.C2C, "teacher_8", coins);
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof CoinReceiveDialog);
        TIMConversation teacher = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "teacher_8");
        // The coin message is the third command, and its conversation is the teacher's C2C one.
        assertSame(teacher, received.get(2).get(0));
        // The coin chat is read while the group keeps its 2, so marking one conversation read
        // leaves the others alone.
        assertEquals(0, teacher.getUnreadMessageNum());
        assertEquals(2, group.getUnreadMessageNum());
    }
}
