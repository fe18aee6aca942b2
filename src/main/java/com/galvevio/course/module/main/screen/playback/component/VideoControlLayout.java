/*
 * Drives the replay control bar: a PlayProgressBar with anchor nodes, time labels, a play/pause
 * toggle, 30-step back and forward buttons and a speed button. User actions become
 * PlaybackProgressBarListener calls. The playback screen pushes state back through updateProgress,
 * setCurrent, setProgressStatus and onSpeedChanged. isDragging links the two directions: during a
 * drag, updateProgress leaves the play position alone so the thumb stays under the finger.
 * pausedByUser blocks programmatic switches to PLAY until the user taps play again, and the speed
 * options are read from stored configuration into the static list that PlaybackSpeedView uses.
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
import com.zy.mvvm.utils.ToastUtil;
import com.zy.mvvm.widget.view.PlayProgressBar;

import java.util.List;

/**
 * 回放直播进度条，带锚点的seek bar
 *
 * @ClassName: VideoControlLayout
 */
public class VideoControlLayout extends RelativeLayout {

    private PlayProgressBar progressBar;
    /**
     * Static so PlaybackSpeedView can read it without a reference to this layout; each inflated
     * control layout overwrites it.
     */
    public static List<String> playbackSpeeds;

    public enum ProgressStatus {
        PLAY, PAUSE
    }

    private ProgressStatus progressStatus;
    private TextView currentTimeText;// 当前播放的分钟时间
    private TextView durationText;// 总时间
    private RelativeLayout rippleButton;
    private ImageView playButton;// 暂停播放按钮
    private ImageView backButton;// 快退按钮
    private ImageView forwardButton;// 快进按钮
    private View speedButton;// 倍速按钮
    private ImageView speedIcon;// 倍速icon
    private TextView speedText;// 倍速text

    private boolean isDragging;
    private PlaybackProgressBarListener listener;
    /**
     * Only decides which arrow icon the speed button shows.
     */
    public boolean speedExpanded;
    /**
     * Changed only by the play button; while true, setProgressStatus ignores PLAY.
     */
    public boolean pausedByUser; // 是否通过点击停止播放
    /** Set by the playback screen when the video reaches its end; a reload clears it. */
    public boolean isPlayEnd;

    public VideoControlLayout(Context context) {
        super(context);
    }

    public VideoControlLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressBar = findViewById(R.id.play_progress_bar);
        currentTimeText = findViewById(R.id.time_current);
        durationText = findViewById(R.id.time_duration);

        rippleButton = findViewById(R.id.ripple_button);
        playButton = findViewById(R.id.image_button);
        backButton = findViewById(R.id.ivBack);
        forwardButton = findViewById(R.id.ivForward);
        speedButton = findViewById(R.id.play_speed);
        speedIcon = findViewById(R.id.play_speed_icon);
        speedText = findViewById(R.id.play_speed_text);


        // Start state before any updateProgress call: no progress, a total of 1 and both labels at
        // 00:00.
        progressBar.setPlayDuration(0);
        progressBar.setBufferDuration(0);
        progressBar.setTotalDuration(1);
        durationText.setText("00:00");
        currentTimeText.setText("00:00");
        // With no user pause recorded, this shows the play icon.
        setProgressStatus(ProgressStatus.PAUSE);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressStatus oldStatus = progressStatus;
                if (oldStatus == ProgressStatus.PLAY) {
                    pausedByUser = true;
                    setProgressStatus(ProgressStatus.PAUSE);
                } else {
                    // The flag has to be cleared before the PLAY request, or setProgressStatus
                    // would return early and the tap would not change the icon.
                    pausedByUser = false;
                    setProgressStatus(ProgressStatus.PLAY);
                }
                if (listener != null) {
                    // The listener gets only the toggle event, after the icon and status have
                    // already changed here.
                    listener.onPlayToggle();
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

        initSpeedButton();

        progressBar.setOnStatusListener(new PlayProgressBar.OnStatusListener() {
            @Override
            public void onDragStart() {
                isDragging = true;
                if (listener != null) {
                    listener.onDragStart();
                }
            }

            @Override
            public void onDragEnd() {
                isDragging = false;
                if (listener != null) {
                    listener.onDragEnd();
                }
            }

            @Override
            public void onProgressChanging(int progress) {
                // Setting the flag here as well stops updateProgress from moving the thumb even
                // when no onDragStart came before the change.
                isDragging = true;
                if (listener != null) {
                    listener.onDragProgress(progress);
                }
            }

            @Override
            public void onSeekTo(int position) {
                isDragging = false;
                if (listener != null) {
                    listener.onSeek(position);
                }
            }

            @Override
            public void onNodeClick(int position, int total) {
                // A node tap is reported as a progress update carrying the node position and the
                // total, not as a seek.
                if (listener != null) {
                    listener.onProgressUpdate(position, total);
                }
            }

            @Override
            public void onNodeReached(int position, Point point) {

            }
        });
    }

    private void seekForward() {
        seekBy(30);
    }

    /**
     * Clamps the target to the range from 0 to the total, starting from the bar's play position.
     * For example, at 10 of 600, seekBy(-30) gives -20, clamped to 0; at 590, seekBy(30) gives
     * 620, clamped to 600. The raw delta goes to onSeekBy, then the clamped target to onSeek.
     * Without a listener nothing happens.
     */
    private void seekBy(int delta) {
        if (listener != null) {
            int seekTime = progressBar.getPlayDuration() + delta;
            if(progressBar.getTotalDuration() < seekTime) {
                seekTime = progressBar.getTotalDuration();
            }
            if(seekTime < 0) {
                seekTime = 0;
            }
            listener.onSeekBy(delta);
            listener.onSeek(seekTime);
        }
    }

    private void seekBackward() {
        seekBy(-30);
    }

    private void initSpeedButton() {
        try {
            // Any failure along this chain of calls, such as a null value, lands in the catch
            // below, which hides the button and reports the exception.
            ClientConfigResultBean.DataBean.FunctionSwitch.PlaybackSpeed playbackSpeed = StorageService.getInstance(LiveApplicationLike.appContext)
                    .getUserPreferences().getFunctionSwitch().getPlaybackSpeed();

            // The list is published before the isOpen check, so PlaybackSpeedView sees it even
            // when the button is hidden.
            playbackSpeeds = playbackSpeed.getSpeedList();

            // Only an isOpen value of 1 enables the button; any other value hides it.
            if (playbackSpeed.getIsOpen() == 1) {
                speedButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Marks the popup as expanded and reports the label currently shown, which
                        // is the "倍速" placeholder after resetSpeedText rather than a speed value.
                        setPlaySpeedBtnStatus(true);

                        if (listener != null) {
                            listener.onSpeedSelected(speedText.getText().toString());
                        }
                    }
                });
            } else {
                speedButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            speedButton.setVisibility(View.GONE);
            ExceptionUtil.report(e);
        }

    }

    /**
     * The parameter is the expanded state: the down arrow shows when expanded, the up arrow
     * otherwise.
     */
    public void setPlaySpeedBtnStatus(boolean color) {

        speedExpanded = color;

        speedIcon.setImageResource(speedExpanded ? R.drawable.play_speed_arrow_down : R.drawable.play_speed_arrow_up);
    }

    public void onSpeedChanged(String speed) {

        // Collapses the arrow, shows the new label and a success toast once a speed has been
        // applied.
        setPlaySpeedBtnStatus(false);

        speedText.setText(speed);
        ToastUtil.Temp.make(getContext(), "切换倍速成功", Toast.LENGTH_SHORT).show();
    }

    public void resetSpeedText() {
        setPlaySpeedBtnStatus(false);
        speedText.setText("倍速");
    }

    /**
     * Total and buffer always update, but the current position and its label change only when no
     * drag is active. Values are multiplied by 1000 before formatting, so a total of 125 reaches
     * TimeUtil as 125000.
     */
    public void updateProgress(final int total, final int current, final int bufferDur) {
        progressBar.setTotalDuration(total);

        progressBar.setBufferDuration(bufferDur);
        durationText.setText(TimeUtil.formatMinutesSeconds(total * 1000));
        if (!isDragging) {
            progressBar.setPlayDuration(current);
            currentTimeText.setText(TimeUtil.formatMinutesSeconds(current * 1000));
        }
    }

    /**
     * Unlike updateProgress, this ignores isDragging and always moves the thumb.
     */
    public void setCurrent(final int current) {
        progressBar.setPlayDuration(current);
        currentTimeText.setText(TimeUtil.formatMinutesSeconds(current * 1000));
    }

    public void setAnchorData(LiveReplayBean.DataBean.ClazzPlanBean anchorData) {
        progressBar.setAnchorData(anchorData);
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setDrag(boolean drag) {
        isDragging = drag;
    }

    public void setNodes(List<Integer> nodes) {
        progressBar.setNodes(nodes);
    }

    public void setListener(PlaybackProgressBarListener listener) {
        this.listener = listener;
    }

    /**
     * PLAY is ignored while pausedByUser is true, which leaves both the icon and the stored status
     * unchanged; PAUSE always applies. The icon shows the available action: pause while playing,
     * play while paused.
     */
    public void setProgressStatus(ProgressStatus progressStatus) {
        switch (progressStatus) {
            case PLAY:
                if (pausedByUser) {
                    return;
                }
                this.progressStatus = progressStatus;
                playButton.setImageResource(R.drawable.ic_replay_pause);
                break;
            case PAUSE:
                playButton.setImageResource(R.drawable.ic_replay_play);
                this.progressStatus = progressStatus;
                break;
        }
    }

    public int getTotalDuration() {
        return progressBar.getTotalDuration();
    }

    public interface PlaybackProgressBarListener {
        void onPlayToggle();

        void onSeek(int targetPosition);

        void onProgressUpdate(int position, int duration);

        void onSpeedSelected(String speed);

        void onDragStart();

        void onDragProgress(int progress);

        void onDragEnd();

        /**
         * @param delta 正数表示快进，负数表示快退，间隔30s
         */
        void onSeekBy(int delta);
    }
}
