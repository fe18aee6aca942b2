/*
 * Plays an on-demand video with a TXVodPlayer inside a layout inherited from LiveAreaWidget, and
 * stacks on top of it a bottom control bar, a large time overlay shown while seeking, a loading
 * indicator and an optional speed panel. Player events update the stored progress and duration and
 * drive the control bar and loading view. Taps toggle the title and control bars, horizontal drags
 * and the control bar seek, and the title bar's close and lock buttons are forwarded to a
 * VideoPlayCallback. Playback actions are also reported to an optional VideoPlayStatisticCallback.
 */
package com.galvevio.course.module.main.screen.videoplay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.helper.PlayerGestureHelper;
import com.galvevio.course.module.main.controller.MainToastFactory;
import com.galvevio.course.module.main.screen.liveroom.component.LiveAreaWidget;
import com.galvevio.course.module.main.screen.liveroom.component.LiveTitleView;
import com.galvevio.course.module.main.screen.playback.component.PlaybackLoadingView;
import com.galvevio.course.module.main.screen.playback.component.PlaybackSpeedView;
import com.galvevio.course.module.main.screen.playback.component.VideoControlLayout;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;

public class VideoPlayContentView extends LiveAreaWidget
{
    private static final String TAG = VideoPlayContentView.class.getSimpleName();
    private PptErrorView pptErrorView;
    private TXVodPlayer player;

    private TextView timeText;
    private VideoControlLayout controlLayout;
    private PlaybackLoadingView loadingView;
    private PlaybackSpeedView speedView;

    private String currentUrl;
    /**
     * Last position and length from a progress event received while playing, in the unit that
     * showProgress multiplies by 1000; drags and seeks are offsets from this progress. Both start
     * at 0, so a gesture before the first progress event computes from zero.
     */
    private int progress;
    private int duration;
    /**
     * Starts at 0f, so the first speed picked always differs and is always passed to the player,
     * even 1.0.
     */
    private float playbackRate;

    private VideoPlayCallback playCallback;
    private VideoPlayStatisticCallback statisticCallback;

    public VideoPlayContentView(@NonNull Context context)
    {
        super(context);
        // Views are built before listeners because initListeners attaches to player, controlLayout
        // and the title view created here.
        initViews();
        initListeners();

        setControlsVisible(false);
    }

    private void initViews()
    {
        setBackgroundColor(Color.BLACK);

        // The inherited chat view is hidden; this screen shows only the video area and its
        // overlays.
        mLiveRoomChatView.setVisibility(GONE);

        player = new TXVodPlayer(getContext());
        initTXCloudVideoView();
        player.setPlayerView(mTXCloudVideoView);
        player.setRenderMode(1);

        pptErrorView = new PptErrorView(getContext());
        pptErrorView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        mPPTArea.addView(pptErrorView);

        //播放控制
        controlLayout = (VideoControlLayout) LayoutInflater.from(getContext()).inflate(R.layout.play_back_progress_bar,
                null);
        // Control bar is 83dp tall, full width, pinned to the bottom edge.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ResourcesManager.getInstance()
                        .dpToPx(83.0F));
        params1.gravity = Gravity.BOTTOM;
        controlLayout.setLayoutParams(params1);
        addView(controlLayout);

        // Full-size overlay with a translucent black background and large centered white text; it
        // stays hidden except while a drag is in progress.
        timeText = new TextView(getContext());
        FrameLayout.LayoutParams timeTextParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        timeText.setLayoutParams(timeTextParams);
        timeText.setGravity(Gravity.CENTER);
        timeText.setTextColor(Color.WHITE);
        timeText.setBackgroundColor(Color.parseColor("#77000000"));
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 52);
        timeText.setVisibility(GONE);
        addView(timeText);

        loadingView = new PlaybackLoadingView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                ResourcesManager.getInstance().dpToPx(50.0F));
        params.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params);
        addView(loadingView);

        // Added last, so the eye-protection view draws above every overlay added before it.
        addView(mEyeProtectionModeView);

        mLiveRoomTitleView.setOnEyeListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Turning the mode on shows the overlay, switches the icon and posts a toast whose
                // text goes under key -1 with action -2, clearing the cargo afterwards; turning it
                // off only hides the overlay and resets the icon, with no toast.
                if (mEyeProtectionModeView.getVisibility() != View.VISIBLE) {

                    mEyeProtectionModeView.setVisibility(VISIBLE);
                    mLiveRoomTitleView.updateItemEyeImage(true);
                    Cargo cargo = Cargo.create();
                    cargo.put(-1, "已开启护眼模式");
                    MainToastFactory.getInstance(getContext()).getToast().onContainerAction(-2, cargo, null);
                    cargo.clear();
                }
                else {
                    mEyeProtectionModeView.setVisibility(GONE);
                    mLiveRoomTitleView.updateItemEyeImage(false);
                }
            }
        });
    }

    private void initListeners()
    {
        mLiveRoomTitleView.setListener(new LiveTitleView.LiveRoomTitleViewListener()
        {
            @Override
            public void onClose()
            {
                // playCallback is used without a null check, so setVideoPlayCallback must be
                // called before the user can press close or lock.
                playCallback.onClose();
            }

            @Override
            public void onLock()
            {
                playCallback.onLock();
            }

            @Override
            public void onTimeOut()
            {

            }
        });

        mLiveRoomTitleView.setOnReloadListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // progress is copied before playVideo restarts the url, and the copy is then used
                // as the seek target. For example, reloading at 125 restarts the stream and seeks
                // back to 125.
                int p = progress;
                playVideo(currentUrl);
                seekTo(0, p);
                if (statisticCallback != null) {
                    statisticCallback.onReload();
                }
            }
        });

        PlayerGestureHelper gestureHelper = new PlayerGestureHelper(getContext(), new PlayerGestureHelper.GestureListener()
        {
            @Override
            public void onTap()
            {
                // Both bars flip together, using the title bar's current visibility as the shared
                // state.
                setControlsVisible(!mLiveRoomTitleView.isShow());
            }

            @Override
            public void onGestureUpdate(PlayerGestureHelper.GestureStatus gestureStatus,
                                        float xProgress, float yProgress, float dx, float dy)
            {
                if (gestureStatus == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                    int width = ScreenUtil.getScreenWidth(getContext());
                    // A drag across one full screen width moves one tenth of the duration. For
                    // example, with duration 600, width 1080 and xProgress 540: 600/10 = 60, then
                    // 60*540/1080 = 30, so the preview shows progress + 30. duration/10 is integer
                    // division, so any duration below 10 gives no movement.
                    int p = (int) (duration / 10 * xProgress / width);
                    // During the drag the new position is only previewed on the bar and overlay;
                    // the player seeks once, in onGestureEnd.
                    showProgress(progress + p);
                }
            }

            @Override
            public void onGestureBegin(PlayerGestureHelper.GestureStatus gestureStatus, float v, float v1)
            {
                if (gestureStatus == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                    controlLayout.setDrag(true);
                    timeText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onGestureEnd(PlayerGestureHelper.GestureStatus gestureStatus, float xProgress, float yProgress)
            {
                if (gestureStatus == PlayerGestureHelper.GestureStatus.HORIZONTAL_DRAG) {
                    controlLayout.setDrag(false);
                    timeText.setVisibility(GONE);
                    int width = ScreenUtil.getScreenWidth(getContext());
                    int p = (int) (duration / 10 * xProgress / width);
                    // Uses the same formula as the preview, so the final seek lands where the
                    // overlay last pointed, as long as progress has not changed in between.
                    seekTo(progress, progress + p);
                }

            }
        });

        player.setVodListener(new ITXVodPlayListener()
        {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle param)
            {
                // progress events are too frequent to log
                if (event != 2005) {
                    LogUtil.info(TAG, "onPlayEvent " + event);
                }
                switch (event) {
                    case 2005:
                        // Progress events that arrive while the player is not playing are dropped,
                        // so the stored progress and duration stay unchanged while paused.
                        if (!VideoPlayContentView.this.player.isPlaying()) {
                            return;
                        }
                        duration = param.getInt("EVT_PLAY_DURATION");
                        progress = param.getInt("EVT_PLAY_PROGRESS");
                        long playableDurationMs = param.getLong("EVT_PLAYABLE_DURATION_MS");
                        int progressSeconds;
                        // Converts the playable length to whole seconds, truncating: 2500 ms gives
                        // 2. A value of zero or less gives 0.
                        if (playableDurationMs > 0) {
                            progressSeconds = (int) (playableDurationMs / 1000);
                        }
                        else {
                            progressSeconds = 0;
                        }
                        controlLayout.updateProgress(duration, progress, progressSeconds);
                        break;
                    // Either event marks the bar as playing and hides the loading view.
                    case 2004:
                    case 2014:
                        controlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PLAY);
                        onPlayStarted();
                        break;
                    case -2301:
                        onPlayError();
                        break;
                    case 2006:
                        // Fills the bar completely by passing duration as the current and buffered
                        // values, then shows the paused state.
                        controlLayout.updateProgress(duration, duration, duration);
                        controlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PAUSE);
                        break;
                    case 2007:
                        onBuffering();
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle bundle)
            {

            }
        });

        controlLayout.setListener(new VideoControlLayout.PlaybackProgressBarListener()
        {
            @Override
            public void onPlayToggle()
            {
                // Resumes when not playing and pauses otherwise, reporting each resume or pause to
                // the statistic callback if one is set.
                if (player != null) {
                    if (!player.isPlaying()) {
                        player.resume();
                        if (statisticCallback != null) {
                            statisticCallback.onResume();
                        }
                    }
                    else {
                        player.pause();
                        if (statisticCallback != null) {
                            statisticCallback.onPause();
                        }
                    }
                }
            }

            @Override
            public void onSeek(int i)
            {
                // The bar's chosen position goes to the player as an absolute target.
                seekTo(progress, i);
            }

            @Override
            public void onDragProgress(int i)
            {
                showProgress(i);
            }

            @Override
            public void onProgressUpdate(int current, int duration)
            {
            }

            @Override
            public void onDragStart()
            {
                timeText.setVisibility(VISIBLE);
            }

            @Override
            public void onDragEnd()
            {
                timeText.setVisibility(GONE);
            }

            @Override
            public void onSpeedSelected(String s)
            {
                // Opens, reopens or closes the speed panel; the choice is reported as soon as the
                // panel is toggled, before any speed is picked.
                showSpeedPanel(s);
                if (statisticCallback != null) {
                    statisticCallback.onSpeedChange(s);
                }
            }

            @Override
            public void onSeekBy(int offset)
            {
                // Only reports the action: a positive offset counts as fast-forward, a negative
                // one as rewind, and zero as neither. No seek happens here.
                if (statisticCallback != null) {
                    if (offset > 0) {
                        statisticCallback.onFastForward();
                    }
                    else if (offset < 0) {
                        statisticCallback.onRewind();
                    }
                }
            }
        });


        setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // The gesture helper's return value decides whether this view consumes the touch.
                return gestureHelper.onTouchEvent(event);
            }
        });
    }

    private void showSpeedPanel(String s)
    {
        // Three cases: with no panel, one is created and added; a hidden panel is brought to the
        // front and shown; a visible panel is removed and the bar's speed button is reset.
        if (speedView == null) {
            speedView = new PlaybackSpeedView(getContext(), s);
            speedView.setPlaybackSpeedListener(new PlaybackSpeedView.PlaybackSpeedListener()
            {
                @Override
                public void onSpeedSelected(String s)
                {
                    // Picking a speed removes the panel and drops the reference, so the next
                    // toggle builds a fresh one.
                    removeView(speedView);
                    speedView = null;
                    if (controlLayout != null) {
                        controlLayout.onSpeedChanged(s);

                        // Strips the X and parses the rest, so "1.5X" gives 1.5; a label that is
                        // not a number once the X is removed makes Float.parseFloat throw. The
                        // player's rate is set only when the value changes.
                        float newRate = Float.parseFloat(s.replace("X", ""));
                        if (playbackRate != newRate) {
                            playbackRate = newRate;
                            player.setRate(playbackRate);
                        }

                        // The bars are shown again only inside the controlLayout check, together
                        // with the speed update.
                        setControlsVisible(true);
                    }

                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            speedView.setLayoutParams(params);
            addView(speedView);
        }
        else {
            if (speedView.getVisibility() != View.VISIBLE) {
                speedView.bringToFront();
                speedView.setVisibility(VISIBLE);
            }
            else {
                removeView(speedView);
                speedView = null;
                if (controlLayout != null) {
                    controlLayout.setPlaySpeedBtnStatus(false);
                }
            }
        }
    }

    public void playVideo(String url)
    {
        // Keeps the url so reload can replay it; progress and duration are not reset here and
        // change only when new progress events arrive.
        currentUrl = url;
        player.startPlay(currentUrl);
    }

    private void onPlayError()
    {
        loadingView.hideLoading();
    }

    private void onPlayStarted()
    {
        loadingView.hideLoading();
    }

    private void onBuffering()
    {
        // Shows the paused state and the buffering message until a start event or an error hides
        // the loading view again.
        controlLayout.setProgressStatus(VideoControlLayout.ProgressStatus.PAUSE);
        loadingView.showLoading("正在缓冲...");
    }

    private void setControlsVisible(boolean visible)
    {
        // INVISIBLE rather than GONE keeps both bars' layout space while they are hidden.
        mLiveRoomTitleView.setVisibility(visible ? VISIBLE : INVISIBLE);
        controlLayout.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void releasePlayer()
    {
        // Stops playback with the true flag, then destroys the video view that initViews attached
        // to the player.
        player.stopPlay(true);
        mTXCloudVideoView.onDestroy();
    }

    private void showProgress(int i)
    {
        controlLayout.setCurrent(i);
        timeText.setText(TimeUtil.formatMinutesSeconds(i * 1000));
    }

    private void seekTo(int oldTime, int newTime)
    {
        if (player != null) {
            player.seek(newTime);
        }
    }

    public void setLock(boolean locked)
    {
        mLiveRoomTitleView.setLock(locked);
    }

    public void setTitle(String title)
    {
        mLiveRoomTitleView.setTitle(title);
    }

    public void setVideoPlayCallback(VideoPlayCallback callback)
    {
        playCallback = callback;
    }

    public void setVideoPlayStatisticCallback(VideoPlayStatisticCallback callback)
    {
        this.statisticCallback = callback;
    }

    /**
     * Implemented by the host screen to handle the title bar's close and lock buttons.
     */
    public interface VideoPlayCallback
    {
        void onClose();

        void onLock();
    }

    /**
     * Optional listener for user playback actions; each call site checks it for null, so no method
     * is ever required.
     */
    public interface VideoPlayStatisticCallback
    {
        void onReload();

        void onFastForward();

        void onRewind();

        void onPause();

        void onResume();

        void onSpeedChange(String s);
    }
}
