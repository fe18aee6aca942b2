/*
 * Bottom control bar for playback. After inflation it binds its child views, resets the progress
 * bar and time labels, and wires play/pause, 30-step seek, speed and drag events to a single
 * PlaybackProgressBarListener. The bar never seeks by itself: it reports intents to the listener,
 * and the owner feeds the position back through updateProgress or setCurrent. The dragging flag
 * stops updateProgress from moving the play position while the user drags. The userPaused flag
 * keeps outside PLAY requests from overriding a pause the user chose. Speed options come from
 * stored client config, and the speed view is hidden when that config is off or unreadable.
 */
package com.galvevio.course.module.main.screen.playback.component;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.TimeUtil;
import com.zy.mvvm.widget.view.PlayProgressBar;

import java.util.List;

public class PlaybackBottomView extends RelativeLayout {
    private PlayProgressBar progressBar;
    private TextView currentTimeText, durationText, playSpeedText;

    /**
     * Receives every user action; each call site checks it for null, so events before setListener
     * are dropped.
     */
    private PlaybackProgressBarListener listener;
    private ImageView backButton, forwardButton, playPauseButton, playSpeedIcon;
    private View playSpeedView;

    private ProgressStatus progressStatus;
    /**
     * Static, so the speed list read by the last inflated bar is shared by all instances.
     */
    public static List<String> speedList;

    /**
     * True from a drag start or progress change until a drag end or seek; updateProgress reads it.
     */
    private boolean dragging;
    public boolean playSpeedBtnActive;
    /**
     * Set only by the play/pause button: true after the user pauses, false after the user plays.
     */
    public boolean userPaused;

    public PlaybackBottomView(Context context) {
        super(context);
    }

    public PlaybackBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        progressBar = findViewById(R.id.play_progress_bar);
        currentTimeText = findViewById(R.id.time_current);
        durationText = findViewById(R.id.time_duration);
        RelativeLayout rippleButton = this.findViewById(R.id.ripple_button);
        playPauseButton = this.findViewById(R.id.image_button);
        backButton = this.findViewById(R.id.ivBack);
        forwardButton = this.findViewById(R.id.ivForward);
        playSpeedView = this.findViewById(R.id.play_speed);
        playSpeedIcon = this.findViewById(R.id.play_speed_icon);
        playSpeedText = this.findViewById(R.id.play_speed_text);

        // Starts with zero played and zero buffered out of a total of 1 until updateProgress
        // supplies real values.
        progressBar.setPlayDuration(0);
        progressBar.setBufferDuration(0);
        progressBar.setTotalDuration(1);

        durationText.setText("00:00");
        currentTimeText.setText("00:00");

        setProgressStatus(ProgressStatus.PAUSE);

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the current status. userPaused is updated before setProgressStatus
                // because PLAY is ignored while it is true.
                if (progressStatus == ProgressStatus.PLAY) {
                    userPaused = true;
                    setProgressStatus(ProgressStatus.PAUSE);
                } else {
                    userPaused = false;
                    setProgressStatus(ProgressStatus.PLAY);
                }
                if (listener != null) {
                    listener.onPlayPauseClicked();
                }
            }
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBackward();
            }
        });

        forwardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekForward();
            }
        });
        setupSpeedButton();
        progressBar.setOnStatusListener(new PlayProgressBar.OnStatusListener() {
            @Override
            public void onDragStart() {
                dragging = true;
                if (listener != null) {
                    listener.onDragStarted();
                }
            }

            @Override
            public void onDragEnd() {
                dragging = false;
                if (listener != null) {
                    listener.onDragEnded();
                }
            }

            @Override
            public void onProgressChanging(int i) {
                dragging = true;
                if (listener != null) {
                    listener.onDragging(i);
                }
            }

            @Override
            public void onSeekTo(int i) {
                dragging = false;
                if (listener != null) {
                    listener.onSeekTo(i);
                }
            }

            @Override
            public void onNodeClick(int i, int i1) {
                if (listener != null) {
                    listener.onBufferUpdate(i, i1);
                }
            }

            @Override
            public void onNodeReached(int i, Point point) {

            }
        });
    }

    private void seekForward() {
        seekBy(30);
    }

    /**
     * Clamps the target to the range 0 to total. With position 100 and total 110, forward gives
     * 130, clamped to 110; at 10, backward gives -20, clamped to 0. Only the listener is told; the
     * bar moves when the owner reports the new position.
     */
    private void seekBy(int i) {
        if (listener != null) {
            int goal = progressBar.getPlayDuration() + i;
            if (progressBar.getTotalDuration() < goal) {
                goal = progressBar.getTotalDuration();
            }
            if (goal < 0) {
                goal = 0;
            }
            listener.onSeekTo(goal);
        }
    }

    private void seekBackward() {
        seekBy(-30);
    }

    private void setupSpeedButton() {
        // Any exception while reading the preference chain hides the speed view and is reported
        // instead of failing inflation.
        try {
            ClientConfigResultBean.DataBean.FunctionSwitch.PlaybackSpeed playbackSpeed =
                    StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().getFunctionSwitch().getPlaybackSpeed();
            speedList = playbackSpeed.getSpeedList();
            // Only an isOpen value of 1 enables the click handler; any other value hides the view.
            if (playbackSpeed.getIsOpen() == 1) {
                playSpeedView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the button active before telling the listener, passing the
                        // currently shown speed text.
                        setPlaySpeedBtnStatus(true);
                        if (listener != null) {
                            listener.onSpeedButtonClicked(playSpeedText.getText().toString());
                        }
                    }
                });
            } else {
                playSpeedView.setVisibility(GONE);
            }
        } catch (Exception e) {
            playSpeedView.setVisibility(GONE);
            ExceptionUtil.report(e);
        }
    }

    /**
     * Active shows the down arrow, inactive the up arrow.
     */
    public void setPlaySpeedBtnStatus(boolean isActive) {
        playSpeedBtnActive = isActive;
        playSpeedIcon.setImageResource(playSpeedBtnActive ? R.drawable.play_speed_arrow_down : R.drawable.play_speed_arrow_up);
    }

    /**
     * Called after a speed is chosen: resets the button to inactive, shows the new text and
     * confirms with a toast.
     */
    public void onSpeedSelected(String text) {
        setPlaySpeedBtnStatus(false);
        playSpeedText.setText(text);
        Toast.makeText(getContext(), "切换倍速成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Total and buffer always update. The play position and its label are left alone during a drag
     * so the user's thumb is not pulled back. Values are multiplied by 1000 before formatting.
     */
    public void updateProgress(int totalTime, int millis, int bufTime) {
        progressBar.setTotalDuration(totalTime);
        progressBar.setBufferDuration(bufTime);
        durationText.setText(TimeUtil.formatTime(totalTime * 1000));
        if (!dragging) {
            progressBar.setPlayDuration(millis);
            currentTimeText.setText(TimeUtil.formatTime(millis * 1000));
        }
    }

    /**
     * Unlike updateProgress, sets the position even while dragging.
     */
    public void setCurrent(int current) {
        progressBar.setPlayDuration(current);
        currentTimeText.setText(TimeUtil.formatTime(current * 1000));
    }


    public void setAnchorData(LiveReplayBean.DataBean.ClazzPlanBean clazzPlanBean) {
        progressBar.setAnchorData(clazzPlanBean);
    }

    public void setDrag(boolean drag) {
        this.dragging = drag;
    }

    public void setNodes(List<Integer> mSeekNodes) {
        progressBar.setNodes(mSeekNodes);
    }

    public void setListener(PlaybackProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * PLAY applies only when the user has not paused; PAUSE always applies and shows the play
     * icon.
     */
    public void setProgressStatus(ProgressStatus status) {
        switch (status) {
            case PLAY:
                if (!userPaused) {
                    this.progressStatus = status;
                    playPauseButton.setImageResource(R.drawable.ic_replay_pause);
                }
                break;
            case PAUSE:
                playPauseButton.setImageResource(R.drawable.ic_replay_play);
                this.progressStatus = status;
                break;
        }
    }

    public int getTotalDuration() {
        return progressBar.getTotalDuration();
    }

    public enum ProgressStatus {
        PLAY, PAUSE
    }

    public interface PlaybackProgressBarListener {
        void onPlayPauseClicked();

        void onSeekTo(int position);

        void onBufferUpdate(int left, int total);

        void onSpeedButtonClicked(String text);

        void onDragStarted();

        void onDragging(int progress);

        void onDragEnded();
    }
}
