/*
 * Runs a landscape replay room for a recorded class. The outer screen handles the lifecycle: while
 * shown it forces landscape and keeps the screen on, and when hidden it restores portrait and
 * brightness and saves the watch record. The inner ContentView builds the overlay widgets and
 * replays the class's timed events against the video position. bindPlaybackData chooses a
 * downloaded file or the online URL and builds the test markers. Once a tick message is posted, a
 * main-thread Handler reposts it every second and, at each tick, flushes chat logs and opens or
 * closes votes, tests, praise and mic views. onHidden writes back the record entry that
 * setPlaybackData selected, so setPlaybackData has to run first.
 */
package com.galvevio.course.module.main.screen.playback;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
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
import com.galvevio.course.service.net.bean.ChatLogs.DataBean.ChatLogsBean;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.net.bean.LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean;
import com.galvevio.course.service.net.bean.LiveReplayBean.DataBean.ClazzPlanBean.PraiseStudentBean;
import com.galvevio.course.service.net.bean.LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean;
import com.galvevio.course.service.net.bean.LiveReplayBean.DataBean.ClazzPlanBean.StudentUsernameBean;
import com.galvevio.course.service.net.bean.LiveReplayBean.DataBean.ClazzPlanBean.VotesBean;
import com.galvevio.course.service.net.bean.LiveReplayBean.DataBean.ClazzPlanBean.VotesBean.MyVotesBean;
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
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.download.M3U8HttpServer;
import com.galvevio.statistics.LogUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.zy.course.base.BaseFragment;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.course.module.video.module.replay.present.ILivePlaybackView;
import com.zy.course.module.video.module.replay.present.LivePlaybackPresent;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.course.ui.dialog.DialogManager;
import com.zy.course.ui.dialog.common.CommonTextContentDialog;
import com.zy.course.ui.dialog.other.VideoProgressDragDialog;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.dao.LessonReplayDownloadDaoManager;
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
 * Replay screen that implements ScreenRotateHelper.ScreenRotateListener so sensor rotation reaches
 * onOrientationChanged. Shared state (open event ids, seek time, the saved record) lives here, and
 * the inner ContentView reads and writes it directly.
 */
@Deprecated
public class ScreenLiveIJKPlayback extends Screen implements ScreenRotateHelper.ScreenRotateListener {

    /**
     * Created by createContentView. checkStatistic, onHidden and reportPageScene all dereference
     * it, so they assume the content view has already been built.
     */
    public ContentView contentView;

    /**
     * While this is true, onOrientationChanged ignores the sensor, so the screen keeps the
     * landscape orientation requested in checkStatistic.
     */
    private boolean orientationLocked = true;  // 默认打开锁定
    /**
     * Created lazily by bindPlaybackData, and only when the local cache path is an .m3u8 playlist.
     * onHidden stops it if it exists.
     */
    private M3U8HttpServer m3u8Server;
    /**
     * Read by showChatLog. While it is null, each chat log triggers a fresh observeUserId lookup
     * from user preferences.
     */
    private String accountId;
    private ScreenRotateHelper screenRotateHelper;
    /**
     * Id of the multi-test currently on screen, with 0 meaning none. Set by updateMultiTests and
     * cleared by hideMultiVoting, so a tick rebuilds the view only when the id changes.
     */
    private int multiTestId;
    /**
     * Id of the open single vote, with 0 meaning none. updateVotes compares against it to skip
     * re-showing, and hideVotingViews resets it.
     */
    private int votingId;
    /**
     * Id of the open speaking test, with 0 meaning none. When the playhead leaves every speaking
     * window, updateSpeakingTests closes the read-aloud view once and resets this to 0.
     */
    private int speakingTestId;
    /**
     * Id of the open conversation test, with 0 meaning none. It is handled the same way as
     * speakingTestId but closes the role and talk views.
     */
    private int conversationTestId;
    /**
     * Last seek target, written by seekTo.
     */
    private int playProgress;
    private PrerogativeHelper prerogativeHelper;
    /**
     * Created in initScreen. onHidden dismisses it and sets it to null, so code after a hide must
     * null-check it.
     */
    private VideoProgressDragDialog progressDragDialog;
    /**
     * This lesson's entry in the saved playback record. It is selected or created by
     * setPlaybackData and written back at clazzPlanIndex in onHidden.
     */
    private PlayBackRecordBean.ClazzPlanListBean clazzPlan;
    private int clazzPlanIndex;
    /**
     * Loaded from playback preferences at construction and possibly null. In that case
     * setPlaybackData replaces it with an empty record.
     */
    private PlayBackRecordBean playBackRecord;
    /**
     * Timeline markers for votes (type 0), multi-tests (1), speaking tests (3) and conversation
     * tests (4). updateTestList rebuilds and sorts them.
     */
    ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> voteTests = new ArrayList<>();
    /**
     * Screenshot markers (type 2), kept apart from voteTests and handed to voteListView as a
     * second list.
     */
    ArrayList<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> screenshotTests = new ArrayList<>();
    /**
     * Video position derived from seekTime in bindPlaybackData, or from a forward node in
     * setForwardNode.
     */
    private int voteProgress;
    /**
     * Time string stored by setPlaybackData. bindPlaybackData later converts it to voteProgress,
     * so it must be set before the playback data arrives.
     */
    private String seekTime;

    /**
     * Each constructor defers to initScreen, so helpers and the stored record exist however the
     * view is inflated.
     */
    public ScreenLiveIJKPlayback(Context context) {
        super(context);
        this.initScreen(context);
    }

    public ScreenLiveIJKPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScreen(context);
    }

    public ScreenLiveIJKPlayback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initScreen(context);
    }

    /**
     * Builds the rotation, prerogative and drag-progress helpers and loads the saved playback
     * record. It also gives LiveCommonHelper this context through its static setter.
     */
    private void initScreen(Context context){
        screenRotateHelper = new ScreenRotateHelper(context,this);
        prerogativeHelper = new PrerogativeHelper(context);
        progressDragDialog = new VideoProgressDragDialog(context);
        playBackRecord = StorageService.getInstance(getContext()).getPlayBackPreferences().getPlayBackRecord();
        LiveCommonHelper.setContext(context);
    }

    /**
     * Switches into full-screen landscape replay mode. It hides the status bar, requests
     * landscape, starts rotation listening, keeps the screen awake and makes sure the activity
     * content root fills the window.
     */
    @Override
    public void checkStatistic() {
        super.checkStatistic();
        SystemBarCompat.hideStatusBar((Activity) getContext());
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        screenRotateHelper.startListening();
        contentView.setKeepScreenOn(true);

        // The content root's height is forced to MATCH_PARENT and relaid out only when it differs,
        // which avoids a needless layout pass on every show.
        ViewGroup.LayoutParams layoutParams = ((Activity)getContext()).findViewById(android.R.id.content).getLayoutParams();
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT){
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((Activity)getContext()).findViewById(android.R.id.content).requestLayout();
        }
    }

    /**
     * Reverses checkStatistic and persists state. The ticker is stopped before
     * recordPlaybackProgress reads currentTime, the local m3u8 server is stopped, and live dialogs
     * are dismissed. The lesson entry is then put back into the record and saved to preferences.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        SystemBarCompat.showStatusBar((Activity) getContext());
        screenRotateHelper.stopListening();
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentView.setKeepScreenOn(false);
        resetBrightness();
        contentView.mLiveRoomTitleView.hide();
        contentView.stopTicker();
        contentView.recordPlaybackProgress();
        if (m3u8Server != null) {
            m3u8Server.stop();
        }
        DialogManager.getInstance().dismissByType(DialogGroup.Live.class);
        // set replaces the slot at clazzPlanIndex, which setPlaybackData pointed either at the
        // matching existing entry or at the entry it just appended.
        playBackRecord.getClazz_plan_list().set(clazzPlanIndex,clazzPlan);
        StorageService.getInstance(getContext()).getPlayBackPreferences().setPlayBackRecord(playBackRecord);
        // Dismissed only if showing, then dropped. Later hides see null and skip this block.
        if (progressDragDialog != null) {
            if (progressDragDialog.isShowing()) {
                progressDragDialog.dismiss();
            }
            progressDragDialog = null;
        }
    }

    /**
     * Tags the prerogative helper and the screenshot statistics with the static
     * LivePlaybackFragment.clazzPlanId, which is separate from this screen's clazzPlanId field. It
     * then starts screenshot listening on the activity, records the replay page event and
     * re-applies eye protection.
     */
    @Override
    public void reportPageScene() {
        super.reportPageScene();
        prerogativeHelper.setSource(LivePlaybackFragment.clazzPlanId);
        screenshotAction
                .setKey3("clazz_plan_id",LivePlaybackFragment.clazzPlanId)
                .allowUpload(true)
                .onStartListener(activity);
        SszStatisticsManager.Page()
                .setEventClass("replay")
                .setEventName("replay_room")
                .setKey3("clazz_plan_id",LivePlaybackFragment.clazzPlanId)
                .record();
        contentView.updateEyeProtection();
    }

    /**
     * Stops the screenshot listener started in reportPageScene, alongside the base unsubscribe
     * work.
     */
    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        screenshotAction.onStopListener();
    }

    /**
     * Keeps the ContentView in a field so the lifecycle methods and getPresent can reach it.
     */
    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView;
    }

    /**
     * The replay room has no status bar, action bar, bottom bar or statistic bean, so these
     * factories return null.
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
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    /**
     * screen rotate listener
     *
     * @param orientation orientation
     */
    @Override
    public void onOrientationChanged(int orientation) {
        // Follows sensor orientation only when unlocked. Otherwise the request is ignored.
        if (!orientationLocked) {
            ((Activity) getContext()).setRequestedOrientation(orientation);
        }
    }

    /**
     * Millisecond bounds of the currently open timed event. The update methods set them, and
     * seekTo zeroes them through reset.
     */
    class Timebean{
        long startTime;
        long endTime;

        public void reset(){
            startTime = 0;
            endTime = 0;
        }
    }

    /**
     * Shared by every update method, so it always holds the window of whichever event opened last.
     */
    public Timebean timeRange = new Timebean();

    /**
     * Exposes the ContentView's presenter. It requires createContentView to have run.
     */
    public LivePlaybackPresent getPresent() {
        return contentView.present;
    }

    /**
     * Finds or creates this lesson's entry in the saved record. The id is compared as a string
     * against each entry's numeric id, and null entries are skipped. For example, with entries for
     * ids 5 and 123 and clazzPlanId "123", clazzPlan becomes the second entry with index 1. With
     * no match, a new entry with id 123 and an empty minutes list is appended at index size-1. A
     * non-numeric id makes Integer.parseInt throw.
     */
    public void setPlaybackData(String clazzPlanId, String seekTime) {
        this.clazzPlanId = clazzPlanId;
        if (playBackRecord == null) {
            playBackRecord = new PlayBackRecordBean();
            playBackRecord.setClazz_plan_list(new ArrayList<>());
        }
        // The loop does not break, so if several entries share the id the last one wins. Its index
        // comes from indexOf, which returns the first equal element.
        for (PlayBackRecordBean.ClazzPlanListBean clazzPlanListBean : playBackRecord.getClazz_plan_list()) {
            if (clazzPlanListBean != null && this.clazzPlanId.equals(String.valueOf(clazzPlanListBean.getId()))) {
                clazzPlan = clazzPlanListBean;
                clazzPlanIndex = playBackRecord.getClazz_plan_list().indexOf(clazzPlan);
            }
        }
        if(clazzPlan == null){
            clazzPlan = new PlayBackRecordBean.ClazzPlanListBean();
            clazzPlan.setId(Integer.parseInt(this.clazzPlanId));
            clazzPlan.setMinutes(new ArrayList<>());
            playBackRecord.getClazz_plan_list().add(clazzPlan);
            clazzPlanIndex = playBackRecord.getClazz_plan_list().size()-1;
        }
        this.seekTime = seekTime;
    }

    /**
     * Screenshot statistics action. reportPageScene starts it and unsubscribeAll stops it.
     */
    private ActionScreenshot screenshotAction = SszStatisticsManager.Screenshot()
            .setEventClass("replay")
            .setEventName("replay_screenshot");
    /**
     * Lesson id set by setPlaybackData. ContentView uses it to look up the downloaded replay and
     * as the key for saved replay progress.
     */
    String clazzPlanId;

    /**
     * A screenBrightness of -1 hands brightness back to the system setting, undoing any override
     * applied on this window during replay.
     */
    private void resetBrightness() {
        Window window = ((Activity) getContext()).getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.screenBrightness = -1f;
        window.setAttributes(attrs);
    }

    /**
     * Replay overlay built on LiveAreaWidget. It adds the vote, test, mic, control and chat
     * widgets to the PPT and camera areas and maps each one-second tick onto the class's recorded
     * events. Its clazzPlan field, the server's replay plan, shadows the screen's record entry of
     * the same name.
     */
    public class ContentView extends LiveAreaWidget implements SszViewContract, ICommandReceiver {
        /** The screen that owns this view, for helpers outside this class. */
        final ScreenLiveIJKPlayback playback = ScreenLiveIJKPlayback.this;

        /**
         * The presenter that loads results. The playbackView initializer runs before this
         * constructor body, so the presenter receives a non-null callback.
         */
        private LivePlaybackPresent present;
        private LiveRoomTalkRoleView talkRoleView;
        private LiveRoomTalkView talkView;
        private LiveRoomReadAloudView readAloudView;
        float speed;
        /**
         * Optional speed panel. setControlsVisible null-checks it.
         */
        PlaybackSpeedView speedView;
        private LottieAnimationView splashCartoon;
        /**
         * Main-looper Handler created in initListeners. Message 1 is the one-second tick.
         */
        private Handler progressHandler;
        /**
         * Source handed to the player. It is either a local file path, a local m3u8 server URL or
         * the online replay URL.
         */
        private String playUrl;
        /**
         * Video length in the same unit as currentTime. When it is 0, bindPlaybackData falls back
         * to the plan's duration and recordPlaybackProgress saves nothing.
         */
        private int videoDuration;
        /**
         * Playhead in milliseconds. The tick divides it by 1000 before passing seconds to each
         * update method.
         */
        private int currentTime;
        private TableLayout tableLayout;
        private ImageView gestureTipView;
        /**
         * The server's replay plan for this lesson. It is null until bindPlaybackData, and every
         * tick check bails out while it is null.
         */
        private LiveReplayBean.DataBean.ClazzPlanBean clazzPlan;
        /**
         * Last choice or filling vote shown. markVoted marks it when the presenter reports a
         * submitted vote.
         */
        private LiveReplayBean.DataBean.ClazzPlanBean.VotesBean currentVote;
        private LiveRoomVotingView votingView;
        private LiveRoomFillingView fillingView;
        private LiveRoomFillingInputView fillingInputView;
        private LiveRoomCountingView countingView;
        VideoControlLayout controlLayout;
        private PlaybackPointButton pointButton;
        private PlaybackVoteListView voteListView;
        private ImageView testButton;
        private LiveAreaWidget.PptErrorView pptErrorView;
        private LiveAreaWidget.CameraErrorView cameraErrorView;

        private PlaybackLoadingView loadingView;
        private MicView micView;
        private LiveRoomMultiVoteResultView multiVoteResultView;
        private LiveRoomVoteResultView voteResultView;
        /**
         * Questions of the open multi-test. applyAnswers edits them in place, and the multi-vote
         * result view renders them.
         */
        private List<MultiVotingBean.Test.QuestionBean> multiVoteQuestions;
        /**
         * The praise entry already announced, compared by identity so the same entry is not
         * announced twice in a row.
         */
        private LiveReplayBean.DataBean.ClazzPlanBean.PraiseStudentBean lastPraiseStudent;
        /**
         * The type-4 vote already shown, compared by identity.
         */
        private LiveReplayBean.DataBean.ClazzPlanBean.VotesBean lastVote;
        private LiveRoomMultiVotingView multiVotingView;

        public ContentView(@NonNull Context context) {
            super(context);
            present = new LivePlaybackPresent((BaseFragmentActivity) context, playbackView);
        }

        public LottieAnimationView getSplashCartoon() {
            return splashCartoon;
        }

        /**
         * Presenter callbacks that forward results to this view, or to the screen for
         * subscriptions.
         */
        private ILivePlaybackView playbackView = new ILivePlaybackView() {
            @Override
            public void showConversationResult(ConversationTestBean.DataBean data) {
                ContentView.this.showConversationResult(data);
            }

            @Override
            public void showSpeakerResult(SpeakerResultBean.DataBean data) {
                ContentView.this.showSpeakerResult(data);
            }

            @Override
            public void showMultitestReport(MultitestReportBean.Data data) {
                ContentView.this.showMultitestReport(data);
            }

            @Override
            public void bindSubscription(Subscription subscription, boolean doSaveSubscription) {
                ScreenLiveIJKPlayback.this.addSubscription(subscription, doSaveSubscription);
            }

            // This clazzPlan is ContentView's replay plan, because the inner field shadows the
            // screen's record entry.
            @Override
            public void onPlaybackFinished() {
                clazzPlan.hasWatchAll = true;
            }

            @Override
            public void markVoted(String voteId) {
                ContentView.this.markVoted(voteId);
            }

            // An empty answer means there is no result to render. The voting panel is hidden and a
            // success toast is shown instead.
            @Override
            public void showVoteResult(VoteResultElem voteResultElem) {
                if (!TextUtils.isEmpty(voteResultElem.getAnswer())) {
                    ContentView.this.showVoteResult(voteResultElem);
                } else {
                    votingView.setVisibility(GONE);
                    ToastUtil.Temp.make(ScreenLiveIJKPlayback.this.activity, "投票成功", Toast.LENGTH_SHORT).show();
                }
            }
        };

        /**
         * The order matters. initViews creates controlLayout, testButton, pointButton and
         * pptErrorView, which hideControls and initListeners dereference next.
         */
        @Override
        protected void init() {
            super.init();
            initViews();
            hideControls();
            onInitData();
            initListeners();
        }

        /**
         * Hook called by init between hideControls and initListeners.
         */
        public void onInitData() {
        }

        /**
         * The first touch anywhere removes the gesture tip and clears its stored flag, so
         * showGestureTips will not add it again. The event is still dispatched normally.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if(gestureTipView != null){
                removeView(gestureTipView);
                gestureTipView = null;
                StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setPlayBackCover(false);  // 更新手势提示
            }
            return super.dispatchTouchEvent(event);
        }

        /**
         * Treats null and size 0 alike.
         */
        public boolean isListEmpty(List list){
            return list == null || list.size() == 0;
        }

        /**
         * Builds the sorted timeline markers and prunes the plan's source lists. Each event's
         * publish time becomes a video position (node). A marker is always added, but the source
         * item is removed from the plan when the node falls outside 0..duration, so later tick
         * checks never open it. For example, with duration 3600 a vote at node 3700 still gets a
         * marker but leaves clazzPlan.getVotes(). Nothing happens unless at least one source list
         * exists.
         */
        private void updateTestList(int duration){
            if (clazzPlan.getVotes() != null || clazzPlan.getMultitests() != null
                    || clazzPlan.getScreenshot_times() != null
                    || clazzPlan.getConversation_test() != null && clazzPlan.getConversation_test().getList() != null
                    || clazzPlan.getSpeaking_test() != null && clazzPlan.getSpeaking_test().getList() != null) {
                // The test button is hidden only when every list is empty and both test containers
                // are non-null. In that case the markers are left as they were, but setData below
                // still runs.
                if (isListEmpty(clazzPlan.getVotes()) && isListEmpty(clazzPlan.getMultitests())
                        && isListEmpty(clazzPlan.getScreenshot_times())
                        && clazzPlan.getConversation_test() != null && isListEmpty(clazzPlan.getConversation_test().getList())
                        && clazzPlan.getSpeaking_test() != null && isListEmpty(clazzPlan.getSpeaking_test().getList())) {
                    testButton.setVisibility(GONE);
                } else {
                    voteTests.clear();
                    screenshotTests.clear();
                    if (clazzPlan.getVotes() != null) {
                        Iterator iterator = clazzPlan.getVotes().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean test = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.VotesBean votesBean = (LiveReplayBean.DataBean.ClazzPlanBean.VotesBean) iterator.next();

                                // getVoteProgress converts the ISO publish time into a video
                                // position, the same value used to seek from the point button.
                                int node = clazzPlan.getVoteProgress(votesBean.getPublish_time());
                                test.setNode(node);
                                test.setSize(1);
                                test.setSeq(votesBean.getSeq());
                                test.setType(0);
                                test.setPublish_time(votesBean.getPublish_time());

                                voteTests.add(test);
                                // Removing through the iterator rather than the list keeps the
                                // loop valid while it drops out-of-range items.
                                if (node < 0 || node > duration) iterator.remove();
                            }
                        }
                    }

                    if (clazzPlan.getMultitests() != null) {
                        Iterator<LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean> iterator = clazzPlan.getMultitests().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean test = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean multitestsBean = iterator.next();

                                int node = clazzPlan.getVoteProgress(multitestsBean.getPublish_time());
                                test.setNode(node);
                                test.setSeq(multitestsBean.getSeq());
                                test.setPublish_time(multitestsBean.getPublish_time());
                                // A multi-test marker's size is its question count. Every other
                                // kind uses 1.
                                test.setSize(multitestsBean.getQuestion_list().size());
                                test.setType(1);

                                voteTests.add(test);
                                if (node < 0 || node > duration) iterator.remove();
                            }
                        }
                    }

                    if (clazzPlan.getScreenshot_times() != null) {
                        Iterator<LiveReplayBean.DataBean.ClazzPlanBean.ScreenshotTimesBean> iterator = clazzPlan.getScreenshot_times().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean test = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.ScreenshotTimesBean screenshotTimesBean = iterator.next();

                                int node = clazzPlan.getVoteProgress(screenshotTimesBean.getPublish_time());
                                test.setNode(node);
                                test.setSeq(screenshotTimesBean.getSeq());
                                test.setPublish_time(screenshotTimesBean.getPublish_time());
                                test.setSize(1);
                                test.setType(2);

                                screenshotTests.add(test);
                                if (node < 0 || node > duration) iterator.remove();
                            }
                        }
                    }

                    if (clazzPlan.getSpeaking_test() != null && clazzPlan.getSpeaking_test().getList() != null) {
                        Iterator<LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean> iterator = clazzPlan.getSpeaking_test().getList().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean test = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.SpeakingTestBean.ListBean listBean = iterator.next();

                                int node = clazzPlan.getVoteProgress(listBean.getPublish_time());
                                test.setNode(node);
                                test.setSeq(listBean.getSeq());
                                test.setPublish_time(listBean.getPublish_time());
                                test.setSize(1);
                                test.setType(3);

                                voteTests.add(test);
                                if (node < 0 || node > duration) iterator.remove();
                            }
                        }
                    }

                    if (clazzPlan.getConversation_test() != null && clazzPlan.getConversation_test().getList() != null) {
                        Iterator<LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean> iterator = clazzPlan.getConversation_test().getList().iterator();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                LiveReplayBean.DataBean.ClazzPlanBean.TestBean test = new LiveReplayBean.DataBean.ClazzPlanBean.TestBean();
                                LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean listBean = iterator.next();

                                int node = clazzPlan.getVoteProgress(listBean.getPublish_time());
                                test.setNode(node);
                                test.setSeq(listBean.getSeq());
                                test.setPublish_time(listBean.getPublish_time());
                                test.setSize(1);
                                test.setType(4);

                                voteTests.add(test);
                                if (node < 0 || node > duration) iterator.remove();
                            }
                        }
                    }

                    // Sorted with TestBean's natural ordering so the list view shows markers in
                    // that order.
                    Collections.sort(voteTests);
                    Collections.sort(screenshotTests);
                }

                // Runs in both branches, so the list view always receives the current contents of
                // both lists.
                voteListView.setData(voteTests, screenshotTests);
            }
        }

        /**
         * Merges a fetched page of chat logs, found under container key 4. A log is added only if
         * chatLogs does not already contain an equal one, and each new log also goes into
         * pendingChatLogs for flushChatLogs. For example, pages A,B then B,C queue A, B and C once
         * each.
         */
        public void bindChatLogs(IContainer container) {
            if (container != null && container.containsKey(4)) {
                List<ChatLogs.DataBean.ChatLogsBean> c_chatLogs = (List<ChatLogs.DataBean.ChatLogsBean>) container.get(4);
                for (ChatLogs.DataBean.ChatLogsBean chatLog : c_chatLogs) {
                    if (!chatLogs.contains(chatLog)) {
                        chatLogs.add(chatLog);
                        // 缓存本次拉到的
                        pendingChatLogs.offer(chatLog);
                    }
                }
            }
        }

        /**
         * Shows the role picker for a conversation test, reusing the current view if it already
         * belongs to testId. A new view is inserted one slot before countingView. If countingView
         * is at index 0, the index becomes -1, which addView treats as appending at the end.
         */
        private void showTalkRole(int testId){
            if(talkRoleView == null || talkRoleView.getTestId() != testId){
                talkRoleView = new LiveRoomTalkRoleView(getContext(),testId,2);
                int index = mPPTArea.indexOfChild(countingView);
                mPPTArea.addView(talkRoleView,index-1);
            }
            // The listener is reset on every call. Picking a role opens the talk view and removes
            // the picker.
            talkRoleView.setListener(new LiveRoomTalkRoleView.Listener(){
                @Override
                public void onSelectRole(String roleName, TalkDetailResultBean.Data data) {
                    showTalk(roleName,data);
                    mPPTArea.removeView(talkRoleView);
                    talkRoleView = null;
                }
            });
        }

        /**
         * Opens the dialogue view for the chosen role, reusing it when it already belongs to the
         * same test id. It is appended on top of the PPT area.
         */
        private void showTalk(String role,TalkDetailResultBean.Data data){
            if(talkView == null || talkView.getTestId() != data.getId()){
                talkView = new LiveRoomTalkView(getContext(),data.getId(),role,data);
                talkView.setType(2);
                mPPTArea.addView(talkView);
            }
            talkView.setListener(new LiveRoomTalkView.Listener() {
                @Override
                public void onCommitResult(ResultBean resultBean) {
                    // Only an ok result closes the view and asks the presenter for the
                    // conversation result, which returns through showConversationResult.
                    if(resultBean != null && resultBean.isOk()){
                        ToastUtil.Temp.make(getContext(),"提交成功",Toast.LENGTH_SHORT).show();
                        closeTalk();
                        present.loadConversationResult(data.getId());
                    }
                }

                @Override
                public void onStartRecord() {
                    IjkVideoTexture texture = contentView.mIjkVideoTexture;
                }

                @Override
                public void onStopRecord() {
                    IjkVideoTexture texture = contentView.mIjkVideoTexture;
                }

                @Override
                public void closeConversation() {
                }
            });
        }

        /**
         * The countdown is closed even when no talk view is attached. The view is removed and
         * dropped only if it has a parent.
         */
        public void closeTalk(){
            countingView.handleClose();
            if (talkView != null && talkView.getParent() != null) {
                mPPTArea.removeView(talkView);
                talkView = null;
            }
        }

        public void closeTalkRole(){
            countingView.handleClose();
            if (talkRoleView != null && talkRoleView.getParent() != null) {
                mPPTArea.removeView(talkRoleView);
                talkRoleView = null;
            }
        }

        /**
         * Resetting votingId to 0 lets the next window re-open the same vote after it is hidden.
         */
        public void hideVotingViews() {
            fillingView.setVisibility(GONE);
            votingView.setVisibility(GONE);
            votingId = 0;
        }

        /**
         * Resetting multiTestId lets updateMultiTests rebuild the panel the next time a window
         * starts.
         */
        public void hideMultiVoting() {
            multiVotingView.setVisibility(GONE);
            multiTestId = 0;
        }


        /**
         * Shows the read-aloud test, reusing the current view if it already belongs to testId. A
         * new view is typed 2 and inserted one slot before countingView, like the role picker.
         */
        private void showReadAloud(int testId) {
            if(readAloudView == null || readAloudView.getTestId() != testId){
                readAloudView = new LiveRoomReadAloudView(getContext(),testId,2);
                if (readAloudView.getParent() == null) {
                    readAloudView.setType(2);
                    int index = mPPTArea.indexOfChild(countingView);
                    mPPTArea.addView(readAloudView,index-1);
                }
            }
            readAloudView.setListener(new LiveRoomReadAloudView.Listener(){
                @Override
                public void onCommitResult(ResultBean resultBean) {
                    // On an ok submit, the best recording and reference data are read first,
                    // because closeReadAloud nulls readAloudView. The presenter then loads the
                    // speaker result for testId, which returns through showSpeakerResult.
                    if(resultBean != null && resultBean.isOk()){
                        ToastUtil.Temp.make(getContext(),"提交成功",Toast.LENGTH_SHORT).show();
                        String localMediaFilePath = readAloudView.mRecordView.mBestRecord.getLocalPath();
                        String partnerOssUrl = readAloudView.mData.getRadioOssUrl();
                        String referenceText = readAloudView.mData.getTemplate();
                        CharSequence collegesData = readAloudView.mRecordView.mBestRecord.formatWordScore;
                        SpeakSaveRankInfo speakSaveRankInfo = new SpeakSaveRankInfo();
                        speakSaveRankInfo.setQuestionText(referenceText);
                        speakSaveRankInfo.setQuestionAudio(partnerOssUrl);
                        speakSaveRankInfo.setUserAnswerAudio(localMediaFilePath);
                        speakSaveRankInfo.setAnswerText(collegesData);
                        closeReadAloud();
                        present.loadSpeakerResult(String.valueOf(testId));
                        readAloudView = null;
                    }
                }

                @Override
                public void onStartRecord() {
                    IjkVideoTexture texture = contentView.mIjkVideoTexture;
                }

                @Override
                public void onStopRecord() {
                    IjkVideoTexture texture = contentView.mIjkVideoTexture;
                }
            });
        }

        /**
         * 关闭朗读
         */
        public void closeReadAloud() {
            // The countdown is always closed. The view is removed only if attached.
            countingView.handleClose();
            if (readAloudView != null && readAloudView.getParent() != null) {
                mPPTArea.removeView(readAloudView);
                readAloudView = null;
            }
        }

        /**
         * Applies the replay data found under container key 4. It sets the plan and titles,
         * converts seekTime to voteProgress, builds markers against the best known duration, picks
         * a play source, starts loading and passes the plan to the control bar.
         */
        public void bindPlaybackData(IContainer container) {
            if (container != null && container.containsKey(4)) {
                LiveReplayBean.DataBean data = (LiveReplayBean.DataBean) container.get(4);
                clazzPlan = data.getClazzPlan();
                voteProgress = clazzPlan.getVoteProgress(seekTime);
                mLiveRoomTitleView.setTitle(clazzPlan.getTitle());
                mLiveRoomChatView.setTitle(clazzPlan.getTeamName());
                // Uses the real video length when known, otherwise the plan's reported duration.
                int duration = videoDuration == 0 ? (int) clazzPlan.getDuration() : videoDuration;

                // Must run before ticks use the plan, because it removes out-of-range events from
                // the plan's lists.
                updateTestList(duration);
                fillingInputView.setKeyboard(data.getKeyboard());
                String replayUrl = clazzPlan.getReplayUrl();
                String localCachePath = "";

                // Download records are keyed by the screen's clazzPlanId.
                LessonReplayDownloadTaskEntity lessonHomeDownloadEntity = LessonReplayDownloadDaoManager.getInstance().findByTaskKey(clazzPlanId);
                if (null != lessonHomeDownloadEntity && null != lessonHomeDownloadEntity.getTask()) {
                    // If the stored download URL no longer matches the replay URL, the download
                    // task is deleted and a dialog explains it. localCachePath stays empty, so
                    // playback goes online.
                    if (!replayUrl.equals(lessonHomeDownloadEntity.getTask().getUrl())) {
                        CourseDownloader.getInstance().deleteTask(CourseDownloader.getInstance().getTaskById(lessonHomeDownloadEntity.getTask().getTaskId()));
                        CommonTextContentDialog dialog = new CommonTextContentDialog(ScreenLiveIJKPlayback.this.activity, "当前已自动切换为在线播放模式，稍后需要您退出重新下载本视频");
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
                        LogUtil.info("lly_log", "localUrl：" + lessonHomeDownloadEntity.getTask().getUrl());
                        // A matching download plays from its directory joined with its file name
                        // by "/".
                        localCachePath = lessonHomeDownloadEntity.getTask().getFilePath() + "/" + lessonHomeDownloadEntity.getTask().getFileName();
                    }
                }
                LogUtil.info("lly_log", "replayUrl：" + replayUrl);
                LogUtil.info("lly_log", "localCachePath：" + localCachePath);

                // The local copy is used only when the downloader reports it ready and a path was
                // set. For example, a ready "lesson.m3u8" goes through the local HTTP server, a
                // ready mp4 path is used directly, and anything else uses replayUrl.
                if (CourseDownloader.isReplayReady(lessonHomeDownloadEntity) && !TextUtils.isEmpty(localCachePath)) {
                    if (localCachePath.contains(".m3u8")) {
                        // The server is created once and restarted if onHidden stopped it earlier.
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
                } else {
                    playUrl = replayUrl;
                }

                LogUtil.info("lly_log", "mUrl：" + playUrl);

                // Starts loading after playUrl is set, since loading depends on the chosen source.
                loadVideo();

                if (controlLayout != null) {
                    controlLayout.setAnchorData(clazzPlan);
                }

            }
        }

        /**
         * Updates voteProgress from the time string under container key 140. It dereferences
         * clazzPlan, so bindPlaybackData must have run.
         */
        public void setForwardNode(IContainer container) {
            if (container != null && container.containsKey(140)) {
                voteProgress = clazzPlan.getVoteProgress((String) container.get(140));
            }
        }

        /**
         * Called after bindPlaybackData chooses playUrl, and again when the PPT error view's
         * refresh is pressed.
         */
        public void loadVideo() {
        }

        /**
         * Matches the overlay and the title bar's eye icon to the stored eye-protection
         * preference. When the mode is on it also posts a toast through MainToastFactory, then
         * clears the cargo.
         */
        public void updateEyeProtection() {
            if (StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isEyeProtectionMode()) {
                mEyeProtectionModeView.setVisibility(VISIBLE);
                mLiveRoomTitleView.updateItemEyeImage(true);
                Cargo cargo = Cargo.create();
                cargo.put(-1, "已开启护眼模式");
                MainToastFactory.getInstance(LiveApplicationLike.application).getToast().onContainerAction(-2, cargo, null);
                cargo.clear();
            } else {
                mEyeProtectionModeView.setVisibility(GONE);
                mLiveRoomTitleView.updateItemEyeImage(false);
            }
        }

        /**
         * The tick continues only by reposting itself, so removing the pending message 1 ends the
         * chain. It requires initListeners to have created progressHandler.
         */
        public void stopTicker() {
            progressHandler.removeMessages(1);
        }

        /**
         * Closes every interactive panel and countdown before a new event opens, so at most one
         * event is on screen.
         */
        private void resetVotingState() {
            votingView.setVisibility(GONE);
            fillingView.setVisibility(GONE);
            multiVoteResultView.setVisibility(View.GONE);
            multiVotingView.setVisibility(View.GONE);
            voteResultView.handleClose();
            countingView.handleClose();
            closeTalk();
            closeReadAloud();
            closeTalkRole();
        }

        /**
         * Opens or closes the single vote whose window covers the playhead. Position is mapped to
         * wall time as realStart + seconds*1000. For example, at 90 s a vote published at
         * realStart+60000 and finished at realStart+120000 matches, because windows are half-open,
         * begin inclusive and end exclusive. The first matching vote wins. With no match the
         * voting views are hidden on every tick.
         */
        private void updateVotes(int currentTimeInSeconds) {
            if (clazzPlan == null || clazzPlan.getVotes() == null || clazzPlan.getRealStartTime() == 0) {
                hideVotingViews();
                return;
            }
            VotesBean betweenVotes = null;

            long timeMillis = clazzPlan.getRealStartTime() + currentTimeInSeconds * 1000;

            long beginTime = 0;
            long endTime = 0;
            for (VotesBean votes : clazzPlan.getVotes()) {
                Date beginDate = TimeUtil.parseIsoDate(votes.getPublish_time());
                // Votes whose publish or finish time does not parse are skipped.
                if (beginDate == null) {
                    continue;
                }
                Date endDate = TimeUtil.parseIsoDate(votes.getFinish_time());

                if (endDate == null) {
                    continue;
                }
                endTime = endDate.getTime();
                // The vote result panel closes when the playhead reaches a vote's finish time,
                // compared in whole seconds after truncating both values.
                if(voteResultView.isShown()){
                    if(timeMillis/1000 == endTime/1000){
                        voteResultView.handleClose();
                        LogUtil.info("lyg", "mLiveRoomVoteResultView gone");
                    }
                }

                beginTime = beginDate.getTime();

                if (timeMillis >= beginTime && timeMillis < endTime) {
                    betweenVotes = votes;
                    break;
                }
            }

            if (betweenVotes == null) {
                hideVotingViews();
                return;
            } else {
                // Still inside the same vote's window, so nothing is rebuilt.
                if(betweenVotes.getId() == votingId){
                    return;
                }
                votingId = betweenVotes.getId();
                resetVotingState();
                // A duration of -1 means the vote has no countdown.
                if(betweenVotes.getDuration() != -1){
                    if (null != countingView)
                        countingView.startCounting(betweenVotes.getDuration());
                }
                timeRange.startTime = beginTime;
                timeRange.endTime = endTime;
                // Type 3 shows the filling panel, and type 1 shows the choice panel with options
                // and total votes summed from each option's count. For example, options A and B
                // with counts 4 and 6 show 10. Any other type shows an unsupported-type toast.
                switch (betweenVotes.getType()) {
                    case 3:
                        currentVote = betweenVotes;
                        fillingView.setCurrentAnswer("");
                        fillingView.setHasAnswer(!TextUtils.isEmpty(betweenVotes.getAnswer()));
                        fillingView.setNumber(currentVote.getTotalNumber());
                        showOnlyView(fillingView);
                        break;
                    case 1:
                        currentVote = betweenVotes;
                        List<String> options = new ArrayList<>();
                        int total = 0;
                        for (OptionsBean option : betweenVotes.getOptions()) {
                            options.add(option.getKey());
                            total += option.getNum();
                        }
                        votingView.setOptions(options);
                        votingView.setHasAnswer(!TextUtils.isEmpty(betweenVotes.getAnswer()));
                        votingView.setVotingNumber(total);
                        showOnlyView(votingView);
                        break;
                    default:
                        ToastUtil.Temp.make(ScreenLiveIJKPlayback.this.activity, "不支持的互动类型，课后记得更新APP哦！", Toast.LENGTH_SHORT).show();
                }

            }
        }

        /**
         * Multi-test version of updateVotes, using the same half-open window and id check. Unlike
         * updateVotes, it returns silently when the plan has no multi-tests.
         */
        public void updateMultiTests(int currentTimeInSeconds) {
            if (clazzPlan == null || clazzPlan.getMultitests() == null || clazzPlan.getRealStartTime() == 0) return;

            long timeMillis = clazzPlan.getRealStartTime() + currentTimeInSeconds * 1000;

            long beginTime = 0;
            long endTime = 0;
            MultitestsBean betweenVotes = null;
            for (LiveReplayBean.DataBean.ClazzPlanBean.MultitestsBean votes : clazzPlan.getMultitests()) {
                Date beginDate = TimeUtil.parseIsoDate(votes.getPublish_time());
                if (beginDate == null) {
                    continue;
                }
                Date endDate = TimeUtil.parseIsoDate(votes.getFinish_time());

                if (endDate == null) {
                    continue;
                }
                endTime = endDate.getTime();
                beginTime = beginDate.getTime();
                // The result panel closes only on an exact millisecond match. That happens only
                // when the finish time lies a whole number of seconds after the real start,
                // because timeMillis moves in 1000 ms steps from there.
                if(multiVoteResultView.isShown()){
                    if(timeMillis == endTime){
                        multiVoteResultView.setVisibility(View.GONE);
                        LogUtil.info("lyg", "mLiveRoomMultiVoteResultView gone");
                    }
                }
                if (timeMillis >= beginTime && timeMillis < endTime) {
                    betweenVotes = votes;
                    break;
                }
            }

            if (betweenVotes == null) {
                hideMultiVoting();
                return;
            } else {
                if(betweenVotes.getIdX() == multiTestId){
                    return;
                }
                multiTestId = betweenVotes.getIdX();

                resetVotingState();
                if(betweenVotes.getDuration() != -1){
                    if (null != countingView)
                        countingView.startCounting(betweenVotes.getDuration());
                }
                timeRange.startTime = beginTime;
                timeRange.endTime = endTime;
                multiVoteQuestions = betweenVotes.getQuestion_list();
                // The panel is rebuilt with this test's questions unless it is already showing and
                // the result view's id equals this test id.
                if(!multiVotingView.isShow() || multiVoteResultView.getId() != betweenVotes.getIdX()){
                    multiVotingView.updateMultiVote(betweenVotes.getQuestion_list(), betweenVotes.getIdX());
                }
            }
        }

        /**
         * Speaking-test version of the window check. Entering a new window resets the other panels
         * and opens the read-aloud view. Leaving all windows closes it once, guarded by
         * speakingTestId so later ticks do nothing.
         */
        public void updateSpeakingTests(int currentTimeInSeconds) {
            if (clazzPlan == null || clazzPlan.getSpeaking_test() == null || clazzPlan.getSpeaking_test().getList() == null || clazzPlan.getRealStartTime() == 0)
                return;

            long timeMillis = clazzPlan.getRealStartTime() + currentTimeInSeconds * 1000;

            long beginTime = 0;
            long endTime = 0;
            ListBean betweenVotes = null;
            for (ListBean votes : clazzPlan.getSpeaking_test().getList()) {
                Date beginDate = TimeUtil.parseIsoDate(votes.getPublish_time());
                if (beginDate == null) {
                    continue;
                }
                Date endDate = TimeUtil.parseIsoDate(votes.getFinish_time());

                if (endDate == null) {
                    continue;
                }
                endTime = endDate.getTime();

                // An open result panel closes on an exact millisecond match with this test's
                // finish time.
                if(voteResultView.isShown()){
                    if(timeMillis == endTime){
                        voteResultView.handleClose();
                        LogUtil.info("lyg", "mLiveRoomVoteResultView gone");
                    }
                }

                beginTime = beginDate.getTime();

                if (timeMillis >= beginTime && timeMillis < endTime) {
                    betweenVotes = votes;
                    break;
                }
            }

            if (betweenVotes == null) {
                if (speakingTestId != 0) {
                    speakingTestId = 0;
                    closeReadAloud();
                }
                return;
            } else {
                if (betweenVotes.getIdX() == speakingTestId)
                    return;

                speakingTestId = betweenVotes.getIdX();
                resetVotingState();

                if (betweenVotes.getDuration() != -1) {
                    if (null != countingView)
                        countingView.startCounting(betweenVotes.getDuration());
                }
                timeRange.startTime = beginTime;
                timeRange.endTime = endTime;
                showReadAloud(betweenVotes.getIdX());
            }
        }


        /**
         * Conversation-test version. A new window opens the role picker. Leaving all windows
         * closes the picker and the talk view once, then resets conversationTestId.
         */
        public void updateConversationTests(int currentTimeInSeconds) {
            if (clazzPlan == null || clazzPlan.getConversation_test() == null || clazzPlan.getConversation_test().getList() == null || clazzPlan.getRealStartTime() == 0)
                return;

            long timeMillis = clazzPlan.getRealStartTime() + currentTimeInSeconds * 1000;

            long beginTime = 0;
            long endTime = 0;
            LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean betweenVotes = null;
            for (LiveReplayBean.DataBean.ClazzPlanBean.ConversationTestBean.ListBean votes : clazzPlan.getConversation_test().getList()) {
                Date beginDate = TimeUtil.parseIsoDate(votes.getPublish_time());
                if (beginDate == null) {
                    continue;
                }
                Date endDate = TimeUtil.parseIsoDate(votes.getFinish_time());

                if (endDate == null) {
                    continue;
                }
                endTime = endDate.getTime();

                if(voteResultView.isShown()){
                    if(timeMillis == endTime){
                        voteResultView.handleClose();
                        LogUtil.info("lyg", "mLiveRoomVoteResultView gone");
                    }
                }

                beginTime = beginDate.getTime();
                if (timeMillis >= beginTime && timeMillis < endTime) {
                    betweenVotes = votes;
                    break;
                }
            }

            if(betweenVotes == null){
                if (conversationTestId != 0) {
                    closeTalkRole();
                    closeTalk();
                    conversationTestId = 0;
                }
                return;
            }else{
                if(betweenVotes.getIdX() == conversationTestId)
                    return;
                conversationTestId = betweenVotes.getIdX();
                resetVotingState();
                if(betweenVotes.getDuration() != -1){
                    if (null != countingView)
                        countingView.startCounting(betweenVotes.getDuration());
                }
                timeRange.startTime = beginTime;
                timeRange.endTime = endTime;
                showTalkRole(betweenVotes.getIdX());
            }
        }

        /**
         * Shows the vote dialog for a type-4 vote published at the current second.
         *
         * @param currentTimeInSeconds current position
         */
        private void updateVoteType4(int currentTimeInSeconds) {
            if (clazzPlan == null || clazzPlan.getRealStartTime() == 0) return;

            // Only publish times matter for type-4 votes. A vote fires when its start falls in the
            // same whole second as the playhead, and the first such vote wins.
            long timeMillis = clazzPlan.getRealStartTime() + currentTimeInSeconds * 1000;

            List<VotesBean> lists = clazzPlan.getVotesType4();
            if (lists == null) return;
            VotesBean betweenVotes = null;

            for (VotesBean votes : lists) {
                Date beginDate = TimeUtil.parseIsoDate(votes.getPublish_time());
                if (beginDate == null) {
                    continue;
                }

                long beginTime = beginDate.getTime();

                if (timeMillis / 1000 == beginTime / 1000) {
                    betweenVotes = votes;
                    break;
                }
            }

            if (betweenVotes == null) {
                return;
            } else {
                switch (betweenVotes.getType()) {
                    case 4:
                        // Identity with lastVote blocks a repeat. If the user seeks back to this
                        // vote without another type-4 vote firing in between, it is not shown
                        // again.
                        if (lastVote == betweenVotes) return;
                        lastVote = betweenVotes;
                        if(lastVote.getDuration() != -1){
                            if (null != countingView)
                                countingView.startCounting(lastVote.getDuration());
                        }
                        VotePushElem votePushElem = new VotePushElem(lastVote.getOptions());
                        votePushElem.setAnswer(lastVote.getAnswer());
                        votePushElem.setDuration(lastVote.getDuration());
                        votePushElem.setType(lastVote.getType());
                        votePushElem.setVoteId(String.valueOf(lastVote.getId()));
                        // The vote payload and the dialog class are packed into a Cargo under the
                        // keys VoteKnowDialog expects, then shown through the activity.
                        Cargo cargo = Cargo.create();
                        cargo.put(4, votePushElem);
                        cargo.put(-14, VoteKnowDialog.class);
                        cargo.put(101, true);
                        ((BaseFragmentActivity) getContext()).showDialog(VoteKnowDialog.class, cargo, null);

                        break;
                    default:
                        ToastUtil.Temp.make(ScreenLiveIJKPlayback.this.activity, "不支持的互动类型，课后记得更新APP哦！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Shows the praised students when their praise starts at the current second.
         *
         * @param currentTimeInSeconds current time
         */
        private void updatePraise(int currentTimeInSeconds) {
            if (clazzPlan == null || clazzPlan.getRealStartTime() == 0) return;

            long timeMillis = clazzPlan.getRealStartTime() + currentTimeInSeconds * 1000;
            List<PraiseStudentBean> praiseStudents = clazzPlan.getPraiseStudentLog();
            if (praiseStudents == null) return;

            // The loop does not stop at a match, so several praise entries starting in the same
            // second are all shown, and lastPraiseStudent ends at the last of them.
            for (PraiseStudentBean currentPraise : praiseStudents) {
                Date beginDate = TimeUtil.parseIsoDate(currentPraise.getStartTime());
                if (beginDate == null) {
                    continue;
                }

                long beginTime = beginDate.getTime();

                if (timeMillis / 1000 == beginTime / 1000) {
                    if (currentPraise != lastPraiseStudent) {  // 仅第一次调用
                        lastPraiseStudent = currentPraise;
                        PraiseStudentsElem praiseStudentsElem = new PraiseStudentsElem(currentPraise.getStudents());
                        BonusHelper.showPraiseStudents(praiseStudentsElem);
                    }
                }
            }
        }

        /**
         * Replays mic sessions. While the mic view is visible, a log whose end second equals the
         * playhead second hides it. A log whose start second matches shows that student as the
         * speaker. While the view is visible, a log with an unparsable end time is skipped
         * entirely, including its start check.
         */
        private void updateMic(int currentTimeInSeconds){
            if (clazzPlan == null || clazzPlan.getRealStartTime() == 0) return;

            Date beginDate;
            long timeMillis = clazzPlan.getRealStartTime() + currentTimeInSeconds * 1000;
            List<MicLogBean> micLogs = clazzPlan.getMicLog();

            if (micLogs == null) return;

            for (MicLogBean currentMicLog : micLogs) {
                beginDate = TimeUtil.parseIsoDate(currentMicLog.getStartTime());
                if (beginDate == null) continue;

                long beginTime = beginDate.getTime();

                if(micView.isShown()){
                    Date endDate = TimeUtil.parseIsoDate(currentMicLog.getEndTime());
                    if(endDate == null) continue;
                    long endTime = endDate.getTime();
                    if(timeMillis/1000 == endTime/1000){
                        hideMic();
                    }
                }

                if (timeMillis / 1000 == beginTime / 1000) {
                    ConnectQueueElem connectQueueElem = new ConnectQueueElem();
                    ConnectQueueElem.Speaker speaker = new ConnectQueueElem.Speaker();
                    speaker.setAvatarUrl(currentMicLog.getAvatarUrl());
                    speaker.setStudentName(currentMicLog.getStudentName());
                    speaker.setStudentId(currentMicLog.getStudentId());
                    speaker.setTeamName(currentMicLog.getTeamName());
                    connectQueueElem.setSpeaker(speaker);
                    showConnectQueue(connectQueueElem);
                }
            }
        }

        /**
         * A null element is ignored. A null speaker shows the text layout without a name, and a
         * speaker whose id equals the logged-in user counts as isMe.
         */
        public void showConnectQueue(ConnectQueueElem connectQueueElem) {
            if(connectQueueElem == null) return;
            ConnectQueueElem.Speaker speaker = connectQueueElem.getSpeaker();
            if(speaker != null){
                boolean isMe = false;
                if(PersonManager.getInstance().getUserId() == speaker.getStudentId())
                    isMe = true;
                showSpeaker(isMe,speaker);
            }else{
                showSpeaker(false,null);
            }
        }

        /**
         * With a speaker, the avatar row is shown with the name, avatar and team. Without one,
         * only the text layout is shown.
         */
        public void showSpeaker(boolean isMe,ConnectQueueElem.Speaker speaker) {
            showMic();
            if(speaker != null){
                micView.showAvatarRow();
                micView.hideTextLayout();
                micView.bindTeacherInfo(speaker.getStudentName(),speaker.getAvatarUrl(),speaker.getTeamName());
            }else{
                micView.hideAvatarRow();
                micView.showTextLayout();
            }
        }

        /**
         * Visibility and content state are changed only on a real transition, so repeated calls do
         * nothing.
         */
        private void showMic() {
            if (micView.getVisibility() != VISIBLE) {
                micView.setVisibility(VISIBLE);
                micView.setContentShow(true);
            }
        }

        private void hideMic() {
            if (micView.getVisibility() == VISIBLE) {
                micView.setVisibility(GONE);
                micView.setContentShow(false);
            }
        }

        /**
         * Creates the overlay widgets and layers them. Children added later draw on top, so in the
         * PPT area the error view sits above the voting, result, countdown and multi-test panels.
         * On the content view itself the eye-protection overlay is added last and covers
         * everything.
         */
        public void initViews(){
            mLiveRoomChatView.setChatState(LiveRoomChatView.ChatStatus.NO_EDIT);
            tableLayout = new TableLayout(getContext());

            // Voting Layout
            FrameLayout.LayoutParams votingParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The voting and filling panels share this LayoutParams instance, so a change to it
            // affects both.
            votingParams.gravity = Gravity.BOTTOM;
            votingView = (LiveRoomVotingView) LayoutInflater.from(getContext()).inflate(R.layout.live_room_voting_view, null);
            votingView.setTag("mLiveRoomVotingView");
            votingView.setLayoutParams(votingParams);

            // Filling Layout
            fillingView = (LiveRoomFillingView) LayoutInflater.from(getContext()).inflate(R.layout.live_room_filling_view, null);
            fillingView.setTag("mLiveRoomFillingView");
            fillingView.setLayoutParams(votingParams);

            //设置多选
            multiVotingView = new LiveRoomMultiVotingView(getContext());
            multiVotingView.setTag("mLiveRoomMultiVotingView");
            multiVotingView.setVisibility(INVISIBLE);

            countingView = (LiveRoomCountingView) LayoutInflater.from(getContext()).inflate(R.layout.live_room_counting_view, null);
            countingView.setTag("mLiveRoomCountingView");
            countingView.setVisibility(INVISIBLE);

            pptErrorView = new LiveAreaWidget.PptErrorView(getContext());
            pptErrorView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Mic layout
            micView = new MicView(getContext());
            micView.setTag("view_mic");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            micView.setLayoutParams(params);
            micView.setVisibility(GONE);

            multiVoteResultView = new LiveRoomMultiVoteResultView(getContext());
            multiVoteResultView.setTag("mLiveRoomMultiVoteResultView");
            multiVoteResultView.setVisibility(View.INVISIBLE);

            // Vote result layout
            voteResultView = (LiveRoomVoteResultView) LayoutInflater.from(getContext()).inflate(R.layout.live_room_vote_result_view, null);
            voteResultView.setTag("mLiveRoomVoteResultView");
            voteResultView.setVisibility(INVISIBLE);

            // Hides the voting, filling and result panels before they are attached, so nothing
            // flashes on first layout.
            showOnlyView(null);
            mPPTArea.addView(micView);
            mPPTArea.addView(votingView);
            mPPTArea.addView(fillingView);
            mPPTArea.addView(voteResultView);
            mPPTArea.addView(countingView);
            mPPTArea.addView(multiVoteResultView);
            mPPTArea.addView(multiVotingView);
            mPPTArea.addView(pptErrorView);

            cameraErrorView = new LiveAreaWidget.CameraErrorView(getContext());
            cameraErrorView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mCameraArea.addView(cameraErrorView);

            controlLayout = (VideoControlLayout) LayoutInflater.from(getContext()).inflate(R.layout.play_back_ijk_progress_bar, null);
            controlLayout.setTag("mPlaybackBottomView");
            FrameLayout.LayoutParams pbParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResourcesManager.getInstance().dpToPx(83));
            pbParams.gravity = Gravity.BOTTOM;
            controlLayout.setLayoutParams(pbParams);
            addView(controlLayout);
            // 输入法
            fillingInputView = new LiveRoomFillingInputView(getContext());
            fillingInputView.setTag("mLiveRoomFillingInputView");
            // Width is MATCH_PARENT when animStatus is 0, otherwise animStatus itself as pixels.
            // Height is 67% of the screen width, for example (int)(1080 × 0.67) = 723 px.
            FrameLayout.LayoutParams fillingInputParams = new FrameLayout.LayoutParams(PrerogativeHelper.animStatus==0?LayoutParams.MATCH_PARENT:PrerogativeHelper.animStatus,(int) (ScreenUtil.getScreenWidth(getContext()) * 0.67F));
            fillingInputParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            fillingInputView.setLayoutParams(fillingInputParams);
            fillingInputView.hide();
            addView(fillingInputView);
            // Round button layout

            pointButton = (PlaybackPointButton) LayoutInflater.from(getContext()).inflate(R.layout.play_back_point_button, null);
            pointButton.setTag("mPlaybackPointButton");
            FrameLayout.LayoutParams pointParams = new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(120.0f), ResourcesManager.getInstance().dpToPx(35f));
            pointParams.gravity = Gravity.BOTTOM;
            pointParams.bottomMargin = ResourcesManager.getInstance().dpToPx(63f);
            pointButton.setLayoutParams(pointParams);
            pointButton.hide();
            addView(pointButton);
            //测试按钮
            testButton = new ImageView(getContext());
            testButton.setTag("mPlaybackTestButton");
            testButton.setImageResource(R.drawable.ic_btn_test);
            testButton.setAlpha(0.8f);
            FrameLayout.LayoutParams testParams = new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(44), ResourcesManager.getInstance().dpToPx(44));
            testParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            testParams.rightMargin = ResourcesManager.getInstance().dpToPx(15f);
            testButton.setLayoutParams(testParams);
            addView(testButton);
            // vote list view
            voteListView = (PlaybackVoteListView) LayoutInflater.from(getContext()).inflate(R.layout.play_back_vote_list_view, null);
            voteListView.setTag("mPlaybackVoteListView");
            FrameLayout.LayoutParams voteListParam = new FrameLayout.LayoutParams(ResourcesManager.getInstance().dpToPx(168), FrameLayout.LayoutParams.MATCH_PARENT);
            voteListParam.gravity = Gravity.RIGHT;
            voteListView.setLayoutParams(voteListParam);
            voteListView.setVisibility(GONE);
            addView(voteListView);

            loadingView = new PlaybackLoadingView(getContext());
            FrameLayout.LayoutParams loadingViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ResourcesManager.getInstance().dpToPx(50));
            loadingViewParams.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(loadingViewParams);
            addView(loadingView);

            addView(mEyeProtectionModeView);
        }

        /**
         * Starts with the control bar, title, test button and point button hidden.
         */
        public void hideControls() {
            setControlsVisible(false);
        }

        /**
         * Sets up the tick and button listeners. Each tick converts currentTime to seconds and
         * runs the chat flush and all event checks in a fixed order before re-posting itself.
         * Removing message 1 before re-sending keeps at most one tick pending, even if extra ticks
         * were posted.
         */
        public void initListeners() {
            progressHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        flushChatLogs(currentTime / 1000);
                        // update votes and tests
                        updateVotes(currentTime / 1000);
                        updateMultiTests(currentTime / 1000);
                        updateSpeakingTests(currentTime / 1000);
                        updateConversationTests(currentTime / 1000);
                        updateVoteType4(currentTime / 1000);
                        updatePraise(currentTime / 1000);
                        updateMic(currentTime / 1000);

                        progressHandler.removeMessages(1);
                        progressHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            };

            // The point button's tag holds the TestBean it jumps to. A click hides the controls
            // and seeks a little before the event. For example, node 300 with a forward time of 10
            // goes to 290, and node 5 with forward time 10 clamps to 0. Targets past the total
            // duration clamp to it.
            pointButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pointButton != null) {
                        setControlsVisible(false);
                        if (pointButton.getTag() != null) {
                            LiveReplayBean.DataBean.ClazzPlanBean.TestBean vote = (LiveReplayBean.DataBean.ClazzPlanBean.TestBean) pointButton.getTag();
                            if (vote != null && clazzPlan != null && controlLayout != null) {
                                int seekToTime = vote.getNode() - vote.getVideoForwardTime();
                                if (seekToTime < 0)
                                    seekToTime = 0;
                                if (seekToTime > controlLayout.getTotalDuration())
                                    seekToTime = controlLayout.getTotalDuration();
                                seekTo(currentTime, seekToTime);
                            }
                        }
                    }
                }
            });

            // Refresh clears both error overlays and reloads the video.
            pptErrorView.setListener(new LiveAreaWidget.PptErrorView.ErrorViewListener() {
                @Override
                public void onRefreshButtonClick() {
                    pptErrorView.setShowError(false);
                    cameraErrorView.setShowError(false);
                    loadVideo();
                }
            });
        }

        /**
         * Stores the watched percentage for this lesson, only ever raising it. For example,
         * currentTime 45000 of 60000 gives 75, which is saved only if above the stored value.
         * Nothing is saved without a lesson id or a known duration, and any exception is printed
         * and ignored.
         */
        public void recordPlaybackProgress() {
            try {
                if (TextUtils.isEmpty(clazzPlanId)) return;
                if (videoDuration == 0) return;
                int progress = (int) ((float) (currentTime) / videoDuration * 100);
                if (progress < 0) progress = 0;
                if (progress > 100) progress = 100;
                if (progress > StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().getReplayProgress(clazzPlanId)) {
                    StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().setReplayProgress(clazzPlanId, progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // vote report
        public void showMultiVoteResult(SubmitMultiVotingBean.Data response) {
            // Renders the multi-test result with this team's id and the current questions, then
            // hides the voting panel.
            multiVoteResultView.show(response, String.valueOf(clazzPlan.getTeam().getId()), multiVoteQuestions);
            multiVotingView.setVisibility(GONE);
        }

        // multitest report
        public void showMultitestReport(MultitestReportBean.Data data) {
            // The result view is shown first, then the returned answers are applied to the
            // questions, and only then is the rank rendered, so the ranking sees the updated
            // correctness.
            showMultiVoteResult(null);
            applyAnswers(null, data.getPlayBackAnswer()); //使用返回的用户结果
            multiVoteResultView.renderRank(data, multiVoteQuestions);
        }


        /**
         * Copies answer flags onto the matching questions by id. The first list sets commute and
         * correct, and the second sets only correct. A null value becomes 0. For example, an
         * answer for question 7 with isCorrect null sets question 7's correct to 0. Both loops
         * need multiVoteQuestions to be set.
         */
        public void applyAnswers(List<MultitestReportBean.Data.AnswerBean> multitestAnswers, List<SubmitMultiVotingBean.Answer> answers) {
            if (multitestAnswers != null) {
                for (MultitestReportBean.Data.AnswerBean a : multitestAnswers) {
                    for (MultiVotingBean.Test.QuestionBean q : multiVoteQuestions) {
                        if (a.getId() == q.getId()) {
                            multiVoteQuestions.get(multiVoteQuestions.indexOf(q)).setCommute((a.getCommute() == null) ? 0 : a.getCommute());
                            multiVoteQuestions.get(multiVoteQuestions.indexOf(q)).setCorrect((a.getCorrect() == null) ? 0 : a.getCorrect());
                        }
                    }
                }
            }
            if (answers != null) {
                for (SubmitMultiVotingBean.Answer a : answers) {
                    for (MultiVotingBean.Test.QuestionBean q : multiVoteQuestions) {
                        if (a.getMultitestQuestionId() == q.getId()) {
                            multiVoteQuestions.get(multiVoteQuestions.indexOf(q)).setCorrect((a.getIsCorrect() == null) ? 0 : a.getIsCorrect());
                        }
                    }
                }
            }
        }

        /**
         * Null data is ignored. Otherwise the speaker result is rendered with the team id and
         * shown as the only panel.
         */
        public void showSpeakerResult(SpeakerResultBean.DataBean data) {
            if (data == null) return;
            voteResultView.renderSpeakResult(data, String.valueOf(clazzPlan.getTeamId()), data.getVoteId(), 2);
            showOnlyView(voteResultView);
        }

        /**
         * Null data is ignored. Otherwise the conversation result is rendered with the team id and
         * shown as the only panel.
         */
        public void showConversationResult(ConversationTestBean.DataBean data) {
            if (data == null) return;
            voteResultView.renderConversationTestBeanResult(data, String.valueOf(clazzPlan.getTeamId()), data.getVoteId(), 2);
            showOnlyView(voteResultView);
        }

        // vote result
        private void showVoteResult(VoteResultElem result) {
            // The team id is turned into a string by concatenation.
            showVoteResultFor(result, clazzPlan.getTeamId() + "");
        }

        // mark a vote as answered
        private void markVoted(String testId) {
            // A non-numeric id makes parseInt throw. The open vote and the first matching vote in
            // the plan both get a MyVotesBean.
            int id = Integer.parseInt(testId);
            if (currentVote.getId() == id) {
                currentVote.setMyVote(new MyVotesBean()); // not null is fine
            }
            List<VotesBean> votesBeans = clazzPlan.getVotes();
            for (VotesBean vote : votesBeans) {
                if (vote.getId() == id) {
                    vote.setMyVote(new MyVotesBean()); // not null is fine
                    break;
                }
            }
        }

        /**
         * Renders the user's answer and the result for the given team, then makes the result panel
         * the only one visible. A null result is ignored.
         */
        public void showVoteResultFor(VoteResultElem result, String teamId) {
            if(result == null){return;}
            String voteId = "" + result.getVoteId();
            voteResultView.setVoteId(voteId);
            voteResultView.render(result.userAnswer, result, teamId);
            showOnlyView(voteResultView);
        }

        /**
         * show 1 of them, others will be Gone
         */
        private void showOnlyView(View view) {
            votingView.setVisibility(View.GONE);
            fillingView.setVisibility(View.GONE);
            voteResultView.setVisibility(View.GONE);
            if (view != null)
                view.setVisibility(VISIBLE);
            // When the result panel is the one shown, the countdown closes too.
            if ((voteResultView == view  || voteResultView == view)&&countingView != null) {
                countingView.handleClose();
            }
        }

        /**
         * Adds a full-screen Lottie splash and plays it from the playbacksplash/ asset folder with
         * its raw animation, while the playback sound plays at the same time. The given listener
         * receives the animation's events.
         */
        public void showSplash(AnimatorListenerAdapter listeners) {
            splashCartoon = new LottieAnimationView(getContext());
            splashCartoon.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(splashCartoon);
            splashCartoon.addAnimatorListener(listeners);
            LottieAnimationUtil.playAnimation(getContext(), splashCartoon, "playbacksplash/", R.raw.anim_play_back_splash);
            SoundService.getInstance(getContext()).play(R.raw.playback_sound);
        }

        /**
         * Ends the splash phase: the splash animation, if still attached, is cancelled and
         * removed, then the gesture tips are shown (only while their stored flag is set).
         */
        public void hideSplash() {
            if (splashCartoon != null) {
                splashCartoon.cancelAnimation();
                // The splash is removed from whatever parent actually holds it, not assumed to be
                // this view.
                if (splashCartoon.getParent() instanceof ViewGroup) {
                    ((ViewGroup) splashCartoon.getParent()).removeView(splashCartoon);
                }
                splashCartoon = null;
            }
            showGestureTips();
        }

        /**
         * 显示手势操作提示
         */
        public void showGestureTips() {
            // The stored flag stays true until the first touch clears it in dispatchTouchEvent, so
            // the tip appears on every splash end until the user touches once.
            if(StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isPlayBackCover()){
                gestureTipView = new ImageView(getContext());
                gestureTipView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                gestureTipView.setImageResource(R.drawable.ic_gesture_tips);
                gestureTipView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                addView(gestureTipView);
            }
        }

        /**
         * 同步 Progress 和 BottomView.Current
         *
         * @param seekFrom current
         * @param to time
         */
        private void seekTo(int seekFrom, int to) {
            // Moves the control bar to the target and clears the event window. A backward seek
            // also refills the pending queue from the full chat history and clears the chat view,
            // so messages replay as the playhead passes them again. For example, seeking from 600
            // to 300 re-queues every log. A forward seek keeps the queue, and the next flush
            // catches up.
            playProgress = to;
            timeRange.reset();
            controlLayout.setCurrent(to);
            controlLayout.updateProgress(videoDuration, to, 0);
            if(seekFrom>to && pendingChatLogs != null && chatLogs!=null){
                pendingChatLogs.clear();
                pendingChatLogs.addAll(chatLogs);
                mLiveRoomChatView.clearMessages();
            }
        }

        /**
         * Every chat log received, in arrival order. bindChatLogs uses it to drop duplicates, and
         * seekTo uses it to rebuild the queue after rewinding.
         */
        private List<ChatLogs.DataBean.ChatLogsBean> chatLogs = new ArrayList<>();
        /**
         * Logs waiting for the playhead to reach their timestamp. flushChatLogs consumes them from
         * the head.
         */
        private Queue<ChatLogs.DataBean.ChatLogsBean> pendingChatLogs = new LinkedList<>();
        private Set<Integer> shownIds = new HashSet<>();

        /**
         * 根据课程实际开始时间判断 log 是否到了应该显示的时间, 并显示.
         *
         * @param currentTimeInSeconds 当前时间
         */
        private void flushChatLogs(int currentTimeInSeconds) {
            // Logs are taken from the head while their timestamp has passed. The loop stops at the
            // first log still in the future, so it assumes the queue is in time order. For
            // example, with realStart R at 100 s, a log at R+99000 is shown and one at R+101000
            // waits.
            if (pendingChatLogs == null || clazzPlan == null) return;
            long startTimeMillis = clazzPlan.getRealStartTime();
            while (pendingChatLogs.peek() != null) {
                ChatLogs.DataBean.ChatLogsBean log = pendingChatLogs.peek();
                long logTime = log.getMsgTimestamp();

                if (currentTimeInSeconds * 1000 + startTimeMillis < logTime) {
                    return;
                }

                showChatLog(pendingChatLogs.poll());
                // Once the queue drains, the last shown timestamp is passed up so the next page of
                // logs can be fetched from there.
                if (pendingChatLogs.isEmpty()) {
                    syncPlaybackTime(log.getMsgTimestamp());
                }
            }
        }

        /**
         * show chat log in chat window.
         *
         * @param log log
         */
        private void showChatLog(ChatLogsBean log) {
            // Builds a chat message from a log off the main thread and adds it on the main thread.
            // The account id is resolved first, either from the cached field or from user
            // preferences. The sender is identified as teacher, tutor or student from the plan,
            // and messages from unknown senders map to null, which onNext drops.
            Observable.just(accountId)
                    .flatMap(new Func1<String, Observable<String>>() {              // use the cached account or load it
                        @Override
                        public Observable<String> call(String s) {
                            if (s == null) {
                                return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().observeUserId(); // inner observable
                            } else {
                                return Observable.just(s);
                            }
                        }
                    })
                    .map(new Func1<String, com.galvevio.course.module.chat.message.Message>() { //string 是上一步转化的 getaccount 得到的结果
                        @Override
                        public com.galvevio.course.module.chat.message.Message call(String account) {
                            com.galvevio.course.module.chat.message.Message toWrite = null; // construct message
                            String fromAccount = log.getFromAccount();
                            LiveReplayBean.DataBean.ClazzPlanBean.TutorBean tutor = clazzPlan.getTutor();
                            String fromName = null;
                            TextMessage.TextType textType = TextMessage.TextType.NORMAL;
                            // teacher
                            if (fromAccount.equals("im_" + clazzPlan.getTeacherId())) {
                                fromName = clazzPlan.getTeacherName();
                                textType = TextMessage.TextType.TEACHER;
                            } else if (tutor != null && fromAccount.equals("im_" + tutor.getId())) {
                                fromName = tutor.getUsername();
                                textType = TextMessage.TextType.TUTOR;
                            } else { // student
                                List<StudentUsernameBean> names = clazzPlan.getStudentUsernames();
                                // Every student entry is checked with no break, so the last
                                // matching name wins. Entries without a student object leave the
                                // name unset.
                                for (StudentUsernameBean n : names) {
                                    if (fromAccount.equals("im_" + n.getStudentId())) {
                                        if (n.getStudent() != null)
                                            fromName = n.getStudent().getUsername();
                                    }
                                }
                            }
                            if (fromName == null) {
                                return toWrite;
                            }
                            if (log.getMsgBody() != null && !log.getMsgBody().isEmpty()) {
                                if (textType == TextMessage.TextType.TUTOR) {
                                    // A tutor message is shown only if its first body is text and
                                    // its second is a custom body whose JSON has custom.team_id
                                    // equal to this team. Without a "custom" object, optJSONObject
                                    // returns null, the resulting NullPointerException is caught,
                                    // and the message is dropped.
                                    if (log.getMsgBody().size() >= 2) {
                                        ChatLogs.DataBean.ChatLogsBean.MsgBodyBean textBody = log.getMsgBody().get(0);
                                        ChatLogs.DataBean.ChatLogsBean.MsgBodyBean customBody = log.getMsgBody().get(1);
                                        if (textBody.getMsgType().equals("TIMTextElem") && customBody.getMsgType().equals("TIMCustomElem") && textBody.getMsgContent() != null && customBody.getMsgContent() != null) {
                                            try {
                                                String text = textBody.getMsgContent().getText();
                                                JSONObject jsonObject = new JSONObject((String) customBody.getMsgContent().getData());
                                                JSONObject custom = jsonObject.optJSONObject("custom");
                                                int otherTeamId = custom.optInt("team_id");
                                                int myTeamId = clazzPlan.getTeamId();
                                                if (otherTeamId == myTeamId) {
                                                    toWrite = new TextMessage(text, textType);
                                                }
                                            } catch (Exception e) {
                                                Log.d("", "call: " + e.toString());
                                            }
                                        }
                                    }
                                } else {
                                    // Other senders need a first body of type TIMTextElem with
                                    // text. Later custom bodies are attached to the same
                                    // TIMMessage as extra elements.
                                    ChatLogs.DataBean.ChatLogsBean.MsgBodyBean firstBody = log.getMsgBody().get(0);
                                    if (firstBody.getMsgType().equals("TIMTextElem")) {
                                        if (firstBody.getMsgContent() != null) {
                                            if(firstBody.getMsgContent().getText() != null){
                                                TIMMessage message = new TIMMessage();
                                                TIMTextElem textElem = new TIMTextElem();
                                                textElem.setText(firstBody.getMsgContent().getText());
                                                message.addElement(textElem);
                                                for (int i = 1; i < log.getMsgBody().size(); i++) {
                                                    ChatLogs.DataBean.ChatLogsBean.MsgBodyBean body = log.getMsgBody().get(i);
                                                    if (body.getMsgType().equals("TIMCustomElem") && body.getMsgContent() != null && body.getMsgContent().getData() != null) {
                                                        String custom = (String) body.getMsgContent().getData();
                                                        TIMCustomElem customElem = new TIMCustomElem();
                                                        // getBytes uses the platform default charset, which
                                                        // is UTF-8 on Android.
                                                        customElem.setData(custom.getBytes());
                                                        message.addElement(customElem);
                                                    }
                                                }
                                                toWrite = new TextMessage(message); // set toWrite object
                                                ((TextMessage) toWrite).setTextType(textType);
                                            }
                                        }
                                    } else if (firstBody.getMsgType().equals("TIMCustomElem") && firstBody.getMsgContent() != null && firstBody.getMsgContent().getData() != null) {
                                        // A custom-first message is shown as plain text only when
                                        // its JSON has display set to true. optBoolean defaults to
                                        // false, and bad JSON is ignored.
                                        String dataStr = (String) firstBody.getMsgContent().getData();
                                        try {
                                            JSONObject jsonObject = new JSONObject(dataStr);
                                            boolean isDisplay = jsonObject.optBoolean("display");

                                            if(isDisplay && !TextUtils.isEmpty(firstBody.getMsgContent().getText())){
                                                toWrite = new CustomMessage(firstBody.getMsgContent().getText(), CustomMessage.CustomType.INVALID);
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            }

                            if (toWrite != null) {
                                // Direction 1 marks the logged-in user's own message and 0 marks
                                // anyone else's.
                                if (log.getFromAccount().equals("im_" + account)) {
                                    toWrite.setDirection(1);
                                } else {
                                    toWrite.setDirection(0);
                                }
                                toWrite.setDisplayText(fromName);
                            }
                            return toWrite;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<com.galvevio.course.module.chat.message.Message>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ExceptionUtil.report(e);
                        }

                        @Override
                        public void onNext(com.galvevio.course.module.chat.message.Message message) {
                            addMessage(message);
                        }

                        private void addMessage(com.galvevio.course.module.chat.message.Message message) {
                            if (message != null) {
                                mLiveRoomChatView.addMessage(message, true);
                            }
                        }
                    });


        }

        /**
         * 告诉上层 目前正在写到什么时间的 chatlog
         *
         * @param msgTimestamp millis
         */
        private void syncPlaybackTime(long msgTimestamp) {
            // Only acts when the activity's current fragment is a LivePlaybackFragment. That
            // fragment is asked to fetch chat logs from the given timestamp.
            BaseFragment fragment = ((BaseFragmentActivity) getContext()).getCurrentFragment();
            if (fragment instanceof LivePlaybackFragment) {
                ((LivePlaybackFragment) fragment).fetchChatLogs(msgTimestamp);
            }
        }

        /**
         * 速度控制面板展开时不隐藏控制栏
         */
        void setControlsVisible(boolean show) {
            if(controlLayout.speedExpanded && !show){
                return;
            }
            // The title bar and control bar follow show, and the control bar becomes INVISIBLE
            // rather than GONE so it keeps its space.
            if (show) {
                mLiveRoomTitleView.show();
            } else {
                mLiveRoomTitleView.hide();
            }
            controlLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            if(speedView != null)
                speedView.setVisibility(show?VISIBLE:INVISIBLE);
            // A test button that is GONE, meaning there are no tests, stays GONE and never comes
            // back here.
            if (testButton.getVisibility() != GONE) {
                testButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
            // The point button is only hidden here, never shown.
            if (!show) {
                pointButton.hide();
            }
        }

    }
}
