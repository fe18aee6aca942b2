/*
 * Connects a live-stream video view, an assist overlay, a camera view and a control layout to the
 * live-room presenters and to CoreStatistics. The constructor keeps each view only through a weak
 * reference and wires its listeners once in setup; player callbacks then drive CorePresenter,
 * CoreStatistics and LiveRouter lookups. Network-status callbacks, throttled to one every two
 * seconds, feed two detectors that compare video FPS and bitrate with the latest PCM timestamp.
 * These detectors record black-screen and audio-stall episodes, and either restart playback or
 * rebuild the audio engine through reflection. The public methods are null-guarded pass-throughs
 * to the views, plus two popups anchored to the control layout that are never shown together.
 */
package com.zy.course.module.live.module.core;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvevio.base.util.ReflectUtils;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.liteav.audio.a;
import com.tencent.liteav.audio.impl.TXCAudioEngImplBase;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.zy.course.R;
import com.zy.course.manager.HandlerManager;
import com.zy.course.module.live.LiveRoomFragment;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.module.note.NotePresenter;
import com.zy.course.module.live.repository.CoreRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.live.widget.view.LiveCameraView;
import com.zy.course.module.live.widget.view.LiveControlLayout;
import com.zy.course.module.live.widget.view.LiveVideoAssistLayout;
import com.zy.course.module.live.widget.view.LiveVideoView;
import com.zy.course.module.video.BaseViewManager;
import com.zy.mvvm.utils.NumberUtil;
import com.zy.mvvm.utils.TextUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Set;

/**
 * The presenter is built with this instance as its view, so presenter and manager refer to each
 * other for the manager's whole life.
 */
public class CoreViewManager extends BaseViewManager implements CoreContract.IView {
    /**
     * Wall-clock time of the last onNetStatus call that was processed; it starts at 0, so the
     * first callback always passes the 2000 ms gate.
     */
    private long lastNetStatusTime;
    /**
     * Weak references keep this manager from holding the views alive; once a view is collected its
     * getter returns null, and every caller then skips its work.
     */
    private WeakReference<LiveVideoView> videoViewRef;
    private WeakReference<LiveVideoAssistLayout> assistLayoutRef;
    private WeakReference<LiveCameraView> cameraViewRef;
    private WeakReference<LiveControlLayout> controlLayoutRef;

    /**
     * A field initializer runs before the constructor body, so the presenter already exists when
     * setup installs listeners that use it; its startTime is written by the PCM callback and
     * polled by detectStuck.
     */
    private CorePresenter presenter = new CorePresenter(this);

    // 0: 正常, 1: 异常
    private int blackScreenState = 0;
    /**
     * Throttles black-screen replays to one per 30000 ms.
     */
    private long lastBlackScreenTime;
    /**
     * Start of the current black-screen episode, passed again to the closing report.
     */
    private long blackScreenStartTime;
    /**
     * presenter.startTime as seen on the previous processed net-status pass; if the value has not
     * changed, no new PCM data arrived in between.
     */
    private long lastPresenterTimestamp = 0;

    // 0: 正常, 1: 异常
    private int stuckState = 0;
    /**
     * Start of the current audio-stall episode, reused in the report that closes it.
     */
    private long stuckStartTime;
    /**
     * Throttles resetAudioEngine to one call per 10000 ms; it starts at 0, so the first detected
     * stall resets at once.
     */
    private long lastAudioResetTime;
    /**
     * Created after setup(), on the looper of the constructing thread; only the retry loop inside
     * resetAudioEngine posts to it.
     */
    private Handler handler;
    /**
     * Both popups are cached while their field is non-null and cleared by their button or hide
     * method; a dismissal by an outside touch leaves the field set, so the next show reuses the
     * same window.
     */
    private PopupWindow lowDefinitionPopup;
    private PopupWindow voiceRecoverPopup;

    public CoreViewManager(Context context, LiveVideoView videoView, LiveCameraView cameraView,
                           LiveVideoAssistLayout assistLayout, LiveControlLayout controlLayout) {
        super(context);
        this.videoViewRef = new WeakReference<>(videoView);
        this.assistLayoutRef = new WeakReference<>(assistLayout);
        this.cameraViewRef = new WeakReference<>(cameraView);
        this.controlLayoutRef = new WeakReference<>(controlLayout);
        // setup only wires the views that are still reachable at this moment; a view that is null
        // here never gets its listeners.
        setup();
        handler = new Handler();
    }

    /**
     * Returns null once the reference has been cleared; the assist, camera and control getters
     * below follow the same pattern.
     */
    private LiveVideoView getVideoView() {
        if (videoViewRef != null && videoViewRef.get() != null) {
            return videoViewRef.get();
        }
        return null;
    }

    private LiveVideoAssistLayout getAssistLayout() {
        if (assistLayoutRef != null && assistLayoutRef.get() != null) {
            return assistLayoutRef.get();
        }
        return null;
    }

    private LiveCameraView getCameraView() {
        if (cameraViewRef != null && cameraViewRef.get() != null) {
            return cameraViewRef.get();
        }
        return null;
    }

    private LiveControlLayout getControlLayout() {
        if (controlLayoutRef != null && controlLayoutRef.get() != null) {
            return controlLayoutRef.get();
        }
        return null;
    }

    /**
     * Each listener group is attached only if its view is non-null at call time.
     */
    @Override
    protected void setup() {
        if (getAssistLayout() != null) {
            // The refresh tap re-enters the room for TempRepository.clazzPlanId through
            // LivePresenter; nothing happens when that id is empty.
            getAssistLayout().setClickRefreshListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View view) {
                    LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                        @Override
                        public void onResult(LivePresenter presenter) {
                            if (!TextUtil.isEmpty(TempRepository.clazzPlanId))
                                presenter.enterRoom(TempRepository.clazzPlanId, false);
                        }
                    });
                }
            });
        }
        if (getVideoView() != null) {
            // A tap on the video asks ControlPresenter to show loading and NotePresenter to hide
            // its screenshot; the two lookups are resolved independently.
            getVideoView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter presenter) {
                            presenter.showLoading();
                        }
                    });
                    LiveRouter.resolve(new LiveRouter.Target<NotePresenter>() {
                        @Override
                        public void onResult(NotePresenter presenter) {
                            presenter.hideScreenShot();
                        }
                    });
                }
            });
            // For each PCM buffer, the callback records its length and arrival time in
            // TempRepository and copies the player timestamp into presenter.startTime; detectStuck
            // treats an unchanged startTime as stalled audio.
            getVideoView().setAudioRawDataListener(new TXLivePlayer.ITXAudioRawDataListener() {
                @Override
                public void onPcmDataAvailable(byte[] pcmData, long timestamp) {
                    TempRepository.pcmDataLength = pcmData.length;
                    TempRepository.pcmDataTime = System.currentTimeMillis();
                    presenter.startTime = timestamp;
                }

                @Override
                public void onAudioInfoChanged(int sampleRate, int channelCount, int frameSizeInByte) {
                    CoreStatistics.getInstance().reportAudioInfo(sampleRate, channelCount, frameSizeInByte);
                }
            });
            // recordSpeed sees every event code before the switch; codes with no case skip
            // straight to the generic report and enterLive below.
            getVideoView().setPlayListener(new ITXLivePlayListener() {
                @Override
                public void onPlayEvent(int i, Bundle bundle) {
                    CoreStatistics.getInstance().recordSpeed(i);
                    switch (i) {
                        // On a disconnect the presenter shows the slow-network state and net
                        // statistics stop until event 2004 starts them again.
                        case -2301:
                            LogUtil.info("dev_video", "网络断连");
                            presenter.showNetworkSlow();
                            CoreStatistics.getInstance().stopNetStats();
                            break;
                        case 2001:
                            LogUtil.info("dev_video", "已经连接服务器");
                            CoreStatistics.getInstance().markConnectTime();
                            CoreStatistics.getInstance().stopNetStats();
                            break;
                        // The decode end time is marked before reportFirstIFrame, and the connect
                        // result is reported as success (1) together with CoreRepository's
                        // stopTime.
                        case 2003:
                            LogUtil.info("dev_video", "渲染首个视频数据包");
                            CoreStatistics.getInstance().markDecodeEndTime();
                            CoreStatistics.getInstance().reportFirstIFrame();
                            CoreStatistics.getInstance().reportConnectResult(1,
                                    RepositoryManager.getRepository(CoreRepository.class).stopTime);
                            break;
                        // Playback start is the only event that restarts the presenter's status
                        // check and the net statistics.
                        case 2004:
                            LogUtil.info("dev_video", "视频播放开始");
                            presenter.showNetworkGood();
                            presenter.startStatusCheck();
                            CoreStatistics.getInstance().startNetStats();
                            break;
                        // Events 2007 and 2105 both refresh the buffering status, but 2007
                        // disables statistics and 2105 enables them.
                        case 2007:
                            LogUtil.info("dev_video", "视频播放加载中");
                            presenter.updateBufferingStatus();
                            CoreStatistics.getInstance().setStatsEnabled(false);
                            break;
                        case 2008:
                            LogUtil.info("dev_video", "解码器启动");
                            CoreStatistics.getInstance().markDecodeStartTime();
                            break;
                        case 2009:
                            LogUtil.info("dev_video", "视频分辨率改变");
                            break;
                        case 2012:
                            // Worked numbers: a latency of 5000 passes 5 first and, when now minus
                            // TempRepository.serverTimeOffset is 80000, passes 75000 second.
                            final long latency = NumberUtil.bytesToLong(bundle.getByteArray("EVT_GET_MSG"));
                            presenter.setTimestamps(latency / 1000, System.currentTimeMillis() - TempRepository.serverTimeOffset - latency);
                            break;
                        case 2105:
                            LogUtil.info("dev_video", "当前视频播放出现卡顿");
                            presenter.updateBufferingStatus();
                            CoreStatistics.getInstance().setStatsEnabled(true);
                            break;
                    }
                    // Runs for every event code after the switch, so the live is entered on any
                    // player event.
                    CoreStatistics.getInstance().reportPlayerEvent(i, bundle);
                    LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                        @Override
                        public void onResult(LivePresenter presenter) {
                            presenter.enterLive();
                        }
                    });
                }

                @Override
                public void onNetStatus(Bundle bundle) {
                    // Callbacks arriving within 2000 ms of the last processed one return here
                    // without touching any state; for example, with the last one at 10000, a call
                    // at 11500 is dropped and one at 12000 is processed, since the difference 2000
                    // is not below 2000.
                    long now = System.currentTimeMillis();
                    if (now - lastNetStatusTime < 2000) {
                        return;
                    }
                    lastNetStatusTime = now;
                    LogUtil.info("dev", "player onNetStatus");
                    presenter.setSyncOffset(bundle.getInt("AV_PLAY_INTERVAL"));
                    presenter.setDownloadSpeed(bundle.getInt("NET_SPEED"));
                    // The black-screen check runs before the stuck check; both read the same
                    // bundle and keep separate state.
                    detectBlackScreen(bundle);
                    detectStuck(bundle);

                    CoreStatistics.getInstance().reportNetState(bundle);
                    // The first processed net status after isForeground became false sets it back
                    // to true and reports a foreground error once.
                    if (!TempRepository.isForeground) {
                        TempRepository.isForeground = true;
                        CoreStatistics.getInstance().reportForegroundError();
                    }
                    // enterLive is requested on every processed net status as well as on every
                    // play event.
                    LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                        @Override
                        public void onResult(LivePresenter presenter) {
                            presenter.enterLive();
                        }
                    });
                }
            });
        }
    }

    /**
     * The resolved CorePresenter is not used; the lookup only sets when this work runs. The code
     * reads static field "b" of class a as the engine, stops every jitter channel in its
     * mJitterMap, uninitializes it, and schedules the rebuild 500 ms later.
     */
    private void resetAudioEngine() {
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter presenter) {
                TXCAudioEngImplBase at = (TXCAudioEngImplBase) ReflectUtils.getFieldValue(
                        "com.tencent.liteav.audio.a",
                        "b"
                );
                HashMap map = (HashMap) ReflectUtils.getFieldValue(
                        TXCAudioEngImplBase.class.getName(),
                        at,
                        "mJitterMap"
                );
                // If mJitterMap cannot be read, no channels are stopped, but UnInitEngine still
                // runs.
                if (map != null) {
                    Set<String> keys = map.keySet();
                    for (String key : keys) {
                        at.stopJitterChannelPlay(key);
                    }
                }
                at.UnInitEngine();
                // After 500 ms the code clears "b", calls a.a with the application context, stores
                // a new instance from the private no-arg constructor in field "a", and then calls
                // a.a(false).
                HandlerManager.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ReflectUtils.setFieldValue(
                                "com.tencent.liteav.audio.a",
                                "b",
                                null
                        );
                        com.tencent.liteav.audio.a.a(context.getApplicationContext());
                        // A failure anywhere in this block is swallowed and skips the remaining
                        // steps, including a.a(false); the retry loop below is still scheduled.
                        try {
                            Constructor<a> constructor =
                                    a.class.getDeclaredConstructor();
                            constructor.setAccessible(true);
                            ReflectUtils.setFieldValue(
                                    "com.tencent.liteav.audio.a",
                                    "a",
                                    constructor.newInstance()
                            );
                            com.tencent.liteav.audio.a.a(false);
                        } catch (Throwable throwable) {
                        }
                        // The static value is captured once, before the first retry; the loop
                        // keeps rescheduling for as long as a.a still equals it.
                        final long startValue = a.a;
                        // 每2秒重试一次，直到a.a的值发生变化
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                a.a();
                                // Removing pending copies of this runnable before reposting keeps
                                // at most one queued on the handler.
                                handler.removeCallbacks(this);
                                if (startValue == a.a)
                                    handler.postDelayed(this, 2000);
                            }
                        };
                        handler.postDelayed(runnable, 2000);
                    }
                }, 500);
            }
        });
    }

    /**
     * Audio stall detection applies only while video still arrives (bitrate above 30 or fps above
     * 10, so bitrate 500 with fps 0 qualifies). Because calls are at least 2000 ms apart, an
     * unchanged PCM timestamp means no audio data came in for that span.
     */
    private void detectStuck(Bundle bundle) {
        try {
            int fps = bundle.getInt("VIDEO_FPS");
            int bitrate = bundle.getInt("VIDEO_BITRATE");
            long now;

            if (bitrate > 30 || fps > 10) {
                now = System.currentTimeMillis();
                // Example: if no PCM has arrived yet, both values are 0, so the first qualifying
                // pass takes the else branch, resets audio at once because lastAudioResetTime is
                // 0, and opens a stall episode.
                if(lastPresenterTimestamp != presenter.startTime) {
                    lastPresenterTimestamp = presenter.startTime;
                    if (stuckState == 1) {
                        stuckState = 0;
                        // The closing report passes the stored start time and the current time as
                        // the episode bounds.
                        CoreStatistics.getInstance().reportAudioExt(stuckState, stuckStartTime, System.currentTimeMillis(),
                                fps, bitrate);
                    }
                } else {
                    // Resets run at most once per 10000 ms even while the stall continues across
                    // many passes.
                    if (now - lastAudioResetTime > 10000) {
                        lastAudioResetTime = now;
                        resetAudioEngine();
                    }
                    if (stuckState == 0) {
                        stuckState = 1;
                        stuckStartTime = now;
                        // The opening report passes the start time as both bounds.
                        CoreStatistics.getInstance().reportAudioExt(stuckState, stuckStartTime, stuckStartTime,
                                fps, bitrate);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are reported and swallowed so the rest of onNetStatus still runs.
            ExceptionUtil.report(e);
        }
    }

    /**
     * Video counts as black when data arrives (bitrate above 30) but no frames are rendered (fps
     * 0). At bitrate 30 or below, the state stays as it is.
     */
    private void detectBlackScreen(Bundle bundle) {
        try {

            int fps = bundle.getInt("VIDEO_FPS");
            int bitrate = bundle.getInt("VIDEO_BITRATE");
            long now;

            if (bitrate > 30 && fps == 0) {
                now = System.currentTimeMillis();
                // Example: bitrate 200, fps 0 at 100000 with lastBlackScreenTime 0 starts playback
                // and opens an episode; at 102000 nothing is replayed or reported; at 131000
                // playback restarts again, since 31000 exceeds 30000.
                if (now - lastBlackScreenTime > 30000) {
                    lastBlackScreenTime = now;
                    LogUtil.info("dev", "blackScreenDetectAndFix");
                    presenter.startPlayback();
                }

                if (blackScreenState == 0) {
                    blackScreenState = 1;
                    blackScreenStartTime = now;
                    CoreStatistics.getInstance().reportVideoBlack(blackScreenState, blackScreenStartTime, blackScreenStartTime,
                            fps, bitrate);
                }
            } else if (bitrate > 30 && fps > 0) {
                if (blackScreenState == 1) {
                    blackScreenState = 0;
                    CoreStatistics.getInstance().reportVideoBlack(blackScreenState, blackScreenStartTime,
                            System.currentTimeMillis(), fps, bitrate);
                }
            }
        } catch (Exception e) {
            // Exceptions are reported and swallowed, as in detectStuck.
            ExceptionUtil.report(e);
        }
    }

    public void pauseVideo() {
        if (getVideoView() != null) {
            getVideoView().pausePlay();
        }
    }

    public void resumeVideo() {
        if (getVideoView() != null) {
            getVideoView().resumePlay();
        }
    }

    /**
     * Live play of the primary URL; the backup URL below goes through startBufferedPlay instead.
     */
    public void playUrl(String url) {
        if (getVideoView() != null) {
            LogUtil.debug(LiveRoomFragment.TAG, "播放URL " + url);
            getVideoView().startLivePlay(url);
        }
    }
    public void playBackupUrl(String backupUrl) {
        if (getVideoView() != null) {
            LogUtil.debug(LiveRoomFragment.TAG, "播放URL " + backupUrl);
            getVideoView().startBufferedPlay(backupUrl);
        }
    }

    public void setVideoMuted(boolean mute) {
        if (getVideoView() != null) {
            getVideoView().setMuted(mute);
        }
    }

    /**
     * Makes the same pausePlay call as pauseVideo; only releaseVideo calls release on the view.
     */
    public void stopVideo() {
        if (getVideoView() != null) {
            getVideoView().pausePlay();
        }
    }

    /**
     * Puts the video view into its placeholder state.
     */
    public void resetVideo() {
        if (getVideoView() != null) {
            getVideoView().placeholder();
        }
    }

    public void releaseVideo() {
        if (getVideoView() != null) {
            getVideoView().release();
        }
    }

    public void updateAssistInfo(String className, String teacherName) {
        if (getAssistLayout() != null) {
            getAssistLayout().setTitleAndTeacher(className, teacherName);
        }
    }

    public void showAssistLayout() {
        if (getAssistLayout() != null) {
            getAssistLayout().showCourseDescription();
        }
    }

    public void hideAssistLayout() {
        if (getAssistLayout() != null) {
            getAssistLayout().hideCourseDescription();
        }
    }

    public void setAssistText(String text) {
        if (getAssistLayout() != null) {
            getAssistLayout().showLoading(text);
        }
    }

    /**
     * Hides the assist layout's error view; stopAssistAnimation does the opposite and shows it.
     */
    public void startAssistAnimation() {
        if (getAssistLayout() != null) {
            getAssistLayout().hideError();
        }
    }

    public void stopAssistAnimation() {
        if (getAssistLayout() != null) {
            getAssistLayout().showError();
        }
    }

    /**
     * Hides the assist layout's loading state.
     */
    public void resetAssistLayout() {
        if (getAssistLayout() != null) {
            getAssistLayout().hideLoading();
        }
    }

    /**
     * The text is passed to loadHeadImage; setCameraText passes it to showContent instead.
     */
    public void showCameraText(String text) {
        if (getCameraView() != null) {
            getCameraView().loadHeadImage(text);
        }
    }

    public void setCameraText(String text) {
        if (getCameraView() != null) {
            getCameraView().showContent(text);
        }
    }

    public void showCamera() {
        if (getCameraView() != null) {
            getCameraView().show();
        }
    }

    public void hideCamera() {
        if (getCameraView() != null) {
            getCameraView().hide();
        }
    }

    public void resetCamera() {
        if (getCameraView() != null) {
            getCameraView().showCommonLayout();
        }
    }

    /**
     * Reads the camera view's contentText directly and switches back to the common layout when it
     * contains the literal 趣味练习.
     */
    public void checkPracticeMode() {
        if(getCameraView() != null) {
            String text = getCameraView().contentText.getText().toString();
            if(text.contains("趣味练习")) {
                getCameraView().showCommonLayout();
            }
        }
    }

    /**
     * Unmutes the video view; resetControlLayout makes the same call and hideControlLayout mutes
     * it.
     */
    public void showControlLayout() {
        if (getVideoView() != null) {
            getVideoView().unmute();
        }
    }

    public void hideControlLayout() {
        if (getVideoView() != null) {
            getVideoView().mute();
        }
    }

    public void resetControlLayout() {
        if (getVideoView() != null) {
            getVideoView().unmute();
        }
    }

    /**
     * Shows a countdown of the given duration on the assist layout.
     */
    public void setAssistProgress(long duration) {
        if (getAssistLayout() != null) {
            getAssistLayout().showCountDown(duration);
        }
    }

    public void hideAssistProgress() {
        if (getAssistLayout() != null) {
            getAssistLayout().hideCountDown();
        }
    }

    /**
     * Keeps the screen on through the video view; stopVideoAnimation allows it to turn off again.
     */
    public void startVideoAnimation() {
        if (getVideoView() != null) {
            getVideoView().keepScreenOn();
        }
    }

    public void stopVideoAnimation() {
        if (getVideoView() != null) {
            getVideoView().allowScreenOff();
        }
    }

    /**
     * Returns early without a control layout, and hides the voice tip first so only one tip is
     * visible. The popup is built once and reused while its field is set. It sits at the
     * bottom-left of the control layout, shifted right by width pixels: width 300 puts it 300 px
     * from the left edge at y offset 0.
     */
    public void showLowDefinitionTip(int width) {
        try {
            if (getControlLayout() == null) {
                return;
            }
            hideVoiceRecoverTip();
            if (lowDefinitionPopup == null) {
                View view = getControlLayout().inflate(
                        context,
                        R.layout.change_to_low_definition_tip,
                        null
                );
                // The button switches resolution to 标清 through ControlPresenter, then dismisses
                // the popup and clears the field so the next show rebuilds it.
                view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                            @Override
                            public void onResult(ControlPresenter presenter) {
                                presenter.changeResolution("标清");
                            }
                        });
                        lowDefinitionPopup.dismiss();
                        lowDefinitionPopup = null;
                    }
                });
                lowDefinitionPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable together with setOutsideTouchable lets outside taps
                // dismiss the window; that path does not clear the field.
                lowDefinitionPopup.setBackgroundDrawable(new ColorDrawable());
                lowDefinitionPopup.setOutsideTouchable(true);
            }
            // Repeated calls while the popup is visible do nothing.
            if (!lowDefinitionPopup.isShowing()) {
                lowDefinitionPopup.showAtLocation(getControlLayout(), Gravity.BOTTOM | Gravity.LEFT, width, 0);
            }
        } catch (Exception e) {
            // Inflation and display failures are reported, not rethrown.
            ExceptionUtil.report(e);
        }
    }

    /**
     * The field is cleared only when the popup is showing; a window already dismissed by an
     * outside tap keeps its reference and is shown again later.
     */
    public void hideLowDefinitionTip() {
        if (lowDefinitionPopup != null && lowDefinitionPopup.isShowing()) {
            lowDefinitionPopup.dismiss();
            lowDefinitionPopup = null;
        }
    }

    /**
     * Mirrors showLowDefinitionTip with its own layout and field, and hides the low-definition tip
     * first.
     */
    public void showVoiceRecoverTip(int width) {
        try {
            if (getControlLayout() == null) {
                return;
            }
            hideLowDefinitionTip();
            if (voiceRecoverPopup == null) {
                View view = getControlLayout().inflate(
                        context,
                        R.layout.recover_voice_tip,
                        null
                );
                view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                            @Override
                            public void onResult(ControlPresenter presenter) {
                                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                                    @Override
                                    public void onResult(ControlPresenter presenter) {
                                        // The button reports the recovery and restarts the
                                        // application after 500 ms.
                                        CoreStatistics.getInstance().reportRecoverVoice();
                                        RestartUtil.restart(LiveApplicationLike.application, 500L);
                                    }
                                });
                            }
                        });
                        voiceRecoverPopup.dismiss();
                        voiceRecoverPopup = null;
                    }
                });
                voiceRecoverPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                voiceRecoverPopup.setBackgroundDrawable(new ColorDrawable());
                voiceRecoverPopup.setOutsideTouchable(true);
            }
            if (!voiceRecoverPopup.isShowing()) {
                voiceRecoverPopup.showAtLocation(getControlLayout(), Gravity.BOTTOM | Gravity.LEFT, width, 0);
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Like hideLowDefinitionTip, this clears the reference only when the popup is visible.
     */
    public void hideVoiceRecoverTip() {
        if (voiceRecoverPopup != null && voiceRecoverPopup.isShowing()) {
            voiceRecoverPopup.dismiss();
            voiceRecoverPopup = null;
        }
    }
}
