/*
 * Builds the replay player inside the fragment's video area and connects its events, touch
 * gestures and control bar to the replay repositories, the control view manager and the statistics
 * repository through routerManager. Player progress goes into replayVideoRepository first, and the
 * control bar then reads duration and progress back from it. User seeks, whether from drag
 * gestures or the seek bar, go through updateProgress for the preview and seekTo for the real
 * jump. setupView must run before any other method, because view and dragDialog are created there.
 */
package com.zy.course.module.video.contract.video;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.helper.PlayerGestureHelper;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;
import com.zy.course.module.video.ui.widget.ReplayVideoSpeedView;
import com.zy.course.module.video.ui.widget.ReplayVideoView;
import com.zy.course.module.video.ui.widget.VideoControlLayout;
import com.zy.course.ui.dialog.other.VideoProgressDragDialog;
import com.zy.mvvm.utils.SystemUtil;

public class ReplayVideoViewManager extends BaseViewManager implements ReplayVideoContract.IViewManager {

    private ReplayVideoView view;

    /**
     * Vertical offset at which the last volume or brightness step was applied; reset to 0 at the
     * end of each gesture.
     */
    private float lastY;
    /**
     * Set when the player reports loading and cleared by the next progress event after playback
     * has begun, so the assist view is hidden and PLAY status returns once progress resumes.
     */
    private boolean pausedByUser = false;

    private ReplayVideoSpeedView speedView;

    private VideoProgressDragDialog dragDialog;
    /**
     * Stays false until onPlayBegin, so progress events before the first start do not clear the
     * loading state.
     */
    private boolean playStarted = false;

    public ReplayVideoViewManager(BaseVideoFragment videoFragment, BaseVideoRouterManager routerManager) {
        super(videoFragment, routerManager);
    }

    @Override
    public void setupView(int renderMode) {
        view = new ReplayVideoView(routerManager.context, renderMode);
        view.setTag("view_video");
        fragment.videoArea.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fragment.videoControlLayout.setVisibility(View.VISIBLE);

        dragDialog = new VideoProgressDragDialog(routerManager.context);

        view.setOnVideoEventCallback(new ReplayVideoView.OnVideoEventCallback() {
            @Override
            public void onPlayBegin() {
                playStarted = true;
                routerManager.controlViewManager.hideAssist();
                routerManager.controlViewManager.toggleControls();

                fragment.videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PLAY);

                // Called once playback has begun, so the pending position is applied to the
                // running stream; the repository picks the saved, requested or stored watch
                // position in that order.
                routerManager.replayVideoRepository.restoreSavedPosition();
            }

            @Override
            public void onLoading() {
                pausedByUser = true;
                routerManager.controlViewManager.showAssist();
                fragment.videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PAUSE);
            }

            @Override
            public void onPlayEnd() {
                // Sets total, current and buffered all to the duration, so the bar is full at the
                // end.
                fragment.videoControlLayout.updateProgress(routerManager.replayVideoRepository.getDuration(), routerManager.replayVideoRepository.getDuration(), routerManager.replayVideoRepository.getDuration());
                fragment.videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PAUSE);

                // Completion is reported only while the current clazz plan is not yet marked as
                // fully watched.
                if (!routerManager.replayRepository.getCurrentClazzPlan().hasWatchAll) {
                    routerManager.replayRepository.reportCompleteWatch();
                }
            }

            @Override
            public void onPlayProgress(Bundle progressEvent) {
                // Clears the loading state set in onLoading once progress resumes after the first
                // start.
                if (playStarted&& pausedByUser) {
                    routerManager.controlViewManager.hideAssist();
                    fragment.videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PLAY);
                    pausedByUser = false;
                }
                // Must run first: getDuration and getProgress below return the values from this
                // event.
                routerManager.replayVideoRepository.onProgressEvent(progressEvent);
                // getDuration is scaled by 1000 before formatting, the same conversion
                // updateProgress applies to positions.
                dragDialog.setTotalTime(TimeUtil.formatMinutesSeconds(routerManager.replayVideoRepository.getDuration() * 1000));
                int playableTime = 0;
                // The playable duration may be stored as int or as long depending on the player
                try{
                    playableTime = progressEvent.getInt("EVT_PLAYABLE_DURATION_MS");
                }catch (Throwable t){
                    try {
                        // Fallback for a long value in milliseconds: 125000 becomes 125; zero or
                        // negative values leave playableTime at 0, as does a failure of both
                        // reads.
                        long playableTimeMs = progressEvent.getLong("EVT_PLAYABLE_DURATION_MS");
                        if(playableTimeMs>0){
                            playableTime = (int) (playableTimeMs/1000);
                        }
                    }catch (Throwable ignore){

                    }
                }
                fragment.videoControlLayout.updateProgress(routerManager.replayVideoRepository.getDuration(), routerManager.replayVideoRepository.getProgress(), playableTime);
            }

            @Override
            public void onPlayError() {
                routerManager.controlViewManager.resetAssist();
            }

            @Override
            public void onNetStatus(Bundle status) {
                // Each network status event becomes a playback sample together with the current
                // progress and speed.
                routerManager.replayVideoRepository.saveStatus(status);
            }
        });
        view.setGestureListener(new PlayerGestureHelper.GestureListener() {

            @Override
            public void onTap() {
                routerManager.controlViewManager.toggleControls();
            }

            @Override
            public void onGestureUpdate(PlayerGestureHelper.GestureStatus gestureStatus, float offX, float offY, float currentX, float currentY) {
                // Preview only: the target is the current progress plus the offset converted by
                // calcSeekTarget, clamped in updateProgress; the real seek happens in
                // onGestureEnd.
                if (gestureStatus == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                    updateProgress(routerManager.replayVideoRepository.getProgress() + routerManager.replayVideoRepository.calcSeekTarget(offX));
                } else if (gestureStatus == PlayerGestureHelper.GestureStatus.RIGHT_VERTICAL_DRAG) {
                    // One step is a fifteenth of the screen width, e.g. 72 px on a 1080 px screen;
                    // the volume moves one notch each time offY has travelled that far since the
                    // last notch.
                    int step = ScreenUtil.getScreenWidth(routerManager.context) / 15;
                    if (Math.abs(offY - lastY) < step) {
                        return;
                    }

                    // The direction flag is true when offY has decreased since the last notch.
                    SystemUtil.adjustVolume(routerManager.context, offY < lastY);
                    lastY = (int) offY;
                } else if (gestureStatus == PlayerGestureHelper.GestureStatus.LEFT_VERTICAL_DRAG) {
                    int step = ScreenUtil.getScreenWidth(routerManager.context) / 15;
                    if (Math.abs(offY - lastY) < step) {
                        return;
                    }

                    // Same stepping as the volume branch, applied to screen brightness for the
                    // left side.
                    SystemUtil.adjustBrightness(routerManager.context, offY < lastY);
                    lastY = (int) offY;
                }
            }

            @Override
            public void onGestureBegin(PlayerGestureHelper.GestureStatus gestureStatus, float beginX, float beginY) {
                if (gestureStatus == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                    // Stops player progress from overwriting the bar while the drag preview runs;
                    // onGestureEnd turns it back on.
                    fragment.videoControlLayout.setUpdatingProgress(false);
                    dragDialog.show();
                }
            }

            @Override
            public void onGestureEnd(PlayerGestureHelper.GestureStatus gestureStatus, float offX, float offY) {
                if (gestureStatus == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                    fragment.videoControlLayout.setUpdatingProgress(true);
                    // Uses the same target as the last preview, computed from the final offset.
                    seekTo(routerManager.replayVideoRepository.getProgress() + routerManager.replayVideoRepository.calcSeekTarget(offX));
                    dragDialog.dismiss();
                }
                // Reset for every gesture type, so the next vertical drag measures its steps from
                // 0.
                lastY = 0;
            }
        });

        fragment.videoControlLayout.setListener(new VideoControlLayout.PlaybackProgressBarListener() {

            @Override
            public void onProgressUpdate(int current, int total) {
            }

            @Override
            public void onBackClick() {
                routerManager.statisticsRepository.recordQuicklyClick();
            }

            @Override
            public void onPlayClick() {
                // The statistic follows the state before the toggle: a click while playing counts
                // as a suspend, otherwise as a start.
                if (view.isPlaying()) {
                    routerManager.statisticsRepository.recordSuspendedClick();
                } else {
                    routerManager.statisticsRepository.recordStartClick();
                }
                if (view.isPlaying()) {
                    view.pause();
                } else {
                    view.resume();
                }
            }

            @Override
            public void onForwardClick() {
                routerManager.statisticsRepository.recordForwardClick();
            }

            @Override
            public void onSeekStart(int current) {
                updateProgress(current);
            }

            @Override
            public void onSeekEnd(int current) {
                // Moves the bar and dialog to the released position, then performs the seek.
                updateProgress(current);
                seekTo(current);
            }

            @Override
            public void onDragStart() {
                dragDialog.show();
            }

            @Override
            public void onDragEnd() {
                dragDialog.dismiss();
            }

            @Override
            public void onSpeedSelected(String speed) {
                routerManager.statisticsRepository.recordSpeedClick();
                // The first tap creates the speed picker over the control area; a later tap either
                // shows a hidden picker or removes a visible one and resets the speed button.
                if (speedView == null) {
                    speedView = new ReplayVideoSpeedView(routerManager.context, speed);
                    speedView.setPlaybackSpeedListener(new ReplayVideoSpeedView.PlaybackSpeedListener() {
                        @Override
                        public void onSpeedSelected(String speed) {
                            routerManager.statisticsRepository.recordSwitchSpeedClick();

                            fragment.controlArea.removeView(speedView);
                            // Dropping the reference makes the next speed button tap create a
                            // fresh picker.
                            speedView = null;

                            fragment.videoControlLayout.onSpeedSelected(speed);

                            // Labels carry an X suffix, so "1.5X" parses to 1.5; the player rate
                            // changes only when it differs from the stored speed.
                            float rate = Float.parseFloat(speed.replace("X", ""));
                            if (routerManager.replayVideoRepository.getSpeed() != rate) {
                                routerManager.replayVideoRepository.setSpeed(rate);
                                view.setRate(routerManager.replayVideoRepository.getSpeed());
                            }
                        }
                    });
                    fragment.controlArea.addView(speedView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    if (speedView.getVisibility() != View.VISIBLE) {
                        speedView.bringToFront();
                        speedView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.controlArea.removeView(speedView);
                        speedView = null;
                        fragment.videoControlLayout.setPlaySpeedBtnStatus(false);
                    }
                }
            }
        });
        fragment.videoControlLayout.updateSpeedButton();
    }

    @Override
    public void play() {
        // Plays whatever URL the repository holds, so buildPlayUrl or setPlayUrl has to run first.
        view.play(routerManager.replayVideoRepository.getPlayUrl());

        fragment.videoControlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PLAY);
    }

    @Override
    public void resume() {
        view.resume();
    }

    @Override
    public void pause() {
        view.pause();
    }

    @Override
    public void stop() {
        view.stop();
    }

    @Override
    public void seekTo(int current) {
        // A backward seek, one whose target is before the current progress, first resets the chat
        // repository through prepare; forward seeks skip that.
        if (routerManager.replayVideoRepository.getProgress() > current) {
            routerManager.replayVideoRepository.prepare();
        }
        view.seekTo(current);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            view.keepScreenOn();
        } else {
            view.releaseScreenOn();
        }
    }

    @Override
    public void setMuted(boolean mute) {
        view.setMute(mute);
    }

    @Override
    public void restartAt(int position) {
        routerManager.controlViewManager.showAssist();

        // Captures the current progress before the reset, so restoreSavedPosition seeks back to it
        // when onPlayBegin fires after play.
        routerManager.replayVideoRepository.savePosition();

        view.reset(position);

        play();
    }

    private void updateProgress(int growth) {
        // Clamps the bar value to 0..duration, e.g. with duration 600, -20 gives 0 and 650 gives
        // 600, while the dialog shows the unclamped time.
        int current = growth < 0 ? 0 : Math.min(growth, routerManager.replayVideoRepository.getDuration());

        fragment.videoControlLayout.setCurrent(current);

        // The fast icon appears when the target is past the current progress, the slow icon
        // otherwise.
        dragDialog.setSpeedIcon(growth > routerManager.replayVideoRepository.getProgress() ? R.drawable.ic_playback_speed : R.drawable.ic_play_back_slow)
                .setCurrentTime(TimeUtil.formatMinutesSeconds(growth * 1000));
    }
}
