/*
 * Runs a scripted trial live lesson in full-screen landscape: teacher intro, slide intro,
 * single-question test, multi-question test, mic connection, a photo upload stage and an
 * end-of-class animation. onTestReady must be called first; it stores the tests and starts the
 * teacher tip. Button clicks in ContentView.onViewClicked advance the early stages. onLiveEvent,
 * called from outside with codes 2019, 2 and 3, advances the later ones. Every stage plays a clip
 * through one shared MediaPlayer and may post countdowns, volume sampling or repeating reminder
 * dialogs on ContentView's handler, which each completed stage empties. Stage results go to
 * submitAnswer with a course status from 1 to 4, and a successful reply opens a coin reward
 * dialog.
 */
package com.galvevio.course.module.main.screen;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.component.CustomButton;
import com.galvevio.common.component.popupwindow.BottomOperaSelectPopupWindow;
import com.galvevio.common.permission.listener.PermissionRequestTarget;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.R;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.CoinRewardElem;
import com.galvevio.course.module.main.dialog.LikeConnectSuccessDialog;
import com.galvevio.course.module.main.dialog.VoteRewardDialog;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomMultiVotingView;
import com.galvevio.course.module.main.screen.liveroom.component.LiveRoomVotingView;
import com.galvevio.course.module.main.screen.liveroom.component.MicView;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveExperienceInfoResultBean;
import com.galvevio.course.service.net.bean.LiveExperienceRequestBean;
import com.galvevio.course.service.net.bean.LiveExperienceResultBean;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.RecorderUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.ui.dialog.DialogGroup;
import com.zy.course.ui.dialog.DialogManager;
import com.zy.course.ui.dialog.other.CommonTipsDialog;
import com.zy.course.ui.dialog.other.PhotoEditDialog;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Every lifecycle method here casts getContext() to Activity, so the screen must be created with
 * an Activity context.
 */
public class ScreenLiveExperience extends Screen {
    private final Handler handler = new Handler();
    /**
     * Becomes true only after the end-class animation reports its end and the leave button is
     * shown. Public so code outside this class can read it.
     */
    public boolean canLeaveRoom;
    /**
     * Set in createContentView. Almost every method below dereferences it without a null check, so
     * they assume that method has already run.
     */
    private ContentView contentView;
    /**
     * Both test fields stay null until the user confirms the volume dialog from onTestReady. If
     * they are still null, showSingleTest and showMultiTest show an error toast instead of the
     * test.
     */
    private LiveExperienceInfoResultBean.Test singleTest;
    private List<LiveExperienceInfoResultBean.Test> multiTests;
    /**
     * Source of the camera and gallery workers used by the photo options popup.
     */
    private PhotoFactory photoFactory;

    /**
     * Each of the four constructors performs the same two steps after calling super: it hands the
     * context to LiveCommonHelper and creates the PhotoFactory.
     */
    public ScreenLiveExperience(Context context) {
        super(context);
        LiveCommonHelper.setContext(context);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenLiveExperience(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LiveCommonHelper.setContext(context);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenLiveExperience(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LiveCommonHelper.setContext(context);
        photoFactory = new PhotoFactory(context);
    }

    public ScreenLiveExperience(Context context, IObserver iObserver) {
        super(context, iObserver);
        LiveCommonHelper.setContext(context);
        photoFactory = new PhotoFactory(context);
    }

    /**
     * Keeps its own reference to the content view so the event methods below can drive it.
     */
    @Override
    protected ViewGroup createContentView() {
        contentView = new ContentView(getContext());
        return contentView;
    }

    /**
     * This method and the next three return null, so the content view built above is the only part
     * this screen supplies itself.
     */
    @Override
    protected MainActionBar createActionBar() {
        return null;
    }

    @Override
    protected BottomBar createBottomBar() {
        return null;
    }

    @Override
    protected View createStatusBar() {
        return null;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    @Override
    protected int getPageId() {
        return 111419;
    }

    @Override
    public void reportPageScene() {
        super.reportPageScene();
    }

    /**
     * Switches into the immersive landscape mode the lesson uses. It hides the status bar, locks
     * the orientation to landscape and keeps the screen on. onHidden undoes all three.
     */
    @Override
    public void checkStatistic() {
        super.checkStatistic();
        SystemBarCompat.hideStatusBar((Activity) getContext());
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        contentView.setKeepScreenOn(true);

        // Forces the activity's content root to full height. The requestLayout call is made only
        // when the height was different, which avoids a redundant layout pass.
        ViewGroup.LayoutParams layoutParams = ((Activity) getContext()).findViewById(android.R.id.content).getLayoutParams();
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ((Activity) getContext()).findViewById(android.R.id.content).requestLayout();
        }
    }

    /**
     * Teardown when the screen is hidden. It restores the status bar, portrait orientation and
     * screen timeout, releases the player, records the end event, stops any recording, drops every
     * pending handler task and closes open live dialogs.
     */
    @Override
    public void onHidden() {
        super.onHidden();
        SystemBarCompat.showStatusBar((Activity) getContext());
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentView.setKeepScreenOn(false);

        // After this call mediaPlayer is null, so any later play call fails inside
        // playRawResource's try block and is reported instead of playing.
        contentView.releaseMediaPlayer();
        SszStatisticsManager.Click().setEventClass("pre_course")
                .setEventName("pre_course_end")
                .record();

        // stopRecorder runs only when the recorder holds an underlying recorder object.
        if (contentView.recorder.getRecorder() != null) {
            contentView.stopRecorder();
        }
        // Runs even when stopRecorder was skipped, so pending countdowns, reminders and the 5 s
        // mic check are cleared in every case.
        contentView.cancelPendingCallbacks();
        DialogManager.getInstance().dismissByType(DialogGroup.Live.class);
    }

    /**
     * Expects the test data under key 4 of the container. Without that key nothing happens, and
     * the lesson never starts.
     */
    public void onTestReady(IContainer iContainer) {
        try {
            if (iContainer != null && iContainer.containsKey(4)) {
                final LiveExperienceInfoResultBean.Data data = (LiveExperienceInfoResultBean.Data) iContainer.get(4);
                CommonTipsDialog dialog = new CommonTipsDialog(getContext(), new CommonTipsDialog.Model("调整音量，确保能听到声音，接下来是语音教学环节", null, null));
                // The tests are stored, and the teacher stage started, only when the user taps the
                // dialog's button, not when the dialog appears.
                dialog.setOnButtonClickListener(new CommonTipsDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(View v) {
                        singleTest = data.getSingleTest();
                        multiTests = data.getMultiTest();
                        contentView.showTeacherTip();
                    }
                });
                dialog.show();
            }
        } catch (Exception e) {
            // Any failure here is reported instead of thrown, including a wrong type stored under
            // key 4.
            ExceptionUtil.report(e);
        }
    }

    public void showXuntangImage(String url) {
        contentView.showXuntangImage(url);
    }

    /**
     * Advances the lesson on an external event code read from key 64. Code 2019 ends the single
     * test and opens the multi test, 2 ends the multi test and opens the mic stage, and 3 ends the
     * mic stage and opens the photo stage. Any other code, or a missing key, is ignored.
     */
    public void onLiveEvent(IContainer iContainer) {
        if (iContainer != null && iContainer.containsKey(64)) {
            // The value is unboxed from Object, so a non-Integer under key 64 throws a
            // ClassCastException that this method does not catch.
            int liveEvent = (int) iContainer.get(64);
            switch (liveEvent) {
                // 多题测结束，进入连麦体验
                case 2:
                    contentView.mPptLayout.removeView(contentView.multiVotingView);
                    contentView.multiVotingView = null;
                    contentView.showMicTip();
                    contentView.showMicTest();
                    // The completion listener runs when the mic intro clip finishes. It is
                    // replaced if another clip starts on the shared player first.
                    contentView.playRawWithListener(R.raw.live_mic, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            contentView.mMicTip.setClickable(false);
                        }
                    });
                    break;
                // 连麦结束，进入巡堂体验
                case 3:
                    // The mic view is detached from its listener and hidden at once. Its removal
                    // from the layout and the nulling of micView are posted, so they run only
                    // after the current message on the UI thread has finished.
                    contentView.mMicBg.setVisibility(View.GONE);
                    contentView.micView.cleanListener();
                    contentView.micView.setVisibility(View.GONE);
                    // Until this posted task runs, micView is still non-null, so
                    // onLikeConnectSuccess can still reach the hidden view.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            contentView.mPptLayout.removeView(contentView.micView);
                            contentView.micView = null;
                        }
                    });
                    contentView.showXuntangTip();
                    contentView.playRawWithListener(R.raw.live_xuntang, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            contentView.mXuntangTip.setClickable(false);
                        }
                    });
                    break;
                // 单题测结束，进入多题测体验
                case 2019:
                    // The vote clip starts first. Its sound keeps playing while the single-test
                    // view is swapped for the multi-test view.
                    contentView.playRaw(R.raw.live_vote);
                    contentView.mPptLayout.removeView(contentView.votingView);
                    contentView.votingView = null;
                    contentView.showMultiTest();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the success dialog with the current user's real name, then updates the mic view.
     */
    public void onLikeConnectSuccess() {
        LikeConnectSuccessDialog dialog = new LikeConnectSuccessDialog(getContext(), true, PersonManager.getInstance().getRealName());
        dialog.show();

        // micView exists only during the mic stage, so outside it only the dialog appears.
        if (contentView != null && contentView.micView != null) {
            contentView.micView.likeConnectSuccess(1);
        }
    }

    /**
     * Hosts every lesson stage inside one inflated layout. It owns the shared MediaPlayer, the
     * recorder and the Handler, which the stage methods share. Stage-specific views are added to
     * mPptLayout and later removed by the outer onLiveEvent.
     */
    public class ContentView extends FrameLayout implements PermissionRequestTarget {
        /**
         * These fields are filled by ButterKnife.bind in the constructor. They are null before
         * that call.
         */
        @BindView(R.id.pptBg)
        ImageView mPptBg;
        @BindView(R.id.tvMsg)
        TextView mTvMsg;
        @BindView(R.id.ivTeacherArrow)
        ImageView mIvTeacherArrow;
        @BindView(R.id.teacherNext)
        CustomButton mTeacherNext;
        @BindView(R.id.teacherTip)
        RelativeLayout mTeacherTip;
        @BindView(R.id.pptNext)
        CustomButton mPptNext;
        @BindView(R.id.ivPptArrow)
        ImageView mIvPptArrow;
        @BindView(R.id.pptTip)
        RelativeLayout mPptTip;
        @BindView(R.id.ivMicArrow)
        ImageView mIvMicArrow;
        @BindView(R.id.micTip)
        RelativeLayout mMicTip;
        @BindView(R.id.xuntang)
        ImageView mXuntang;
        @BindView(R.id.ivXuntangArrow)
        ImageView mIvXuntangArrow;
        @BindView(R.id.xuntangTip)
        RelativeLayout mXuntangTip;
        @BindView(R.id.pptLayout)
        FrameLayout mPptLayout;
        @BindView(R.id.status)
        CustomButton mStatus;
        @BindView(R.id.xuntangImage)
        ImageView mXuntangImage;
        @BindView(R.id.finishXuntang)
        CustomButton mFinishXuntang;
        @BindView(R.id.xuntangLayout)
        RelativeLayout mXuntangLayout;
        @BindView(R.id.teacherText)
        ImageView mTeacherText;
        @BindView(R.id.teacherAni)
        LottieAnimationView mTeacherAni;
        @BindView(R.id.pptText)
        ImageView mPptText;
        @BindView(R.id.pptAni)
        LottieAnimationView mPptAni;
        @BindView(R.id.micText)
        ImageView mMicText;
        @BindView(R.id.micAni)
        LottieAnimationView mMicAni;
        @BindView(R.id.leaveRoom)
        CustomButton mLeaveRoom;
        @BindView(R.id.xuntangText)
        ImageView mXuntangText;
        @BindView(R.id.xuntangAni)
        LottieAnimationView mXuntangAni;
        @BindView(R.id.endClassAni)
        LottieAnimationView mEndClassAni;
        @BindView(R.id.endClassLayout)
        RelativeLayout mEndClassLayout;
        @BindView(R.id.ivMicStatus)
        ImageView mIvMicStatus;
        @BindView(R.id.tvMicStatus)
        TextView mTvMicStatus;
        @BindView(R.id.micBg)
        RelativeLayout mMicBg;

        /**
         * Each of these three is created when its stage starts. The outer onLiveEvent removes it
         * from mPptLayout and sets it to null when the stage ends.
         */
        private MicView micView;
        private LiveRoomVotingView votingView;
        private LiveRoomMultiVotingView multiVotingView;
        /**
         * The single player used for every clip. Starting a new clip resets it, which cuts off
         * whatever was playing.
         */
        private MediaPlayer mediaPlayer;
        private AnimationDrawable micAnimation;
        /**
         * Set to true by sampleVolume once any sample passes 40 dB. Nothing sets it back to false,
         * so a loud sample in an earlier attempt still counts on a retry.
         */
        private boolean volumeEnough;
        /**
         * Seconds left on the current "next" button countdown. It is shared by every countdown
         * runnable.
         */
        private int countdownSeconds;

        private BottomOperaSelectPopupWindow optionsPopup;

        /**
         * One queue for the volume sampler, the button countdowns, the 20 s reminders and the 5 s
         * mic check. removeCallbacksAndMessages(null) in stopRecorder and cancelPendingCallbacks
         * drops all of them together.
         */
        public Handler handler = new Handler();

        /**
         * The layout must be inflated before ButterKnife.bind, because binding looks the views up
         * in this view tree.
         */
        public ContentView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.live_experience__content_view, this);
            ButterKnife.bind(this);

            final String alertText = "系统提示：";
            final String welcomeText = "<font color=\"#b2b2b2\">" + alertText + "</font>" + "欢迎来到青柚体验直播课";
            mTvMsg.setText(Html.fromHtml(welcomeText));
            // The recording target is a file named testAudio in the audio directory. Its parent
            // directories are prepared first.
            File file = FileUtil.prepareParentDirs(FileUtil.Path.audioDir + "testAudio");
            recorder = new RecorderUtil(file.getPath());
            createMediaPlayer();
            SszStatisticsManager.Page().setEventClass("pre_course")
                    .setEventName("pre_course_main")
                    .record();
        }

        /**
         * Calls sampleVolume, which reposts this same runnable, so sampling repeats every
         * sampleIntervalMs until the handler is emptied or the recorder is gone.
         */
        public Runnable volumeSampler = new Runnable() {
            @Override
            public void run() {
                sampleVolume();
            }
        };
        /**
         * With a reference amplitude of 1, the decibel value is 20·log10 of the raw maximum
         * amplitude.
         */
        private int amplitudeReference = 1;
        private int sampleIntervalMs = 100;

        /**
         * Reads the peak amplitude, converts it to decibels, records whether the 40 dB threshold
         * has been passed, and schedules the next sample.
         */
        private void sampleVolume() {
            // Returning here ends the sampling loop, because nothing reposts the runnable.
            if (recorder == null || recorder.getRecorder() == null) {
                return;
            }
            double realVolume = recorder.getRecorder().getMaxAmplitude();
            double voiceVolumeDB = 0.0;
            // 振幅换算为分贝，超过 40 分贝视为有语音输入
            if (realVolume / amplitudeReference > 1) {
                voiceVolumeDB = 20 * Math.log10(realVolume / amplitudeReference);
            }
            LogUtil.info("abc", "分贝值：" + voiceVolumeDB);
            // Worked example: an amplitude of 100 gives 20·log10(100) = 40 dB, which does not
            // pass. An amplitude of 101 gives about 40.09 dB, which does. Any amplitude up to 1
            // stays at 0 dB, which avoids log10(0).
            if (voiceVolumeDB > 40) {
                volumeEnough = true;
            }
            // Each sample schedules the next one 100 ms later.
            handler.postDelayed(volumeSampler, sampleIntervalMs);
        }

        /**
         * Records for 5 seconds while sampling the volume and animating the mic icon. It then
         * either plays the goodbye clip, whose completion ends the connection, or offers a dialog
         * that reruns this whole check.
         */
        private void checkMicVolume() {
            final String tip = "未检测到有语音输入，请对着麦克风说话";
            // Starting the recorder first gives sampleVolume an underlying recorder to read.
            // Without it the sampler's guard would stop the loop at once.
            recorder.start();
            showDelayedTip(tip);
            if (handler != null) {
                handler.post(volumeSampler);
            }
            mIvMicStatus.setImageResource(R.drawable.experience_mic_status);
            // The cast expects experience_mic_status to be an AnimationDrawable. Any other
            // drawable type throws a ClassCastException here.
            micAnimation = (AnimationDrawable) mIvMicStatus.getDrawable();
            micAnimation.start();

            if (handler != null) {
                // The 5 s check runs on the shared handler.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // stopRecorder empties the whole handler queue. That drops the sampler
                        // loop and also the reminder posted by showDelayedTip above.
                        stopRecorder();
                        if (micAnimation != null) {
                            micAnimation.selectDrawable(0);
                            micAnimation.stop();
                        }
                        // volumeEnough reflects every sample taken so far, including samples from
                        // earlier attempts.
                        if (volumeEnough) {
                            playRawWithListener(R.raw.live_mic_bye, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    if (micView != null) {
                                        micView.readToEndConnect();
                                    }
                                }
                            });
                        } else {
                            // On retry, checkMicVolume restarts the recorder, sampler, animation
                            // and 5 s check from the beginning.
                            CommonTipsDialog dialog = new CommonTipsDialog(getContext(), new CommonTipsDialog.Model("音量过小，请调高音量再尝试一次吧", null, null));
                            dialog.setOnButtonClickListener(new CommonTipsDialog.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(View v) {
                                    checkMicVolume();
                                }
                            });
                            dialog.show();
                        }
                    }
                }, 5000);
            }
        }

        /**
         * Created once in the constructor. It writes to the testAudio file.
         */
        private final RecorderUtil recorder;

        /**
         * Besides stopping the recording, this clears every pending task on the shared handler,
         * not just the sampler.
         */
        public void stopRecorder() {
            recorder.stop();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        private void createMediaPlayer() {
            mediaPlayer = new MediaPlayer();
        }

        /**
         * Loads a raw resource into the shared player and prepares it asynchronously. Playback
         * begins in the prepared listener, not here. Any exception is reported and the clip does
         * not play.
         */
        public void playRawResource(final int resId, final MediaPlayer.OnCompletionListener listener, MediaPlayer.OnPreparedListener preListener) {
            try {
                final AssetFileDescriptor afd = getContext().getResources().openRawResourceFd(resId);
                if (afd == null) return;
                // Calling reset returns the player to its idle state so it can take a new data
                // source, which stops any clip still playing.
                mediaPlayer.reset();
                // Both listeners are replaced on every call. Passing null clears them, so a clip
                // cut short by a new one never runs its completion action.
                mediaPlayer.setOnCompletionListener(listener);
                mediaPlayer.setOnPreparedListener(preListener);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The player keeps its own reference to the file descriptor after setDataSource
                // returns, so the asset descriptor can be closed here.
                afd.close();
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
        }

        /**
         * Starts the clip once it is prepared. If a button is given, it labels the button with a
         * per-second countdown and enables it when the countdown ends.
         */
        public void playRawWithCountdown(int resId, MediaPlayer.OnCompletionListener listener, final CustomButton button) {
            playRawResource(resId, listener, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (ContentView.this.mediaPlayer != null) {
                        ContentView.this.mediaPlayer.start();
                    }
                    if (button != null) {
                        final String common = "下一步";
                        // Worked example: a clip of 7400 ms gives 7 + 1 = 8. The button then shows
                        // 8 down to 1, one number per second, and then the plain label.
                        countdownSeconds = mediaPlayer.getDuration() / 1000 + 1;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (countdownSeconds > 0) {
                                    button.setText(String.format(common + "（%d" + "）", countdownSeconds));
                                    // The runnable reposts itself every second until the count
                                    // reaches zero. The button is enabled only then.
                                    handler.postDelayed(this, 1000);
                                    countdownSeconds--;
                                } else {
                                    button.setText(common);
                                    button.setEnabled(true);
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Both shorthands play a clip without a countdown. playRaw also passes no completion
         * listener.
         */
        public void playRawWithListener(int resId, MediaPlayer.OnCompletionListener listener) {
            playRawWithCountdown(resId, listener, null);
        }

        public void playRaw(int resId) {
            playRawWithListener(resId, null);
        }

        /**
         * If stop throws, for example when the player is in a state that does not allow stopping,
         * release and the nulling are skipped and the exception is only reported.
         */
        public void releaseMediaPlayer() {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
        }

        /**
         * Shows the single-question stage. It loads the question image into the slide background,
         * adds a bottom voting bar with the option keys, and schedules the reminder.
         */
        private void showSingleTest() {
            mStatus.setVisibility(VISIBLE);
            mStatus.setText("单题测体验中");
            final String error = "获取单题测失败";
            // With no single test loaded, only the error toast appears. No voting view is added
            // and no reminder is scheduled.
            if (singleTest == null) {
                ToastUtil.Temp.make(getContext(), error, Toast.LENGTH_SHORT).show();
            } else {
                Glide.with(getContext())
                        .load(singleTest.getQuestionUrl())
                        .asBitmap()
                        .placeholder(R.drawable.udesk_defalut_image_loading)
                        .error(R.drawable.udesk_defalut_image_loading)
                        .into(mPptBg);
                final String tip = "请选择答案提交，完成单测评互动环节";
                FrameLayout.LayoutParams votingViewLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                votingView = (LiveRoomVotingView) LayoutInflater.from(getContext()).inflate(R.layout.live_room_voting_view, null);
                votingView.setLayoutParams(votingViewLayoutParams);
                mPptLayout.addView(votingView);
                List<String> options = new ArrayList<>();
                for (LiveExperienceInfoResultBean.Option option : singleTest.getOptions()) {
                    options.add(option.getKey());
                }
                votingView.setOptions(options);
                votingView.setTextNumBgTransparent();
                votingView.setListener(new LiveRoomVotingView.LiveRoomVotingViewListener() {
                    @Override
                    public void onBtnUploadClick(String answer) {
                        // Submitting puts back the normal slide background and reports course
                        // status 1 with test number 1.
                        mPptBg.setImageResource(R.drawable.ppt_bg_normal);
                        submitAnswer(1, 1, answer);
                        SszStatisticsManager.Click().setEventClass("pre_course")
                                .setEventName("pre_course_singletest")
                                .record();
                        // This clears the pending 20 s reminder once the answer has been sent.
                        cancelPendingCallbacks();
                    }
                });

                showDelayedTip(tip);
            }
        }

        /**
         * Shows the tip dialog after 20 seconds. Its button schedules the same tip again, so the
         * reminder repeats every 20 s after each dismissal until the handler is emptied.
         */
        private void showDelayedTip(final String tip) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        CommonTipsDialog dialog = new CommonTipsDialog(getContext(),
                                new CommonTipsDialog.Model(tip, null, null, R.drawable.live_experience_tip_top_img));
                        // Tapping the dialog's button reschedules the reminder rather than ending
                        // it.
                        dialog.setOnButtonClickListener(new CommonTipsDialog.OnButtonClickListener() {
                            @Override
                            public void onButtonClick(View v) {
                                showDelayedTip(tip);
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        ExceptionUtil.report(e);
                    }
                }
            };
            // 20000 ms is the delay before each reminder dialog appears.
            final int tipShowDelay = 20000;
            handler.postDelayed(runnable, tipShowDelay);
        }

        /**
         * Clears everything on the shared handler: reminders, countdowns, the volume sampler and
         * the 5 s mic check.
         */
        private void cancelPendingCallbacks() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        /**
         * Course status 1 is the single test, 2 the multi test, 3 the mic connection and 4 the
         * photo stage, matching the callers. The request runs on the thread pool and the result is
         * delivered on the main thread.
         */
        private void submitAnswer(final int courseStatus, final int testNum, String answer) {
            LiveExperienceRequestBean bean = new LiveExperienceRequestBean();
            bean.setCourseStatus(courseStatus);
            bean.setTestNum(testNum);
            bean.setAnswer(answer);
            // On success the result is cast to LiveExperienceResultBean and its coin count is
            // shown. On failure the server message goes to showToastTip.
            NetService.getInstance().getBusinessService().submitLiveExperience(bean)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber() {
                        @Override
                        protected void onSuccess(@NonNull ResultBean resultBean) {
                            onLiveExperienceSuccess((LiveExperienceResultBean) resultBean);
                        }

                        protected void onLiveExperienceSuccess(@NonNull LiveExperienceResultBean resultBean) {
                            showCoinReward(resultBean.getData().getCoinNum(), courseStatus);
                        }

                        @Override
                        protected void onFail(int i, String s) {
                            showToastTip(s);
                        }
                    });
        }

        /**
         * Maps the course status to a coin type. Status 3 gives 9, status 4 gives 8, and anything
         * else gives 6; for example, status 1 gives coin type 6.
         */
        public void showCoinReward(int coinCount, int courseStatus) {
            int coinType;
            if (courseStatus == 3) {//连麦
                coinType = 9;
            } else if (courseStatus == 4) {//巡堂
                coinType = 8;
            } else {//单题测、多题测
                coinType = 6;
            }
            // The reward element goes under key 4 and the course status under key 64 of the cargo.
            // The context must be a FragmentContainerActivity, or the cast below throws.
            CoinRewardElem elem = new CoinRewardElem(coinType, coinCount, "", "");
            Cargo cargo = Cargo.create();
            cargo.put(4, elem);
            cargo.put(64, courseStatus);
            ((FragmentContainerActivity) getContext()).showDialog(VoteRewardDialog.class, cargo, null);
        }

        /**
         * Shows the multi-question stage. Each loaded test becomes a question bean for the
         * multi-voting view, and the view reports back through onAnswer.
         */
        private void showMultiTest() {
            mStatus.setText("多题测体验中");
            final String error = "获取多题测失败";
            if (multiTests == null) {
                ToastUtil.Temp.make(getContext(), error, Toast.LENGTH_SHORT).show();
            } else {
                multiVotingView = new LiveRoomMultiVotingView(getContext());
                mPptLayout.addView(multiVotingView);
                List<MultiVotingBean.Test.QuestionBean> questionBeanList = new ArrayList<>();

                // Each bean gets the question image, type 1, and the option keys in their original
                // order.
                for (LiveExperienceInfoResultBean.Test test : multiTests) {
                    MultiVotingBean.Test.QuestionBean bean = new MultiVotingBean.Test.QuestionBean();
                    bean.setPic_url(test.getQuestionUrl());
                    bean.setType(1);
                    // A test with null options leaves bean.options unset instead of empty.
                    if (test.getOptions() != null) {
                        bean.options = new ArrayList<>();
                        for (LiveExperienceInfoResultBean.Option option : test.getOptions()) {
                            bean.options.add(option.getKey());
                        }
                    }
                    questionBeanList.add(bean);
                }

                // The view starts at the first question, index 0.
                multiVotingView.updateMultiVote(questionBeanList, 0);

                multiVotingView.setListener(new LiveRoomMultiVotingView.Listener() {
                    @Override
                    public void onAnswer(int currentIndex, int statusNum, String answer, boolean isCommit, List<MultiVotingBean.Test.QuestionBean> questionList) {
                        // Only a commit submits anything. Worked example: selections A, none and C
                        // give the answer "A,C", because empty selections are skipped without
                        // leaving a gap, and the test number is 3.
                        if (isCommit) {
                            StringBuilder sb = new StringBuilder();
                            for (MultiVotingBean.Test.QuestionBean bean : questionList) {
                                if (!TextUtils.isEmpty(bean.selectedOption)) {
                                    if (!TextUtils.isEmpty(sb.toString())) {
                                        sb.append(",");
                                    }
                                    sb.append(bean.selectedOption);
                                }
                            }
                            // The test number is the total question count, not the number of
                            // questions answered.
                            submitAnswer(2, questionList.size(), sb.toString());
                            SszStatisticsManager.Click().setEventClass("pre_course")
                                    .setEventName("pre_course_multitest")
                                    .record();
                            cancelPendingCallbacks();
                        }
                    }

                    @Override
                    public void onAnswerTextClick(String answer) {

                    }

                    @Override
                    public void onSubmit(int currentIndex) {

                    }

                    @Override
                    public void onFinish() {

                    }
                });

                multiVotingView.mAdapter.setLiveExperienceMode(true);
            }
            // Placed outside the else branch, so the reminder is scheduled even when no tests were
            // loaded.
            final String tip = "请选择答案提交，完成多测评互动环节";
            showDelayedTip(tip);
        }

        /**
         * Adds the mic view at the bottom of the slide area. It is set up as if the user were
         * neither on the mic nor queuing.
         */
        private void showMicTest() {
            micView = new MicView(getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            micView.setLayoutParams(lp);
            mPptLayout.addView(micView);
            micView.setLiveExperienceMode(true);
            micView.setContentShow(true);
            micView.hideUser();
            micView.showTip();
            micView.setIsMeOnMic(false);
            micView.setIsBeQueuing(false);
            // Requesting a connection removes the mic tip and plays the greeting clip. Only when
            // that clip completes are the mic background shown and the volume check started.
            micView.setListener(new MicView.Listener() {
                @Override
                public void clickRequestConnect() {
                    removeAnimationView(mMicAni, mMicTip);
                    mMicTip.setVisibility(GONE);
                    // If another clip starts before this one finishes, the listener is replaced
                    // and the volume check never starts.
                    playRawWithListener(R.raw.live_mic_hello, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            mMicBg.setVisibility(VISIBLE);
                            checkMicVolume();
                        }
                    });
                    SszStatisticsManager.Click().setEventClass("pre_course")
                            .setEventName("pre_course_connection_start")
                            .record();
                }

                // Ending the connection reports course status 3 and clears everything pending on
                // the handler.
                @Override
                public void clickEndConnect() {
                    submitAnswer(3, 0, "");
                    SszStatisticsManager.Click().setEventClass("pre_course")
                            .setEventName("pre_course_connection_end")
                            .record();
                    cancelPendingCallbacks();
                }
            });
        }

        /**
         * Opens the camera or gallery choice for the photo stage.
         */
        private void openPhotoOptions() {
            showPhotoOptionsPopup();
        }

        private void showPhotoOptionsPopup() {
            getBottomOperaSelectPopupWindow().showAtLocation(this, Gravity.BOTTOM, 0, 0);
        }

        /**
         * Built on first use and then reused. Item id 1 is the camera and item id 2 is the
         * gallery.
         */
        public BottomOperaSelectPopupWindow getBottomOperaSelectPopupWindow() {
            if (optionsPopup == null) {
                optionsPopup = new BottomOperaSelectPopupWindow(getContext());
                List<BottomOperaSelectPopupWindow.SelectItemBean> selectItems = new ArrayList<>();
                selectItems.add(new BottomOperaSelectPopupWindow.SelectItemBean(1, "拍照"));
                selectItems.add(new BottomOperaSelectPopupWindow.SelectItemBean(2, "相册"));
                optionsPopup.setItems(selectItems);

                optionsPopup.setOnOperaListener(new BottomOperaSelectPopupWindow.OnOperaListener() {
                    @Override
                    public void onSelect(BottomOperaSelectPopupWindow.SelectItemBean bean) {
                        // Both choices clear the pending photo-stage reminder before the picker
                        // opens.
                        switch (bean.getId()) {
                            case 1:
                                cancelPendingCallbacks();
                                // The camera result URI goes straight to the crop dialog. The
                                // cropped file's real path then enters the photo stage through
                                // showXuntangImage.
                                photoFactory.createCameraWorker()
                                        .withOutput().request(new PhotoFactory.OnResultListener() {
                                    @Override
                                    public void onResult(ResultData resultData) {
                                        Uri uri = resultData.setExceptionListener(new ResultData.OnExceptionListener() {
                                            @Override
                                            public void onException(String s, Exception e) {
                                                LogUtil.info("xyz_log", "s: " + s + ", e: " + e.getMessage());
                                            }
                                        }).getUri();
                                        PhotoEditDialog dialog = new PhotoEditDialog(activity, uri, new PhotoEditDialog.OnCropCompleteCallback() {
                                            @Override
                                            public void onCropComplete(Uri croppedImageUri) {
                                                ScreenLiveExperience.this.showXuntangImage(FileUtil.getRealFilePath(activity, croppedImageUri));
                                            }
                                        });
                                        dialog.show();
                                    }

                                    @Override
                                    public void onNoResult() {

                                    }

                                    @Override
                                    public void onError(String s) {

                                    }
                                });
                                break;
                            case 2:
                                cancelPendingCallbacks();
                                // A gallery URI is first resolved to a file path asynchronously.
                                // The crop dialog then works on a file URI built from that path,
                                // and a resolution error is shown as a toast.
                                photoFactory.createGalleryWorker()
                                        .request(new PhotoFactory.OnResultListener() {
                                    @Override
                                    public void onResult(ResultData resultData) {
                                        Uri uri = resultData.setExceptionListener(new ResultData.OnExceptionListener() {
                                            @Override
                                            public void onException(String s, Exception e) {
                                                LogUtil.info("xyz_log", "s: " + s + ", e: " + e.getMessage());
                                            }
                                        }).getUri();
                                        // Both branches end in showXuntangImage, which submits
                                        // course status 4.
                                        FileUtil.getFilePathAsync(activity, uri, new FileUtil.OnGetFilePathCallback() {
                                            @Override
                                            public void onFilePathResolved(String filePath) {
                                                PhotoEditDialog dialog = new PhotoEditDialog(activity, Uri.fromFile(new File(filePath)), new PhotoEditDialog.OnCropCompleteCallback() {
                                                    @Override
                                                    public void onCropComplete(Uri croppedImageUri) {
                                                        ScreenLiveExperience.this.showXuntangImage(FileUtil.getRealFilePath(activity, croppedImageUri));
                                                    }
                                                });
                                                dialog.show();
                                            }

                                            @Override
                                            public void onFilePathError(String message) {
                                                ToastUtil.showToast(activity, message);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onNoResult() {

                                    }

                                    @Override
                                    public void onError(String s) {

                                    }
                                });
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            return optionsPopup;
        }

        /**
         * First stage: the teacher tip animation loops while the teacher clip plays, counting down
         * on mTeacherNext.
         */
        private void showTeacherTip() {
            mTeacherTip.setVisibility(VISIBLE);
            playLottie(mTeacherAni, "live_experience/teacher_tip/", R.raw.teacher_tip);
            playRawWithCountdown(R.raw.live_teacher, null, mTeacherNext);
        }

        /**
         * Loads the animation and its image folder, loops it and starts it. The scale is the
         * reciprocal of screen density; for example, density 2.0 gives scale 0.5.
         */
        private void playLottie(LottieAnimationView animationView, String assetFolderName, int rawId) {
            animationView.setImageAssetsFolder(assetFolderName);
            animationView.setAnimation(rawId);
            animationView.loop(true);
            animationView.setScale(1f / getContext().getResources().getDisplayMetrics().density);
            animationView.playAnimation();
        }

        /**
         * Detaches the animation view from its tip container. This is done once per stage and the
         * view is not added back.
         */
        private void removeAnimationView(LottieAnimationView animationView, ViewGroup viewGroup) {
            viewGroup.removeView(animationView);
        }

        /**
         * Routes the five wired buttons. Each tip button moves to the next stage, the photo button
         * opens the picker, and the last two finish the class and leave the room.
         */
        @OnClick({R.id.teacherNext, R.id.pptNext, R.id.xuntang, R.id.finishXuntang, R.id.leaveRoom})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                // Each tip view is hidden and loses its animation before the next stage starts.
                case R.id.teacherNext:
                    removeAnimationView(mTeacherAni, mTeacherTip);
                    mTeacherTip.setVisibility(GONE);
                    showPptTip();
                    break;
                case R.id.pptNext:
                    removeAnimationView(mPptAni, mPptTip);
                    mPptTip.setVisibility(GONE);
                    showSingleTest();
                    break;
                case R.id.xuntang:
                    openPhotoOptions();
                    SszStatisticsManager.Click().setEventClass("pre_course")
                            .setEventName("pre_course_xuntang_start")
                            .record();
                    break;
                // Finishing the photo stage hides its layout and the status label, starts the
                // end-class animation and plays the end clip.
                case R.id.finishXuntang:
                    mXuntangLayout.setVisibility(GONE);
                    mStatus.setVisibility(GONE);
                    showEndClass();
                    SszStatisticsManager.Click().setEventClass("pre_course")
                            .setEventName("pre_course_xuntang_end")
                            .record();
                    playRaw(R.raw.live_end);
                    break;
                // Leaving pops this screen's fragment.
                case R.id.leaveRoom:
                    ScreenLiveExperience.this.popFragment();
                    break;
            }
        }

        /**
         * Shows the end-class animation. The leave button is revealed only after the animation
         * reports its end.
         */
        private void showEndClass() {
            mEndClassLayout.setVisibility(VISIBLE);
            // Only onAnimationEnd does any work; the other three callbacks are empty.
            mEndClassAni.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener removes itself first, so it acts only once.
                    mEndClassAni.removeAllAnimatorListeners();
                    // Posting defers removing the animation view until after this animator
                    // callback has returned.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mEndClassLayout.removeView(mEndClassAni);
                            mLeaveRoom.setVisibility(VISIBLE);
                            canLeaveRoom = true;
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            playLottie(mEndClassAni, "live_experience/end_class/", R.raw.end_class);
        }

        /**
         * Mic stage tip: updates the status label and loops the mic animation. The clip and the
         * mic view are started by onLiveEvent.
         */
        private void showMicTip() {
            mStatus.setText("连麦体验中");
            mMicTip.setVisibility(View.VISIBLE);
            playLottie(mMicAni, "live_experience/mic_tip/", R.raw.mic_tip);
        }

        /**
         * Second stage: the slide tip animation loops while its clip counts down on mPptNext, and
         * that button leads into the single test.
         */
        private void showPptTip() {
            mPptTip.setVisibility(VISIBLE);
            playLottie(mPptAni, "live_experience/ppt_tip/", R.raw.ppt_tip);
            playRawWithCountdown(R.raw.live_ppt, null, mPptNext);
        }

        /**
         * Photo stage tip: updates the status label, loops the photo animation and schedules the
         * upload reminder.
         */
        private void showXuntangTip() {
            mStatus.setText("巡堂体验中");
            mXuntangTip.setVisibility(VISIBLE);
            playLottie(mXuntangAni, "live_experience/xuntang_tip/", R.raw.xuntang_tip);
            final String tip = "请上传一张图片完成巡堂互动";
            showDelayedTip(tip);
        }

        /**
         * Called after a cropped photo is ready. It swaps the photo tip for the image layout and
         * loads the image from the given path.
         */
        public void showXuntangImage(String url) {
            removeAnimationView(mXuntangAni, mXuntangTip);
            mXuntangTip.setVisibility(View.GONE);
            mXuntangLayout.setVisibility(VISIBLE);
            Glide.with(getContext())
                    .load(url)
                    .asBitmap()
                    .placeholder(R.drawable.udesk_defalut_image_loading)
                    .into(mXuntangImage);

            // Reports course status 4 with no answer text, which also triggers its coin reward,
            // and then clears the upload reminder.
            submitAnswer(4, 0, "");
            cancelPendingCallbacks();
        }
    }
}
