/*
 * Builds the audition video player inside three weakly held containers and connects it to the
 * control bar, touch gestures and sibling presenters. Player progress events store duration and
 * progress in seconds, push them to the control bar and drag dialog, and pass the position to the
 * chat, single and multi presenters through LiveRouter. Each seek, from the bar, a horizontal drag
 * or seekProgress, ends in onProgressChanged, which seeks the player, resets chat when moving
 * backward and records a progress statistic. restartPlayback saves the current position in
 * pendingSeek, and onPlayBegin applies it once the restarted stream begins.
 */
package com.zy.course.module.video.module.audition.module.core;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.helper.PlayerGestureHelper;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.widget.view.LiveVideoAssistLayout;
import com.zy.course.module.video.BaseViewManager;
import com.zy.course.module.video.module.audition.module.AuditionPresenter;
import com.zy.course.module.video.module.audition.module.AuditionRepository;
import com.zy.course.module.video.module.audition.module.chat.ChatPresenter;
import com.zy.course.module.video.module.audition.module.control.ControlPresenter;
import com.zy.course.module.video.module.audition.module.multi.MultiPresenter;
import com.zy.course.module.video.module.audition.module.single.SinglePresenter;
import com.zy.course.module.video.ui.widget.ReplayVideoView;
import com.zy.course.module.video.ui.widget.VideoControlLayout;
import com.zy.course.ui.dialog.other.VideoProgressDragDialog;
import com.zy.mvvm.utils.SystemUtil;

import java.lang.ref.WeakReference;

/**
 * Acts as the view of its own CorePresenter, which it creates and which calls back into it for
 * every playback action.
 */
public class CoreViewManager extends BaseViewManager implements CoreContract.IView {

    /**
     * Used here only for play and showBuffering; the presenter's showBuffering comes back into
     * showAssistLoading on this manager.
     */
    private CoreContract.IPresenter presenter;

    /**
     * Containers are held weakly, so each may be cleared while the manager lives; reach them only
     * through the getters below, which then return null.
     */
    private WeakReference<FrameLayout> replayContainerRef;
    private WeakReference<VideoControlLayout> controlLayoutRef;
    private WeakReference<FrameLayout> assistContainerRef;

    /**
     * Created only when the replay container exists at construction; every method that uses it
     * checks for null first.
     */
    private ReplayVideoView replayView;
    private VideoProgressDragDialog dragDialog;
    private LiveVideoAssistLayout assistLayout;

    /**
     * Total length and current position in seconds from the latest onPlayProgress event; both stay
     * 0 until the first event, so bar and preview seeks before then clamp to 0.
     */
    private int duration;
    private int progress;
    /**
     * Vertical drag distance at the last volume or brightness step, shared by both vertical drags
     * and reset to 0 at the end of every gesture.
     */
    private float lastVerticalY;
    /**
     * Position in seconds to jump to once the player next reports that playback began; -1 means
     * none is pending.
     */
    private int pendingSeek = -1;

    public CoreViewManager(Context context,
                           FrameLayout replayContainer,
                           VideoControlLayout controlLayout,
                           FrameLayout assistContainer) {
        super(context);

        // The presenter is built before the views; its constructor only creates its CoreModel, so
        // nothing calls into the still-empty views here.
        presenter = new CorePresenter(this);

        replayContainerRef = new WeakReference<>(replayContainer);
        controlLayoutRef = new WeakReference<>(controlLayout);
        assistContainerRef = new WeakReference<>(assistContainer);

        dragDialog = new VideoProgressDragDialog(this.context);

        // The video view is added only if the container is still reachable; otherwise replayView
        // stays null and every playback call on it does nothing.
        if (getReplayContainer() != null) {
            replayView = new ReplayVideoView(this.context, 1);
            replayView.setTag("view_audition_video");
            replayView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            getReplayContainer().addView(replayView);
        }
        if (getAssistContainer() != null) {
            assistLayout = new LiveVideoAssistLayout(getContext());
            assistLayout.setTag("layout_audition_video_assist");
            getAssistContainer().addView(assistLayout);
        }
        // The control bar starts hidden until setControlsVisible(true) is called.
        setControlsVisible(false);

        // setup runs last because it attaches listeners only to views that already exist.
        setup();
    }

    /**
     * Each getter returns its container, or null if the reference was never set or its target has
     * been collected.
     */
    private FrameLayout getReplayContainer() {
        return replayContainerRef != null && replayContainerRef.get() != null ? replayContainerRef.get() : null;
    }

    private VideoControlLayout getControlLayout() {
        return controlLayoutRef != null && controlLayoutRef.get() != null ? controlLayoutRef.get() : null;
    }

    private FrameLayout getAssistContainer() {
        return assistContainerRef != null && assistContainerRef.get() != null ? assistContainerRef.get() : null;
    }

    @Override
    protected void setup() {

        // Gestures and player callbacks are wired only when the video view was created.
        if (replayView != null) {
            PlayerGestureHelper gestureHelper = new PlayerGestureHelper(context, new PlayerGestureHelper.GestureListener() {
                @Override
                public void onTap() {
                    // A single tap asks the control presenter, found through LiveRouter, to toggle
                    // the control bar.
                    LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                        @Override
                        public void onResult(ControlPresenter target) {
                            target.toggleControls();
                        }
                    });
                }

                @Override
                public void onGestureUpdate(PlayerGestureHelper.GestureStatus status, float distanceX, float distanceY, float currentX, float currentY) {
                    if (status == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                        // Horizontal drags only preview the target here; the seek itself happens
                        // once, in onGestureEnd.
                        previewSeekByGesture(distanceX);
                    } else if (status == PlayerGestureHelper.GestureStatus.RIGHT_VERTICAL_DRAG) {
                        int screenWidth = ScreenUtil.getScreenWidth(getContext());
                        // Volume moves one step for each fifteenth of the screen width of vertical
                        // travel since the last step; on a 1080 px screen that is 72 px, so a 150
                        // px drag gives two steps. The flag passed is whether distanceY has moved
                        // below the last step point.
                        int division = screenWidth / 15;
                        if (Math.abs(distanceY - lastVerticalY) >= division) {
                            SystemUtil.adjustVolume(context, distanceY < lastVerticalY);
                            lastVerticalY = (int) distanceY;
                        }
                    } else if (status == PlayerGestureHelper.GestureStatus.LEFT_VERTICAL_DRAG) {
                        // Same stepping as the volume branch, but left vertical drags adjust
                        // screen brightness instead.
                        int screenWidth = ScreenUtil.getScreenWidth(getContext());
                        int division = screenWidth / 15;
                        if (Math.abs(distanceY - lastVerticalY) >= division) {
                            SystemUtil.adjustBrightness(context, distanceY < lastVerticalY);
                            lastVerticalY = (int) distanceY;
                        }
                    }
                }

                @Override
                public void onGestureBegin(PlayerGestureHelper.GestureStatus status, float beginX, float beginY) {
                    // Bar updates stay paused for the whole horizontal drag while the dialog shows
                    // the previewed time, until onGestureEnd.
                    if (status == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                        // 拖动开始，暂停进度更新
                        setUpdatingProgress(false);
                        showDragDialog();
                    }
                }

                @Override
                public void onGestureEnd(PlayerGestureHelper.GestureStatus status, float distanceX, float distanceY) {
                    if (status == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                        // 拖动结束，恢复进度更新
                        setUpdatingProgress(true);
                        // Bar updates are turned back on, then the player seeks by the final
                        // distanceX and the dialog closes.
                        seekByGesture(distanceX);
                        hideDragDialog();
                    }

                    // Reset after every gesture so the next vertical drag counts its steps from
                    // zero.
                    lastVerticalY = 0;
                }
            });

            replayView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureHelper.onTouchEvent(event);
                }
            });

            replayView.setOnVideoEventCallback(new ReplayVideoView.OnVideoEventCallback() {
                @Override
                public void onPlayBegin() {
                    // Loading and error overlays are cleared and the bar set to PLAY only while
                    // the control layout is still reachable.
                    if (getControlLayout() != null) {
                        hideAssistLoading();
                        hideAssistError();
                        getControlLayout().setProgressStatus(VideoControlLayout.ProgressStatus.PLAY);
                    }
                    // 应用待定的seek
                    if (pendingSeek != -1 && replayView != null) {
                        // Applied once and cleared, so later play-begin events do not seek again.
                        replayView.seekTo(pendingSeek);
                        pendingSeek = -1;
                    }
                }

                @Override
                public void onLoading() {
                    if (getControlLayout() != null) {
                        // Buffering shows the loading overlay through the presenter and puts the
                        // bar in PAUSE state until onPlayBegin switches it back.
                        presenter.showBuffering();
                        getControlLayout().setProgressStatus(VideoControlLayout.ProgressStatus.PAUSE);
                    }
                }

                @Override
                public void onPlayEnd() {
                    if (getControlLayout() != null) {
                        // Fills the bar to its end: total, current and playable all equal
                        // duration.
                        getControlLayout().updateProgress(duration, duration, duration);
                        getControlLayout().setProgressStatus(VideoControlLayout.ProgressStatus.PAUSE);
                    }
                }

                @Override
                public void onPlayProgress(Bundle bundle) {
                    // 视频总进度
                    duration = bundle.getInt("EVT_PLAY_DURATION");
                    // 视频当前进度
                    progress = bundle.getInt("EVT_PLAY_PROGRESS");
                    // The current position is mirrored into the shared AuditionRepository as
                    // currentIndex.
                    AuditionRepository repository = RepositoryManager.getRepository(AuditionRepository.class);
                    repository.currentIndex = progress;
                    updateTotalTime(duration);
                    // 视频可用进度
                    long value = bundle.getLong("EVT_PLAYABLE_DURATION_MS");
                    // Playable length arrives in milliseconds and is truncated to seconds, e.g.
                    // 12500 becomes 12; zero or negative gives 0.
                    int playableProgress = value > 0 ? (int) (value / 1000) : 0;

                    if (getControlLayout() != null) {
                        getControlLayout().updateProgress(duration, progress, playableProgress);
                    }
                    // On every progress event the position in seconds is handed to the chat,
                    // single and multi presenters.
                    LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                        @Override
                        public void onResult(ChatPresenter target) {
                            target.dispatchMessages(progress);
                        }
                    });

                    LiveRouter.resolve(new LiveRouter.Target<SinglePresenter>() {
                        @Override
                        public void onResult(SinglePresenter target) {
                            target.onTimeChanged(progress);
                        }
                    });

                    LiveRouter.resolve(new LiveRouter.Target<MultiPresenter>() {
                        @Override
                        public void onResult(MultiPresenter target) {
                            target.updateByPlaybackTime(progress);
                        }
                    });
                }

                @Override
                public void onPlayError() {
                    // showAssistError hides the loading overlay before showing the error.
                    showAssistError();
                }

                @Override
                public void onNetStatus(Bundle bundle) {

                }
            });
        }

        if (getControlLayout() != null) {
            // Only play clicks, drags and seeks are handled; the other callbacks are left empty.
            getControlLayout().setListener(new VideoControlLayout.PlaybackProgressBarListener() {
                @Override
                public void onBackClick() {

                }

                @Override
                public void onProgressUpdate(int current, int total) {

                }

                @Override
                public void onPlayClick() {
                    if (replayView != null) {
                        // Each toggle first records a pause or play statistic stamped with the
                        // current position, then pauses or resumes the player; progress * 1000
                        // turns seconds into the milliseconds the formatter takes.
                        if (replayView.isPlaying()) {
                            SszStatisticsManager.Event().build(new Builder<EventObject.demo.video.demo_pause>() {
                                @Override
                                public EventObject.demo.video.demo_pause build(EventObject.demo.video.demo_pause event) {
                                    AuditionRepository repository = RepositoryManager.getRepository(AuditionRepository.class);
                                    event.demo_id = repository.auditionId;
                                    event.point_of_time = TimeUtil.formatMinutesSeconds(progress * 1000);
                                    return event;
                                }
                            }).record();
                            replayView.pause();
                        } else {
                            SszStatisticsManager.Event().build(new Builder<EventObject.demo.video.demo_play>() {
                                @Override
                                public EventObject.demo.video.demo_play build(EventObject.demo.video.demo_play event) {
                                    AuditionRepository repository = RepositoryManager.getRepository(AuditionRepository.class);
                                    event.demo_id = repository.auditionId;
                                    event.point_of_time = TimeUtil.formatMinutesSeconds(progress * 1000);
                                    return event;
                                }
                            }).record();
                            replayView.resume();
                        }
                    }
                }

                @Override
                public void onSpeedSelected(String speed) {

                }

                @Override
                public void onForwardClick() {

                }

                @Override
                public void onDragStart() {
                    showDragDialog();
                }

                @Override
                public void onDragEnd() {
                    hideDragDialog();
                }

                @Override
                public void onSeekStart(int progress) {
                    // Seek start only previews the position, clamped to 0..duration; nothing is
                    // sought until onSeekEnd.
                    showSeekPosition(progress);
                }

                @Override
                public void onSeekEnd(int progress) {
                    // Clamps the target to 0..duration, e.g. 320 on a 300 s video becomes 300,
                    // then seeks from the stored position, so a backward move resets chat.
                    int targetProgress = progress;
                    if (targetProgress < 0) {
                        targetProgress = 0;
                    } else if (targetProgress > duration) {
                        targetProgress = duration;
                    }
                    onProgressChanged(CoreViewManager.this.progress, targetProgress);
                    updateCurrentTime(targetProgress);
                }
            });
        }

        if (assistLayout != null) {
            assistLayout.setClickRefreshListener(new DebounceClickListener() {
                @Override
                protected void onDebounceClick(View v) {
                    // Retry after an error: hide it, show buffering and ask the AuditionPresenter
                    // to reload its data with 0; repeated taps are filtered by
                    // DebounceClickListener.
                    hideAssistError();
                    presenter.showBuffering();
                    LiveRouter.resolve(new LiveRouter.Target<AuditionPresenter>() {
                        @Override
                        public void onResult(AuditionPresenter target) {
                            target.loadAuditionData(0);
                        }
                    });
                }
            });
        }
    }

    // 播放视频
    public void play(String url) {
        if (replayView != null) {
            replayView.play(url);
        }
        // The bar is set to PLAY at once, before the player reports onPlayBegin.
        if (getControlLayout() != null) {
            getControlLayout().setProgressStatus(VideoControlLayout.ProgressStatus.PLAY);
        }
    }

    // 暂停后继续播放
    public void resume() {
        if (replayView != null) {
            replayView.resume();
        }
    }

    // 暂停播放
    public void pause() {
        if (replayView != null) {
            replayView.pause();
        }
    }

    // 停止播放
    public void stop() {
        if (replayView != null) {
            replayView.stop();
        }
    }

    // 重新开始播放，开始后回到当前进度
    public void restartPlayback() {
        // The position is saved before playing again so that onPlayBegin jumps back to it; play
        // uses the URL last stored in the presenter's model, and chat is reset as for any backward
        // seek.
        pendingSeek = progress;
        presenter.showBuffering();
        presenter.play();
        LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
            @Override
            public void onResult(ChatPresenter target) {
                target.resetChat();
            }
        });
    }

    public void seekProgress(int seekTime) {
        // Seeks from the stored position, so a target below it resets chat; the target is passed
        // on unclamped.
        onProgressChanged(progress, seekTime);
    }

    /**
     * compare is the position before the seek and progress the target, both in seconds; the
     * parameter shadows the progress field.
     */
    public void onProgressChanged(int compare, int progress) {
        if (replayView != null) {
            replayView.seekTo(progress);
        }
        // Only a backward move resets chat; forward or equal moves leave it.
        if (compare > progress) {
            // 向后回退，重置聊天室
            LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                @Override
                public void onResult(ChatPresenter target) {
                    target.resetChat();
                }
            });
        }

        // A progress statistic is recorded on every call; way and time are set only when the
        // positions differ, e.g. 90 to 60 gives backward with a time built from 30000 ms. Equal
        // positions record the event with neither field set.
        SszStatisticsManager.Event().build(new Builder<EventObject.demo.video.demo_progress>() {
            @Override
            public EventObject.demo.video.demo_progress build(EventObject.demo.video.demo_progress event) {
                AuditionRepository repository = RepositoryManager.getRepository(AuditionRepository.class);
                event.demo_id = repository.auditionId;
                if (compare > progress) {
                    event.way = "backward";
                    event.time = TimeUtil.formatMinutesSeconds((compare - progress) * 1000);
                } else if (progress > compare) {
                    event.way = "forward";
                    event.time = TimeUtil.formatMinutesSeconds((progress - compare) * 1000);
                }
                return event;
            }
        }).record();
    }

    /**
     * Maps drag distance to seconds so that one screen width moves a tenth of the video: with
     * duration 600, screen 1080 and distanceX 540, this.duration / 10 is 60 and 60 * 540 / 1080
     * gives 30, a seek 30 s ahead; negative distance seeks back. The integer division makes any
     * video shorter than 10 s move 0.
     */
    public void seekByGesture(float distanceX) {
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // 一屏宽度调节总时长的十分之一
        int duration = (int) (this.duration / 10 * distanceX / screenWidth);
        onProgressChanged(progress, progress + duration);
    }

    /**
     * Shows a target position on the bar and in the drag dialog without seeking, after clamping it
     * to 0..duration.
     */
    public void showSeekPosition(int progress) {
        int targetProgress = progress;
        if (targetProgress < 0) {
            targetProgress = 0;
        } else if (targetProgress > duration) {
            targetProgress = duration;
        }
        if (getControlLayout() != null) {
            getControlLayout().setCurrent(targetProgress);
        }
        updateCurrentTime(targetProgress);
    }

    /**
     * Uses the same distance mapping as seekByGesture but only previews the result; the real seek
     * happens in seekByGesture at gesture end.
     */
    public void previewSeekByGesture(float distanceX) {
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // 一屏宽度调节总时长的十分之一
        int duration = (int) (this.duration / 10 * distanceX / screenWidth);
        showSeekPosition(progress + duration);
    }

    public void showVideo() {
        if (replayView != null) {
            replayView.showVideo();
        }
    }

    public void hideVideo() {
        if (replayView != null) {
            replayView.hideVideo();
        }
    }

    public void setControlsVisible(boolean visible) {
        if (getControlLayout() != null) {
            // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
            getControlLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setUpdatingProgress(boolean isUpdating) {
        if (getControlLayout() != null) {
            getControlLayout().setUpdatingProgress(isUpdating);
        }
    }

    public void showAssistLoading(String contentText) {
        if (assistLayout != null) {
            assistLayout.showLoading(contentText);
        }
    }

    public void hideAssistLoading() {
        if (assistLayout != null) {
            assistLayout.hideLoading();
        }
    }

    /**
     * Loading is hidden first so the two overlays are not shown together.
     */
    public void showAssistError() {
        hideAssistLoading();
        if (assistLayout != null) {
            assistLayout.showError();
        }
    }

    public void hideAssistError() {
        if (assistLayout != null) {
            assistLayout.hideError();
        }
    }

    public void showDragDialog() {
        if (dragDialog != null) {
            dragDialog.show();
        }
    }

    /**
     * Takes seconds and formats them as minutes and seconds by way of milliseconds.
     */
    public void updateTotalTime(int progressInSeconds) {
        if (dragDialog != null) {
            dragDialog.setTotalTime(TimeUtil.formatMinutesSeconds(progressInSeconds * 1000));
        }
    }

    public void updateCurrentTime(int progressInSeconds) {
        if (dragDialog != null) {
            // The icon compares the shown target with the stored position: ahead shows
            // ic_playback_speed, equal or behind shows ic_play_back_slow.
            dragDialog.setSpeedIcon(progressInSeconds > progress ? R.drawable.ic_playback_speed : R.drawable.ic_play_back_slow)
                    .setCurrentTime(TimeUtil.formatMinutesSeconds(progressInSeconds * 1000));
        }
    }

    public void hideDragDialog() {
        if (dragDialog != null) {
            dragDialog.dismiss();
        }
    }

    /**
     * Delegated to the video view; the presenter's setActive and release drive these two calls.
     */
    public void keepScreenOn() {
        if (replayView != null) {
            replayView.keepScreenOn();
        }
    }

    public void releaseScreenOn() {
        if (replayView != null) {
            replayView.releaseScreenOn();
        }
    }
}
