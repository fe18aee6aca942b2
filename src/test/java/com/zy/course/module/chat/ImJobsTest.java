/*
 * Runs the MainActivity and MainController layer end to end while the test plays the IM server.
 * classGroup logs in as the teacher to set a nickname and create a group, fromServer delivers
 * messages, and newest reads back a conversation's latest message. startAndLogin builds
 * MainActivity, sends login command 0 and joins the group; route dispatches a route JSON as
 * command 44. The screen is read through texts and find, which walk shown views only. setUp drops
 * the cached API client and any IM login, and tearDown pops states back to StateMain, since both
 * outlive a test.
 */
package com.zy.course.module.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.galvevio.base.controler.BaseController;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.activity.BaseActivity;
import com.galvevio.common.component.multitype.ClassLinker;
import com.galvevio.common.component.multitype.ItemViewBinder;
import com.galvevio.common.component.multitype.Linker;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.module.main.controller.MainController;
import com.galvevio.course.module.main.dialog.WaitingDialog;
import com.galvevio.course.module.main.screen.chat.binder.TextMessageViewBinder;
import com.galvevio.course.module.main.screen.chat.binder.VoiceMessageViewBinder;
import com.galvevio.course.module.main.screen.chat.component.ChatActionButton;
import com.galvevio.course.module.main.state.StateMain;
import com.galvevio.course.service.net.NetService;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.mvvm.function.photo.FactoryHelperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the older layer (MainActivity, MainController, states and screens): class group
 * and private chat, members and notice, the teachers list, chat images, the IM connection. The
 * test plays the IM server through the stand-in (a teacher's profile and group, messages it
 * delivers).
 */
@RunWith(RobolectricTestRunner.class)
public class ImJobsTest {
    /**
     * The teacher's IM id: text() sets it as sender, and tests find the teacher's avatar by it in
     * the key_sender_id tag; its number 2002 is the user_id a mention of the teacher carries.
     */
    private static final String TEACHER = "imt_2002";
    /**
     * The group's name; the chat title adds the member count, as in CLASS_GROUP + "(2人)" for the
     * teacher and the student.
     */
    private static final String CLASS_GROUP = "初一数学秋季班";

    private Backend backend;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Dropping the client here means the next request builds one for the Backend just started.
        forgetApiClient();
        // A login left from an earlier test would make startAndLogin's wait on a non-empty
        // getLoginUser pass at once.
        TIMManager.getInstance().logout(null);
        // a phone with storage, whose user let the app read and write it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The app builds its API client once per process, on the API host of the time; each test's
     * stand-in listens on a new port, so the client of an earlier test is dropped here.
     */
    private static void forgetApiClient() throws Exception {
        // Both private fields are set to null on the NetService singleton; a misspelt name makes
        // getDeclaredField throw.
        for (String name : new String[]{"retrofit", "businessService"}) {
            Field field = NetService.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(NetService.getInstance(), null);
        }
    }

    @After
    public void tearDown() throws Exception {
        // back to the main page: the chat states are single instances that the next test enters again
        if (main != null) {
            // stateManager is private in BaseController; popping to StateMain's single instance
            // leaves the chat states exited, ready to be entered again.
            Field field = BaseController.class.getDeclaredField("stateManager");
            field.setAccessible(true);
            ((StateManager) field.get(controller())).popToState(StateMain.getInstance(), null, null);
            Jobs.settle();
        }
        backend.stop();
    }

    @Test
    public void chatInClassGroup() throws Exception {
        // The message is delivered before the student logs in and joins, so the chat must show it
        // as history.
        String group = classGroup("publicroom1_4701", "");
        fromServer(TIMConversationType.Group, group, text("明天交作业"));
        startAndLogin(group);
        route("{\"type\":\"group_chat\",\"params\":{\"chatroom_id\":\"" + group + "\"}}");
        Jobs.waitFor("history", () -> texts().contains("明天交作业"));
        // Two members: the teacher who created the group in classGroup and the student who joined
        // in startAndLogin.
        assertTrue(texts().contains(CLASS_GROUP + "(2人)"));
        // the messages above the input bar, not under it
        assertTrue(main.findViewById(com.galvevio.course.R.id.chatContentView).getBottom()
                <= main.findViewById(com.galvevio.course.R.id.input_panel).getTop());

        // a long press on the teacher's avatar mentions the teacher; the message carries the @
        find(v -> v.getTag(com.galvevio.course.R.id.key_sender_id) != null).performLongClick();
        typeAndSend("收到");
        TIMMessage sent = newest(TIMConversationType.Group, group);
        // The mention travels twice: in the text of the first element, and as a custom second
        // element whose JSON names user_id 2002.
        assertEquals("@" + TEACHER + " 收到", ((TIMTextElem) sent.getElement(0)).getText());
        assertTrue(new String(((TIMCustomElem) sent.getElement(1)).getData()).contains("\"user_id\":2002"));

        // a file from the system picker
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // earlier pages (the agreement) are not this job's
        }
        // The empty loop above emptied the queue of activities started for result, so the one read
        // after these two taps is the picker they opened.
        tap("＋");
        tap("文件");
        File file = new File(main.getCacheDir(), "作业.txt");
        Files.write(file.toPath(), "1+1=2".getBytes());
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The picker's answer is the file's Uri; after settling, the newest group message must be
        // a File element.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Jobs.settle();
        assertEquals(TIMElemType.File, newest(TIMConversationType.Group, group).getElement(0).getType());

        fromServer(TIMConversationType.Group, group, text("好的"));
        // A message arriving while the chat is open must appear without reopening it.
        Jobs.waitFor("new message", () -> texts().contains("好的"));
    }

    /** Rule: the binder class a ClassLinker picks for a message is turned into that binder's index. */
    @Test
    @SuppressWarnings("unchecked")
    public void classLinkerPicksItsBinder() throws Exception {
        // Two binders with the voice binder at index 1; the linker names VoiceMessageViewBinder
        // whatever the position or message, so the wrapper must return 1.
        ItemViewBinder<?, ?>[] binders = {new TextMessageViewBinder(null, null), new VoiceMessageViewBinder(null, null)};
        ClassLinker<Object> voice = (position, message) -> (Class) VoiceMessageViewBinder.class;
        // The wrapper is built by name through reflection, with setAccessible on its constructor,
        // from the linker and the binder array it searches.
        Constructor<?> wrapper = Class.forName("com.galvevio.common.component.multitype.ClassLinkerWrapper")
                .getDeclaredConstructor(ClassLinker.class, ItemViewBinder[].class);
        wrapper.setAccessible(true);
        assertEquals(1, ((Linker<Object>) wrapper.newInstance(voice, binders)).link(0, "message"));
    }

    /** Two teachers in the class group: each one's message shows his own avatar, not the other's. */
    @Test
    public void eachSenderHisOwnAvatar() throws Exception {
        // classGroup runs first, so the group exists with TEACHER as owner before the faces are
        // set.
        String group = classGroup("publicroom1_4702", "");
        String[][] faces = {{TEACHER, "/files/img/teacher.png"}, {"imt_2003", "/files/img/avatar.png"}};
        for (String[] face : faces) {
            // Each teacher logs in just long enough to set his own face URL on the Backend, then
            // logs out so the next login is his.
            TIMManager.getInstance().login(face[0], "sig", null);
            HashMap<String, Object> profile = new HashMap<>();
            profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, backend.url() + face[1]);
            TIMFriendshipManager.getInstance().modifySelfProfile(profile, done());
            TIMManager.getInstance().logout(null);
        }
        fromServer(TIMConversationType.Group, group, text("明天交作业"));
        TIMMessage other = text("别忘了订正");
        // The second message comes from imt_2003, so the history holds two senders with different
        // face URLs.
        other.setSender("imt_2003");
        fromServer(TIMConversationType.Group, group, other);
        startAndLogin(group);
        route("{\"type\":\"group_chat\",\"params\":{\"chatroom_id\":\"" + group + "\"}}");
        Jobs.waitFor("history", () -> texts().contains("别忘了订正"));
        for (String[] face : faces) {
            // Each avatar is found by its sender tag, and its controller's string must contain
            // that sender's own image path: teacher.png for imt_2002, avatar.png for imt_2003.
            DraweeView<?> avatar = find(v -> face[0].equals(v.getTag(com.galvevio.course.R.id.key_sender_id)));
            assertTrue(face[0], String.valueOf(avatar.getController()).contains(face[1]));
        }
    }

    @Test
    public void privateChatWithTeacher() throws Exception {
        classGroup("publicroom1_4801", "");
        // Delivered before login, so it is unread history; opening the chat must mark it read,
        // checked by the count of 0 below.
        fromServer(TIMConversationType.C2C, TEACHER, text("作业写完了吗"));
        startAndLogin(null);
        // A single_chat route carries the peer's id and the name the chat title shows.
        route("{\"type\":\"single_chat\",\"params\":{\"user_id\":\"" + TEACHER + "\",\"username\":\"王老师\"}}");
        Jobs.waitFor("history", () -> texts().contains("作业写完了吗"));
        assertTrue(texts().contains("王老师"));
        TIMConversation chat = TIMManager.getInstance().getConversation(TIMConversationType.C2C, TEACHER);
        assertEquals(0, chat.getUnreadMessageNum());

        typeAndSend("写完了");
        TIMMessage sent = newest(TIMConversationType.C2C, TEACHER);
        assertEquals("写完了", ((TIMTextElem) sent.getElement(0)).getText());
        // im_10001 is the student's IM id after login, the value imConnectionAndDetection reads
        // from getLoginUser.
        assertEquals("im_10001", sent.getSender());
        fromServer(TIMConversationType.C2C, TEACHER, text("很好"));
        Jobs.waitFor("reply", () -> texts().contains("很好"));
    }

    @Test
    public void groupMembersInfoAndNotice() throws Exception {
        // The group is created with a notice text here, so the group detail below has a notice to
        // open.
        String group = classGroup("publicroom1_4901", "周六上午十点上课");
        startAndLogin(group);
        route("{\"type\":\"group_chat\",\"params\":{\"chatroom_id\":\"" + group + "\"}}");
        Jobs.waitFor("chat", () -> texts().contains(CLASS_GROUP + "(2人)"));

        // the teacher changes the notice: it pops up over the chat
        TIMGroupTipsElem tips = new TIMGroupTipsElem(TIMGroupTipsType.ModifyGroupInfo, group, TEACHER);
        tips.getGroupInfoList().add(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyNotification, "周六上午十点上课"));
        TIMMessage notice = new TIMMessage();
        notice.addElement(tips);
        fromServer(TIMConversationType.Group, group, notice);
        // fromServer settles first, so the notice popup is already showing and is the latest
        // dialog.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getWindow().getDecorView()).contains("周六上午十点上课"));
        popup.dismiss();

        // "@" opens the members (without oneself); picking the teacher puts the name after the @
        typeInto("@");
        Jobs.waitFor("members", () -> texts().contains("授课老师"));
        // The member list leaves out the student's own id.
        assertFalse(texts().contains("im_10001"));
        find(v -> v.getTag() instanceof com.galvevio.course.module.main.screen.groupmember.MemberItem).performClick();
        Jobs.settle();
        // Picking the teacher puts his nickname after the @ with a trailing space, not his IM id.
        assertEquals("@王老师 ", this.<EditText>find(v -> v instanceof EditText).getText().toString());

        // group info, then the notice with who published it
        this.<View>find(v -> v instanceof ChatActionButton).performClick();
        Jobs.waitFor("group detail", () -> texts().contains("共2人"));
        assertTrue(texts().contains(CLASS_GROUP));
        // The notice page must show "刚刚发布" for a notice set moments ago, and the publisher's id.
        main.findViewById(com.galvevio.course.R.id.layout_group_notification).performClick();
        Jobs.waitFor("notice", () -> texts().contains("刚刚发布"));
        assertTrue(texts().contains(TEACHER));
    }

    private ViewGroup teacherRow() {
        // The row is the parent of the TextView showing the teacher's nickname; myTeachersList
        // compares every shown text in it, so the row must hold exactly the name and the unread
        // count.
        return (ViewGroup) find(v -> v instanceof TextView && "王老师".contentEquals(((TextView) v).getText())).getParent();
    }

    @Test
    public void myTeachersList() throws Exception {
        classGroup("publicroom1_5001", "");
        startAndLogin(null);
        route("{\"type\":\"master_list\"}");
        Jobs.waitFor("teachers", () -> texts().contains("王老师"));
        assertTrue(texts().contains("我的老师"));

        // a message from the teacher shows as the row's unread count; the row opens the chat
        fromServer(TIMConversationType.C2C, TEACHER, text("明天见"));
        // In view order the row shows the name, then the unread count 1 from the single C2C
        // message.
        Jobs.waitFor("unread count", () -> Arrays.asList("王老师", "1").equals(texts(teacherRow())));
        teacherRow().performClick();
        Jobs.waitFor("chat", () -> texts().contains("明天见"));
        // Opening the chat from the row resets the conversation's unread count to 0.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, TEACHER).getUnreadMessageNum());
    }

    @Test
    public void viewChatImages() throws Exception {
        String group = classGroup("publicroom1_5101", "");
        startAndLogin(group);
        route("{\"type\":\"group_chat\",\"params\":{\"chatroom_id\":\"" + group + "\"}}");
        Jobs.settle();

        // an image from the album goes to the group
        tap("＋");
        tap("相册");
        // Started intents are skipped until the one for FactoryHelperActivity.
        Intent helper = shadowOf(main).getNextStartedActivity();
        while (!FactoryHelperActivity.class.getName().equals(helper.getComponent().getClassName())) {
            helper = shadowOf(main).getNextStartedActivity();
        }
        // The helper is built from that intent and itself starts a picker for result; the answer
        // is a PNG copied from test resources into the cache.
        ActivityController<FactoryHelperActivity> picker = Robolectric.buildActivity(FactoryHelperActivity.class, helper).setup();
        File png = new File(main.getCacheDir(), "photo.png");
        Files.copy(Paths.get("src/test/resources/backend/files/img/board.png"), png.toPath());
        ShadowActivity.IntentForResult gallery = shadowOf(picker.get()).getNextStartedActivityForResult();
        shadowOf(picker.get()).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Sending is asynchronous, so the wait runs until the group's newest message exists and is
        // an image.
        Jobs.waitFor("image sent", () -> newest(TIMConversationType.Group, group) != null
                && newest(TIMConversationType.Group, group).getElement(0) instanceof TIMImageElem);

        // tapping it in the chat opens the viewer on that image
        find(v -> v instanceof android.widget.ImageView && v.getTag() instanceof String && ((String) v.getTag()).endsWith(".jpg")).performClick();
        Jobs.settle();
        View page = find(v -> v.getTag() instanceof Uri);
        String sent = ((TIMImageElem) newest(TIMConversationType.Group, group).getElement(0)).getPath();
        // Files.mismatch returns -1 only for byte-for-byte equal files, so the viewer shows the
        // very file the message sent.
        assertEquals(-1, Files.mismatch(Paths.get(sent), Paths.get(((Uri) page.getTag()).getPath())));
    }

    @Test
    public void imConnectionAndDetection() throws Exception {
        String group = classGroup("publicroom1_5201", "");
        startAndLogin(group);
        assertEquals("im_10001", TIMManager.getInstance().getLoginUser());

        // the IM session is gone: sending reconnects, and the dialog's "网络诊断" runs the IM check
        route("{\"type\":\"group_chat\",\"params\":{\"chatroom_id\":\"" + group + "\"}}");
        // Logging out of IM behind the app means the next send finds no session.
        TIMManager.getInstance().logout(null);
        typeInto("在吗");
        // Not settling leaves the reconnect queued; the loop below runs main-looper tasks one at a
        // time and stops as soon as a WaitingDialog is showing.
        tap("发送", false);
        while (!(ShadowDialog.getLatestDialog() instanceof WaitingDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(texts(waiting.getWindow().getDecorView()).contains("正在连接聊天服务器"));
        // The diagnosis button is looked up in the dialog's own window, which main's decor view
        // does not contain.
        find(waiting.getWindow().getDecorView(), v -> v instanceof TextView && "网络诊断".contentEquals(((TextView) v).getText())).performClick();
        // The texts are joined into one string, so the check holds however the status lines are
        // split among TextViews.
        Jobs.waitFor("IM check", () -> String.join("", texts()).contains("聊天服务状态正常"));
        assertTrue(String.join("", texts()).contains("聊天服务登录状态：已登录"));
        assertTrue(String.join("", texts()).contains(CLASS_GROUP));
    }

    /** The rules of @ mentions and of where an opened group chat points the user (StateChat). */
    @Test
    public void mentionsAndUnreadAnchors() throws Exception {
        // The second group is only used for the mention case at the end.
        String group = classGroup("publicroom1_9001", "");
        String second = classGroup("publicroom1_9002", "");
        // Eight messages from TEACHER plus one from imt_2003 make nine unread; with more than
        // seven the chat opens at the newest and shows "9条新消息".
        for (int i = 1; i <= 8; i++) {
            fromServer(TIMConversationType.Group, group, text("第" + i + "条"));
        }
        TIMMessage other = text("还有我");
        other.setSender("imt_2003");
        fromServer(TIMConversationType.Group, group, other);
        startAndLogin(group);
        route("{\"type\":\"group_chat\",\"params\":{\"chatroom_id\":\"" + group + "\"}}");
        Jobs.waitFor("more than 7 unread: jump to the newest", () -> texts().contains("9条新消息"));

        // two teachers mentioned, the first one deleted again: only the one still in the text goes out, once
        for (String teacher : new String[]{TEACHER, "imt_2003"}) {
            // Each long press appends that teacher's id with a trailing space, giving "@imt_2002
            // @imt_2003 ".
            find(v -> teacher.equals(v.getTag(com.galvevio.course.R.id.key_sender_id))).performLongClick();
            Jobs.settle();
        }
        EditText edit = find(v -> v instanceof EditText);
        assertEquals("@" + TEACHER + " @imt_2003 ", edit.getText().toString());
        // Replacing the text removes the first mention, so the message carries one custom element,
        // for user_id 2003, after the text.
        edit.setText("@imt_2003 请看第8条");
        tap("发送");
        TIMMessage sent = newest(TIMConversationType.Group, group);
        assertEquals(2, sent.getElementCount());
        assertTrue(new String(((TIMCustomElem) sent.getElement(1)).getData()).contains("\"user_id\":2003"));
        // The earlier mention went out with the first send; typing the same @id again adds no
        // custom element, leaving the text alone.
        typeAndSend("@imt_2003 谢谢");
        assertEquals(1, newest(TIMConversationType.Group, group).getElementCount());

        // an unread message that mentions the student points there instead
        TIMMessage atMe = text("@小明 到你了");
        TIMCustomElem at = new TIMCustomElem();
        // The custom element names user_id 10001, the number in the student's id im_10001, so the
        // unread message counts as mentioning the student and the chat shows "有人@我".
        at.setData("{\"type\":\"group_chat_at\",\"display\":false,\"custom\":{\"at_desc\":\"@小明 \",\"user_id\":10001}}".getBytes());
        atMe.addElement(at);
        fromServer(TIMConversationType.Group, second, atMe);
        route("{\"type\":\"group_chat\",\"params\":{\"chatroom_id\":\"" + second + "\"}}");
        Jobs.waitFor("mentioned", () -> texts().contains("有人@我"));
    }

    // ---------------------------------------------------------------- the IM server's side

    /** The teacher (nick 王老师) owns the class group with the notice; the student joins on login. */
    private static String classGroup(String id, String notice) {
        // Logging in as the teacher makes the nickname and the new group his; results are ignored,
        // and the settle after logout lets the SDK's queued work finish before the id is returned.
        TIMManager.getInstance().login(TEACHER, "sig", null);
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, "王老师");
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, done());
        // A Public group named CLASS_GROUP with the given id; tests without a notice pass an empty
        // string.
        TIMGroupManager.getInstance().createGroup(new TIMGroupManager.CreateGroupParam("Public", CLASS_GROUP)
                .setGroupId(id).setNotification(notice), ignore());
        TIMManager.getInstance().logout(null);
        Jobs.settle();
        return id;
    }

    private static TIMMessage text(String s) {
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
        // Every message built here comes from the teacher; tests set another sender afterwards
        // where they need one.
        message.setSender(TEACHER);
        return message;
    }

    private static void fromServer(TIMConversationType type, String peer, TIMMessage message) {
        TIMManager.getInstance().deliverFromServer(type, peer, message);
        // Settling lets the app's listener handle the message, so callers can check the screen at
        // once.
        Jobs.settle();
    }

    private static TIMMessage newest(TIMConversationType type, String peer) {
        List<TIMMessage> out = new ArrayList<>();
        // A count of 1 with a null anchor asks for the latest message; the callback fills out, and
        // the settle below lets it run before the list is read.
        TIMManager.getInstance().getConversation(type, peer).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                out.addAll(messages);
            }
        });
        Jobs.settle();
        // Null when the conversation has no message or the call failed, since onError leaves the
        // list empty.
        return out.isEmpty() ? null : out.get(0);
    }

    /**
     * A callback that drops both outcomes; a setup step that fails shows up later as missing texts
     * or views.
     */
    private static <T> TIMValueCallBack<T> ignore() {
        return new TIMValueCallBack<T>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(T t) {
            }
        };
    }

    private static TIMCallBack done() {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
            }
        };
    }

    // ---------------------------------------------------------------- the app's side

    /** MainActivity, then the older layer's login (MainController command 0); the IM server adds the student to the group. */
    private void startAndLogin(String group) throws Exception {
        // setup runs the activity through create, start and resume, so its controller exists
        // before the command.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cargo cargo = Cargo.create();
        cargo.put(1, Jobs.PHONE);
        cargo.put(2, Jobs.PASSWORD);
        // Phone and password go under keys 1 and 2, the same keys Jobs.login uses.
        controller().receiveCommand(0, cargo, null);
        Jobs.waitFor("IM login", () -> !TIMManager.getInstance().getLoginUser().isEmpty());
        if (group != null) {
            // Joining comes after the IM login, so it is the student who joins; callers passing
            // null stay out of the group.
            TIMGroupManager.getInstance().applyJoinGroup(group, "", done());
        }
        Jobs.settle();
    }

    private MainController controller() throws Exception {
        // controller is a private field of BaseActivity, read by reflection from the current main.
        Field field = BaseActivity.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (MainController) field.get(main);
    }

    /** A route as RN, a push or a page hands it to the older layer (MainController command 44). */
    private void route(String json) throws Exception {
        // The route JSON goes under key 102 and is dispatched as command 44; settling lets the new
        // screen appear.
        Cargo cargo = Cargo.create();
        cargo.put(102, json);
        controller().dispatchCommand(44, cargo, null);
        Jobs.settle();
    }

    private void typeInto(String text) {
        // append keeps text already in the box and fires the same text-change listeners as typing.
        this.<EditText>find(v -> v instanceof EditText).append(text);
        Jobs.settle();
    }

    private void typeAndSend(String text) {
        typeInto(text);
        tap("发送");
    }

    private void tap(String label) {
        tap(label, true);
    }

    private void tap(String label, boolean settle) {
        // Matches a shown TextView with exactly the label; with several matches find returns the
        // last, the top screen's.
        find(v -> v instanceof TextView && v.isShown() && label.contentEquals(((TextView) v).getText())).performClick();
        if (settle) {
            Jobs.settle();
        }
    }

    private List<String> texts() {
        // Only main's window is read; dialogs have their own windows and are read through
        // texts(View).
        return texts(main.getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so hidden screens give no
        // text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private <V extends View> V find(Predicate<View> test) {
        // Starts at main's decor view, so a missing view throws there instead of returning null.
        return find(main.getWindow().getDecorView(), test);
    }

    /** The last shown view that passes the test (the top screen's, when screens are stacked). */
    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View view, Predicate<View> test) {
        // Later matches replace earlier ones, so the result is the last shown match in depth-first
        // order.
        V found = null;
        // A hidden subtree is skipped before the test runs, so a hidden root returns null without
        // throwing.
        if (!view.isShown()) {
            return null;
        }
        if (test.test(view)) {
            found = (V) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V child = find(((ViewGroup) view).getChildAt(i), test);
                if (child != null) {
                    found = child;
                }
            }
        }
        // Only the call on the root view throws; nested calls return null and leave the decision
        // to it.
        if (found == null && view == view.getRootView()) {
            throw new AssertionError("no such view on screen");
        }
        return found;
    }
}
