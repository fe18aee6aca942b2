/*
 * Plays back a recorded class in landscape, using either a TXVodPlayer or a GRVodPlayer stored in
 * the same field, and replays the class's interactions in step with the video. Each progress event
 * carries a position in seconds. That position is added to the plan's real start time to get a
 * wall-clock instant in milliseconds, and each handler compares that instant with the publish,
 * finish or start times of votes, fill-ins, multi-question tests, speaking tests, conversation
 * tests, pushed votes, praise and mic logs. Chat logs pass from appendChatLogs through a pending
 * queue into the chat view by timestamp. The outer screen holds the ids of the tests now shown and
 * the persisted per-plan watch record, which the inner ContentView reads and writes, and onHidden
 * saves. The content view must exist before setPlaybackInfo runs, because that method calls
 * initPlayer, and bindPlaybackData must come after initPlayer, because startPlay uses the player
 * it creates.
 */
package com.galvevio.course.module.main.screen.playback;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.base.component.BaseFloatingView;
import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.business.entity.LessonReplayDownloadTaskEntity;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.helper.PlayerGestureHelper;
import com.galvevio.course.helper.ScreenRotateHelper;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.custom.ConnectQueueElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentsElem;
import com.galvevio.course.module.chat.message.custom.VotePushElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.dialog.VoteKnowDialog;
import com.galvevio.course.module.main.screen.liveroom.component.LiveAreaWidget;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomChatView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomCountingView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomFillingInputView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomFillingView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomMultiVoteResultView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomMultiVotingView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomReadAloudView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomTalkRoleView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomTalkView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomVoteResultView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomVotingView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveSettingView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveTitleView;
import com.galvevio.course.module.main.screen.liveroom.helper.BonusHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.PrerogativeHelper;
import com.galvevio.course.module.main.screen.playback.component.MicView;
import com.galvevio.course.module.main.screen.playback.component.PlaybackLoadingView;
import com.galvevio.course.module.main.screen.playback.component.PlaybackPointButton;
import com.galvevio.course.module.main.screen.playback.component.PlaybackSpeedView;
import com.galvevio.course.module.main.screen.playback.component.PlaybackVoteListView;
import com.galvevio.course.module.main.screen.playback.component.VideoControlLayout;
import com.galvevio.course.service.net.bean.ChatLogs;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.MicLogBean;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.OptionsBean;
import com.galvevio.course.service.net.bean.PlayBackRecordBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;
import com.galvevio.course.service.net.bean.xunfei.SpeakSaveRankInfo;
import com.galvevio.course.service.sound.SoundService;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScreenshot;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.NetUtil;
import com.galvevio.course.utils.PlaybackStatusUtil;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.download.M3U8HttpServer;
import com.galvevio.statistics.LogUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.course.module.video.module.replay.present.ILivePlaybackView;
import com.zy.course.module.video.module.replay.present.LivePlaybackPresent;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.course.ui.dialog.DialogManager;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.dialog.other.VideoProgressDragDialog;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;
import com.zy.mvvm.function.ijkplayer.GRVodPlayer;
import com.zy.mvvm.function.ijkplayer.IjkVideoTexture;
import com.zy.mvvm.utils.LottieAnimationUtil;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Also receives orientation callbacks from ScreenRotateHelper and applies them only while the
 * screen is unlocked. The nested ContentView does almost all of the work; this outer class handles
 * window setup and teardown, volume and brightness, and the per-plan watch record.
 */
public class ScreenLivePlayback extends Screen implements ScreenRotateHelper.ScreenRotateListener {

    /**
     * Built in createContentView, so it is null until the base Screen asks for its content;
     * setPlaybackInfo, checkStatistic and onHidden all dereference it.
     */
    public ContentView contentView;
    private ActionScreenshot screenshotAction;
    private ScreenRotateHelper screenRotateHelper;
    private M3U8HttpServer m3u8Server;
    private String chatRoomId;
    String courseId;
    private String logTag;
    /**
     * The vertical drag distance at which volume or brightness last changed. Each further change
     * needs a move of a fifteenth of the screen width away from it, and the end of every gesture
     * resets it to 0.
     */
    private int lastTouchY;
    /**
     * Position in seconds to jump to on the first progress event that reports a duration. 0 means
     * none, so restoreLastProgress runs instead. Set from startPosition, from a container node, or
     * from recordCurrentPosition before a player switch.
     */
    private int forwardSeekPosition;
    /**
     * Starts true, so rotation callbacks are ignored until the title bar's lock button toggles it.
     */
    private boolean isScreenLocked;
    /**
     * Target of the latest seek. A progress event that reports exactly this second is not counted
     * as a watched minute.
     */
    private int lastSeekTime;
    /**
     * Raw start position passed to setPlaybackInfo; bindPlaybackData converts it to seconds
     * through getVoteProgress.
     */
    private String startPosition;
    /**
     * First position reported while dragging the progress bar, as a string. onDragStart clears it,
     * updateProgress sets it once, and onDragEnd records it in the scroll event.
     */
    private String processTime;
    private PrerogativeHelper prerogativeHelper;
    private VideoProgressDragDialog progressDragDialog;
    /**
     * Persisted record of watched minutes per class plan. It is loaded in initScreen, created
     * empty by setPlaybackInfo if storage had none, and written back in onHidden.
     */
    private PlayBackRecordBean playbackRecord;
    private PlayBackRecordBean.ClazzPlanListBean currentClazzPlan;
    /**
     * Index of currentClazzPlan inside the record's list, so onHidden can store the updated entry
     * back in the same slot.
     */
    private int currentPlanIndex;
    /**
     * Id of the vote or fill-in now on screen, or 0. handleVotes re-shows the panels only when the
     * matched vote's id differs from this.
     */
    private int currentVoteId;
    /**
     * Id of the multi-question test now on screen, or 0, used the same way by handleMultitests.
     */
    private int currentMultitestId;
    // 语音测评
    private int currentSpeakingTestId;
    // 语音对话
    private int currentConversationTestId;
    /**
     * Markers for the test list panel and the progress bar, rebuilt by filterTestsByProgress from
     * votes, multi-question tests, speaking tests and conversation tests, and sorted.
     * onProgressUpdate searches it to place the point button.
     */
    ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> voteTestList;
    /**
     * Screenshot markers, kept apart from the test markers and passed to the list panel as its
     * second data set.
     */
    ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> screenshotTestList;
    /**
     * Publish and finish times in milliseconds of the test most recently shown; each seek resets
     * both to 0.
     */
    public Timebean timeBean;

    /**
     * All three constructors set the same defaults before initScreen, so a change to the defaults
     * has to be made in each of them.
     */
    public ScreenLivePlayback(Context context) {
        super(context);
        this.logTag = LivePlaybackFragment.TAG;
        this.isScreenLocked = true;
        this.voteTestList = new ArrayList();
        this.screenshotTestList = new ArrayList();
        this.timeBean = new Timebean();
        // The screenshot action is only configured here; reportPageScene adds the plan id and
        // starts listening, and unsubscribeAll stops it.
        this.screenshotAction = SszStatisticsManager.Screenshot().setEventClass("replay")
                .setEventName("replay_screenshot");
        this.initScreen(context);
    }

    public ScreenLivePlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.logTag = LivePlaybackFragment.TAG;
        this.isScreenLocked = true;
        this.voteTestList = new ArrayList();
        this.screenshotTestList = new ArrayList();
        this.timeBean = new Timebean();
        this.screenshotAction = SszStatisticsManager.Screenshot().setEventClass("replay")
                .setEventName("replay_screenshot");
        this.initScreen(context);
    }

    public ScreenLivePlayback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.logTag = LivePlaybackFragment.TAG;
        this.isScreenLocked = true;
        this.voteTestList = new ArrayList();
        this.screenshotTestList = new ArrayList();
        this.timeBean = new Timebean();
        this.screenshotAction = SszStatisticsManager.Screenshot().setEventClass("replay")
                .setEventName("replay_screenshot");
        this.initScreen(context);
    }

    /**
     * Builds the rotation, layout and drag-dialog helpers and loads the stored playback record,
     * which may be null; setPlaybackInfo handles the null case.
     */
    private void initScreen(Context context) {
        this.screenRotateHelper = new ScreenRotateHelper(context, this);
        this.prerogativeHelper = new PrerogativeHelper(context);
        this.progressDragDialog = new VideoProgressDragDialog(context);
        StorageService storageService = StorageService.getInstance(this.getContext());
        this.playbackRecord = storageService.getPlayBackPreferences().getPlayBackRecord();
        LiveCommonHelper.setContext(context);
    }

    /**
     * Runs when the page becomes active. It hides the status bar, forces landscape, starts
     * rotation listening and keeps the screen on. onHidden undoes each of these steps.
     */
    @Override
    public void checkStatistic() {
        super.checkStatistic();
        SystemBarCompat.hideStatusBar((Activity) this.getContext());
        ((Activity) this.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        this.screenRotateHelper.startListening();
        this.contentView.setKeepScreenOn(true);
        // The activity's content root is forced to MATCH_PARENT height, and a relayout is
        // requested only when the height was something else, so the landscape player fills the
        // window.
        ViewGroup.LayoutParams layoutParams = ((Activity) this.getContext()).findViewById(android.R.id.content).getLayoutParams();
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((Activity) this.getContext()).findViewById(android.R.id.content).requestLayout();
        }

    }

    /**
     * Runs when the page leaves. It restores portrait and the status bar, returns brightness to
     * the system setting, releases the player, stops the local m3u8 server, closes live-room
     * dialogs and persists the watched-minutes record.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        SystemBarCompat.showStatusBar((Activity) this.getContext());
        this.screenRotateHelper.stopListening();
        ((Activity) this.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.contentView.setKeepScreenOn(false);
        this.resetBrightness();
        this.contentView.mLiveRoomTitleView.hide();
        // Clears the pending first-frame check and releases the player, which also sets
        // totalDuration to 0.
        this.contentView.onRecycle();
        this.contentView.saveProgress();
        if (m3u8Server != null) {
            m3u8Server.stop();
        }
        DialogManager.getInstance().dismissByType(DialogGroup.Live.class);
        // Stores the possibly updated plan entry back at its slot before the whole record is
        // written to preferences.
        this.playbackRecord.getClazz_plan_list().set(this.currentPlanIndex, this.currentClazzPlan);
        StorageService.getInstance(this.getContext()).getPlayBackPreferences().setPlayBackRecord(this.playbackRecord);
        // The drag dialog is dismissed and then dropped; the drag handlers check it for null, so
        // they do nothing after the page is hidden.
        if (this.progressDragDialog != null) {
            if (this.progressDragDialog.isShowing()) {
                this.progressDragDialog.dismiss();
            }

            this.progressDragDialog = null;
        }
    }

    /**
     * Reports the page view with the current plan id, starts the screenshot listener on the
     * activity, and reapplies the stored eye-protection setting each time the page is shown.
     */
    @Override
    public void reportPageScene() {
        super.reportPageScene();
        this.prerogativeHelper.setSource(LivePlaybackFragment.clazzPlanId);
        this.screenshotAction.setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).allowUpload(true).onStartListener(activity);
        SszStatisticsManager.Page().setEventClass("replay").setEventName("replay_room")
                .setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).record();
        this.contentView.refreshEyeProtectionMode();

    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        this.screenshotAction.onStopListener();
    }

    @Override
    protected ViewGroup createContentView() {
        this.contentView = new ContentView(this.getContext());
        return this.contentView;
    }

    /**
     * Orientation changes from the rotate helper reach the activity only while the lock is off.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (!this.isScreenLocked) {
            ((Activity) this.getContext()).setRequestedOrientation(orientation);
        }

    }

    /**
     * The presenter is owned by ContentView and created in its constructor.
     */
    public LivePlaybackPresent getPresent() {
        return this.contentView.present;
    }

    /**
     * Finds or creates this course's entry in the watch record, then creates the player. Because
     * initPlayer runs at the end, bindPlaybackData (which starts playback) must be called after
     * this method.
     */
    public void setPlaybackInfo(String courseId, String startPosition) {
        this.courseId = courseId;
        if (this.playbackRecord == null) {
            this.playbackRecord = new PlayBackRecordBean();
            this.playbackRecord.setClazz_plan_list(new ArrayList());
        }

        // The loop does not stop at the first match, so if the list holds the same id twice, the
        // last entry and its index win. Null entries are skipped.
        Iterator iterator = this.playbackRecord.getClazz_plan_list().iterator();

        while (iterator.hasNext()) {
            PlayBackRecordBean.ClazzPlanListBean clazzPlan = (PlayBackRecordBean.ClazzPlanListBean) iterator.next();
            if (clazzPlan != null && this.courseId.equals(String.valueOf(clazzPlan.getId()))) {
                this.currentClazzPlan = clazzPlan;
                this.currentPlanIndex = this.playbackRecord.getClazz_plan_list().indexOf(this.currentClazzPlan);
            }
        }

        // No stored entry: a new one is appended with an empty minute list, and its index is the
        // last slot. The course id is parsed as a float and truncated, so "123.0" becomes id 123;
        // a non-numeric id throws here.
        if (this.currentClazzPlan == null) {
            this.currentClazzPlan = new PlayBackRecordBean.ClazzPlanListBean();
            this.currentClazzPlan.setId((int) Float.parseFloat(this.courseId));
            this.currentClazzPlan.setMinutes(new ArrayList());
            this.playbackRecord.getClazz_plan_list().add(this.currentClazzPlan);
            this.currentPlanIndex = this.playbackRecord.getClazz_plan_list().size() - 1;
        }

        this.startPosition = startPosition;
        this.contentView.initPlayer();
    }

    /**
     * Moves the music stream by a fifteenth of its maximum. With a maximum of 15 the step is 1;
     * with a maximum below 15, integer division makes the step 0. Any failure is caught and
     * printed, so a gesture can never crash the screen.
     */
    private void adjustVolume(boolean increase) {
        try {
            AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int step = maxVolume / 15;
            if (increase) {
                volume += step;
            } else {
                volume -= step;
            }

            LogUtil.info("tyx", String.format("maxVolume:%s currentVolume:%s", maxVolume, volume));
            // The value is not clamped here; the system flags show the volume panel and play the
            // feedback sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Steps window brightness by 17 on a 0..255 scale and clamps the result to 1..255. For
     * example, 250 + 17 = 267 becomes 255, and 10 - 17 = -7 becomes 1. The result is stored as a
     * fraction of 255.
     */
    private void adjustBrightness(boolean increase) {
        try {
            Window window = ((Activity) this.getContext()).getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // screenBrightness is a 0..1 fraction, e.g. 0.5 gives 127. A negative value means the
            // system setting applies, so that setting is read instead.
            int currentBright = attributes.screenBrightness < 0.0F
                    ? Settings.System.getInt(this.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)
                    : (int) (attributes.screenBrightness * 255.0F);
            // Only the direction varies; both branches move by the same 17 units.
            int adjustLight;
            if (increase) {
                adjustLight = currentBright + 17;
            } else {
                adjustLight = currentBright - 17;
            }

            // Starts at the upper bound and is replaced only when the adjusted value is 0 or less
            // (giving 1) or 255 or less (taking the value itself).
            int brightness = 255;
            if (adjustLight <= 0) {
                brightness = 1;
            } else if (adjustLight <= 255) {
                brightness = adjustLight;
            }

            attributes.screenBrightness = (float) brightness / 255.0F;
            LogUtil.info("tyx", String.format("lp.screenBrightness:%s  direction:%s  adjustLight:%s currentBright：%s  preLight: %s", attributes.screenBrightness, increase, adjustLight, currentBright, 17));
            window.setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A negative screenBrightness hands control back to the system setting; onHidden calls this so
     * gesture changes do not outlast the page.
     */
    private void resetBrightness() {
        Window window = ((Activity) this.getContext()).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.screenBrightness = -1.0F;
        window.setAttributes(attributes);
    }

    /**
     * The replay screen has no status bar, action bar, statistic bean or bottom bar of its own, so
     * each of these factories returns null.
     */
    @Override
    protected View createStatusBar() {
        return null;
    }

    @Override
    protected MainActionBar createActionBar() {
        return null;
    }

    @Override
    protected int getPageId() {
        return 94477;
    }

    @Override
    protected Screen.ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    /**
     * Full-screen replay view inside LiveAreaWidget. It owns the player, the overlays for every
     * interaction type, the chat queue and the gesture controls. Player events enter through
     * bindPlayerListener, and each progress event is passed in turn to the chat, vote, multi-test,
     * speaking, conversation, vote-push, praise and mic handlers.
     */
    public class ContentView extends LiveAreaWidget implements SszViewContract, ICommandReceiver {
        /** The screen that owns this view, for helpers outside this class. */
        final ScreenLivePlayback playback = ScreenLivePlayback.this;
        private LiveReplayBean.DataBean.ClazzPlanBean clazzPlan;
        /**
         * Either a TXVodPlayer or a GRVodPlayer, chosen by initPlayer or by the two player-switch
         * methods. releasePlayer sets it to null.
         */
        private TXVodPlayer player;
        private PlaybackStatusUtil playbackStatus;
        /**
         * Every chat log received so far, without duplicates. A backward seek refills the pending
         * queue from this list.
         */
        private List<ChatLogs.DataBean.ChatLogsBean> chatLogs;
        /**
         * Chat logs not yet shown, in arrival order. flushChatLogs drains it as playback passes
         * each message's timestamp.
         */
        private Queue<ChatLogs.DataBean.ChatLogsBean> pendingChatQueue;
        /**
         * Minutes already reported during this view's life, so each minute is reported and
         * recorded once even after seeks.
         */
        private Set<Integer> watchedMinutes;
        /**
         * Video length in seconds. 0 means not yet known; the first progress event with a positive
         * duration fills it in, and releasePlayer resets it.
         */
        private int totalDuration;
        /**
         * Latest position in seconds reported by the player; seeks, drags and saved progress are
         * all computed from it.
         */
        private int currentProgress;
        private float playbackRate;
        private String playUrl;
        /**
         * Creation time in milliseconds as a string, sent with every technical log event so the
         * events of one view can be grouped together.
         */
        private String uniqueId;
        /**
         * Milliseconds from the 2013 branch to the 2003 branch, computed once per view and kept
         * within 0..4999, with 1 used otherwise.
         */
        private long firstFrameCostTime;
        private long bufferStartTime;
        private LiveRoomVotingView votingView;
        private LiveRoomFillingView fillingView;
        private LiveRoomFillingInputView fillingInputView;
        private LiveRoomCountingView countingView;
        private VideoControlLayout videoControlLayout;
        private PlaybackPointButton pointButton;
        private PlaybackVoteListView voteListView;
        private LiveSettingView settingView;
        private ImageView testButton;
        private LiveAreaWidget.PptErrorView pptErrorView;
        private LiveAreaWidget.CameraErrorView cameraErrorView;
        private PlaybackLoadingView loadingView;
        private LiveRoomVoteResultView voteResultView;
        /**
         * The praise entry last shown, so the same entry is not shown twice while several progress
         * events fall in its start second.
         */
        private LiveReplayBean.DataBean.ClazzPlanBean.PraiseStudentBean lastPraiseStudent;
        private MicView micView;
        private LottieAnimationView splashCartoon;
        /**
         * Reset by the 2013 branch and set by the 2003 branch. The delayed handler message reports
         * whichever value it holds five seconds later.
         */
        private boolean firstFrameShown;
        private boolean usingIjkPlayer;
        private LivePlaybackPresent present;
        /**
         * Runs on the main looper; message 1 is the delayed play-success report posted by
         * handlePlayEvent, and onRecycle removes any still pending.
         */
        private final Handler handler;
        /**
         * The pushed vote last shown as a dialog, compared by identity so one push opens one
         * dialog.
         */
        private LiveReplayBean.DataBean.ClazzPlanBean.VotesBean currentVote;
        /**
         * The vote or fill-in now shown. The submit listeners and markVoted read it; handleVotes
         * sets it for types 1 and 3 only.
         */
        private LiveReplayBean.DataBean.ClazzPlanBean.VotesBean currentVoteBean;
        private LiveRoomMultiVotingView multiVotingView;
        private LiveRoomMultiVoteResultView multiVoteResultView;
        /**
         * Questions of the current multi-question test, shared by the report renderers and
         * applyAnswers, which write correctness flags into them.
         */
        private List<MultiVotingBean.Test.QuestionBean> multiVoteQuestions;
        private ImageView gestureTipsView;
        private LiveRoomTalkRoleView talkRoleView;
        private LiveRoomTalkView talkView;
        private LiveRoomReadAloudView readAloudView;
        /**
         * Adapter the presenter calls back on. It forwards results to this view and binds
         * subscriptions to the outer screen so they end with it.
         */
        private ILivePlaybackView playbackView;
        // 播放速度选择的view
        private PlaybackSpeedView playbackSpeedView;

        public LottieAnimationView getSplashCartoon() {
            return splashCartoon;
        }

        /**
         * Collections and the default rate are set here, before LiveAreaWidget's init hook builds
         * the views.
         */
        public ContentView(@NonNull Context context) {
            super(context);
            this.chatLogs = new ArrayList();
            this.pendingChatQueue = new LinkedList();
            this.watchedMinutes = new HashSet();
            this.playbackRate = 1.0F;
            // Taken once per view, so all log events from one view share the same id.
            this.uniqueId = String.valueOf(System.currentTimeMillis());
            this.playbackView = new ILivePlaybackView() {
                @Override
                public void showConversationResult(ConversationTestBean.DataBean data) {
                    ContentView.this.renderConversationResult(data);
                }

                @Override
                public void showSpeakerResult(SpeakerResultBean.DataBean data) {
                    ContentView.this.renderSpeakerResult(data);
                }

                @Override
                public void showMultitestReport(MultitestReportBean.Data data) {
                    ContentView.this.showMultiTestReport(data);
                }

                @Override
                public void bindSubscription(Subscription subscription, boolean flag) {
                    ScreenLivePlayback.this.addSubscription(subscription, flag);
                }

                // The presenter signals that the whole replay was watched; the flag stops the
                // end-of-video branch from reporting completion again.
                @Override
                public void onPlaybackFinished() {
                    ContentView.this.clazzPlan.hasWatchAll = true;
                }

                @Override
                public void markVoted(String voteId) {
                    ContentView.this.markVoted(voteId);
                }

                // With a non-empty answer the result panel is shown; without one the voting panel
                // is hidden and a success toast is shown.
                @Override
                public void showVoteResult(VoteResultElem elem) {
                    if (!TextUtils.isEmpty(elem.getAnswer())) {
                        ContentView.this.showVoteResult(elem);
                    } else {
                        ContentView.this.votingView.setVisibility(View.GONE);
                        ToastUtil.Temp.make(ScreenLivePlayback.this.activity, "投票成功", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            // The context must be a BaseFragmentActivity, because the presenter is built with it
            // cast to that type.
            this.present = new LivePlaybackPresent((BaseFragmentActivity) context, this.playbackView);
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        ContentView.this.logPlaySuccess(ContentView.this.firstFrameShown);
                    }

                }
            };
        }

        /**
         * The order matters: initViews builds every overlay, hideControls needs videoControlLayout
         * and testButton, and bindListeners attaches to all of them.
         */
        @Override
        protected void init() {
            super.init();
            this.initViews();
            this.hideControls();
            this.onHiddenPlayback();
            this.bindListeners();
        }

        /**
         * The first touch anywhere removes the gesture tips and clears the stored flag, so the
         * tips do not appear on later visits. The event is then handled as usual.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (gestureTipsView != null) {
                removeView(gestureTipsView);
                gestureTipsView = null;
                StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setPlayBackCover(false);
            }
            return super.dispatchTouchEvent(ev);
        }

        /**
         * Builds the marker lists for the test panel and the progress bar from every test kind,
         * converting each publish time to a position in seconds. Each item still gets a marker,
         * but items whose position falls outside 0..duration are removed from the plan's own
         * lists, so the progress handlers will not show them.
         */
        private void filterTestsByProgress(int duration) {
            // Nothing is done, not even a panel update, when all five sources are null; a
            // conversation or speaking holder only counts when its inner list is non-null.
            if (this.clazzPlan.getVotes() != null || this.clazzPlan.getMultitests() != null || this.clazzPlan.getScreenshot_times() != null || this.clazzPlan.getConversation_test() != null && this.clazzPlan.getConversation_test().getList() != null || this.clazzPlan.getSpeaking_test() != null && this.clazzPlan.getSpeaking_test().getList() != null) {
                // 没有任何测试时隐藏测试按钮
                if (this.isEmptyList(this.clazzPlan.getVotes())
                        && this.isEmptyList(this.clazzPlan.getMultitests())
                        && this.isEmptyList(this.clazzPlan.getScreenshot_times())
                        && (this.clazzPlan.getConversation_test() != null && this.isEmptyList(this.clazzPlan.getConversation_test().getList()))
                        && (this.clazzPlan.getSpeaking_test() != null && this.isEmptyList(this.clazzPlan.getSpeaking_test().getList()))) {
                    // The button is hidden only when every list is empty and both the conversation
                    // and speaking holders exist; the marker lists are then left as they were.
                    this.testButton.setVisibility(View.GONE);
                } else {
                    // Cleared first because this runs twice: once in bindPlaybackData with an
                    // estimated duration, and again when the player reports the real one.
                    ScreenLivePlayback.this.voteTestList.clear();
                    ScreenLivePlayback.this.screenshotTestList.clear();
                    Iterator iterator;
                    int node;
                    if (this.clazzPlan.getVotes() != null) {
                        iterator = this.clazzPlan.getVotes().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.VotesBean vote = (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean) iterator.next();
                                // Example: a vote published 600 seconds after the plan's start
                                // gives node 600; with a duration of 3000 it stays, while a node
                                // of -5 or 3200 is removed from the plan's votes.
                                node = this.clazzPlan.getVoteProgress(vote.getPublish_time());
                                testBean.setNode(node);
                                testBean.setSize(1);
                                testBean.setSeq(vote.getSeq());
                                // The type field records the source: 0 vote, 1 multi-question
                                // test, 2 screenshot, 3 speaking test, 4 conversation test. Size
                                // is 1 except for multi-question tests.
                                testBean.setType(0);
                                testBean.setPublish_time(vote.getPublish_time());
                                ScreenLivePlayback.this.voteTestList.add(testBean);
                                if (node < 0 || node > duration) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    if (this.clazzPlan.getMultitests() != null) {
                        iterator = this.clazzPlan.getMultitests().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean multitest = (LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean) iterator.next();
                                node = this.clazzPlan.getVoteProgress(multitest.getPublish_time());
                                testBean.setNode(node);
                                testBean.setSeq(multitest.getSeq());
                                testBean.setPublish_time(multitest.getPublish_time());
                                // A multi-question test's size is the number of its questions, so
                                // its marker can show a count.
                                testBean.setSize(multitest.getQuestion_list().size());
                                testBean.setType(1);
                                ScreenLivePlayback.this.voteTestList.add(testBean);
                                if (node < 0 || node > duration) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    if (this.clazzPlan.getScreenshot_times() != null) {
                        iterator = this.clazzPlan.getScreenshot_times().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.ScreenshotTimesBean screenshotTime = (LiveReplayBean.DataBean.ClazzPlanBean.ScreenshotTimesBean) iterator.next();
                                node = this.clazzPlan.getVoteProgress(screenshotTime.getPublish_time());
                                testBean.setNode(node);
                                testBean.setSeq(screenshotTime.getSeq());
                                testBean.setPublish_time(screenshotTime.getPublish_time());
                                testBean.setSize(1);
                                testBean.setType(2);
                                // Screenshot markers go to their own list; every other kind shares
                                // voteTestList.
                                ScreenLivePlayback.this.screenshotTestList.add(testBean);
                                if (node < 0 || node > duration) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    if (this.clazzPlan.getSpeaking_test() != null && this.clazzPlan.getSpeaking_test().getList() != null) {
                        iterator = this.clazzPlan.getSpeaking_test().getList().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean speakingTest = (LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean) iterator.next();
                                node = this.clazzPlan.getVoteProgress(speakingTest.getPublish_time());
                                testBean.setNode(node);
                                testBean.setSeq(speakingTest.getSeq());
                                testBean.setPublish_time(speakingTest.getPublish_time());
                                testBean.setSize(1);
                                testBean.setType(3);
                                ScreenLivePlayback.this.voteTestList.add(testBean);
                                if (node < 0 || node > duration) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    if (this.clazzPlan.getConversation_test() != null && this.clazzPlan.getConversation_test().getList() != null) {
                        iterator = this.clazzPlan.getConversation_test().getList().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean conversationTest = (LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean) iterator.next();
                                node = this.clazzPlan.getVoteProgress(conversationTest.getPublish_time());
                                testBean.setNode(node);
                                testBean.setSeq(conversationTest.getSeq());
                                testBean.setPublish_time(conversationTest.getPublish_time());
                                testBean.setSize(1);
                                testBean.setType(4);
                                ScreenLivePlayback.this.voteTestList.add(testBean);
                                if (node < 0 || node > duration) {
                                    iterator.remove();
                                }
                            }
                        }
                    }

                    // Both lists sort by the TestBean's natural order, which callers rely on to
                    // list markers in sequence.
                    Collections.sort(ScreenLivePlayback.this.voteTestList);
                    Collections.sort(ScreenLivePlayback.this.screenshotTestList);
                }

                this.voteListView.setData(ScreenLivePlayback.this.voteTestList, ScreenLivePlayback.this.screenshotTestList);
            }
        }

        /**
         * True for null as well as for an empty list.
         */
        public boolean isEmptyList(List lists) {
            return lists == null || lists.size() == 0;
        }

        // 显示选择角色view
        private void showTalkRoleView(final int id) {
            // An existing role view is reused only when it is for the same test id; otherwise a
            // new one is made and placed one slot before the view just below the counting view, so
            // it draws beneath both. This needs countingView to be a child of mPPTArea, which
            // initViews ensures.
            if (talkRoleView == null || talkRoleView.getTestId() != id) {
                talkRoleView = new LiveRoomTalkRoleView(getContext(), id, 2);
                int position = mPPTArea.indexOfChild(countingView);
                mPPTArea.addView(talkRoleView, position - 1);
            }
            // The listener is set again on every call. Choosing a role opens the talk view and
            // removes this view.
            talkRoleView.setListener(new LiveRoomTalkRoleView.Listener() {
                @Override
                public void onSelectRole(String role, TalkDetailResultBean.Data data) {
                    showTalkView(role, data);
                    mPPTArea.removeView(talkRoleView);
                    talkRoleView = null;
                }
            });
        }

        /**
         * Same reuse rule as the role view, keyed on the test id from the detail data; this view
         * is appended on top of mPPTArea.
         */
        private void showTalkView(String role, final TalkDetailResultBean.Data data) {
            if (talkView == null || talkView.getTestId() != data.getId()) {
                talkView = new LiveRoomTalkView(getContext(), data.getId(), role, data);
                talkView.setType(2);
                mPPTArea.addView(talkView);
            }
            talkView.setListener(new LiveRoomTalkView.Listener() {
                @Override
                public void onCommitResult(ResultBean bean) {
                    // After a successful submit the view closes and the presenter fetches the
                    // result, which comes back through showConversationResult into
                    // renderConversationResult.
                    if (bean != null && bean.isOk()) {
                        ToastUtil.Temp.make(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        closeTalkView();
                        present.loadConversationResult(data.getId());
                    }
                }

                // The video is muted while the learner records and unmuted afterwards, so the
                // recording does not pick up the replay audio.
                @Override
                public void onStartRecord() {
                    if (contentView.player != null) {
                        contentView.player.setMute(true);
                    }
                }

                @Override
                public void onStopRecord() {
                    if (contentView.player != null) {
                        contentView.player.setMute(false);
                    }
                }

                @Override
                public void closeConversation() {
                }
            });
        }

        /**
         * Closes the countdown every time, even when no talk view is attached.
         */
        public void closeTalkView() {
            countingView.handleClose();
            if (talkView != null && talkView.getParent() != null) {
                mPPTArea.removeView(talkView);
                talkView = null;
            }
        }

        public void closeTalkRoleView() {
            countingView.handleClose();
            if (talkRoleView != null && talkRoleView.getParent() != null) {
                mPPTArea.removeView(talkRoleView);
                talkRoleView = null;
            }
        }

        /**
         * Resetting the vote id lets handleVotes show the same vote again if playback re-enters
         * its window.
         */
        public void hideFillingAndVotingViews() {
            this.fillingView.setVisibility(View.GONE);
            this.votingView.setVisibility(View.GONE);
            ScreenLivePlayback.this.currentVoteId = 0;
        }

        /**
         * Resetting the test id lets handleMultitests set up the same test again later.
         */
        public void hideMultiVotingView() {
            this.multiVotingView.setVisibility(View.GONE);
            ScreenLivePlayback.this.currentMultitestId = 0;
        }

        /**
         * Reuses the view for the same test id, otherwise builds one and inserts it under the
         * counting view, as showTalkRoleView does.
         */
        private void showReadAloudView(final int testId) {
            if (readAloudView == null || readAloudView.getTestId() != testId) {
                readAloudView = new LiveRoomReadAloudView(getContext(), testId, 2);
                if (readAloudView.getParent() == null) {
                    readAloudView.setType(2);
                    int index = this.mPPTArea.indexOfChild(this.countingView);
                    this.mPPTArea.addView(readAloudView, index - 1);
                }
            }
            readAloudView.setListener(new LiveRoomReadAloudView.Listener() {
                @Override
                public void onCommitResult(ResultBean bean) {
                    // The rank details are read from the view before closeReadAloudView detaches
                    // it. After that the presenter fetches the speaker result, which is shown
                    // through renderSpeakerResult.
                    if (bean != null && bean.isOk()) {
                        ToastUtil.Temp.make(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        String url = readAloudView.mRecordView.mBestRecord.getLocalPath();
                        String questionAudio = readAloudView.mData.getRadioOssUrl();
                        String questionText = readAloudView.mData.getTemplate();
                        CharSequence answerText = readAloudView.mRecordView.mBestRecord.formatWordScore;
                        SpeakSaveRankInfo rankInfo = new SpeakSaveRankInfo();
                        rankInfo.setQuestionText(questionText);
                        rankInfo.setQuestionAudio(questionAudio);
                        rankInfo.setUserAnswerAudio(url);
                        rankInfo.setAnswerText(answerText);
                        closeReadAloudView();
                        present.loadSpeakerResult(String.valueOf(testId));
                        readAloudView = null;
                    }
                }

                @Override
                public void onStartRecord() {
                    if (contentView.player != null) {
                        contentView.player.setMute(true);
                    }
                }

                @Override
                public void onStopRecord() {
                    if (contentView.player != null) {
                        contentView.player.setMute(false);
                    }
                }
            });
        }

        /**
         * Closes the countdown every time, and detaches the view only when it is attached.
         */
        public void closeReadAloudView() {
            countingView.handleClose();
            if (readAloudView != null && readAloudView.getParent() != null) {
                mPPTArea.removeView(readAloudView);
                readAloudView = null;
            }
        }

        /**
         * Entry point for the loaded replay data (container key 4). It sets titles, builds
         * markers, works out whether to play a downloaded copy or stream online, then starts
         * playback. It needs the player from initPlayer.
         */
        public void bindPlaybackData(IContainer container) {
            if (container != null && container.containsKey(4)) {
                LiveReplayBean.DataBean data = (LiveReplayBean.DataBean) container.get(4);
                this.clazzPlan = data.getClazzPlan();
                // Turns the requested start position into seconds. The first progress event jumps
                // there instead of to the stored percentage.
                ScreenLivePlayback.this.forwardSeekPosition = this.clazzPlan.getVoteProgress(ScreenLivePlayback.this.startPosition);
                this.mLiveRoomTitleView.setTitle(this.clazzPlan.getTitle());
                this.mLiveRoomChatView.setTitle(this.clazzPlan.getTeamName());
                // The real duration is usually still unknown here, so the plan's own duration is
                // used for now; the progress handler filters again once the player reports its
                // duration.
                this.filterTestsByProgress(this.totalDuration == 0 ? (int) this.clazzPlan.getDuration() : this.totalDuration);
                this.fillingInputView.setKeyboard(data.getKeyboard());
                final String replayUrl = this.clazzPlan.getReplayUrl();
                // Looks up a download task keyed by the course id. A task whose URL differs from
                // the current replay URL is treated as stale.
                LessonReplayDownloadTaskEntity entity = LessonReplayDownloadDaoManager.getInstance().findByTaskId(ScreenLivePlayback.this.courseId);
                String localCachePath = "";
                if (entity != null && entity.getTask() != null) {
                    // 判断是否过期
                    if (!replayUrl.equals(entity.getTask().getUrl())) {
                        // 已过期
                        CourseDownloader.getInstance().deleteTask(CourseDownloader.getInstance().getTaskById(entity.getTask().getTaskId()));
                        // A stale download is deleted, and the dialog tells the learner that
                        // playback switched to online; localCachePath stays empty, so the online
                        // branch runs below.
                        final CommonTextContentDialog dialog = new CommonTextContentDialog(activity, "当前已自动切换为在线播放模式，稍后需要您退出重新下载本视频");
                        dialog.setTitle("您下载的视频已过期");
                        dialog.setMainText("我知道了");
                        dialog.setMainClickListener(new DebounceClickListener() {
                            @Override
                            protected void onDebounceClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        LogUtil.info("lly_log", "localUrl：" + entity.getTask().getUrl());
                        // A matching download plays from its directory plus file name.
                        localCachePath = entity.getTask().getFilePath() + "/" + entity.getTask().getFileName();
                    }
                }
                LogUtil.info("lly_log", "replayUrl：" + replayUrl);
                LogUtil.info("lly_log", "localCachePath：" + localCachePath);
                // Local playback needs a ready task and a path. The floating window is turned off
                // and the activity is told the network is available before playback starts.
                if (CourseDownloader.isReplayReady(entity) && !TextUtils.isEmpty(localCachePath)) {
                    //禁用视频悬浮窗口
                    BaseFloatingView.enabled = false;
                    ((FragmentContainerActivity) activity).onNetworkAvailable();

                    // An m3u8 playlist cannot be opened as a plain file, so a local HTTP server is
                    // started once and reused, and the path is mapped to a URL it serves.
                    if (localCachePath.contains(".m3u8")) {
                        if (m3u8Server == null) {
                            m3u8Server = new M3U8HttpServer();
                        }

                        if (!m3u8Server.isRunning()) {
                            m3u8Server.start();
                        }

                        playUrl = m3u8Server.toLocalUrl(localCachePath);
                    } else {
                        playUrl = localCachePath;
                    }

                    SszStatisticsManager.Event().build(new Builder<EventObject.replay.video.play_type>() {
                        @Override
                        public EventObject.replay.video.play_type build(EventObject.replay.video.play_type object) {
                            object.type = "local";
                            object.url = playUrl;
                            return object;
                        }
                    }).record();
                } else {
                    // A task marked complete whose file is gone is deleted. With no network the
                    // page is popped; the second toast still follows.
                    if (CourseDownloader.isProgressComplete(entity) && !CourseDownloader.hasLocalFile(entity)) {
                        CourseDownloader.getInstance().deleteTask(CourseDownloader.getInstance().getTaskById(entity.getTask().getTaskId()));

                        if (NetUtil.getNetworkType(getContext()) == 0) {
                            ToastUtil.showToast(getContext(), "你的视频不存在，有可能被系统误删，请重新下载！");
                            ScreenLivePlayback.this.popFragment();
                        }
                        ToastUtil.showToast(getContext(), "你的视频不存在，有可能被系统误删，已为你切换成在线播放！");
                    }

                    // Online playback uses the replay URL from the server data, and the play type
                    // is recorded as online.
                    playUrl = replayUrl;
                    SszStatisticsManager.Event().build(new Builder<EventObject.replay.video.play_type>() {
                        @Override
                        public EventObject.replay.video.play_type build(EventObject.replay.video.play_type object) {
                            object.type = "online";
                            object.url = playUrl;
                            return object;
                        }
                    }).record();
                }

                LogUtil.info("lly_log", "mUrl：" + playUrl);
                // Playback starts only after playUrl is chosen; the control bar then receives the
                // plan for its anchor markers.
                this.startPlay();
                if (this.videoControlLayout != null) {
                    this.videoControlLayout.setAnchorData(this.clazzPlan);
                }
            }

        }

        /**
         * Replaces the pending start position with the node from container key 140, converted to
         * seconds. It needs clazzPlan, so it only makes sense after bindPlaybackData.
         */
        public void setForwardNode(IContainer data) {
            if (data != null && data.containsKey(140)) {
                ScreenLivePlayback.this.forwardSeekPosition = this.clazzPlan.getVoteProgress((String) data.get(140));
            }

        }

        /**
         * Adds a page of chat logs from container key 4, skipping entries already held (by
         * equals), and queues the new ones for display.
         */
        public void appendChatLogs(IContainer container) {
            if (container != null && container.containsKey(4)) {
                List logs = (List) container.get(4);
                Iterator iterator = logs.iterator();

                while (iterator.hasNext()) {
                    ChatLogs.DataBean.ChatLogsBean chatLog = (ChatLogs.DataBean.ChatLogsBean) iterator.next();
                    if (!this.chatLogs.contains(chatLog)) {
                        this.chatLogs.add(chatLog);
                        this.pendingChatQueue.offer(chatLog);
                    }
                }
            }

        }

        /**
         * Applies the stored eye-protection preference to the overlay and the settings item; when
         * it is on, a toast is also sent through the shared toast factory.
         */
        public void refreshEyeProtectionMode() {
            if (StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode()) {
                this.mEyeProtectionModeView.setVisibility(View.VISIBLE);
                settingView.updateItemEyeImage(true);
                Cargo toastData = Cargo.create();
                toastData.put(-1, "已开启护眼模式");
                MainToastFactory.getInstance(LiveApplicationLike.application).getToast().onContainerAction(-2, toastData, null);
                toastData.clear();
            } else {
                this.mEyeProtectionModeView.setVisibility(View.GONE);
                settingView.updateItemEyeImage(false);
            }
        }

        private void showVoteResult(VoteResultElem data) {
            this.renderVoteResult(data, "" + clazzPlan.getTeamId());
        }

        /**
         * Gives the matching vote an empty MyVotesBean, both on the bean now shown and on the
         * first plan vote with that id. The id string must parse as an int, and currentVoteBean
         * must already be set.
         */
        private void markVoted(String voteId) {
            int id = Integer.parseInt(voteId);
            if (this.currentVoteBean.getId() == id) {
                this.currentVoteBean.setMyVote(new LiveReplayBean.DataBean.ClazzPlanBean.VotesBean.MyVotesBean());
            }

            Iterator iterator = this.clazzPlan.getVotes().iterator();

            while (iterator.hasNext()) {
                LiveReplayBean.DataBean.ClazzPlanBean.VotesBean vote = (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean) iterator.next();
                if (vote.getId() == id) {
                    vote.setMyVote(new LiveReplayBean.DataBean.ClazzPlanBean.VotesBean.MyVotesBean());
                    break;
                }
            }

        }

        // 显示多问题测试回执
        public void showMultiTestReport(MultitestReportBean.Data data) {
            // Shows the result view with no submit data first. The playback answers then set each
            // question's correctness, and only after that is the rank rendered with those flags.
            showMultiTestReport((SubmitMultiVotingBean.Data) null);
            applyAnswers(null, data.getPlayBackAnswer());
            multiVoteResultView.renderRank(data, multiVoteQuestions);
        }

        /**
         * Copies results onto the shared questions by matching id. The first list supplies commute
         * and correct; the second supplies correctness only. A null value counts as 0. Either
         * argument may be null.
         */
        public void applyAnswers(List<MultitestReportBean.Data.AnswerBean> list, List<SubmitMultiVotingBean.Answer> answers) {
            if (list != null) {
                for (MultitestReportBean.Data.AnswerBean answer : list) {
                    for (MultiVotingBean.Test.QuestionBean question : multiVoteQuestions) {
                        if (answer.getId() == question.getId()) {
                            multiVoteQuestions.get(multiVoteQuestions.indexOf(question)).setCommute(answer.getCommute() == null ? 0 : answer.getCommute());
                            multiVoteQuestions.get(multiVoteQuestions.indexOf(question)).setCorrect(answer.getCorrect() == null ? 0 : answer.getCorrect());
                        }
                    }
                }
            }
            if (answers != null) {
                for (SubmitMultiVotingBean.Answer answer : answers) {
                    for (MultiVotingBean.Test.QuestionBean question : multiVoteQuestions) {
                        if (answer.getMultitestQuestionId() == question.getId()) {
                            multiVoteQuestions.get(multiVoteQuestions.indexOf(question)).setCorrect(answer.getIsCorrect() == null ? 0 : answer.getIsCorrect());
                        }
                    }
                }
            }
        }

        // 显示多问题测试回执
        public void showMultiTestReport(SubmitMultiVotingBean.Data data) {
            // Needs clazzPlan and its team to be present; the input panel is hidden once the
            // result view is shown.
            multiVoteResultView.show(data, String.valueOf(clazzPlan.getTeam().getId()), multiVoteQuestions);
            multiVotingView.setVisibility(View.GONE);
        }

        /**
         * Covers the whole view with the splash animation and plays the replay sound; the listener
         * is how the caller learns when the animation ends.
         */
        public void showSplashAnimation(AnimatorListenerAdapter listener) {
            this.splashCartoon = new LottieAnimationView(this.getContext());
            this.splashCartoon.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.addView(this.splashCartoon);
            this.splashCartoon.addAnimatorListener(listener);
            LottieAnimationUtil.playAnimation(this.getContext(), this.splashCartoon, "playbacksplash/", R.raw.anim_play_back_splash);
            SoundService.getInstance(this.getContext()).play(R.raw.playback_sound);
        }

        /**
         * Ends the splash phase: the splash animation, if still attached, is cancelled and
         * removed, then the gesture tips are shown (only while their stored flag is set).
         */
        public void hideSplash() {
            if (splashCartoon != null) {
                splashCartoon.cancelAnimation();
                if (splashCartoon.getParent() instanceof ViewGroup) {
                    ((ViewGroup) splashCartoon.getParent()).removeView(splashCartoon);
                }
                splashCartoon = null;
            }
            showGestureTips();
        }

        /**
         * Only shown while the stored flag is set; dispatchTouchEvent removes the view and clears
         * the flag on the next touch.
         */
        public void showGestureTips() {
            if (StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isPlayBackCover()) {
                gestureTipsView = new ImageView(getContext());
                gestureTipsView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                gestureTipsView.setImageResource(R.drawable.ic_gesture_tips);
                gestureTipsView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                addView(gestureTipsView);
            }
        }

        /**
         * Creates every overlay and adds it in a fixed stacking order: the mic, voting, filling,
         * result, counting, multi-result, multi-voting and error views inside mPPTArea, and the
         * control bar, input, point button, test button, panels, loading view and eye overlay on
         * top of the whole view.
         */
        public void initViews() {
            this.mLiveRoomChatView.setChatState(LiveRoomChatView.ChatStatus.NO_EDIT);
            // The voting and filling views share this one params object, so a change to it affects
            // both.
            FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomParams.gravity = Gravity.BOTTOM;
            this.votingView = (LiveRoomVotingView) LayoutInflater.from(this.getContext()).inflate(R.layout.live_room_voting_view, (ViewGroup) null);
            this.votingView.setTag("mLiveRoomVotingView");
            this.votingView.setLayoutParams(bottomParams);
            this.fillingView = (LiveRoomFillingView) LayoutInflater.from(this.getContext()).inflate(R.layout.live_room_filling_view, (ViewGroup) null);
            this.fillingView.setTag("mLiveRoomFillingView");
            this.fillingView.setLayoutParams(bottomParams);
            this.multiVotingView = new LiveRoomMultiVotingView(this.getContext());
            this.multiVotingView.setTag("mLiveRoomMultiVotingView");
            this.multiVotingView.setVisibility(View.INVISIBLE);

            // The counting view's index is the anchor for inserting the speaking, role and talk
            // views.
            this.countingView = (LiveRoomCountingView) LayoutInflater.from(this.getContext()).inflate(R.layout.live_room_counting_view, (ViewGroup) null);
            this.countingView.setTag("mLiveRoomCountingView");
            this.countingView.setVisibility(View.INVISIBLE);
            this.pptErrorView = new LiveAreaWidget.PptErrorView(this.getContext());
            this.pptErrorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.micView = new MicView(this.getContext());
            this.micView.setTag("view_mic");
            FrameLayout.LayoutParams micViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            micViewLayoutParams.gravity = Gravity.BOTTOM;
            this.micView.setLayoutParams(micViewLayoutParams);
            this.micView.setVisibility(View.GONE);

            this.multiVoteResultView = new LiveRoomMultiVoteResultView(this.getContext());
            this.multiVoteResultView.setTag("mLiveRoomMultiVoteResultView");
            this.multiVoteResultView.setVisibility(View.INVISIBLE);

            this.voteResultView = (LiveRoomVoteResultView) LayoutInflater.from(this.getContext()).inflate(R.layout.live_room_vote_result_view, (ViewGroup) null);
            this.voteResultView.setTag("mLiveRoomVoteResultView");
            this.voteResultView.setVisibility(View.INVISIBLE);
            // Passing null hides the voting, filling and result views before they are added.
            this.showViewVisibility((View) null);
            this.mPPTArea.addView(this.micView);
            this.mPPTArea.addView(this.votingView);
            this.mPPTArea.addView(this.fillingView);
            this.mPPTArea.addView(this.voteResultView);
            this.mPPTArea.addView(this.countingView);
            this.mPPTArea.addView(this.multiVoteResultView);
            this.mPPTArea.addView(this.multiVotingView);
            this.mPPTArea.addView(this.pptErrorView);
            this.cameraErrorView = new LiveAreaWidget.CameraErrorView(this.getContext());
            this.cameraErrorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.mCameraArea.addView(this.cameraErrorView);
            this.videoControlLayout = (VideoControlLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.play_back_progress_bar, (ViewGroup) null);
            this.videoControlLayout.setTag("mPlaybackBottomView");
            // The control bar sits at the bottom, 83 dp tall, above the video layers and the PPT
            // area.
            FrameLayout.LayoutParams controlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(83.0F));
            controlParams.gravity = Gravity.BOTTOM;
            this.videoControlLayout.setLayoutParams(controlParams);
            this.addView(this.videoControlLayout);

            this.fillingInputView = new LiveRoomFillingInputView(this.getContext());
            this.fillingInputView.setTag("mLiveRoomFillingInputView");
            // Width follows the known video width, or fills the view. Height is 0.67 of the screen
            // width; for example, 1920 px gives 1286 px. The same sizing is applied again each
            // time the input opens.
            FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(PrerogativeHelper.videoWidth != 0 ? PrerogativeHelper.videoWidth : ViewGroup.LayoutParams.MATCH_PARENT, (int) ((float) ScreenUtil.getScreenWidth(this.getContext()) * 0.67F));
            inputParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            this.fillingInputView.setLayoutParams(inputParams);
            this.fillingInputView.hide();
            this.addView(this.fillingInputView);
            this.pointButton = (PlaybackPointButton) LayoutInflater.from(this.getContext()).inflate(R.layout.play_back_point_button, (ViewGroup) null);
            this.pointButton.setTag("mPlaybackPointButton");
            FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(120.0F), ResourcesManager.getInstance().dpToPx(35.0F));
            pointParams.gravity = Gravity.BOTTOM;
            pointParams.bottomMargin = ResourcesManager.getInstance().dpToPx(63.0F);
            this.pointButton.setLayoutParams(pointParams);
            this.pointButton.hide();
            this.addView(this.pointButton);
            this.testButton = new ImageView(this.getContext());
            this.testButton.setTag("mPlaybackTestButton");
            this.testButton.setImageResource(R.drawable.ic_btn_test);
            this.testButton.setAlpha(0.8F);
            FrameLayout.LayoutParams testParams = new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(44.0F), ResourcesManager.getInstance().dpToPx(44.0F));
            testParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            testParams.rightMargin = ResourcesManager.getInstance().dpToPx(15.0F);
            this.testButton.setLayoutParams(testParams);
            this.addView(this.testButton);
            this.voteListView = (PlaybackVoteListView) LayoutInflater.from(this.getContext()).inflate(R.layout.play_back_vote_list_view, (ViewGroup) null);
            this.voteListView.setTag("mPlaybackVoteListView");
            // Both side panels are 168 dp wide, fill the height and sit on the right; they start
            // hidden.
            FrameLayout.LayoutParams voteListParams = new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(168.0F), -1);
            voteListParams.gravity = Gravity.RIGHT;
            this.voteListView.setLayoutParams(voteListParams);
            this.voteListView.setVisibility(View.GONE);
            this.addView(this.voteListView);
            this.settingView = new LiveSettingView(this.getContext());
            FrameLayout.LayoutParams liveRoomSettingViewParams = new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(168.0F), -1);
            liveRoomSettingViewParams.gravity = Gravity.RIGHT;
            this.settingView.setLayoutParams(liveRoomSettingViewParams);
            this.settingView.setVisibility(View.GONE);
            this.addView(this.settingView);
            this.loadingView = new PlaybackLoadingView(this.getContext());
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourcesManager.getInstance().dpToPx(50.0F));
            loadingParams.gravity = Gravity.CENTER;
            this.loadingView.setLayoutParams(loadingParams);
            this.addView(this.loadingView);
            // The eye-protection overlay is added last, so it covers every other layer.
            this.addView(this.mEyeProtectionModeView);
        }

        /**
         * Goes through setControlsVisible, so it hides the point button too, and does nothing
         * during a drag.
         */
        public void hideControls() {
            this.setControlsVisible(false);
        }

        /**
         * Wires every overlay and gesture to playback. Answers go to the presenter, seeks go
         * through seekPlayer, and visibility changes go through setControlsVisible.
         */
        public void bindListeners() {

            // Text from the input panel goes to both the fill-in and the multi-question views;
            // whichever is shown uses it.
            fillingInputView.setListener(new LiveRoomFillingInputView.LiveRoomFillingInputViewListener() {
                @Override
                public void onConfirm(Editable text) {
                    fillingView.setCurrentAnswer(text.toString());
                    multiVotingView.setCurrentAnswer(text.toString());
                }
            });
            fillingView.setListener(new LiveRoomFillingView.LiveRoomFillingViewListener() {
                @Override
                public void onBtnUploadClick(String questionId, String answer) {
                    // A fill-in upload always counts as having options. The result panel opens
                    // only when the vote has a correct answer; correctness is an exact string
                    // match.
                    fillingView.setVisibility(View.GONE);
                    if (currentVoteBean != null) {
                        ContentView.this.submitAnswer(answer, true);
                        VoteResultElem elem = new VoteResultElem();
                        elem.setOptions(currentVoteBean.getOptions());
                        elem.setStudentAnswer(answer);
                        elem.setVoteId(currentVoteBean.getId());
                        elem.setType(currentVoteBean.getType());
                        elem.setCorrect(TextUtils.equals(currentVoteBean.getAnswer(), answer));
                        if (!TextUtils.isEmpty(currentVoteBean.getAnswer())) {
                            ContentView.this.showViewVisibility(ContentView.this.voteResultView);
                            currentVoteBean.getCorrectNumber();
                            answer.equals(currentVoteBean.getAnswer());
                            voteResultView.render(answer, elem, String.valueOf(clazzPlan.getTeam().getId()));
                        }
                    }
                }

                @Override
                public void onAnswerTextClick(String answer) {
                    // 显示填空输入控件
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PrerogativeHelper.videoWidth != 0 ? PrerogativeHelper.videoWidth : ViewGroup.LayoutParams.MATCH_PARENT, (int) ((float) ScreenUtil.getScreenWidth(getContext()) * 0.67F));
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    fillingInputView.setLayoutParams(params);
                    fillingInputView.show(answer);
                }

                @Override
                public void onFinish() {
                    // 关闭填空输入控件
                    fillingInputView.hide();
                }
            });
            // Choice votes submit with options; a vote without options submits as an open answer
            // and shows no result.
            this.votingView.setListener(new LiveRoomVotingView.LiveRoomVotingViewListener() {
                @Override
                public void onBtnUploadClick(String optionsKey) {
                    votingView.setVisibility(View.GONE);
                    if (currentVoteBean != null) {
                        if (currentVoteBean.getOptions() != null) {
                            ContentView.this.submitAnswer(optionsKey, true);
                            if (!TextUtils.isEmpty(currentVoteBean.getAnswer())) {
                                ContentView.this.showViewVisibility(voteResultView);
                                VoteResultElem elem = new VoteResultElem();
                                elem.setOptions(currentVoteBean.getOptions());
                                elem.setStudentAnswer(optionsKey);
                                elem.setVoteId(currentVoteBean.getId());
                                elem.setType(currentVoteBean.getType());
                                elem.setCorrect(currentVoteBean.getAnswer().equals(optionsKey));
                                voteResultView.render(optionsKey, elem, String.valueOf(clazzPlan.getTeam().getId()));
                            }
                        } else {
                            ContentView.this.submitAnswer(optionsKey, false);
                        }
                    }
                }
            });

            multiVotingView.setListener(new LiveRoomMultiVotingView.Listener() {
                @Override
                public void onAnswer(int questionId, int optionPosition, String optionKey, boolean allQuestionAnswered, List<MultiVotingBean.Test.QuestionBean> answers) {
                    // The selected option is highlighted only when there is a key; the answer
                    // state is always passed on to the presenter.
                    if (!TextUtils.isEmpty(optionKey)) {
                        multiVotingView.updateMultiVoteResult(optionPosition);
                    }
                    Cargo cargo = Cargo.create();
                    cargo.put(109, questionId);
                    cargo.put(14, optionPosition);
                    cargo.put(15, optionKey);
                    cargo.put(110, allQuestionAnswered);
                    cargo.put(4, answers);
                    present.handleCargo(cargo);
                }

                @Override
                public void onSubmit(int multiVoteQuestionId) {
                    Cargo cargo = Cargo.create();
                    cargo.put(109, multiVoteQuestionId);
                    cargo.clear();
                }

                @Override
                public void onAnswerTextClick(String multiVoteUserAnswer) {
                    // 显示填空输入控件
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PrerogativeHelper.videoWidth != 0 ? PrerogativeHelper.videoWidth : ViewGroup.LayoutParams.MATCH_PARENT, (int) ((float) ScreenUtil.getScreenWidth(getContext()) * 0.67F));
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    fillingInputView.setLayoutParams(params);
                    fillingInputView.show(multiVoteUserAnswer);
                }

                @Override
                public void onFinish() {
                    // 关闭填空输入控件
                    fillingInputView.hide();
                }
            });
            // The selected value is used as the seek target in seconds, and a paused player is
            // resumed first.
            this.voteListView.setCallback(new PlaybackVoteListView.VoteListCallback() {
                @Override
                public void onItemTagSelected(int index) {
                    SszStatisticsManager.Click().setEventClass("replay").setEventName("replay_cepin_view_one")
                            .setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).record();
                    if (!player.isPlaying()) {
                        player.resume();
                    }

                    voteListView.hide();
                    ContentView.this.seekPlayer(ContentView.this.currentProgress, index);
                }
            });
            this.testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SszStatisticsManager.Click().setEventClass("replay").setEventName("replay_cepin")
                            .setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).record();
                    ContentView.this.setControlsVisible(false);
                    voteListView.show();
                }

            });
            // Title bar actions: close, lock rotation, and hide the controls after the bar's own
            // timeout.
            this.mLiveRoomTitleView.setListener(new LiveTitleView.LiveRoomTitleViewListener() {
                @Override
                public void onClose() {
                    // Leaving goes through the screen's back handling, which pops the page.
                    ScreenLivePlayback.this.onBack();
                }

                // Flips the lock that onOrientationChanged checks and shows the new state in the
                // title bar.
                @Override
                public void onLock() {
                    ScreenLivePlayback.this.isScreenLocked = !ScreenLivePlayback.this.isScreenLocked;
                    ContentView.this.mLiveRoomTitleView.setLock(ScreenLivePlayback.this.isScreenLocked);
                }

                @Override
                public void onTimeOut() {
                    setControlsVisible(false);
                }
            });

            this.mLiveRoomTitleView.setOnReloadKeyboardListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contentView.fillingInputView != null) {
                        contentView.fillingInputView.reload();
                    }

                }
            });
            this.mLiveRoomTitleView.setOnSettingListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setControlsVisible(false);
                    // Player switching is allowed unless the fragment's player config forbids it;
                    // with no config it is allowed.
                    settingView.setAllowSwitchPlayer(LivePlaybackFragment.playerConfig != null ? LivePlaybackFragment.playerConfig.isAllowSwitchPlayer() : true);
                    settingView.show();
                }

            });
            // Restarts the stream and returns to the position held before the restart. Because the
            // seek passes 0 as the last position, the chat queue is not rewound.
            this.mLiveRoomTitleView.setOnReloadListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int seekTo = currentProgress;
                    if (videoControlLayout != null) {
                        videoControlLayout.isPlayEnd = false;
                    }
                    startPlay();
                    seekPlayer(0, seekTo);
                }

            });
            // This toggles the overlay and the settings icon only; the stored preference that
            // refreshEyeProtectionMode reads is left as it is.
            this.settingView.setOnEyeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEyeProtectionModeView.getVisibility() != View.VISIBLE) {
                        mEyeProtectionModeView.setVisibility(View.VISIBLE);
                        settingView.updateItemEyeImage(true);
                        Cargo toastData = Cargo.create();
                        toastData.put(-1, "已开启护眼模式");
                        MainToastFactory.getInstance(getContext()).getToast().onContainerAction(-2, toastData, null);
                        toastData.clear();
                    } else {
                        mEyeProtectionModeView.setVisibility(View.GONE);
                        settingView.updateItemEyeImage(false);
                    }
                }
            });
            // Gesture routing: a tap closes the open side panel, or else toggles the controls. A
            // horizontal drag seeks, and vertical drags on the right and left halves change volume
            // and brightness.
            final PlayerGestureHelper gestureHelper = new PlayerGestureHelper(this.getContext(), new PlayerGestureHelper.GestureListener() {
                @Override
                public void onTap() {
                    // 单击，显示隐藏标题、播放按钮
                    if (voteListView.getVisibility() == View.VISIBLE) {
                        voteListView.hide();
                    } else if (settingView.getVisibility() == View.VISIBLE) {
                        settingView.hide();
                    } else {
                        setControlsVisible(!mLiveRoomTitleView.isShow());
                    }
                }

                @Override
                public void onGestureUpdate(PlayerGestureHelper.GestureStatus status, float distanceTotalX, float distanceTotalY, float posX, float posY) {
                    // 手势更新，根据不同的状态调节 进度、音量、亮度
                    if (status == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                        int totalWidth = ScreenUtil.getScreenWidth(getContext());
                        // A swipe across the full screen width moves a tenth of the duration. For
                        // a 3000 s video on a 1920 px screen, a 640 px swipe gives 300 * 640 /
                        // 1920 = 100 s. The tenth is taken with integer division first.
                        int seekBy = (int) (totalDuration / 10 * distanceTotalX / totalWidth);
                        updateProgress(currentProgress + seekBy);
                    } else if (status == PlayerGestureHelper.GestureStatus.RIGHT_VERTICAL_DRAG) {
                        // Changes happen in steps: each needs a vertical move of a fifteenth of
                        // the screen width (128 px on 1920) from the last change point. Moving up,
                        // which makes the distance smaller, raises the level.
                        int minFactor = ScreenUtil.getScreenWidth(getContext()) / 15;
                        if (Math.abs(distanceTotalY - (float) lastTouchY) < (float) minFactor) {
                            return;
                        }

                        // The change point moves only after a step has been applied, so slow drags
                        // still build up to the next step.
                        adjustVolume(distanceTotalY < (float) lastTouchY);
                        lastTouchY = (int) distanceTotalY;
                    } else if (status == PlayerGestureHelper.GestureStatus.LEFT_VERTICAL_DRAG) {
                        int minFactor = ScreenUtil.getScreenWidth(getContext()) / 15;
                        if (Math.abs(distanceTotalY - (float) lastTouchY) < (float) minFactor) {
                            return;
                        }

                        adjustBrightness(distanceTotalY < (float) lastTouchY);
                        lastTouchY = (int) distanceTotalY;
                    }

                }

                // The drag flag is set on the control bar while seeking by gesture, so
                // setControlsVisible will not hide it in the meantime.
                @Override
                public void onGestureBegin(PlayerGestureHelper.GestureStatus status, float distanceTotalX, float distanceTotalY) {
                    // 开始拖动，显示拖动进度对话框
                    if (status == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                        videoControlLayout.setDrag(true);
                        if (progressDragDialog != null) {
                            progressDragDialog.show();
                        }
                    }
                }

                @Override
                public void onGestureEnd(PlayerGestureHelper.GestureStatus status, float distanceTotalX, float distanceTotalY) {
                    // 拖动结束
                    if (status == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                        videoControlLayout.setDrag(false);
                        int totalWidth = ScreenUtil.getScreenWidth(getContext());
                        // The same formula as during the drag, so the final seek matches the last
                        // position shown. Drag type 2 marks a gesture drag; the progress bar
                        // reports type 1.
                        int seekBy = (int) (totalDuration / 10 * distanceTotalX / totalWidth);
                        seekPlayer(currentProgress, currentProgress + seekBy);
                        logDragEvent(currentProgress, currentProgress + seekBy, 2);
                        if (progressDragDialog != null) {
                            progressDragDialog.dismiss();
                        }
                    }

                    // Reset after every gesture, so the next vertical drag measures from zero.
                    lastTouchY = 0;
                }
            });
            // Every touch on this view goes through the gesture helper, whose return value decides
            // whether the event is consumed.
            this.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureHelper.onTouchEvent(event);
                }
            });
            // Events from the control bar. The countdown pauses and resumes together with the
            // player.
            this.videoControlLayout.setListener(new VideoControlLayout.PlaybackProgressBarListener() {
                @Override
                public void onPlayToggle() {
                    if (player != null) {
                        if (!player.isPlaying()) {
                            player.resume();
                            countingView.resume();
                        } else {
                            player.pause();
                            countingView.pause();
                        }
                    }
                }

                // The target is clamped to 0..totalDuration before seeking, logging and updating
                // the dialog.
                @Override
                public void onSeek(int position) {
                    if (position < 0) {
                        position = 0;
                    } else if (position > ContentView.this.totalDuration) {
                        position = ContentView.this.totalDuration;
                    }

                    ContentView.this.seekPlayer(ContentView.this.currentProgress, position);
                    ContentView.this.logDragEvent(ContentView.this.currentProgress, position, 1);
                    ContentView.this.updateDragDialog(position);
                }

                @Override
                public void onSeekBy(int offset) {
                }

                @Override
                public void onDragProgress(int position) {
                    ContentView.this.updateProgress(position);
                }

                // Clearing processTime lets updateProgress record the first position of this drag.
                @Override
                public void onDragStart() {
                    if (ScreenLivePlayback.this.progressDragDialog != null) {
                        ScreenLivePlayback.this.progressDragDialog.show();
                    }

                    ScreenLivePlayback.this.processTime = null;
                }

                @Override
                public void onDragEnd() {
                    SszStatisticsManager.Scroll().setEventClass("replay").setEventName("replay_process")
                            .setKey1("process_time", ScreenLivePlayback.this.processTime).setKey3("clazz_plan_id", LivePlaybackFragment.clazzPlanId).record();
                    if (ScreenLivePlayback.this.progressDragDialog != null) {
                        ScreenLivePlayback.this.progressDragDialog.dismiss();
                    }

                }

                // When the bar reaches a marker's node, the point button shows that marker's
                // sequence number at the given x position. The search needs a votes list in the
                // plan even for other test kinds, and stops at the first match.
                @Override
                public void onProgressUpdate(int node, int position) {
                    if (ContentView.this.player != null && ContentView.this.clazzPlan != null && ContentView.this.clazzPlan.getVotes() != null) {
                        for (LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean : ScreenLivePlayback.this.voteTestList) {
                            if (testBean.getNode() == node) {
                                ContentView.this.pointButton.setTag(testBean);
                                ContentView.this.pointButton.showAt(testBean.getSeq(), position);
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onSpeedSelected(String speed) {
                    ContentView.this.toggleSpeedView(speed);
                }
            });

            this.videoControlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Jumps to a little before the marked test: its node minus its forward time, clamped
            // to 0..total. For example, node 600 with forward time 10 seeks to 590.
            this.pointButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ContentView.this.pointButton != null) {
                        if (!ContentView.this.player.isPlaying()) {
                            ContentView.this.player.resume();
                        }

                        ContentView.this.setControlsVisible(false);
                        if (ContentView.this.pointButton.getTag() != null) {
                            LiveReplayBean.DataBean.ClazzPlanBean.TestBean testBean = (LiveReplayBean.DataBean.ClazzPlanBean.TestBean) ContentView.this.pointButton.getTag();
                            if (testBean != null && ContentView.this.clazzPlan != null && ContentView.this.videoControlLayout != null) {
                                int seekTo = testBean.getNode() - testBean.getVideoForwardTime();
                                if (seekTo < 0) {
                                    seekTo = 0;
                                }

                                if (seekTo > ContentView.this.videoControlLayout.getTotalDuration()) {
                                    seekTo = ContentView.this.videoControlLayout.getTotalDuration();
                                }

                                ContentView.this.seekPlayer(ContentView.this.currentProgress, seekTo);
                            }

                        }
                    }
                }
            });
            // Refresh on the PPT error view just restarts the stream at the start position; no
            // seek is made.
            this.pptErrorView.setListener(new LiveAreaWidget.PptErrorView.ErrorViewListener() {
                @Override
                public void onRefreshButtonClick() {
                    startPlay();
                }
            });
        }

        /**
         * The first call creates the speed panel; later calls show a hidden panel or remove a
         * visible one. Choosing a speed removes the panel and applies the new rate.
         */
        private void toggleSpeedView(final String speed) {
            if (playbackSpeedView == null) {
                playbackSpeedView = new PlaybackSpeedView(getContext(), speed);
                playbackSpeedView.setPlaybackSpeedListener(new PlaybackSpeedView.PlaybackSpeedListener() {
                    @Override
                    public void onSpeedSelected(String speedText) {
                        ScreenLivePlayback.this.contentView.removeView(playbackSpeedView);
                        playbackSpeedView = null;
                        if (videoControlLayout != null) {
                            videoControlLayout.onSpeedChanged(speedText);
                            // Speed labels end in "X", so "1.5X" becomes 1.5. The rate is sent to
                            // the player only when it differs from the current one.
                            float selectedRate = Float.parseFloat(speedText.replace("X", ""));
                            if (playbackRate != selectedRate) {
                                playbackRate = selectedRate;
                                player.setRate(playbackRate);
                            }

                            setControlsVisible(true);
                        }
                    }
                });
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                playbackSpeedView.setLayoutParams(layoutParams);
                addView(playbackSpeedView);
                setControlsVisible(true);
            } else {
                // A panel hidden by setControlsVisible is brought to the front and shown again
                // rather than closed.
                if (playbackSpeedView.getVisibility() != View.VISIBLE) {
                    playbackSpeedView.bringToFront();
                    playbackSpeedView.setVisibility(View.VISIBLE);
                } else {
                    removeView(playbackSpeedView);
                    playbackSpeedView = null;
                    if (videoControlLayout != null) {
                        videoControlLayout.setPlaySpeedBtnStatus(false);
                    }
                }
            }
        }

        /**
         * currentVoteBean must be set; both callers check that before calling.
         */
        private void submitAnswer(String answer, boolean hasOptions) {
            this.present.submitVote("" + this.currentVoteBean.getId(), answer, hasOptions);
        }

        /**
         * Jumps to the percentage saved for this course. 0 and 1 are treated as no saved position.
         * Example: 25 on a 3600 s video seeks to 3600 * 25 / 100 = 900 s.
         */
        private void restoreLastProgress(int duration) {
            if (!TextUtils.isEmpty(ScreenLivePlayback.this.courseId)) {
                if (duration != 0) {
                    int progress = StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().getReplayProgress(ScreenLivePlayback.this.courseId);
                    if (progress != 0 && progress != 1) {
                        LogUtil.info(ScreenLivePlayback.this.logTag, "自动跳转至记录的播放进度 %" + progress);
                        this.seekPlayer(0, duration * progress / 100);
                    }
                }
            }
        }

        /**
         * Saves how far through the course the learner is, as a whole percentage, and only when it
         * beats the stored value, so the saved mark never goes backwards. Example: 900 of 3600 s
         * gives 25; if 30 is stored, nothing is written.
         */
        public void saveProgress() {
            try {
                if (TextUtils.isEmpty(ScreenLivePlayback.this.courseId)) {
                    return;
                }
                if (this.totalDuration == 0) {
                    return;
                }
                // Clamped to 0..100, as a position past the duration would otherwise give more
                // than 100.
                int percent = (int) ((float) this.currentProgress / (float) this.totalDuration * 100.0F);
                if (percent < 0) {
                    percent = 0;
                }

                if (percent > 100) {
                    percent = 100;
                }

                int lastPercent = StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().getReplayProgress(ScreenLivePlayback.this.courseId);
                LogUtil.info(ScreenLivePlayback.this.logTag, "记录进度 上次 %" + lastPercent + " 最新 %" + percent);
                if (percent > lastPercent) {
                    StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().setReplayProgress(ScreenLivePlayback.this.courseId, percent);
                }
            } catch (Exception e) {
                LogUtil.error(ScreenLivePlayback.this.logTag, "", e);
            }

        }

        /**
         * Clears every question overlay and the countdown before a new test is shown, so two tests
         * never share the screen.
         */
        private void hideAllQuestionViews() {
            this.votingView.setVisibility(View.GONE);
            this.fillingView.setVisibility(View.GONE);
            this.multiVoteResultView.setVisibility(View.GONE);
            this.multiVotingView.setVisibility(View.GONE);

            this.voteResultView.handleClose();
            this.countingView.handleClose();
            closeTalkView();
            closeReadAloudView();
            closeTalkRoleView();
        }

        /**
         * Finds the vote or fill-in whose publish-to-finish window contains the current instant,
         * and shows it when it differs from the one on screen. Without votes or a real start time,
         * the panels are hidden.
         */
        private void handleVotes(int progress) {
            if (this.clazzPlan == null || this.clazzPlan.getVotes() == null) {

                this.hideFillingAndVotingViews();
            } else {
                if (this.clazzPlan.getRealStartTime() == 0L) {
                    this.hideFillingAndVotingViews();
                } else {
                    LiveReplayBean.DataBean.ClazzPlanBean.VotesBean matched = null;
                    // Wall-clock time of the current frame in milliseconds. Example: a start time
                    // of T and progress 125 give T + 125000.
                    long currentTime = this.clazzPlan.getRealStartTime() + (long) (progress * 1000);
                    long finishTime = 0L;
                    long publishTime = 0L;
                    Iterator iterator = this.clazzPlan.getVotes().iterator();

                    while (iterator.hasNext()) {
                        LiveReplayBean.DataBean.ClazzPlanBean.VotesBean vote = (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean) iterator.next();
                        Date publishDate = TimeUtil.parseIsoDate(vote.getPublish_time());
                        if (publishDate == null) {
                            continue;
                        }

                        Date finishDate = TimeUtil.parseIsoDate(vote.getFinish_time());
                        if (finishDate == null) {
                            continue;
                        }

                        finishTime = finishDate.getTime();
                        // The result panel closes when the current second equals some vote's
                        // finish second; both sides are truncated to whole seconds.
                        if (this.voteResultView.isShown() && currentTime / 1000L == finishTime / 1000L) {
                            this.voteResultView.handleClose();
                            LogUtil.info(ScreenLivePlayback.this.logTag, "mLiveRoomVoteResultView gone");
                        }

                        publishTime = publishDate.getTime();

                        // The window is half open: the publish instant is inside and the finish
                        // instant is not. Entries with an unparsable time are skipped, and the
                        // first match wins.
                        if (currentTime >= publishTime && currentTime < finishTime) {
                            matched = vote;
                            break;
                        }

                    }

                    if (matched == null) {
                        this.hideFillingAndVotingViews();
                    } else if (matched.getId() != ScreenLivePlayback.this.currentVoteId) {
                        ScreenLivePlayback.this.currentVoteId = matched.getId();
                        this.hideAllQuestionViews();
                        if (matched.getDuration() != -1) {
                            if (this.countingView != null) {
                                this.countingView.startCounting(matched.getDuration());
                            }
                        }
                        ScreenLivePlayback.this.timeBean.startTime = publishTime;
                        ScreenLivePlayback.this.timeBean.endTime = finishTime;
                        // Type 1 is a choice vote and type 3 a fill-in; any other type only shows
                        // a toast asking the learner to update the app.
                        switch (matched.getType()) {
                            case 1:
                                this.currentVoteBean = matched;
                                int votingNumber = 0;
                                List<String> keys = new ArrayList<>();
                                // The number of votes shown is the sum of every option's count.
                                int size = matched.getOptions().size();

                                for (int index = 0; index < size; ++index) {
                                    OptionsBean option = (OptionsBean) matched.getOptions().get(index);
                                    keys.add(option.getKey());
                                    votingNumber += option.getNum();
                                }

                                this.votingView.setOptions(keys);
                                this.votingView.setHasAnswer(!TextUtils.isEmpty(matched.getAnswer()));
                                this.votingView.setVotingNumber(votingNumber);

                                this.showViewVisibility(this.votingView);
                                break;
                            case 3:
                                this.currentVoteBean = matched;
                                this.fillingView.setCurrentAnswer("");
                                this.fillingView.setHasAnswer(!TextUtils.isEmpty(matched.getAnswer()));
                                this.fillingView.setNumber(this.currentVoteBean.getTotalNumber());
                                this.showViewVisibility(this.fillingView);
                                break;
                            default:
                                ToastUtil.Temp.make(ScreenLivePlayback.this.activity, "不支持的互动类型，课后记得更新APP哦！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        /**
         * Same matching as handleVotes for multi-question tests. Leaving every window hides the
         * panel and clears the test id; entering a new test sets up its questions.
         */
        public void handleMultitests(int progress) {
            if (this.clazzPlan == null || this.clazzPlan.getMultitests() == null) {
                return;
            }
            if (this.clazzPlan.getRealStartTime() == 0L) {
                return;
            }
            LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean matched = null;
            long currentTime = this.clazzPlan.getRealStartTime() + (long) (progress * 1000);
            long finishTime = 0L;
            long publishTime = 0L;
            Iterator iterator = this.clazzPlan.getMultitests().iterator();

            while (iterator.hasNext()) {
                LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean multitest = (LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean) iterator.next();
                Date publishDate = TimeUtil.parseIsoDate(multitest.getPublish_time());
                if (publishDate == null) {
                    continue;
                }
                Date finishDate = TimeUtil.parseIsoDate(multitest.getFinish_time());
                if (finishDate == null) {
                    continue;
                }
                finishTime = finishDate.getTime();
                publishTime = publishDate.getTime();
                // The result view closes only when the instant equals the finish time to the
                // millisecond.
                if (this.multiVoteResultView.isShown() && currentTime == finishTime) {
                    this.multiVoteResultView.setVisibility(View.GONE);
                    LogUtil.info(ScreenLivePlayback.this.logTag, "mLiveRoomMultiVoteResultView gone");
                }
                if (currentTime >= publishTime && currentTime < finishTime) {
                    matched = multitest;
                    break;
                }
            }

            if (matched == null) {
                this.hideMultiVotingView();
            } else if (matched.getIdX() != ScreenLivePlayback.this.currentMultitestId) {
                ScreenLivePlayback.this.currentMultitestId = matched.getIdX();
                this.hideAllQuestionViews();
                if (matched.getDuration() != -1) {
                    if (this.countingView != null) {
                        this.countingView.startCounting(matched.getDuration());
                    }
                }
                ScreenLivePlayback.this.timeBean.startTime = publishTime;
                ScreenLivePlayback.this.timeBean.endTime = finishTime;
                // 显示多问题测试框
                multiVoteQuestions = matched.getQuestion_list();

                // Returns early, without refreshing the questions, when the panel is already
                // showing and the result view's id equals this test's id.
                if (multiVotingView.isShow() && multiVoteResultView.getId() == matched.getIdX()) {
                    return;
                }
                this.multiVotingView.updateMultiVote(matched.getQuestion_list(), matched.getIdX());
            }
        }

        /**
         * Shows the read-aloud view while a speaking test's window contains the current instant.
         * Leaving every window closes the view, but only when one was active.
         */
        public void handleSpeakingTests(int progress) {
            if (this.clazzPlan != null && this.clazzPlan.getSpeaking_test() != null) {
                List speakingTests = this.clazzPlan.getSpeaking_test().getList();
                if (speakingTests != null) {
                    if (this.clazzPlan.getRealStartTime() == 0L) {
                        return;
                    }
                    LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean matched = null;
                    long currentTime = this.clazzPlan.getRealStartTime() + (long) (progress * 1000);
                    long publishTime = 0L;
                    long finishTime = 0L;
                    Iterator iterator = speakingTests.iterator();

                    while (iterator.hasNext()) {
                        LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean speakingTest = (LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean) iterator.next();
                        Date publishDate = TimeUtil.parseIsoDate(speakingTest.getPublish_time());
                        if (publishDate == null) {
                            continue;
                        }

                        Date finishDate = TimeUtil.parseIsoDate(speakingTest.getFinish_time());
                        if (finishDate == null) {
                            continue;
                        }

                        finishTime = finishDate.getTime();
                        if (this.voteResultView.isShown() && currentTime == finishTime) {
                            this.voteResultView.handleClose();
                            LogUtil.info(ScreenLivePlayback.this.logTag, "mLiveRoomVoteResultView gone");
                        }

                        publishTime = publishDate.getTime();

                        if (currentTime >= publishTime && currentTime < finishTime) {
                            matched = speakingTest;
                            break;
                        }

                    }

                    if (matched == null) {
                        if (ScreenLivePlayback.this.currentSpeakingTestId != 0) {
                            ScreenLivePlayback.this.currentSpeakingTestId = 0;
                            this.closeReadAloudView();
                        }
                    } else if (matched.getIdX() != ScreenLivePlayback.this.currentSpeakingTestId) {
                        ScreenLivePlayback.this.currentSpeakingTestId = matched.getIdX();
                        this.hideAllQuestionViews();
                        if (matched.getDuration() != -1) {
                            if (this.countingView != null) {
                                this.countingView.startCounting(matched.getDuration());
                            }
                        }
                        ScreenLivePlayback.this.timeBean.startTime = publishTime;
                        ScreenLivePlayback.this.timeBean.endTime = finishTime;
                        // 显示语音测评
                        this.showReadAloudView(matched.getIdX());
                    }
                }
            }
        }

        /**
         * Same matching for conversation tests. Entering a window opens role selection; leaving
         * every window closes the role and talk views and clears the id.
         */
        public void handleConversationTests(int progress) {
            if (this.clazzPlan != null && this.clazzPlan.getConversation_test() != null) {
                List conversationTests = this.clazzPlan.getConversation_test().getList();
                if (conversationTests != null) {
                    if (this.clazzPlan.getRealStartTime() == 0L) {
                        return;
                    }
                    LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean matched = null;
                    long currentTime = this.clazzPlan.getRealStartTime() + (long) (progress * 1000);
                    long publishTime = 0L;
                    long finishTime = 0L;
                    Iterator iterator = conversationTests.iterator();

                    while (iterator.hasNext()) {
                        LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean conversationTest = (LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean) iterator.next();
                        Date publishDate = TimeUtil.parseIsoDate(conversationTest.getPublish_time());
                        if (publishDate == null) {
                            LogUtil.info(ScreenLivePlayback.this.logTag, "parseConversationTest 开始时间 null");
                            continue;
                        }

                        Date finishDate = TimeUtil.parseIsoDate(conversationTest.getFinish_time());
                        if (finishDate == null) {
                            LogUtil.info(ScreenLivePlayback.this.logTag, "parseConversationTest 结束时间 null");
                            continue;
                        }

                        finishTime = finishDate.getTime();
                        if (this.voteResultView.isShown() && currentTime == finishTime) {
                            this.voteResultView.handleClose();
                            LogUtil.info(ScreenLivePlayback.this.logTag, "mLiveRoomVoteResultView gone");
                        }

                        publishTime = publishDate.getTime();

                        if (currentTime >= publishTime && currentTime < finishTime) {
                            matched = conversationTest;
                            break;
                        }

                    }

                    if (matched == null) {
                        if (ScreenLivePlayback.this.currentConversationTestId != 0) {
                            this.closeTalkRoleView();
                            this.closeTalkView();
                            ScreenLivePlayback.this.currentConversationTestId = 0;
                        }
                    } else if (matched.getIdX() != ScreenLivePlayback.this.currentConversationTestId) {
                        ScreenLivePlayback.this.currentConversationTestId = matched.getIdX();
                        this.hideAllQuestionViews();
                        if (matched.getDuration() != -1) {
                            if (this.countingView != null) {
                                this.countingView.startCounting(matched.getDuration());
                            }
                        }
                        ScreenLivePlayback.this.timeBean.startTime = publishTime;
                        ScreenLivePlayback.this.timeBean.endTime = finishTime;
                        // 显示语音对话
                        this.showTalkRoleView(matched.getIdX());
                    }
                }
            }
        }

        /**
         * Opens the pushed-vote dialog when the current second equals a pushed vote's publish
         * second. Only votes from getVotesType4 are checked.
         */
        private void handleVotePush(int progress) {
            if (this.clazzPlan == null) {
                return;
            }
            if (this.clazzPlan.getRealStartTime() == 0L) {
                return;
            }
            long currentTime = this.clazzPlan.getRealStartTime() + (long) (progress * 1000);
            List<LiveReplayBean.DataBean.ClazzPlanBean.VotesBean> votes = this.clazzPlan.getVotesType4();
            if (votes == null) {
                return;
            }

            Iterator<LiveReplayBean.DataBean.ClazzPlanBean.VotesBean> iterator = votes.iterator();
            LiveReplayBean.DataBean.ClazzPlanBean.VotesBean matched;
            while (true) {
                if (!iterator.hasNext()) {
                    matched = null;
                    break;
                }
                matched = iterator.next();
                Date publishDate = TimeUtil.parseIsoDate(matched.getPublish_time());
                if (publishDate == null) {
                    continue;
                }

                long publishTime = publishDate.getTime();
                // The loop stops at the first vote published in the current second; if none
                // matches, the iterator runs out and matched is null.
                if (currentTime / 1000L == publishTime / 1000L) {
                    break;
                }
            }

            if (matched != null) {
                // A matched vote of any type other than 4 only gets the update-the-app toast.
                if (matched.getType() != 4) {
                    ToastUtil.Temp.make(ScreenLivePlayback.this.activity, "不支持的互动类型，课后记得更新APP哦！", Toast.LENGTH_SHORT).show();
                } else {

                    // Several progress events can fall in the same second, so the identity check
                    // keeps one push to one dialog.
                    if (this.currentVote == matched) {
                        return;
                    }

                    this.currentVote = matched;
                    if (matched.getDuration() != -1 && this.countingView != null) {
                        this.countingView.startCounting(matched.getDuration());
                    }
                    VotePushElem elem = new VotePushElem(this.currentVote.getOptions());
                    elem.setAnswer(this.currentVote.getAnswer());
                    elem.setDuration(this.currentVote.getDuration());
                    elem.setType(this.currentVote.getType());
                    elem.setVoteId("" + this.currentVote.getId());
                    // The dialog's data is passed through a Cargo and shown by the activity.
                    Cargo cargo = Cargo.create();
                    cargo.put(4, elem);
                    cargo.put(-14, VoteKnowDialog.class);
                    cargo.put(101, true);
                    ((BaseFragmentActivity) this.getContext()).showDialog(VoteKnowDialog.class, cargo, null);
                }
            }
        }

        /**
         * Shows the praise animation at each praise entry's start second, once per entry in a row,
         * using lastPraiseStudent to skip repeats.
         */
        private void handlePraiseStudents(int progress) {
            if (this.clazzPlan != null && this.clazzPlan.getRealStartTime() != 0L) {
                long currentTime = this.clazzPlan.getRealStartTime() + (long) (progress * 1000);
                List<LiveReplayBean.DataBean.ClazzPlanBean.PraiseStudentBean> praiseStudentLog = this.clazzPlan.getPraiseStudentLog();
                if (praiseStudentLog == null) {
                    return;
                }
                for (LiveReplayBean.DataBean.ClazzPlanBean.PraiseStudentBean praise : praiseStudentLog) {
                    Date startDate = TimeUtil.parseIsoDate(praise.getStartTime());
                    if (startDate == null) {
                        continue;
                    }

                    long startTime = startDate.getTime();
                    if (currentTime / 1000L == startTime / 1000L && praise != this.lastPraiseStudent) {
                        this.lastPraiseStudent = praise;
                        BonusHelper.showPraiseStudents(new PraiseStudentsElem(praise.getStudents()));
                    }
                }
            }
        }

        /**
         * Shows the speaker on the mic at an entry's start second and hides the mic view at its
         * end second, matching by whole seconds as the other handlers do.
         */
        private void handleMicLog(int progress) {
            if (this.clazzPlan != null && this.clazzPlan.getRealStartTime() != 0L) {
                long currentTime = this.clazzPlan.getRealStartTime() + (long) (progress * 1000);
                List<MicLogBean> micLogs = this.clazzPlan.getMicLog();
                if (micLogs == null) {
                    return;
                }
                for (MicLogBean micLog : micLogs) {
                    Date startDate = TimeUtil.parseIsoDate(micLog.getStartTime());
                    if (startDate == null) {
                        continue;
                    }

                    long startTime = startDate.getTime();
                    // The end time is checked only while the mic view is shown; an entry with an
                    // unparsable end time is skipped entirely, including its start check.
                    if (this.micView.isShown()) {
                        Date endDate = TimeUtil.parseIsoDate(micLog.getEndTime());
                        if (endDate == null) {
                            continue;
                        }

                        long endTime = endDate.getTime();
                        if (currentTime / 1000L == endTime / 1000L) {
                            this.hideMicView();
                        }
                    }

                    if (currentTime / 1000L == startTime / 1000L) {
                        ConnectQueueElem elem = new ConnectQueueElem();
                        ConnectQueueElem.Speaker speaker = new ConnectQueueElem.Speaker();
                        speaker.setAvatarUrl(micLog.getAvatarUrl());
                        speaker.setStudentName(micLog.getStudentName());
                        speaker.setStudentId(micLog.getStudentId());
                        speaker.setTeamName(micLog.getTeamName());
                        elem.setSpeaker(speaker);
                        this.showConnectQueue(elem);
                    }
                }
            }
        }

        /**
         * Compares the speaker's id with the signed-in user. With no speaker, the mic view shows
         * its text layout instead.
         */
        public void showConnectQueue(ConnectQueueElem elem) {
            if (elem != null) {
                ConnectQueueElem.Speaker speaker = elem.getSpeaker();
                boolean isSelf = false;
                if (speaker != null) {
                    isSelf = (long) PersonManager.getInstance().getUserId() == speaker.getStudentId();
                    this.updateMicView(isSelf, speaker);
                } else {
                    this.updateMicView(false, (ConnectQueueElem.Speaker) null);
                }

            }
        }

        /**
         * Makes sure the mic view is visible, then shows either the speaker's avatar row and name,
         * or the invitation text when there is no speaker.
         */
        public void updateMicView(boolean isSelf, ConnectQueueElem.Speaker speaker) {
            this.showMicView();
            if (speaker != null) {
                // Same as the ijk screen: the speaker's avatar row replaces the invitation text.
                this.micView.showAvatarRow();
                this.micView.hideTextLayout();
                this.micView.bindTeacherInfo(speaker.getStudentName(), speaker.getAvatarUrl(), speaker.getTeamName());
            } else {
                this.micView.hideAvatarRow();
                this.micView.showTextLayout();
            }
        }

        /**
         * Only changes state on a real transition, so repeated calls do not reset the content.
         */
        private void showMicView() {
            boolean visible = this.micView.getVisibility() == View.VISIBLE;
            if (!visible) {
                this.micView.setVisibility(View.VISIBLE);
                this.micView.setContentShow(true);
            }
        }

        private void hideMicView() {
            boolean visible = this.micView.getVisibility() == View.VISIBLE;
            if (visible) {
                this.micView.setVisibility(View.GONE);
                this.micView.setContentShow(false);
            }
        }

        /**
         * Shows at most one of the voting, filling and result panels: all three are hidden, then
         * the given one is shown. Showing the result panel also closes the countdown.
         */
        private void showViewVisibility(View view) {
            this.votingView.setVisibility(View.GONE);
            this.fillingView.setVisibility(View.GONE);
            this.voteResultView.setVisibility(View.GONE);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            if ((this.voteResultView == view || this.voteResultView == view) && this.countingView != null) {
                this.countingView.handleClose();
            }
        }

        /**
         * Does nothing for null; otherwise it tags the result panel with the vote id, renders the
         * learner's answer and shows the panel.
         */
        public void renderVoteResult(VoteResultElem elem, String teamId) {
            if (elem != null) {
                String voteId = "" + elem.getVoteId();
                this.voteResultView.setVoteId(voteId);
                this.voteResultView.render(elem.userAnswer, elem, teamId);
                this.showViewVisibility(this.voteResultView);
            }
        }

        // 回执展示
        public void renderSpeakerResult(SpeakerResultBean.DataBean data) {
            // A null result is ignored; clazzPlan must be set for the team id.
            if (data == null) {
                return;
            }
            this.voteResultView.renderSpeakResult(data, String.valueOf(this.clazzPlan.getTeamId()), data.getVoteId(), 2);
            this.showViewVisibility(this.voteResultView);
        }

        // 回执展示
        public void renderConversationResult(ConversationTestBean.DataBean data) {
            if (data == null) {
                return;
            }
            this.voteResultView.renderConversationTestBeanResult(data, String.valueOf(this.clazzPlan.getTeamId()), data.getVoteId(), 2);
            this.showViewVisibility(this.voteResultView);

        }

        /**
         * Moves only the bar and the drag dialog, not the player; the seek happens when the drag
         * ends. The first position of each drag is kept in processTime.
         */
        private void updateProgress(int newPosition) {
            if (newPosition < 0) {
                newPosition = 0;
            } else if (newPosition > ContentView.this.totalDuration) {
                newPosition = ContentView.this.totalDuration;
            }
            this.videoControlLayout.setCurrent(newPosition);
            if (ScreenLivePlayback.this.processTime == null) {
                ScreenLivePlayback.this.processTime = String.valueOf(newPosition);
            }
            this.updateDragDialog(newPosition);
        }

        private void updateDragDialog(int position) {
            if (progressDragDialog == null) {
                return;
            }

            // The icon shows forward or backward by comparison with the playing position, and the
            // time text takes milliseconds, so seconds are multiplied by 1000.
            progressDragDialog.setSpeedIcon(position > currentProgress ? R.drawable.ic_playback_speed : R.drawable.ic_play_back_slow)
                    .setCurrentTime(TimeUtil.formatMinutesSeconds(position * 1000));
        }

        /**
         * Every seek goes through here. It records the target so that second is not counted as
         * watched and clears the current test's time window.
         */
        private void seekPlayer(int lastProgress, int newPosition) {
            ScreenLivePlayback.this.lastSeekTime = newPosition;
            ScreenLivePlayback.this.timeBean.reset();
            if (this.player != null) {
                this.player.seek(newPosition);
            }

            // 向后拖动时重新回放聊天记录
            if (lastProgress > newPosition && this.pendingChatQueue != null && this.chatLogs != null) {
                this.pendingChatQueue.clear();
                this.pendingChatQueue.addAll(this.chatLogs);
                this.mLiveRoomChatView.clearMessages();
            }

        }

        /**
         * Shows each queued chat message whose timestamp is at or before the current instant, in
         * queue order. It stops at the first later message. An empty queue returns at once.
         */
        private void flushChatLogs(int progress) {
            if (this.pendingChatQueue != null && this.clazzPlan != null) {
                long realStartTime = this.clazzPlan.getRealStartTime();
                ChatLogs.DataBean.ChatLogsBean chatLog;
                do {
                    if (this.pendingChatQueue.peek() == null) {
                        return;
                    }

                    chatLog = this.pendingChatQueue.peek();
                    // Example: progress 60 with start time T shows every message stamped up to T +
                    // 60000 and leaves later ones queued.
                    if (progress * 1000 + realStartTime < chatLog.getMsgTimestamp()) {
                        return;
                    }

                    this.sendChatMessage(this.pendingChatQueue.poll());

                } while (!this.pendingChatQueue.isEmpty());

                // 队列已取完，继续拉取之后的聊天记录
                this.notifyFragmentProgress(chatLog.getMsgTimestamp());
            }
        }

        /**
         * Builds a chat message off the main thread and adds it to the chat view on the main
         * thread. A message is dropped when its sender is not the teacher, the tutor or a known
         * student, or when its body has no form that can be shown.
         */
        private void sendChatMessage(final ChatLogs.DataBean.ChatLogsBean chatLog) {
            Observable.just(ScreenLivePlayback.this.chatRoomId).flatMap(new Func1<String, Observable<String>>() {
                @Override
                public Observable<String> call(String id) {
                    // 为空时从本地存储获取
                    if (id == null) {
                        return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().observeUserId();
                    } else {
                        return Observable.just(id);
                    }
                }
            }).map(new Func1<String, com.galvevio.course.module.chat.message.Message>() {
                @Override
                public com.galvevio.course.module.chat.message.Message call(String selfId) {
                    String fromAccount = chatLog.getFromAccount();
                    LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutor = clazzPlan.getTutor();
                    TextMessage.TextType textType = TextMessage.TextType.NORMAL;
                    String senderName;
                    // Accounts are "im_" plus the user id. The teacher is checked first, then the
                    // tutor, then each student; for a student the last matching entry with a
                    // profile gives the name.
                    if (fromAccount.equals("im_" + clazzPlan.getTeacherId())) {
                        senderName = clazzPlan.getTeacherName();
                        textType = TextMessage.TextType.TEACHER;
                    } else if (tutor != null && fromAccount.equals("im_" + tutor.getId())) {
                        senderName = tutor.getUsername();
                        textType = TextMessage.TextType.TUTOR;
                    } else {
                        senderName = null;
                        Iterator iterator = clazzPlan.getStudentUsernames().iterator();

                        while (iterator.hasNext()) {
                            LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean studentUsername = (LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean) iterator.next();
                            if (fromAccount.equals("im_" + studentUsername.getStudentId()) && studentUsername.getStudent() != null) {
                                senderName = studentUsername.getStudent().getUsername();
                            }
                        }
                    }
                    if (senderName == null) {
                        return null;
                    }
                    com.galvevio.course.module.chat.message.Message message = null;
                    if (chatLog.getMsgBody() != null && !chatLog.getMsgBody().isEmpty()) {
                        // A tutor message is shown only when its first body is text and its second
                        // is custom data whose custom.team_id equals this plan's team, so tutor
                        // messages for other teams are left out.
                        if (textType == TextMessage.TextType.TUTOR) {
                            if (chatLog.getMsgBody().size() >= 2) {
                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean textBody = (ChatLogs.DataBean.ChatLogsBean.MsgBodyBean) chatLog.getMsgBody().get(0);
                                ChatLogs.DataBean.ChatLogsBean.MsgBodyBean customBody = (ChatLogs.DataBean.ChatLogsBean.MsgBodyBean) chatLog.getMsgBody().get(1);
                                if (textBody.getMsgType().equals("TIMTextElem") && customBody.getMsgType().equals("TIMCustomElem") && textBody.getMsgContent() != null && customBody.getMsgContent() != null) {
                                    try {
                                        String text = textBody.getMsgContent().getText();
                                        JSONObject customData = new JSONObject((String) customBody.getMsgContent().getData());
                                        int teamId = customData.optJSONObject("custom").optInt("team_id");
                                        if (teamId == clazzPlan.getTeamId()) {
                                            message = new TextMessage(text, textType);
                                        }
                                    } catch (Exception e) {
                                        Log.d("", "call: " + e.toString());
                                    }

                                }
                            }
                        } else {
                            ChatLogs.DataBean.ChatLogsBean.MsgBodyBean firstBody = (ChatLogs.DataBean.ChatLogsBean.MsgBodyBean) chatLog.getMsgBody().get(0);
                            String data;
                            int index;
                            // Text messages keep their text and add every later custom body with
                            // data as a custom element, so the message view can read the attached
                            // data.
                            if (firstBody.getMsgType().equals("TIMTextElem")) {
                                if (firstBody.getMsgContent() != null && firstBody.getMsgContent().getText() != null) {
                                    TIMMessage timMessage = new TIMMessage();
                                    TIMTextElem textElem = new TIMTextElem();
                                    textElem.setText(firstBody.getMsgContent().getText());
                                    timMessage.addElement(textElem);
                                    ChatLogs.DataBean.ChatLogsBean.MsgBodyBean body;
                                    index = 1;
                                    while (index < chatLog.getMsgBody().size()) {
                                        body = (ChatLogs.DataBean.ChatLogsBean.MsgBodyBean) chatLog.getMsgBody().get(index);
                                        if (body.getMsgType().equals("TIMCustomElem") && body.getMsgContent() != null && body.getMsgContent().getData() != null) {
                                            data = (String) body.getMsgContent().getData();
                                            TIMCustomElem customElem = new TIMCustomElem();
                                            customElem.setData(data.getBytes());
                                            timMessage.addElement(customElem);
                                        }
                                        ++index;
                                    }

                                    message = new TextMessage(timMessage);
                                    ((TextMessage) message).setTextType(textType);
                                }
                            } else if (firstBody.getMsgType().equals("TIMCustomElem") && firstBody.getMsgContent() != null && firstBody.getMsgContent().getData() != null) {
                                data = (String) firstBody.getMsgContent().getData();

                                try {
                                    // A custom-only message is shown as plain text only when its
                                    // JSON has display set to true and it carries text; JSON
                                    // errors drop the message.
                                    boolean display = new JSONObject(data).optBoolean("display");
                                    if (display && !TextUtils.isEmpty(firstBody.getMsgContent().getText())) {
                                        message = new CustomMessage(firstBody.getMsgContent().getText(), CustomMessage.CustomType.INVALID);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    // Direction 1 marks the learner's own messages and 0 marks everyone else's;
                    // the sender name becomes the display text.
                    if (message != null) {
                        if (chatLog.getFromAccount().equals("im_" + selfId)) {
                            message.setDirection(1);
                        } else {
                            message.setDirection(0);
                        }
                        message.setDisplayText(senderName);
                    }
                    return message;
                }

            }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<com.galvevio.course.module.chat.message.Message>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ExceptionUtil.report(e);
                }

                @Override
                public void onNext(com.galvevio.course.module.chat.message.Message message) {
                    // A null from the map step means the message was dropped, so nothing is added.
                    if (message != null) {
                        mLiveRoomChatView.addMessage(message, true);

                    }
                }
            });
        }

        /**
         * Asks the current fragment for chat logs after the given timestamp; nothing happens if
         * another fragment is on top.
         */
        private void notifyFragmentProgress(long timestamp) {
            BaseFragment fragment = ((BaseFragmentActivity) this.getContext()).getCurrentFragment();
            if (fragment instanceof LivePlaybackFragment) {
                ((LivePlaybackFragment) fragment).fetchChatLogs(timestamp);
            }

        }

        /**
         * Every start gets a new status collector tagged with the course, the player type and this
         * view's id; it needs a player and a chosen playUrl.
         */
        public void startPlay() {
            this.player.startPlay(this.playUrl);
            this.playbackStatus = new PlaybackStatusUtil(ScreenLivePlayback.this.courseId, this.getPlayerTypeForLog(), this.uniqueId);
        }

        /**
         * Both the PPT and camera areas show the error view, and the loading spinner is hidden.
         */
        private void showErrorViews() {
            this.loadingView.hideLoading();
            pptErrorView.setShowError(true);
            cameraErrorView.setShowError(true);
        }

        private void hideErrorViews() {
            this.loadingView.hideLoading();
            pptErrorView.setShowError(false);
            cameraErrorView.setShowError(false);
        }

        /**
         * The play button shows paused while buffering, and the spinner stays until the next
         * progress event hides it.
         */
        private void showBuffering() {
            this.videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PAUSE);
            this.loadingView.showLoading("正在缓冲...");
        }

        /**
         * While the bar is being dragged, requests to hide are ignored so the drag stays visible;
         * requests to show always go through. A test button that is GONE stays GONE.
         */
        private void setControlsVisible(boolean visible) {
            if (this.videoControlLayout.isDragging()) {
                if (!visible) {
                    return;
                }
            }

            if (visible) {
                this.mLiveRoomTitleView.show();
            } else {
                this.mLiveRoomTitleView.hide();
            }

            this.videoControlLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            if (this.playbackSpeedView != null) {
                this.playbackSpeedView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            if (this.testButton.getVisibility() != View.GONE) {
                this.testButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }

            // The point button is only hidden here; it appears again through onProgressUpdate.
            if (!visible) {
                this.pointButton.hide();
            }
        }

        /**
         * Removing the pending success report first stops it from running against a released
         * player.
         */
        public void onRecycle() {
            this.handler.removeCallbacksAndMessages(null);
            this.releasePlayer();
        }

        /**
         * The player config decides per course id, parsed the same way as in setPlaybackInfo; with
         * no config the Tencent player is used.
         */
        public void initPlayer() {
            if (LivePlaybackFragment.playerConfig != null && LivePlaybackFragment.playerConfig.isUseIjkplayer((int) Float.parseFloat(ScreenLivePlayback.this.courseId))) {
                this.switchToIjkPlayer();
            } else {
                this.switchToTxPlayer();
            }

        }

        private String getPlayerTypeForLog() {
            return this.usingIjkPlayer ? "grplayer" : "txplayer";
        }

        /**
         * One listener serves both player kinds. Every event is logged first; then the error,
         * progress, end and buffering branches update the screen.
         */
        private void bindPlayerListener() {
            this.player.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer txVodPlayer, int eventId, Bundle playParams) {
                    ContentView.this.handlePlayEvent(txVodPlayer, eventId, playParams);
                    // This error event shows the error views and skips the switch below.
                    if (eventId == -2301) {
                        ContentView.this.showErrorViews();
                        return;
                    }
                    // In the 2004 branch the bar shows playing and the error views are hidden.
                    switch (eventId) {
                        case 2004:
                            videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PLAY);
                            hideErrorViews();
                            break;
                        case 2005:
                            // Progress is ignored while the player is paused or released, so the
                            // overlays do not change while paused.
                            if (ContentView.this.player == null || !ContentView.this.player.isPlaying()) {
                                break;
                            }

                            // The first progress event with a positive duration sets the duration,
                            // rebuilds the markers, and then either jumps to the pending position
                            // (clearing it) or restores the saved percentage.
                            if (totalDuration == 0) {
                                int duration = playParams.getInt("EVT_PLAY_DURATION");
                                if (duration <= 0) {
                                    break;
                                }

                                totalDuration = duration;
                                ContentView.this.filterTestsByProgress(duration);
                                if (ScreenLivePlayback.this.forwardSeekPosition == 0) {
                                    ContentView.this.restoreLastProgress(duration);
                                } else {
                                    LogUtil.info(logTag, "首次更新进度 跳转到 " + ScreenLivePlayback.this.forwardSeekPosition);
                                    ContentView.this.seekPlayer(0, ScreenLivePlayback.this.forwardSeekPosition);
                                    ScreenLivePlayback.this.forwardSeekPosition = 0;
                                }

                                if (progressDragDialog != null) {
                                    progressDragDialog.setTotalTime(TimeUtil.formatMinutesSeconds(totalDuration * 1000));
                                }
                            }

                            // The playable length comes in milliseconds and is turned into whole
                            // seconds for the buffer bar; for example, 125400 ms gives 125.
                            currentProgress = playParams.getInt("EVT_PLAY_PROGRESS");
                            long playableMs = playParams.getLong("EVT_PLAYABLE_DURATION_MS");
                            int playable = playableMs > 0L ? (int) (playableMs / 1000L) : 0;
                            // Chat is flushed first, then each handler checks the same position;
                            // each handler decides for itself what to show or hide.
                            ContentView.this.flushChatLogs(currentProgress);
                            ContentView.this.handleVotes(currentProgress);
                            ContentView.this.handleMultitests(currentProgress);
                            ContentView.this.handleSpeakingTests(currentProgress);
                            ContentView.this.handleConversationTests(currentProgress);
                            ContentView.this.handleVotePush(currentProgress);
                            ContentView.this.handlePraiseStudents(currentProgress);
                            ContentView.this.handleMicLog(currentProgress);
                            loadingView.hideLoading();

                            videoControlLayout.updateProgress(totalDuration, currentProgress, playable);
                            videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PLAY);
                            Log.d(logTag, "onPlayEvent: Progress " + currentProgress + "；mDuration " + totalDuration);

                            // Minute index is the position divided by 60, so 125 s is minute 2. A
                            // new minute is added to the plan's persisted list, marked as seen for
                            // this view, and reported to the server.
                            if (currentProgress != ScreenLivePlayback.this.lastSeekTime) {
                                int minute = currentProgress / 60;
                                if (!watchedMinutes.contains(minute)) {
                                    Log.d("tyx", "watch time: " + minute);
                                    currentClazzPlan.getMinutes().add(minute);
                                    watchedMinutes.add(minute);
                                    present.reportTimeLog(minute);
                                }
                            }
                            break;
                        // The 2006 branch fills the bar to the end, shows paused and marks the
                        // end, and reports completion unless the presenter has already confirmed
                        // it.
                        case 2006:
                            videoControlLayout.updateProgress(totalDuration, totalDuration, totalDuration);
                            videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PAUSE);
                            videoControlLayout.isPlayEnd = true;
                            if (!ContentView.this.clazzPlan.hasWatchAll) {
                                present.reportWatchComplete();
                            }
                            break;
                        case 2007:
                            showBuffering();
                            break;
                        default:
                            break;
                    }

                }

                // Network stats are sampled with the current position and rate once startPlay has
                // created the collector.
                @Override
                public void onNetStatus(TXVodPlayer txVodPlayer, Bundle status) {
                    if (playbackStatus != null) {
                        ContentView.this.playbackStatus.collectSample(status, currentProgress, playbackRate);
                    }
                }
            });
        }

        /**
         * Sends one player event with course, session, player type and link; duration, first-frame
         * time and video size are only filled in when positive.
         */
        private void logPlayerEvent(final TXVodPlayer player, final int event, final Bundle params) {
            SszStatisticsManager.Event().build(new Builder<EventObject.playbackRoom.tech_log.player_sdk_event>() {
                @Override
                public EventObject.playbackRoom.tech_log.player_sdk_event build(EventObject.playbackRoom.tech_log.player_sdk_event object) {
                    object.courseid = courseId;
                    object.uniqueid = uniqueId;
                    object.player_type = getPlayerTypeForLog();
                    object.play_link = playUrl;
                    object.eventid = String.valueOf(event);
                    if (totalDuration > 0) {
                        object.video_time = String.valueOf(totalDuration);
                    }
                    if (firstFrameCostTime > 0) {
                        object.first_frame_costtime = String.valueOf(firstFrameCostTime);
                    }

                    if (player.getWidth() > 0) {
                        object.video_width = String.valueOf(player.getWidth());
                    }
                    if (player.getHeight() > 0) {
                        object.video_height = String.valueOf(player.getHeight());
                    }
                    object.video_direction = String.valueOf(0);
                    return object;
                }
            }).record();
        }


        /**
         * Records a seek with its from and to positions in seconds; the event id is 100, and the
         * drag type tells the bar's drag (1) from a screen gesture (2).
         */
        private void logDragEvent(final long startTime, final long endTime, final int dragType) {
            SszStatisticsManager.Event().build(new Builder<EventObject.playbackRoom.tech_log.player_sdk_event>() {
                @Override
                public EventObject.playbackRoom.tech_log.player_sdk_event build(EventObject.playbackRoom.tech_log.player_sdk_event object) {
                    object.courseid = courseId;
                    object.uniqueid = uniqueId;
                    object.player_type = getPlayerTypeForLog();
                    object.eventid = String.valueOf(100);
                    object.drag_start_time = String.valueOf(startTime);
                    object.drag_end_time = String.valueOf(endTime);
                    object.drag_progress_type = String.valueOf(dragType);
                    return object;
                }
            }).record();
        }

        /**
         * Records whether the stream loaded. It is called with false for the two load-failure ids
         * and with true in the 2013 branch.
         */
        private void logLoadResult(final boolean isSuccess) {
            SszStatisticsManager.Event().build(new Builder<EventObject.playbackRoom.tech_log.is_palyer_load_success>() {
                @Override
                public EventObject.playbackRoom.tech_log.is_palyer_load_success build(EventObject.playbackRoom.tech_log.is_palyer_load_success object) {
                    object.courseid = courseId;
                    object.uniqueid = uniqueId;
                    object.player_type = getPlayerTypeForLog();
                    object.play_link = playUrl;
                    object.load_successful_status = String.valueOf(isSuccess);
                    return object;
                }
            }).record();
        }

        /**
         * Called only from the delayed handler message, with the first-frame flag as its value
         * five seconds after loading.
         */
        private void logPlaySuccess(final boolean isSuccess) {
            SszStatisticsManager.Event().build(new Builder<EventObject.playbackRoom.tech_log.is_play_success>() {
                @Override
                public EventObject.playbackRoom.tech_log.is_play_success build(EventObject.playbackRoom.tech_log.is_play_success object) {
                    object.courseid = courseId;
                    object.uniqueid = uniqueId;
                    object.player_type = getPlayerTypeForLog();
                    object.play_link = playUrl;
                    object.play_successful_status = String.valueOf(isSuccess);
                    return object;
                }
            }).record();
        }


        /**
         * Technical logging for player events. Some ids only log; the 2003 and 2013 branches also
         * track how long the first frame takes.
         */
        private void handlePlayEvent(TXVodPlayer player, int eventId, Bundle playParams) {
            LogUtil.info(logTag, "onPlayEvent eventId " + eventId);
            switch (eventId) {
                case -2306:
                case -2303:
                    logLoadResult(false);
                    break;
                case -2301:
                case 2004:
                case 2006:
                case 2007:
                case 2009:
                case 2010:
                case 2011:
                case 2014:
                case 2101:
                case 2102:
                case 2103:
                case 2105:
                case 2106:
                case 2108:
                    logPlayerEvent(player, eventId, playParams);
                    break;
                case 2003:
                    // 首帧画面
                    firstFrameShown = true;
                    // Measured only once per view. A value outside 0..4999 ms is stored as 1, so
                    // later loads and odd clocks do not change it.
                    if (firstFrameCostTime <= 0L) {
                        firstFrameCostTime = System.currentTimeMillis() - bufferStartTime;
                        firstFrameCostTime = firstFrameCostTime < 5000L && firstFrameCostTime >= 0L ? firstFrameCostTime : 1L;
                    }
                    logPlayerEvent(player, eventId, playParams);
                    break;
                // Together with the 2003 branch this forms a five-second check: the flag is
                // cleared and the clock starts here, and the handler reports the flag when the
                // delay ends.
                case 2013:
                    // 加载完成，5 秒后上报是否已出首帧
                    firstFrameShown = false;
                    bufferStartTime = System.currentTimeMillis();
                    logLoadResult(true);

                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 5000L);
                    break;
                default:
                    break;
            }
        }

        /**
         * Builds a Tencent player in the cloud video view from LiveAreaWidget and marks the
         * settings panel with the choice. The listener must be bound again because the player
         * object is new.
         */
        private void switchToTxPlayer() {
            this.usingIjkPlayer = false;
            this.settingView.updatePlayer(this.usingIjkPlayer);
            this.player = new TXVodPlayer(this.getContext());
            this.initTXCloudVideoView();
            this.player.setPlayerView(this.mTXCloudVideoView);
            this.player.setRenderMode(1);
            LogUtil.info(LivePlaybackFragment.TAG, "使用腾讯player");
            this.bindPlayerListener();
        }

        /**
         * Builds the ijk-based player with its own texture view, placed at index 0 so it draws
         * beneath every overlay. When the video rectangle is known it takes that size and margin
         * at the top-left, otherwise it fills the view, centred.
         */
        private void switchToIjkPlayer() {
            this.usingIjkPlayer = true;
            this.settingView.updatePlayer(this.usingIjkPlayer);
            GRVodPlayer grVodPlayer = new GRVodPlayer(this.getContext());
            this.player = grVodPlayer;
            this.mIjkVideoTexture = new IjkVideoTexture(this.getContext(), grVodPlayer);
            this.mIjkVideoTexture.tag = GRVodPlayer.TAG;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            if (PrerogativeHelper.videoWidth > 0 && PrerogativeHelper.videoHeight > 0) {
                params.width = PrerogativeHelper.videoWidth;
                params.height = PrerogativeHelper.videoHeight;
                params.leftMargin = PrerogativeHelper.videoLeftMargin;
                params.topMargin = PrerogativeHelper.videoTopMargin;
                params.gravity = Gravity.TOP;
            }

            this.addView(this.mIjkVideoTexture, 0, params);
            grVodPlayer.setVideoTexture(this.mIjkVideoTexture);
            this.player.setRenderMode(1);
            LogUtil.info(LivePlaybackFragment.TAG, "使用ijkplayer");
            this.bindPlayerListener();
        }

        /**
         * Switches to the ijk-based player in place. The current position is kept, the old player
         * released and the rate reset, then the same URL restarts; the first progress event seeks
         * back to the kept position.
         */
        public void hideAllVoteViews() {
            this.recordCurrentPosition();
            this.releasePlayer();
            resetPlaybackRate();
            this.loadingView.showLoading("正在缓冲...");
            this.switchToIjkPlayer();
            this.player.startPlay(this.playUrl);
        }

        /**
         * Back to normal speed, as a new player starts at its default rate and the speed label
         * must match.
         */
        private void resetPlaybackRate() {
            this.playbackRate = 1.0F;
            videoControlLayout.resetSpeedText();
        }

        /**
         * Keeps the position for after a player switch, the later of the player's time and the
         * last reported progress. Nothing is kept within 3 s of the end; for example, with a
         * duration of 600, a position of 598 is not kept.
         */
        private void recordCurrentPosition() {
            int position = (int) this.player.getCurrentPlaybackTime();
            if (position > 0 && ContentView.this.totalDuration > 0 && position <= ContentView.this.totalDuration - 3) {
                ScreenLivePlayback.this.forwardSeekPosition = position <= ContentView.this.currentProgress ? ContentView.this.currentProgress : position;
                LogUtil.info(ScreenLivePlayback.this.logTag, "切换播放器 记录当前进度 " + ScreenLivePlayback.this.forwardSeekPosition);
            }

        }

        /**
         * Stops and drops the player and removes whichever video view it used. Resetting
         * totalDuration makes the next player's first progress event run the duration setup and
         * pending seek again.
         */
        private void releasePlayer() {
            if (this.player != null) {
                this.player.stopPlay(true);
                this.player = null;
                this.totalDuration = 0;
                if (this.mTXCloudVideoView != null) {
                    this.removeView(this.mTXCloudVideoView);
                    this.mTXCloudVideoView.onDestroy();
                    this.mTXCloudVideoView = null;
                }

                if (this.mIjkVideoTexture != null) {
                    this.removeView(this.mIjkVideoTexture);
                    this.mIjkVideoTexture = null;
                }
            }

        }

        /**
         * The same switch as the ijk version above, but back to the Tencent player.
         */
        public void release() {
            this.recordCurrentPosition();
            this.releasePlayer();
            this.resetPlaybackRate();
            this.loadingView.showLoading("正在缓冲...");
            this.switchToTxPlayer();
            this.player.startPlay(this.playUrl);
        }

        public void onHiddenPlayback() {
        }
    }

    /**
     * Time window in milliseconds of the test last shown; the handlers fill it when a new test
     * appears and seekPlayer clears it.
     */
    class Timebean {
        long startTime;
        long endTime;

        public void reset() {
            startTime = 0;
            endTime = 0;
        }
    }
}
