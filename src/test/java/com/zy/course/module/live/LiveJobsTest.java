/*
 * Plays a student through live lesson 602 end to end under Robolectric. A local backend serves the
 * app, and each test acts as the teacher by sending custom messages through LiveRoomSteps.teacher.
 * It mostly publishes the activity on the backend first, so the room can fetch it. The app is
 * driven through its real views and dialogs, with Robolectric shadows for recording, playback,
 * permissions, alarms and notifications. Outcomes are read from both the UI and the records the
 * backend stores. setUp resets TempRepository.liveRoomStatus and starts the backend. enterRoom
 * keeps the activity so tearDown can leave the room, end animations and stop the backend.
 */
package com.zy.course.module.live;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.module.main.dialog.ClazzPkFinishDialog;
import com.galvevio.course.module.main.screen.liveroom.component.ClazzPkCreateAnimationView;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.rtmp.TXLivePlayer;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.english.speaking.SpeakingRepository;
import com.zy.course.module.live.repository.ChatRepository;
import com.zy.course.module.live.repository.MicRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.dialog.ChatEditDialog;
import com.zy.course.module.live.widget.dialog.LiveLeaveDialog;
import com.zy.course.module.live.widget.dialog.MatchTaskDialog;
import com.zy.course.module.live.widget.dialog.PrerogativeLoseDialog;
import com.zy.course.module.live.widget.dialog.SignChallengeDialog;
import com.zy.course.module.live.widget.view.LiveBeginCommissionStartLayout;
import com.zy.course.module.live.widget.view.LiveBeginMissionInfoLayout;
import com.zy.course.module.live.widget.view.LiveBeginMissionSelectLayout;
import com.zy.course.module.live.widget.view.LiveBeginSignatureLayout;
import com.zy.course.module.live.widget.view.LiveBeginWelcomeLayout;
import com.zy.course.module.live.widget.view.LiveConversationExerciseLayout;
import com.zy.course.module.live.widget.view.LiveConversationRoleLayout;
import com.zy.course.module.live.widget.view.LiveEnglishControlLayout;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.live.widget.view.LiveMultiReportStudentRankLayout;
import com.zy.course.module.live.widget.view.LiveMultiReportUserInfoLayout;
import com.zy.course.module.live.widget.view.LiveSpeakingExerciseLayout;
import com.zy.course.module.live.widget.view.LiveVideoAssistLayout;
import com.zy.course.module.live.widget.view.LiveVoteReportLayout;
import com.zy.course.module.live.widget.view.LiveVideoView;
import com.zy.course.shadow.ShadowInetAddresses;
import com.zy.course.ui.dialog.other.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.ui.widget.DanmakuView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zy.course.Jobs.find;
import static com.zy.course.module.live.LiveRoomSteps.*;
import static org.robolectric.Shadows.shadowOf;

/** The live room: the student in lesson 602 (room 802), the teacher through IM and NATS. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * Lesson id, also the first key of the backend's entered and mic records and the second of the
     * sign record.
     */
    private static final String PLAN = "602";
    /**
     * IM group of the lesson's chat; the teacher's message is delivered to it and the student's
     * sent message is read back from it.
     */
    private static final String GROUP = "@TGS#course602";
    private static final String CLASS_SUBJECT = "bp.602.clazz_plan.common";

    /**
     * Started in setUp and stopped in tearDown's finally, even when leaving the room throws.
     */
    private Backend backend;
    /**
     * Set only by enterRoom; tearDown leaves the room only when a test got that far.
     */
    private BaseFragmentActivity activity;

    @Before
    public void setUp() {
        // a new process: the last test's room left its live status, which makes onStart enter the room again
        TempRepository.liveRoomStatus = 0;
        // Runs after the status reset, so the reset is in place before anything starts the app.
        backend = Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        // leave and endAnimations may throw; the finally still stops the backend.
        try {
            if (activity != null) {
                leave(activity);
            }
            Jobs.endAnimations();
        } finally {
            backend.stop();
        }
    }

    /** From the lesson's "enter" route into room 802; the teacher's stream plays. */
    @Test
    public void enterLiveRoomAndWatchTeacher() throws Exception {
        LiveRoomFragment room = enterRoom();
        // player reads LiveVideoView's private player field; the room counts as watching once that
        // player reports playing.
        until("teacher's stream", () -> player(room).isPlaying());
        LiveVideoAssistLayout assist = find(room.getView(), LiveVideoAssistLayout.class);
        assertEquals("第2讲 整式的加减", ((TextView) assist.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("讲课老师：李老师", ((TextView) assist.findViewById(R.id.tv_teacher)).getText().toString());
        // The loading, error and course-description overlays are all gone once the stream plays.
        assertEquals(View.GONE, assist.findViewById(R.id.layout_loading).getVisibility());
        assertEquals(View.GONE, assist.findViewById(R.id.layout_error).getVisibility());
        assertEquals(View.GONE, assist.findViewById(R.id.layout_course_description).getVisibility());
        // The backend's entered record for lesson 602 and student 10001 marks the student online.
        JsonObject entered = stored("entered", PLAN, "10001");
        assertTrue(entered.get("online").getAsBoolean());
    }

    /** The controls come up on a tap; when the teacher ends the class, leaving goes to the evaluation. */
    @Test
    public void playerControlsAndLeaving() throws Exception {
        LiveRoomFragment room = enterRoom();
        until("teacher's stream", () -> player(room).isPlaying());
        View title = room.getView().findViewById(R.id.layout_live_title);
        View functions = room.getView().findViewById(R.id.layout_function);
        // Before any tap the title bar is gone and the function bar is not shown.
        assertEquals(View.GONE, title.getVisibility());
        assertFalse(functions.isShown());
        // A tap on the video area brings both up; settle lets the change apply before the checks.
        room.getView().findViewById(R.id.area_video).performClick();
        Jobs.settle();
        assertEquals(View.VISIBLE, title.getVisibility());
        assertTrue(functions.isShown());

        // The teacher ends room 802: the player stops and the camera area says that the teacher
        // left.
        teacher("live_stop", "{\"liveroom_id\":802}");
        until("class over", () -> !player(room).isPlaying());
        assertTrue(hasText(room.getView().findViewById(R.id.area_camera), "老师已离开"));
        title.findViewById(R.id.btn_back).performClick();
        Jobs.settle();
        // shown fails at once unless a LiveLeaveDialog is showing; btn_right confirms leaving.
        LiveLeaveDialog leave = shown(LiveLeaveDialog.class);
        leave.findViewById(R.id.btn_right).performClick();
        // The evaluation page is matched by simple class name, ClazzCommentFragment, since only
        // its name is checked here.
        until("evaluation", () -> !(Jobs.top(activity) instanceof LiveRoomFragment) && Jobs.top(activity) != null
                && Jobs.top(activity).getClass().getSimpleName().equals("ClazzCommentFragment"));
        // Leaving also turns online off in the backend's entered record.
        until("exit at the stand-in", () -> !stored("entered", PLAN, "10001").get("online").getAsBoolean());
    }

    /** The teacher's message reaches the chat; the student's message reaches the group. */
    @Test
    public void classChatAndDanmaku() throws Exception {
        LiveRoomFragment room = enterRoom();
        // A text message from im_2001 is delivered into the group through
        // TIMManager.deliverFromServer.
        TIMMessage fromTeacher = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("同学们打开课本第12页");
        fromTeacher.addElement(text);
        fromTeacher.setSender("im_2001");
        TIMManager.getInstance().deliverFromServer(TIMConversationType.Group, GROUP, fromTeacher);
        until("teacher's message", () -> inChat(room, "同学们打开课本第12页"));

        // Tapping the input row opens ChatEditDialog; sending from it must show the text in the
        // chat.
        room.getView().findViewById(R.id.layout_input).performClick();
        Jobs.settle();
        ChatEditDialog edit = shown(ChatEditDialog.class);
        ((EditText) edit.findViewById(R.id.edit_text)).setText("老师好");
        edit.findViewById(R.id.btn_send).performClick();
        until("own message", () -> inChat(room, "老师好"));
        // The sent message is read back from the group: sender im_10001 carries the student's id,
        // and element 0 holds the text.
        TIMMessage sent = lastMessage(GROUP);
        assertEquals("im_10001", sent.getSender());
        assertEquals("老师好", ((TIMTextElem) sent.getElement(0)).getText());

        // The visible danmaku list is taken before the banner, so the wait sees the teacher's item
        // arrive in it.
        IDanmakus danmakus = ((DanmakuView) room.getView().findViewById(R.id.view_danmaku)).getCurrentVisibleDanmakus();
        // The banner's comment has a %s slot and names student 10001; its head picture is a file
        // the backend serves.
        teacher("banner", "{\"comment\":\"%s答对了\",\"header_url\":\"" + backend.url() + "/files/img/avatar.png\","
                + "\"students\":[{\"id\":10001,\"name\":\"小明\"}]}");
        until("teacher's danmaku", () -> danmakus.size() == 1);
    }

    /** The teacher's danmaku still shows, with the default head, when its head picture cannot be loaded. */
    @Test
    public void danmakuWithoutHeadPicture() throws Exception {
        LiveRoomFragment room = enterRoom();
        IDanmakus danmakus = ((DanmakuView) room.getView().findViewById(R.id.view_danmaku)).getCurrentVisibleDanmakus();
        // Same banner, but the head URL points to a file the backend does not have; the danmaku
        // must still arrive.
        teacher("banner", "{\"comment\":\"%s答对了\",\"header_url\":\"" + backend.url() + "/files/img/no-such-head.png\","
                + "\"students\":[{\"id\":10001,\"name\":\"小明\"}]}");
        until("teacher's danmaku", () -> danmakus.size() == 1);
    }

    /** The sign-in challenge on entering, then the teacher's class goal: start it, pick a mission, sign. */
    @Test
    public void signInAndSetClassGoal() throws Exception {
        LiveRoomFragment room = enterRoom();
        // The sign-in dialog comes up after entering, with no teacher message sent.
        until("sign-in dialog", () -> showing(SignChallengeDialog.class) != null);
        showing(SignChallengeDialog.class).findViewById(R.id.btn_sign).performClick();
        until("late notice", () -> showing(PrerogativeLoseDialog.class) != null);
        // The backend's sign record for the student and lesson has a positive later value, and the
        // sign dialog has closed.
        assertTrue(stored("sign", "10001", PLAN).get("later").getAsInt() > 0);
        assertNull(showing(SignChallengeDialog.class));

        // Target 3901 is published on the backend for lesson 602 before the teacher announces it
        // for class 501.
        backend.server().publish(602, "targets", 3901);
        teacher("clazz_target_publish", "{\"clazz_id\":\"501\"}");
        until("class goal", () -> find(room.getView(), LiveBeginWelcomeLayout.class) != null);
        LiveBeginWelcomeLayout welcome = find(room.getView(), LiveBeginWelcomeLayout.class);
        welcome.findViewById(R.id.btn_start).performClick();
        until("prologue", () -> welcome.findViewById(R.id.layout_scene_prologue).getVisibility() == View.VISIBLE);
        welcome.findViewById(R.id.btn_select).performClick();
        until("missions", () -> find(room.getView(), LiveBeginMissionSelectLayout.class) != null);
        // By the time the missions show, the backend's target record for student 10001 and class
        // 501 has status 1.
        assertEquals(1, stored("target", "10001", "501").get("status").getAsInt());
        // tap clicks each id in order with a settle in between: the guide animation, the
        // attendance mission, then select.
        tap(find(room.getView(), LiveBeginMissionSelectLayout.class), R.id.anim_guide, R.id.item_attendance, R.id.btn_select);
        tap(find(room.getView(), LiveBeginMissionInfoLayout.class), R.id.btn_sure);
        tap(find(room.getView(), LiveBeginCommissionStartLayout.class), R.id.btn_sign);
        LiveBeginSignatureLayout signature = find(room.getView(), LiveBeginSignatureLayout.class);
        tap(signature, R.id.btn_confirm);
        assertFalse(signature.findViewById(R.id.btn_double_confirm).isShown()); // no second confirm without a signature
    }

    /** The teacher starts a choice question; the student's answer goes to the stand-in, which scores it. */
    @Test
    public void answerVote() throws Exception {
        LiveRoomFragment room = enterRoom();
        // pushVote from LiveRoomSteps gives the panel for vote 3001; pick then selects option B by
        // its text.
        LiveInteractionPanelView panel = pushVote(backend, room, "3001");
        pick(panel.findViewById(R.id.rv_option), "B", R.id.layout_option);
        Jobs.settle();
        panel.findViewById(R.id.btn_right).performClick();
        until("result", () -> find(room.getView(), LiveVoteReportLayout.class) != null);
        // The backend scored B as correct for 5 coins, and the panel is gone once the result
        // shows.
        JsonObject vote = stored("vote", "10001", "3001");
        assertEquals("B", vote.get("choice").getAsString());
        assertTrue(vote.get("is_correct").getAsBoolean());
        assertEquals(5, vote.get("coin").getAsInt());
        assertNull(find(room.getView(), LiveInteractionPanelView.class));
    }

    /** A two-question quiz: answer, submit, the stand-in scores it; the report follows the teacher's finish. */
    @Test
    public void multiQuestionQuizWithReport() throws Exception {
        LiveRoomFragment room = enterRoom();
        // Quiz 3101 is published on the backend, then announced with a duration of 120.
        backend.server().publish(602, "multitests", 3101);
        teacher("multitest_create_v2", "{\"multitest_id\":3101,\"duration\":120}");
        // Waits for both the panel and an adapter on its options list, so the questions have
        // arrived before any pick.
        until("quiz", () -> find(room.getView(), LiveInteractionPanelView.class) != null
                && ((RecyclerView) find(room.getView(), LiveInteractionPanelView.class).findViewById(R.id.rv_option)).getAdapter() != null);
        // the loading dialog showed while the questions were fetched and went when they came
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && !d.isShowing()));
        LiveInteractionPanelView panel = find(room.getView(), LiveInteractionPanelView.class);
        pick(panel.findViewById(R.id.rv_option), "A", R.id.layout_option);
        // On the first question btn_right moves on; on the second it reads 提交.
        tap(panel, R.id.btn_right);
        assertEquals("提交", ((TextView) panel.findViewById(R.id.btn_right)).getText().toString());
        pick(panel.findViewById(R.id.rv_option), "C", R.id.layout_option);
        // the button takes a second tap only a second later: the student taps until it submits
        until("submitted", () -> {
            // 31012 is the second question's answer key. The click repeats only while that record
            // is missing, so the test taps at most until it submits.
            if (backend.server().stored("mt_answer", "10001", "3101", "31012") == null) {
                panel.findViewById(R.id.btn_right).performClick();
            }
            return backend.server().stored("mt_answer", "10001", "3101", "31012") != null;
        });
        until("own result", () -> find(room.getView(), LiveMultiReportUserInfoLayout.class) != null
                && hasText(find(room.getView(), LiveMultiReportUserInfoLayout.class), "第1个"));
        // One correct answer of two, and the stored answer to the second question is C.
        JsonObject result = stored("multitest", "10001", "3101");
        assertEquals(1, result.get("correct").getAsInt());
        assertEquals("C", stored("mt_answer", "10001", "3101", "31012").get("answer").getAsString());

        // The backend finishes the quiz first; then the finish message brings the class ranking,
        // which must include 小红.
        backend.server().finish(602, "multitests");
        teacher("multitest_finish_v2", "{\"multitest_id\":3101}");
        until("class report", () -> find(room.getView(), LiveMultiReportStudentRankLayout.class) != null
                && hasText(find(room.getView(), LiveMultiReportStudentRankLayout.class), "小红"));
    }

    /** A read-aloud, silent and then aloud, is scored, saved as a WAV and stored; so is a conversation, read as Amy. */
    @Test
    @Config(shadows = ShadowInetAddresses.class)
    public void englishReadAloud() throws Exception {
        // Recording and storage permissions are granted before the room starts recording and
        // writing the WAV file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
        // the installed app's version, which the read-aloud switch's minimum version is checked against
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.0";
        LiveRoomFragment room = enterRoom();
        backend.server().publish(602, "speaking_tests", 3201);
        // Test 3201 goes out with a duration of 60; the control layout appears with the sentence
        // to read.
        teacher("speaking_test_publish", "{\"test_id\":3201,\"duration\":60}");
        until("read-aloud", () -> find(room.getView(), LiveEnglishControlLayout.class) != null);
        assertTrue(hasText(room.getView(), "Good morning, everyone."));
        LiveEnglishControlLayout control = find(room.getView(), LiveEnglishControlLayout.class);
        // Amplitude 0 is silence: the answer is the too-quiet toast, the button offers a retake,
        // and nothing is stored.
        microphone(0);
        record(control);
        until("evaluation answer", () -> "重新录音".contentEquals(control.recordText.getText()));
        assertEquals("声音有点小，再来一次吧", toast());
        assertNull(backend.server().stored("speaking", "10001", "3201"));

        // An amplitude of 8000 on a 16-bit scale that tops out at 32767 gives a clear tone, which
        // scores 100.
        microphone(8000);
        record(control);
        TextView score = find(room.getView(), LiveSpeakingExerciseLayout.class).findViewById(R.id.tv_score);
        until("score", () -> score.isShown() && "100分".contentEquals(score.getText()));
        // the recording, 16 kHz mono from the microphone, is saved as a 16 kHz mono WAV
        File wav = new File(RepositoryManager.getRepository(SpeakingRepository.class).wavPath);
        // A canonical WAV header is 44 bytes, so a longer file holds samples.
        until("the WAV file", () -> wav.length() > 44);
        // WAV header fields are little-endian; 16000 samples a second × 2 bytes × 1 channel gives
        // the 32000 bytes a second checked below.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, header.getShort(22)); // channels
        assertEquals(16000, header.getInt(24)); // samples a second
        assertEquals(32000, header.getInt(28)); // bytes a second
        // After scoring, the next button turns to 提交.
        assertEquals("提交", control.nextText.getText().toString());
        // the recording goes to OSS by host name, as real endpoints are
        ConstDef.staticHost = backend.url().replace("127.0.0.1", "localhost");
        // Submitting uploads the recording to the backend by host name and stores a score of 100.
        control.nextImage.performClick();
        until("read-aloud stored", () -> backend.server().stored("speaking", "10001", "3201") != null);
        assertEquals(100, stored("speaking", "10001", "3201").get("score").getAsDouble(), 0);

        // the device plays the other role's recorded line (a second long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Conversation test 3301 is published and announced with a duration of 90.
        backend.server().publish(602, "conversation_tests", 3301);
        teacher("conversation_test_publish", "{\"test_id\":3301,\"duration\":90}");
        until("roles", () -> find(room.getView(), LiveConversationRoleLayout.class) != null);
        // Picks btn_role_pear and confirms. The wait then expects Amy's line, Fine, thank you.,
        // with the record button ready.
        tap(find(room.getView(), LiveConversationRoleLayout.class), R.id.btn_role_pear, R.id.btn_confirm);
        until("Amy's line", () -> hasText(room.getView(), "Fine, thank you.")
                && "点击录音".contentEquals(find(room.getView(), LiveEnglishControlLayout.class).recordText.getText()));
        LiveEnglishControlLayout talk = find(room.getView(), LiveEnglishControlLayout.class);
        record(talk);
        until("Amy's score", () -> {
            TextView line = find(room.getView(), LiveConversationExerciseLayout.class).findViewById(R.id.tv_score);
            return line.isShown() && "100".contentEquals(line.getText());
        });
        assertEquals("提交", talk.nextText.getText().toString());
        talk.nextImage.performClick();
        until("conversation stored", () -> backend.server().stored("conversation", "10001", "3301") != null);
        assertEquals(100, stored("conversation", "10001", "3301").get("score").getAsDouble(), 0);
    }

    /** The teacher opens the mic; the student raises a hand (the stand-in queues it), is picked and joins the channel. */
    @Test
    public void connectMic() throws Exception {
        // Microphone and camera permissions are granted before the mic can be joined.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LiveRoomFragment room = enterRoom();
        backend.server().publish(602, "connects", 3601);
        // is_video false makes connect 3601 voice only.
        teacher("start_connect", "{\"connect_id\":3601,\"is_video\":false}");
        until("mic panel", () -> find(room.getView(), LiveInteractionPanelView.class) != null);
        TextView hand = find(room.getView(), LiveInteractionPanelView.class).findViewById(R.id.btn_single);
        assertEquals("申请连麦", hand.getText().toString());
        hand.performClick();
        // After the hand is raised, the button turns to 取消排队, and the backend holds a mic record
        // for lesson 602 and student 10001.
        until("queued", () -> "取消排队".contentEquals(hand.getText()));
        assertNotNull(backend.server().stored("mic", PLAN, "10001"));

        // The teacher names student 10001 as the speaker at position 1, with an empty queue.
        teacher("mic_clazz_info", "{\"connect_id\":3601,\"speaker\":{\"student_id\":10001,\"username\":\"小明\",\"position\":1},"
                + "\"top_three\":[],\"queue_length\":0}");
        // the button shows the link at once; the channel is joined when its info arrives
        MicRepository mic = RepositoryManager.getRepository(MicRepository.class);
        until("on the mic", () -> "连麦中…".contentEquals(hand.getText()) && mic.channelData != null);
        // The channel the app joins is named after lesson 602.
        assertEquals("agora-602", mic.channelData.getName());
    }

    /** The teacher opens a team PK; the student opens its tasks; at the end the stand-in's ranking names the champion. */
    @Test
    public void teamPk() throws Exception {
        LiveRoomFragment room = enterRoom();
        backend.server().publish(602, "contests", 3801);
        // Contest 3801 opens with last champion 火箭队, and the student's team 701 ranked 2 with 20
        // points.
        teacher("points_contest_open", "{\"points_contest_id\":3801,\"last_champion\":{\"name\":\"火箭队\"},\"team_id\":701,"
                + "\"team_rank\":2,\"total_points\":20,\"team_student_count\":1,\"required_student_count\":2}");
        until("PK opens", () -> find(room.getView(), ClazzPkCreateAnimationView.class) != null);
        // The entrance button inside item_match opens the task dialog, which must list 签到; the
        // dialog is closed before the contest ends.
        room.getView().findViewById(R.id.item_match).findViewById(R.id.btn_entrance).performClick();
        until("PK tasks", () -> showing(MatchTaskDialog.class) != null
                && hasText(showing(MatchTaskDialog.class).getWindow().getDecorView(), "签到"));
        showing(MatchTaskDialog.class).dismiss();

        backend.server().finish(602, "contests");
        teacher("points_contest_end", "{\"points_contest_id\":3801}");
        // The finish dialog shows 火箭队 as the last champion and includes 星光队 in the new ranking.
        until("final ranking", () -> showing(ClazzPkFinishDialog.class) != null
                && "火箭队".contentEquals(((TextView) showing(ClazzPkFinishDialog.class).findViewById(R.id.last_champion)).getText())
                && hasText(showing(ClazzPkFinishDialog.class).getWindow().getDecorView(), "星光队"));
    }

    /** A student who leaves the app during class gets, a minute later, a notification with the teacher's name that opens the app. */
    @Test
    public void reminderWhileAway() throws Exception {
        enterRoom();
        // Waits until ChatRepository has the teacher's name, which the notification must carry.
        until("teacher's name", () -> "王老师".equals(RepositoryManager.getRepository(ChatRepository.class).teacherName));
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping the activity by hand stands for leaving the app. The reminder is
        // the next scheduled alarm, fired at once through its PendingIntent instead of a minute
        // later.
        app.callActivityOnPause(activity);
        app.callActivityOnStop(activity);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        Jobs.settle();
        // Back in the foreground, exactly one notification exists; its text is the name, and its
        // intent opens FragmentContainerActivity.
        app.callActivityOnStart(activity);
        app.callActivityOnResume(activity);
        List<Notification> shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("王老师", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(FragmentContainerActivity.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    private LiveRoomFragment enterRoom() throws Exception {
        // Keeps the activity for tearDown before entering the room.
        activity = Jobs.start();
        return LiveRoomSteps.enterRoom(activity);
    }


    /**
     * Sends a teacher custom message of the given type, with the JSON payload, through the
     * backend.
     */
    private void teacher(String type, String custom) throws Exception {
        LiveRoomSteps.teacher(backend, type, custom);
    }

    /**
     * Reads the private player field from the area_video view. A missing field or a failed read
     * becomes an AssertionError, so the test fails plainly.
     */
    private static TXLivePlayer player(LiveRoomFragment room) {
        try {
            Field field = LiveVideoView.class.getDeclaredField("player");
            field.setAccessible(true);
            return (TXLivePlayer) field.get(room.getView().findViewById(R.id.area_video));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The backend's record of a kind under the given key parts, as JSON, for the caller to check
     * fields on.
     */
    private JsonObject stored(String kind, Object... key) {
        return LiveRoomSteps.stored(backend, kind, key);
    }


    /**
     * Asks the group conversation for its latest message through the SDK's callback. The
     * one-element array lets onSuccess hand the message back, and the wait holds until it does;
     * onError leaves it null, so the wait does not pass.
     */
    private static TIMMessage lastMessage(String group) {
        TIMMessage[] last = new TIMMessage[1];
        TIMManager.getInstance().getConversation(TIMConversationType.Group, group).getMessage(1, null,
                new com.tencent.imsdk.TIMValueCallBack<java.util.List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(java.util.List<TIMMessage> messages) {
                        last[0] = messages.get(0);
                    }
                });
        until("conversation", () -> last[0] != null);
        return last[0];
    }

    /**
     * Returns the first dialog of the class that Robolectric has seen shown and that is still
     * showing, and fails at once if there is none.
     */
    private static <T extends Dialog> T shown(Class<T> cls) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog) && dialog.isShowing()) {
                return cls.cast(dialog);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " showing");
    }

    /** The microphone hears a 220 Hz tone of the amplitude (0: silence): 16 kHz 16-bit PCM, as fast as a device gives it. */
    private static void microphone(int amplitude) {
        // Gives AudioRecord reads a source that makes a 220 Hz sine at the given amplitude.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Sample index kept across reads, so the wave goes on without a jump between buffers.
            private long sample;

            @Override
            public int readInByteArray(byte[] audio, int offset, int size, boolean blocking) {
                // Writes whole 16-bit samples only; when size is odd, the last byte is left as it
                // was.
                for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
                    // At 16 kHz one 220 Hz period spans about 72.7 samples; amplitude 0 gives
                    // zeros throughout.
                    short value = (short) (amplitude * Math.sin(2 * Math.PI * 220 * sample / 16000));
                    // Low byte first, as 16-bit PCM is little-endian.
                    audio[i] = (byte) value;
                    audio[i + 1] = (byte) (value >> 8);
                }
                try {
                    // 16000 samples a second × 2 bytes is 32 bytes a millisecond, so a 3200-byte
                    // read sleeps 100 ms and keeps pace with real time.
                    Thread.sleep(size / 32); // 32 bytes a millisecond
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports the whole requested size as read.
                return size;
            }
        });
    }

    /** Taps to record and, once the button takes a tap again (a second later), taps to stop. */
    private static void record(LiveEnglishControlLayout control) {
        // Each step taps until the record label differs from what it was at the step's start:
        // first into recording, then out of it.
        for (String step : new String[]{"recording", "recording stops"}) {
            String before = control.recordText.getText().toString();
            until(step, () -> {
                if (before.contentEquals(control.recordText.getText())) {
                    control.recordImage.performClick();
                }
                return !before.contentEquals(control.recordText.getText());
            });
        }
    }

    /**
     * Clicks each id inside the layout in turn, with a settle after each; a missing view fails
     * with its resource entry name.
     */
    private static void tap(View layout, int... ids) {
        for (int id : ids) {
            View view = layout.findViewById(id);
            assertNotNull(layout.getResources().getResourceEntryName(id), view);
            view.performClick();
            Jobs.settle();
        }
    }

    /** Scrolls a list of options to the one with the text and taps it, as the student would. */

}
