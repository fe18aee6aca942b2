/*
 * Builds a playback control bar for a replay video: a play/pause button, 30-second back and
 * forward buttons, a draggable progress bar with nodes, time labels and an optional speed button.
 * Taps and drags are turned into PlaybackProgressBarListener callbacks, while the player pushes
 * position back in through updateProgress, setCurrent and setProgressStatus. The updatingProgress
 * flag is shared between the two directions, so player updates don't fight a drag in progress.
 * Positions are in seconds throughout.
 */
package com.zy.course.module.video.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.zy.course.R;
import com.zy.mvvm.utils.ToastUtil;
import com.zy.mvvm.widget.view.PlayProgressBar;

import java.util.List;

/**
 * Holds no player of its own; every seek only reaches the player through the listener, so nothing
 * moves until one is set with setListener.
 */
public class VideoControlLayout extends RelativeLayout {
    private ProgressStatus progressStatus;
    private PlaybackProgressBarListener listener;
    // false while the user drags the progress bar, so playback updates don't move it
    private boolean updatingProgress = true;
    private PlayProgressBar progressBar;
    private TextView currentTimeText;
    private TextView durationText;
    private RelativeLayout rippleButton;
    private ImageView playButton;
    private ImageView backButton;
    private ImageView forwardButton;
    private RelativeLayout speedLayout;
    private View speedView;
    private ImageView speedIcon;
    private TextView speedText;
    public boolean playSpeedOpen;
    /**
     * Set by the play button just before onPlayClick fires, so the listener can tell a user pause
     * from one it caused itself.
     */
    public boolean pausedByUser;

    public VideoControlLayout(Context context) {
        this(context, null);
    }

    public VideoControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as its parent, so root is this view and the
        // lookups below search its new children.
        View root = LayoutInflater.from(context)
                .inflate(R.layout.layout_video_control, this);
        progressBar = root.findViewById(R.id.play_progress_bar);
        currentTimeText = root.findViewById(R.id.time_current);
        durationText = root.findViewById(R.id.time_duration);
        rippleButton = root.findViewById(R.id.ripple_button);
        playButton = root.findViewById(R.id.image_button);
        backButton = (ImageView) root.findViewById(R.id.ivBack);
        forwardButton = (ImageView) root.findViewById(R.id.ivForward);
        speedLayout = root.findViewById(R.id.layout_speed);
        speedView = root.findViewById(R.id.play_speed);
        speedIcon = root.findViewById(R.id.play_speed_icon);
        speedText = root.findViewById(R.id.play_speed_text);
        setBackgroundResource(R.drawable.bg_video_control_bottom_bar);
        // Starts empty: no played or buffered time, total of 1, both labels at 00:00 and the play
        // icon shown, until updateProgress brings real values.
        progressBar.setPlayDuration(0);
        progressBar.setBufferDuration(0);
        progressBar.setTotalDuration(1);
        durationText.setText("00:00");
        currentTimeText.setText("00:00");
        setProgressStatus(ProgressStatus.PAUSE);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the icon and stored state first, so pausedByUser is already updated when
                // onPlayClick runs.
                if (progressStatus == ProgressStatus.PLAY) {
                    pausedByUser = true;
                    setProgressStatus(ProgressStatus.PAUSE);
                }
                else {
                    pausedByUser = false;
                    setProgressStatus(ProgressStatus.PLAY);
                }
                if (listener != null) {
                    listener.onPlayClick();
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
                // The listener hears onBackClick first and then onSeekEnd with the clamped target
                // from seekBy.
                seekBackward();
            }
        });
        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForwardClick();
                }
                seekForward();
            }
        });
        // Bar events are passed on to the listener. A drag or an in-progress change stops player
        // updates of the bar, and a drag end or final seek resumes them.
        progressBar.setOnStatusListener(new PlayProgressBar.OnStatusListener() {
            @Override
            public void onDragStart() {
                updatingProgress = false;
                if (listener != null) {
                    listener.onDragStart();
                }
            }

            @Override
            public void onNodeReached(int index, Point node) {

            }

            @Override
            public void onDragEnd() {
                updatingProgress = true;
                if (listener != null) {
                    listener.onDragEnd();
                }
            }

            @Override
            public void onProgressChanging(int newProgress) {
                updatingProgress = false;
                if (listener != null) {
                    // Fires for each intermediate position during a change, so the listener may
                    // see many onSeekStart calls before one onSeekEnd.
                    listener.onSeekStart(newProgress);
                }
            }

            @Override
            public void onSeekTo(int newProgress) {
                updatingProgress = true;
                if (listener != null) {
                    listener.onSeekEnd(newProgress);
                }
            }

            @Override
            public void onNodeClick(int index, int time) {
                if (listener != null) {
                    // Passes the clicked node's index and time, in that order, as the two
                    // arguments of onProgressUpdate.
                    listener.onProgressUpdate(index, time);
                }
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void seekForward() {
        seekBy(30);
    }

    /**
     * Adds diff to the bar's played seconds and clamps to total, then to 0, before reporting it as
     * a finished seek. With total 100, a forward at 85 gives 115, clamped to 100; a back at 10
     * gives -20, clamped to 0. The bar itself is left as is, and with no listener nothing happens.
     */
    private void seekBy(int diff) {
        if(listener != null) {
            int currentProgress = progressBar.getPlayDuration() + diff;

            if (progressBar.getTotalDuration() < currentProgress) {
                currentProgress = progressBar.getTotalDuration();
            }

            if (currentProgress < 0) {
                currentProgress = 0;
            }
            listener.onSeekEnd(currentProgress);
        }
    }

    private void seekBackward() {
        seekBy(-30);
    }

    /**
     * Shows the speed button only when the stored playback-speed switch equals 1. Any exception
     * along the preference chain hides the button and is reported, so a missing setting never
     * leaves it visible.
     */
    public void updateSpeedButton() {
        try {
            int isOpen = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch().getPlaybackSpeed().getIsOpen();
            if (isOpen == 1) {
                speedView.setVisibility(View.VISIBLE);
                speedView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the speed picker as open and passes the label now on the button,
                        // the current speed, to the listener.
                        setPlaySpeedBtnStatus(true);
                        if (listener != null) {
                            listener.onSpeedSelected(speedText.getText().toString());
                        }
                    }
                });
            }
            else {
                speedView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            speedView.setVisibility(View.GONE);
            ExceptionUtil.report(e);
        }

    }

    /**
     * The flag decides the arrow icon only: true shows the down arrow, false the up arrow.
     */
    public void setPlaySpeedBtnStatus(boolean playSpeedOpen) {
        this.playSpeedOpen = playSpeedOpen;
        speedIcon.setImageResource(this.playSpeedOpen ? R.drawable.play_speed_arrow_down : R.drawable.play_speed_arrow_up);
    }


    /**
     * Closes the picker arrow, shows the chosen label and confirms with a toast; it does not call
     * the listener.
     */
    public void onSpeedSelected(String speedText) {
        setPlaySpeedBtnStatus(false);
        this.speedText.setText(speedText);
        ToastUtil.showToast(this.getContext(), "切换倍速成功");
    }

    /**
     * Total and buffer are always applied, but the played position and its label only while no
     * drag is active. Seconds are multiplied by 1000 for the formatter, so 125 becomes 125000 ms.
     */
    public void updateProgress(int totalSeconds, int currentSeconds, int bufferSeconds) {
        progressBar.setTotalDuration(totalSeconds);
        progressBar.setBufferDuration(bufferSeconds);
        durationText.setText(TimeUtil.formatMinutesSeconds(totalSeconds * 1000));
        if (updatingProgress) {
            progressBar.setPlayDuration(currentSeconds);
            currentTimeText.setText(TimeUtil.formatMinutesSeconds( currentSeconds * 1000));
        }
    }

    /**
     * Unlike updateProgress, this ignores updatingProgress and moves the bar even during a drag.
     */
    public void setCurrent(int currentSeconds) {
        progressBar.setPlayDuration(currentSeconds);
        currentTimeText.setText(TimeUtil.formatMinutesSeconds( currentSeconds * 1000));
    }

    public void setAnchorData(LiveReplayBean.DataBean.ClazzPlanBean data) {
        progressBar.setAnchorData(data);
    }

    /**
     * Lets the player pause or resume position updates by hand, the same flag the drag callbacks
     * set.
     */
    public void setUpdatingProgress(boolean updatingProgress) {
        this.updatingProgress = updatingProgress;
    }

    public void setNodes(final List<Integer> nodes) {
        progressBar.setNodes(nodes);
    }


    public void setListener(PlaybackProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the icon and stored state; pausedByUser is left untouched and no listener is
     * called. A null status throws from the switch.
     */
    public void setProgressStatus(ProgressStatus status) {
        switch (status) {
            case PLAY:
                playButton.setImageResource(R.drawable.ic_replay_pause);
                progressStatus = status;
                break;
            case PAUSE:
                playButton.setImageResource(R.drawable.ic_replay_play);
                progressStatus = status;
                break;
        }
    }

    /**
     * Reads from the bar, so it returns 1 until updateProgress sets a real total.
     */
    public int getTotalDuration() {
        return progressBar.getTotalDuration();
    }

    /**
     * PLAY shows the pause icon and PAUSE the play icon, since the button offers the opposite
     * action.
     */
    public enum ProgressStatus {
        PLAY, PAUSE
    }

    /**
     * Implemented by the screen that owns the player, which turns these UI events into player
     * calls.
     */
    public interface PlaybackProgressBarListener {
        void onDragStart();

        void onDragEnd();

        void onSeekStart(int seconds);

        void onSeekEnd(int seconds);

        void onPlayClick();

        void onBackClick();

        void onForwardClick();

        void onProgressUpdate(int currentSeconds, int totalSeconds);

        void onSpeedSelected(String speed);
    }
}
