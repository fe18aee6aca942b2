/*
 * Builds a live-room chat under Robolectric with a freshly cleared router and repositories,
 * attaches a ChatViewManager to a LiveChatView, and then drives the ChatPresenter read from
 * LiveRouter.targets. Group messages are injected through the IM manager and then passed to
 * onMessage, while sends go through sendMessage. CommonRepository supplies the group id, the
 * teacher id and the team, and ChatRepository.messages is what shown() reads. Toasts, input text
 * and list updates are posted, so the main looper must be idled before they can be checked.
 */
package com.zy.course.module.live.module.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.MessageFactory;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.ChatRepository;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.widget.view.LiveChatView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The class chat of the live room: which group messages a student sees (the teacher, the own
 * team, not other teams, no repeats), and when the student may send (not blank, not while the
 * class is muted, a pause on the third message within ten seconds).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    /**
     * GROUP serves both as the room's liveId and as the conversation id that messages are
     * delivered to, so injected messages belong to this room.
     */
    private static final String GROUP = "@TGS#rules-chat";

    private LiveChatView chatView;
    private ChatPresenter presenter;

    @Before
    public void setUp() {
        // Clearing the router and every repository before each test keeps one test's presenter and
        // messages out of the next.
        LiveRouter.clear();
        RepositoryManager.resetAll();
        CommonRepository common = RepositoryManager.getRepository(CommonRepository.class);
        common.liveId = GROUP;
        common.teacherId = 2001; // the teacher
        // The team has id 701 and students 10001 and 10002. The tests send as im_10002, a
        // teammate, and as im_10003, who is not on this list.
        common.team = new Gson().fromJson("{\"id\":701,\"students\":[10001,10002]}", ClazzPlanDetailBean.DataBean.ClazzPlanBean.TeamBean.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        chatView = new LiveChatView(activity);
        activity.setContentView(chatView);
        new ChatViewManager(activity, chatView);
        // The presenter is read from LiveRouter.targets after the view manager has been created,
        // so setUp must run in this order.
        presenter = (ChatPresenter) LiveRouter.targets.get(ChatPresenter.class);
        // Resetting here means toast() only sees toasts raised by the test itself.
        ShadowToast.reset();
    }

    /** A message of the class group as the IM server delivers it. */
    private static Message fromGroup(String sender, TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        message.setSender(sender);
        // Delivering through TIMManager before wrapping gives the message what a server delivery
        // carries, including the sequence number read later through getSeq.
        TIMManager.getInstance().deliverFromServer(TIMConversationType.Group, GROUP, message);
        return MessageFactory.create(message);
    }

    private static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    /**
     * shown() checks the repository list rather than the RecyclerView, so no looper idling is
     * needed for it.
     */
    private static boolean shown(Message message) {
        return RepositoryManager.getRepository(ChatRepository.class).messages.contains(message);
    }

    @Test
    public void studentSeesTheTeacherAndTheOwnTeamOnly() {
        // Sender ids are "im_" plus the user id, and 2001 equals teacherId, so this message is
        // typed TEACHER.
        Message teacher = fromGroup("im_2001", text("打开课本"));
        presenter.onMessage(teacher);
        assertTrue(shown(teacher));
        assertEquals(TextMessage.TextType.TEACHER, ((TextMessage) teacher).getTextType());

        Message teammate = fromGroup("im_10002", text("老师好"));
        presenter.onMessage(teammate);
        assertTrue(shown(teammate));
        assertEquals(TextMessage.TextType.NORMAL, ((TextMessage) teammate).getTextType());

        Message otherTeam = fromGroup("im_10003", text("大家好"));
        presenter.onMessage(otherTeam);
        assertFalse(shown(otherTeam));

        // the same message again (same sequence number) is not shown twice
        presenter.onMessage(MessageFactory.create(teammate.getMessage()));
        // A new Message wrapping the same TIMMessage is ignored. The count stays at 2, the teacher
        // and the teammate, because the other team's message was never added.
        assertEquals(2, RepositoryManager.getRepository(ChatRepository.class).messages.size());
    }

    /** The teacher deletes a teammate's message; turning the "teacher only" filter on and off again does not bring it back. */
    @Test
    public void deletedMessageStaysGoneAfterTheFilterToggles() {
        Message teammate = fromGroup("im_10002", text("我家电话是"));
        presenter.onMessage(teammate);
        // Idling for two seconds lets the posted list update reach the adapter before its count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView shownList = chatView.findViewById(R.id.liveroomChatView);
        assertEquals(1, shownList.getAdapter().getItemCount());

        TIMCustomElem delete = new TIMCustomElem();
        // The make_sensitive custom data names the sender im_10002 and the teammate message's seq,
        // which identifies exactly the message to remove.
        delete.setData(("{\"type\":\"make_sensitive\",\"display\":false,\"custom\":{\"im_id\":\"im_10002\",\"msg_seq\":"
                + teammate.getMessage().getSeq() + ",\"common_tips\":{}}}").getBytes(StandardCharsets.UTF_8));
        presenter.onMessage(fromGroup("im_2001", delete));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shownList.getAdapter().getItemCount());

        // Two clicks turn the filter on and then off again, which rebuilds the list; the deleted
        // message must still be absent.
        chatView.findViewById(R.id.ivFilter).performClick();
        chatView.findViewById(R.id.ivFilter).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, shownList.getAdapter().getItemCount());
    }

    private String input() {
        // Posted updates to the input box are applied first, so the text read is current.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) chatView.findViewById(R.id.text_input)).getText().toString();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        ShadowToast.reset();
        // Returns null when no toast was shown. The reset means each call reports only toasts
        // raised since the previous call.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    @Test
    public void studentMaySendUnlessBlankMutedOrTooFast() {
        // A string made only of spaces and a newline counts as blank and is refused with a toast.
        presenter.sendMessage(new SpannableStringBuilder(" \n "));
        assertEquals("不能发送空白消息", toast());

        presenter.sendMessage(new SpannableStringBuilder("第1句"));
        presenter.sendMessage(new SpannableStringBuilder("第2句"));
        // After two quick sends the input box is empty. The third send within the window puts the
        // pause text into the box instead.
        assertEquals("", input());
        presenter.sendMessage(new SpannableStringBuilder("第3句"));
        assertEquals("话太多啦，禁言5s~哼", input());
        presenter.sendMessage(new SpannableStringBuilder("第4句"));
        // While the five-second pause lasts, a further send is refused with the cannot-speak
        // toast.
        assertEquals("当前不能发言", toast());
        // Once five seconds have passed, the input box shows the normal prompt again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("我要发言", input());

        // the teacher mutes the whole class with a custom message in the group
        TIMCustomElem mute = new TIMCustomElem();
        // shutup_group with is_shutup 1 mutes the class. The input then shows the mute text, and
        // sending is refused with the same toast as during the pause.
        mute.setData("{\"type\":\"shutup_group\",\"display\":true,\"custom\":{\"is_shutup\":1}}".getBytes(StandardCharsets.UTF_8));
        presenter.onMessage(fromGroup("im_2001", mute));
        assertEquals("好好听课^_^", input());
        presenter.sendMessage(new SpannableStringBuilder("老师"));
        assertEquals("当前不能发言", toast());
    }
}
