package com.zy.course.module.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.web.SszWebView;
import com.galvevio.common.service.media.AudioServiceManager;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.manage.NATSManager;
import com.galvevio.course.module.main.screen.liveroom.helper.DistractionHelper;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomFillingInputView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomGameView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zy.course.Backend;
import com.zy.course.Jobs;
import com.zy.course.R;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.shadow.ShadowImagePipelineConfig;
import com.zy.course.shadow.ShadowInetAddresses;
import com.galvevio.course.module.main.dialog.LiveRoomHelperDialog;
import com.galvevio.course.module.main.dialog.SmallTeacherRemindDialog;
import com.zy.course.module.live.widget.binder.LiveConversationItemAdapter;
import com.zy.course.module.live.widget.dialog.BonusCoinDialog;
import com.zy.course.module.live.widget.dialog.DistractionTipDialog;
import com.zy.course.module.live.widget.dialog.LiveAchievementDialog;
import com.zy.course.module.live.widget.dialog.LiveControlRankDialog;
import com.zy.course.module.live.widget.dialog.LiveUploadLoadingDialog;
import com.zy.course.module.live.widget.dialog.NoteListDialog;
import com.zy.course.module.live.widget.dialog.PrerogativeCardAnimDialog;
import com.zy.course.module.live.widget.dialog.TeacherCorrectDialog;
import com.zy.course.module.live.widget.dialog.TeacherGetIdentityDialog;
import com.zy.course.module.live.widget.view.LiveControlLayout;
import com.zy.course.module.live.widget.view.LiveConversationExerciseLayout;
import com.zy.course.module.live.widget.view.LiveInteractionEntranceView;
import com.zy.course.module.live.widget.view.LiveInteractionPanelView;
import com.zy.course.module.web.WebFragment;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.dialog.other.CommonTipsDialog;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.mvvm.function.photo.FactoryHelperActivity;
import com.zy.course.module.live.widget.dialog.RedPacketDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zy.course.Jobs.find;
import static com.zy.course.module.live.LiveRoomSteps.*;
import static org.robolectric.Shadows.shadowOf;

/** The live room: the student's tools in lesson 602 (room 802), the teacher through NATS. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomToolsJobsTest {
    private static final String PLAN = "602";

    private Backend backend;
    private BaseFragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        NATSManager.getInstance().disconnect();
        until("no NATS connection", () -> natsConnection() == null);
        backend = Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        try {
            if (activity != null) {
                leave(activity);
            }
            Jobs.endAnimations();
        } finally {
            backend.stop();
        }
    }

    /** The teacher sends a red packet; the student opens it, and the coins count in the coin rank and records; one that classmates emptied is gone. */
    @Test
    public void redPacketCoinsAndRank() throws Exception {
        LiveRoomFragment room = enterRoom();
        backend.server().publish(602, "red_packets", 3401);
        teacher("red_packet_create_v2", "{\"red_packet_id\":3401,\"message\":\"恭喜发财\",\"duration\":20}");
        until("red packet", () -> showing(RedPacketDialog.class) != null);
        RedPacketDialog packet = showing(RedPacketDialog.class);
        assertEquals("恭喜发财", packet.tv_PacketsText.getText().toString());
        packet.iv_openPackets.performClick();
        until("coins", () -> "10金币".contentEquals(packet.CoinNum.getText()));
        assertEquals(10, stored("red_packet", "10001", "3401").get("coin").getAsInt());
        until("coins in chat", () -> inChat(room, "恭喜你从红包中获得10金币"));

        packet.close_btn.performClick();
        backend.server().publish(602, "red_packets", 3402);
        teacher("red_packet_create_v2", "{\"red_packet_id\":3402,\"message\":\"手快有\",\"duration\":20}");
        until("second red packet", () -> showing(RedPacketDialog.class) != null);
        RedPacketDialog emptied = showing(RedPacketDialog.class);
        emptied.iv_openPackets.performClick();
        until("all taken", () -> "手慢了，抢光了".contentEquals(emptied.tv_PacketsText.getText()));
        assertEquals(View.VISIBLE, emptied.iv_no_coin.getVisibility());
        emptied.close_btn.performClick();
        room.getView().findViewById(R.id.btn_rank).performClick();
        until("coin rank", () -> showing(LiveControlRankDialog.class) != null
                && hasText(showing(LiveControlRankDialog.class).findViewById(R.id.rv_rank), "小明"));
        LiveControlRankDialog rank = showing(LiveControlRankDialog.class);
        rank.findViewById(R.id.item_coin).performClick();
        until("coin records", () -> hasText(rank.findViewById(R.id.rv_rank), "红包"));
    }

    /** The teacher praises the student with 1000 coins; the coin dialog shows the four digits. */
    @Test
    public void coinAwardOfAThousand() throws Exception {
        enterRoom();
        teacher("common_coin_award", "{\"coin_type\":6,\"coin_num\":1000,\"is_self\":1,\"show_btn\":1,\"text\":\"表扬\"}");
        until("coin award", () -> showing(BonusCoinDialog.class) != null);
        LinearLayout digits = showing(BonusCoinDialog.class).findViewById(R.id.layout_bonus);
        assertEquals(4, digits.getChildCount());
    }

    /** A wrong answer breaks the streak; the student uses the avoid-error card, which the stand-in takes from the cards. */
    @Test
    @Config(qualifiers = "land") // the room is laid out for landscape, as the fragment asks
    public void useAvoidErrorCard() throws Exception {
        LiveRoomFragment room = enterRoom();
        View card = room.getView().findViewById(R.id.layout_avoid);
        assertFalse(card.isShown()); // no card before a wrong answer gives the student one
        LiveInteractionPanelView panel = pushVote(backend, room, "3001");
        pick(panel.findViewById(R.id.rv_option), "A", R.id.layout_option);
        panel.findViewById(R.id.btn_right).performClick();
        until("avoid-error card", () -> card.getVisibility() == View.VISIBLE);

        room.getView().findViewById(R.id.img_avoid).performClick();
        until("card used", () -> showing(PrerogativeCardAnimDialog.class) != null);
        View close = showing(PrerogativeCardAnimDialog.class).findViewById(R.id.btn_close);
        until("a close button the student can tap", () -> close.isShown() && close.getWidth() > 0);
        close.performClick();
        until("streak back", () -> "已使用免错卡，连对记录回来了(＾ω＾)".equals(toast()));
        until("streak in chat", () -> inChat(room, "已使用免错卡，连对记录回来了(＾ω＾)"));
        assertEquals(View.GONE, card.getVisibility());
        assertNotNull(backend.server().stored("card_used", "10001", "3001"));
        JsonObject user = JsonParser.parseString(backend.server().user("13800000000")).getAsJsonObject();
        assertEquals(0, user.getAsJsonArray("cards").get(0).getAsJsonObject().get("num").getAsInt());
    }

    /** The teacher makes the student a small teacher; the student takes the role, marks classmates' works right and hands them in, one after the other. */
    @Test
    @Config(shadows = {ShadowInetAddresses.class, ShadowImagePipelineConfig.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into a reused bitmap, which only the native graphics honour
    public void smallTeacherCorrectsPeer() throws Exception {
        enterRoom();
        teacher("xuntang_receive_evaluate_mission", "{\"xuntang_id\":3501,\"status\":1,\"little_teacher_tip\":\"看清每一步\","
                + "\"excellent_example_pic_url\":\"" + backend.url() + "/files/img/board.png\"}");
        until("identity", () -> showing(TeacherGetIdentityDialog.class) != null);
        showing(TeacherGetIdentityDialog.class).findViewById(R.id.btnOK).performClick();
        until("peer's work", () -> showing(TeacherCorrectDialog.class) != null);
        TeacherCorrectDialog correct = showing(TeacherCorrectDialog.class);
        assertFalse(showing(TeacherGetIdentityDialog.class) != null);
        assertTrue(hasText(correct.getWindow().getDecorView(), "看清每一步"));
        correct.findViewById(R.id.btn_tips_know).performClick();
        until("peer's photo", () -> correct.findViewById(R.id.layout_scrawl).getVisibility() == View.VISIBLE);
        correct.findViewById(R.id.btn_right).performClick();
        Jobs.settle();
        assertTrue(hasText(correct.getWindow().getDecorView(), "结果：对"));

        ConstDef.staticHost = backend.url().replace("127.0.0.1", "localhost");
        correct.findViewById(R.id.btn_finish).performClick();
        until("reminder", () -> showing(SmallTeacherRemindDialog.class) != null);
        showing(SmallTeacherRemindDialog.class).findViewById(R.id.confirm_btn).performClick();
        until("handed in", () -> backend.server().stored("patrol_judge", "10001", "35011") != null);
        JsonObject judge = stored("patrol_judge", "10001", "35011");
        assertEquals(1, judge.get("corrected").getAsInt());
        assertTrue(backend.server().uploaded(judge.get("pic_oss_id").getAsString()).length > 0);

        // the next classmate's work comes up; once it is handed in, none is left
        until("next work", () -> correct.findViewById(R.id.layout_scrawl).getVisibility() == View.VISIBLE);
        correct.findViewById(R.id.btn_right).performClick();
        Jobs.settle();
        correct.findViewById(R.id.btn_finish).performClick();
        until("next handed in", () -> backend.server().stored("patrol_judge", "10001", "35012") != null);
        until("none left", () -> correct.findViewById(R.id.layout_grab_failure).getVisibility() == View.VISIBLE);
    }

    /** The teacher starts a patrol; the student picks a photo of the work from the album, crops it, and it goes to OSS and the answer. */
    @Test
    @Config(shadows = ShadowInetAddresses.class)
    public void patrolPhotoUpload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveRoomFragment room = enterRoom();
        backend.server().publish(602, "patrols", 3501);
        teacher("xuntang_push", "{\"vote_id\":\"35010\",\"duration\":120}");
        LiveInteractionEntranceView entrance = find(room.getView(), LiveControlLayout.class).interactionEntrance.patrolEntrance;
        until("patrol entrance", () -> entrance.getVisibility() == View.VISIBLE);
        entrance.iconView.performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        until("photo choice", () -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        Jobs.withText(app.getLatestPopupWindow().getContentView(), "相册").performClick();
        Intent[] helper = new Intent[1];
        until("album", () -> {
            Intent next = app.getNextStartedActivity();
            if (next != null && FactoryHelperActivity.class.getName().equals(next.getComponent().getClassName())) {
                helper[0] = next;
            }
            return helper[0] != null;
        });
        Activity picker = Robolectric.buildActivity(FactoryHelperActivity.class, helper[0]).setup().get();
        File work = new File(picker.getCacheDir(), "work.png");
        Files.copy(Paths.get("src/test/resources/backend/files/img/board.png"), work.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(work)));
        until("crop", () -> showing(PhotoEditDialog.class) != null);
        // the JVM's content resolver writes no file: the crop goes to the file itself, as on a device
        Uri crop = FileUtil.getCameraImageUri();
        shadowOf(activity.getContentResolver()).registerOutputStream(crop, new FileOutputStream(crop.getPath()));
        // OSS by host name, as real endpoints are (the OSS SDK sends an IP endpoint no Host header)
        ConstDef.staticHost = backend.url().replace("127.0.0.1", "localhost");
        showing(PhotoEditDialog.class).findViewById(R.id.btn_confirm).performClick();
        until("upload", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LiveUploadLoadingDialog));
        assertTrue(new File(crop.getPath()).length() > 0);
        until("uploaded", () -> "图片上传成功".equals(toast()));
        String key = stored("patrol_answer", PLAN, "10001").get("choice").getAsString();
        assertTrue(key, key.startsWith("xuntang_10001_") && backend.server().uploaded(key).length > 0);
    }

    /** The teacher pauses the uploads; the patrol's entrance then says so instead of opening the photo choice, heartbeats after too. */
    @Test
    public void patrolUploadsPaused() throws Exception {
        LiveRoomFragment room = enterRoom();
        backend.server().publish(602, "patrols", 3501);
        teacher("xuntang_push", "{\"vote_id\":\"35010\",\"duration\":120}");
        LiveInteractionEntranceView entrance = find(room.getView(), LiveControlLayout.class).interactionEntrance.patrolEntrance;
        until("patrol entrance", () -> entrance.getVisibility() == View.VISIBLE);
        backend.server().patrolOpen(602, 0, 0);
        teacher("xuntang_answer_open_change", "{\"id\":3501,\"open\":0}");
        until("paused", () -> "老师已暂停上传".equals(toast()));
        long beat = System.currentTimeMillis() + 12000; // the app's heartbeat asks every 10 s of the real clock
        until("a heartbeat", () -> System.currentTimeMillis() > beat);
        assertEquals("老师已暂停上传", toast());
        entrance.iconView.performClick();
        Jobs.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** The teacher starts a game; the student puts it off to the small bar; the teacher's stop removes it. */
    @Test
    public void inClassGame() throws Exception {
        LiveRoomFragment room = enterRoom();
        backend.server().publish(602, "games", 3701);
        teacher("game_start", "{\"id\":3701,\"type\":1,\"title\":\"口算大挑战\",\"status\":1,\"user_status\":0,\"can_join\":1}");
        until("game invitation", () -> find(room.getView(), LiveRoomGameView.class) != null);
        LiveRoomGameView game = find(room.getView(), LiveRoomGameView.class);
        assertTrue(hasText(game, "老师发布了\"果肉快跑\"，是否立刻参与？"));
        game.findViewById(R.id.gameJoinLater).performClick();
        assertEquals(View.GONE, game.findViewById(R.id.gameAsk).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.gameAsk2).getVisibility());

        teacher("game_stop", "{\"id\":3701}");
        until("game gone", () -> find(room.getView(), LiveRoomGameView.class) == null);

        // joining at once fetches the game's files: downloaded, checked against the config and unzipped
        teacher("game_start", "{\"id\":3701,\"type\":1,\"title\":\"口算大挑战\",\"status\":1,\"user_status\":0,\"can_join\":1}");
        until("game invitation again", () -> find(room.getView(), LiveRoomGameView.class) != null);
        find(room.getView(), LiveRoomGameView.class).findViewById(R.id.gameJoin).performClick();
        until("game's files", () -> "果肉快跑的资源已更新成功，现在可以使用了".equals(toast()));
        // the engine's library loads, so the game's page (果肉快跑, type 1) opens in the game area with the token, the game and the lesson
        View area = room.getView().findViewById(R.id.area_game);
        until("game page", () -> find(area, SszWebView.class) != null && find(area, SszWebView.class).getUrl() != null);
        String url = find(area, SszWebView.class).getUrl();
        assertTrue(url, url.matches("file://.*/native_game_1/www/native_game_run/index\\.html\\?access_token="
                + PersonManager.getInstance().getAccessToken() + "&game_id=3701&.*&clazz_plan_id=602"));
    }

    /** The student marks the moment of the stream as a note; it is in "my" notes, served by the stand-in, dated from the lesson's start. */
    @Test
    public void screenshotNotes() throws Exception {
        LiveRoomFragment room = enterRoom();
        assertFalse(room.getView().findViewById(R.id.btn_debug).isShown()); // no debug panel: 602 is no trial lesson
        CommonRepository common = RepositoryManager.getRepository(CommonRepository.class);
        until("the stream's time", () -> common.lastTimestamp > 0);
        room.getView().findViewById(R.id.btn_note).performClick();
        long noted = common.clazzStartTime + common.lastTimestamp * 1000;
        until("marked", () -> "标记成功！".equals(toast()));
        room.getView().findViewById(R.id.item_note).performClick();
        until("notes", () -> showing(NoteListDialog.class) != null);
        NoteListDialog notes = showing(NoteListDialog.class);
        RecyclerView list = notes.findViewById(R.id.rv_note);
        until("teacher's notes: none", () -> list.getVisibility() == View.GONE);
        notes.findViewById(R.id.tab_my).performClick();
        until("my note", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // the row as the adapter draws it (the dialog's layout gives the list no height here)
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(TimeUtil.formatDateDot(noted), ((TextView) row.itemView.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(TimeUtil.formatHourMinute(noted), ((TextView) row.itemView.findViewById(R.id.tv_time)).getText().toString());
    }

    /** The help's keyboard reset fails (the stand-in serves no keyboard config): the button comes back and the student is told. */
    @Test
    public void helpKeyboardResetFails() throws Exception {
        LiveRoomFragment room = enterRoom();
        room.getView().findViewById(R.id.item_helper).performClick();
        until("help", () -> showing(LiveRoomHelperDialog.class) != null);
        LiveRoomHelperDialog help = showing(LiveRoomHelperDialog.class);
        RecyclerView list = help.findViewById(R.id.rv_Tasklist);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(6));
        list.getAdapter().bindViewHolder(row, 6);
        row.itemView.findViewById(R.id.get_Info).performClick();
        TextView reset = help.findViewById(R.id.update_keyboard);
        reset.performClick();
        until("reset failed", () -> "键盘资源重置失败！".equals(toast()));
        assertTrue(reset.isEnabled());
        assertEquals("重置键盘资源", reset.getText().toString());
    }

    /** The honors entrance shows the stand-in's honor logs; the teacher's operation banner opens its page. */
    @Test
    public void honorsAndOperationBanner() throws Exception {
        LiveRoomFragment room = enterRoom();
        LiveControlLayout control = find(room.getView(), LiveControlLayout.class);
        control.interactionEntrance.achievementEntrance.animationView.performClick();
        until("achievements", () -> showing(LiveAchievementDialog.class) != null);
        LiveAchievementDialog dialog = showing(LiveAchievementDialog.class);
        assertEquals("恭喜王小明，完成了今日课程！", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        until("medals", () -> hasText(dialog.findViewById(R.id.layout_medal), "准时上课"));
        dialog.dismiss();

        backend.server().publish(602, "route_links", 3951);
        until("banner", () -> showing(CommonTextContentDialog.class) != null);
        CommonTextContentDialog banner = showing(CommonTextContentDialog.class);
        assertTrue(hasText(banner.getWindow().getDecorView(), "暑期班报名开始啦"));
        assertEquals(View.VISIBLE, control.interactionEntrance.operationEntrance.getVisibility());
        banner.findViewById(R.id.btn_main).performClick();
        until("operation page", () -> Jobs.top(activity) instanceof WebFragment);
    }

    /** A student who earned no honor in the lesson still gets the achievements, with the praise alone. */
    @Test
    public void achievementsWithoutHonors() throws Exception {
        activity = Jobs.start();
        Jobs.login(activity);
        GetHonorLogResultBean.Data data = new Gson().fromJson(
                "{\"combo_num\":0,\"excellent_text\":\"下节课继续加油\",\"honors\":[]}", GetHonorLogResultBean.Data.class);
        new LiveAchievementDialog(activity, "离开直播间", data, false, null).show();
        until("achievements", () -> showing(LiveAchievementDialog.class) != null);
        assertEquals("下节课继续加油", ((TextView) showing(LiveAchievementDialog.class).findViewById(R.id.tv_praise)).getText().toString());
    }

    /** The other role's line, bound again while it plays (a scroll or a refresh), plays on: it ends after its own second, not later from the start. */
    @Test
    public void conversationLineReboundWhilePlaying() throws Exception {
        activity = Jobs.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TalkDetailResultBean.Data.SentencesBean line = new Gson().fromJson(
                "{\"template\":\"Fine, thank you.\",\"radio_oss_url\":\"http://localhost/line.mp3\"}", TalkDetailResultBean.Data.SentencesBean.class);
        LiveConversationExerciseLayout exercise = new LiveConversationExerciseLayout(activity);
        exercise.setupConversationList(0, new LiveConversationItemAdapter.OnAdapterListener() {
            @Override
            public void onItemBound(LiveConversationItemAdapter.ItemViewHolder holder) {
            }

            @Override
            public void onPlayStateChanged(boolean available) {
            }
        });
        activity.addContentView(exercise, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        exercise.addSentence(line, 0);
        until("the line plays", () -> AudioServiceManager.getInstance().getAudioService().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        exercise.refreshAndScrollTo(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(line.isAutoPlayed);
    }

    /** The teacher's alert tip comes up as a dialog; a student who lets two votes pass gets the attention tip. */
    @Test
    public void attentionTips() throws Exception {
        LiveRoomFragment room = enterRoom();
        teacher("common_alert_tip", "{\"title\":\"注意听讲\",\"desc\":\"老师提醒\",\"content\":\"请坐端正，看黑板\",\"type\":1}");
        until("tip", () -> showing(CommonTipsDialog.class) != null);
        CommonTipsDialog tip = showing(CommonTipsDialog.class);
        assertEquals("请坐端正，看黑板", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        tip.findViewById(R.id.btn_bottom).performClick();
        Jobs.settle();
        assertFalse(tip.isShowing());

        for (String vote : new String[]{"3001", "3003"}) {
            pushVote(backend, room, vote);
            assertNull(showing(DistractionTipDialog.class));
            finishVote(backend, room, vote);
        }
        until("attention tip", () -> showing(DistractionTipDialog.class) != null);
    }

    /** Votes that the student answered are no lapse of attention: no tip after two of them. */
    @Test
    public void answeredVotesBringNoAttentionTip() throws Exception {
        LiveRoomFragment room = enterRoom();
        for (String vote : new String[]{"3001", "3003"}) {
            LiveInteractionPanelView panel = pushVote(backend, room, vote);
            pick(panel.findViewById(R.id.rv_option), "A", R.id.layout_option);
            panel.findViewById(R.id.btn_right).performClick();
            until("answer stored", () -> backend.server().stored("vote", "10001", vote) != null);
            finishVote(backend, room, vote);
        }
        Jobs.settle();
        assertNull(showing(DistractionTipDialog.class));
    }

    /** A trial lesson's room has the debug panel; its items open the filling keyboard and remove it again. */
    @Test
    public void debugPanelInTrialRoom() throws Exception {
        activity = Jobs.start();
        backend.server().buy(Jobs.PHONE, 9002); // class 502 (lesson 611) is a trial class in the stand-in
        LiveRoomSteps.open(activity, "611");
        until("debug button", () -> Jobs.top(activity) instanceof LiveRoomFragment
                && Jobs.top(activity).getView().findViewById(R.id.btn_debug).isShown());
        View room = Jobs.top(activity).getView();
        room.findViewById(R.id.btn_debug).performClick();
        RecyclerView items = room.findViewById(R.id.rv_debug);
        until("debug items", () -> items.isShown() && items.getChildCount() > 0);
        pick(items, "填空键盘 学科1 1A", R.id.tv_title);
        until("filling keyboard", () -> find(room, LiveRoomFillingInputView.class) != null
                && find(room, LiveInteractionPanelView.class) != null);
        pick(items, "移除填空面板", R.id.tv_title);
        assertNull(find(room, LiveRoomFillingInputView.class));
        assertNull(find(room, LiveInteractionPanelView.class));
    }

    /** The attention tip's rule: two vote ids in a row that the student let pass; a recorded one breaks the run. */
    @Test
    public void distractionTipRule() {
        Context context = RuntimeEnvironment.getApplication();
        DistractionHelper.resetDistraction();
        DistractionHelper.showDistractionTip(context, "1");
        assertFalse(DistractionHelper.consumePendingDialog());
        DistractionHelper.showDistractionTip(context, "2");
        assertTrue(DistractionHelper.consumePendingDialog());
        assertFalse(DistractionHelper.consumePendingDialog());

        DistractionHelper.recordDistraction("4");
        DistractionHelper.showDistractionTip(context, "3");
        DistractionHelper.showDistractionTip(context, "4");
        DistractionHelper.showDistractionTip(context, "5");
        assertFalse(DistractionHelper.consumePendingDialog());
        DistractionHelper.showDistractionTip(context, "6");
        assertTrue(DistractionHelper.consumePendingDialog());
    }

    // ---------------------------------------------------------------- helpers

    private LiveRoomFragment enterRoom() throws Exception {
        activity = Jobs.start();
        return LiveRoomSteps.enterRoom(activity);
    }


    private void teacher(String type, String custom) throws Exception {
        LiveRoomSteps.teacher(backend, type, custom);
    }


    private JsonObject stored(String kind, Object... key) {
        return LiveRoomSteps.stored(backend, kind, key);
    }


    /** Scrolls the list to the row with the text and taps the row's view target, as the student would. */

}
