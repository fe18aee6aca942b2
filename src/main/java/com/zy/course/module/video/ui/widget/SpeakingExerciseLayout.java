/*
 * Builds the panel for one speaking exercise: a title, content text, a play button that gives way
 * to a horn animation while audio plays, a progress bar and a score area. Callers switch the parts
 * themselves, for example showPlayAnimation, then stopPlayAnimation followed by showPlayButton.
 * The only shared state is the progress animator, which runs 0 to 100 over a given duration.
 * showProgress and hideProgress both end and drop it, so only one run exists at a time.
 */
package com.zy.course.module.video.ui.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.component.DebounceClickListener;
import com.zy.course.R;
import com.zy.course.module.live.widget.view.LiveEnglishScoreLayout;
import com.zy.mvvm.utils.LottieAnimationUtil;

public class SpeakingExerciseLayout extends ConstraintLayout {
    private TextView titleView;   // 标题
    private TextView line1View;   // 分割线
    private LottieAnimationView playAnimation;
    private ImageView playButton; // 播放按钮
    private TextView contentView; // 内容
    private TextView line2View;   // 分割线
    private LiveEnglishScoreLayout scoreLayout;
    private TextView scoreView;
    private ImageView scoreIcon;
    private ProgressBar progressBar;

    /**
     * Null when no progress run is active. startProgress sets it; showProgress and hideProgress
     * clear it.
     */
    private ValueAnimator animator;

    public SpeakingExerciseLayout(Context context) {
        super(context);
        View rootView = LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_live_speaking_exercise, this);

        titleView = rootView.findViewById(R.id.tv_title);
        line1View = rootView.findViewById(R.id.line_imaginary1);
        playAnimation = rootView.findViewById(R.id.anim_play);
        playButton = rootView.findViewById(R.id.btn_play);
        contentView = rootView.findViewById(R.id.tv_content);
        line2View = rootView.findViewById(R.id.line_imaginary2);
        scoreLayout = rootView.findViewById(R.id.layout_score);
        scoreView = rootView.findViewById(R.id.tv_score);
        scoreIcon = rootView.findViewById(R.id.img_score);
        progressBar = rootView.findViewById(R.id.bar_progress);

    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContentText(CharSequence text) {
        contentView.setText(text);
    }

    public void setOnClickPlayListener(OnClickListener listener) {
        // The debounce wrapper filters rapid repeat taps. The given listener is called without a
        // null check, so it must not be null.
        playButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void showPlayAnimation() {
        // INVISIBLE rather than GONE keeps the button's space while the animation takes its place.
        playButton.setVisibility(View.INVISIBLE);
        playAnimation.setVisibility(View.VISIBLE);
        LottieAnimationUtil.playAnimation(getContext(), playAnimation, "mid_horn/", R.raw.mid_horn);
    }

    public void stopPlayAnimation() {
        playAnimation.cancelAnimation();
        // The play button stays hidden here; call showPlayButton or setPlayButtonClickable to
        // bring it back.
        playAnimation.setVisibility(View.GONE);
    }

    public void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    public void setPlayButtonClickable(boolean isClickable) {
        // The button is always made visible first, so a non-clickable state shows the gray icon
        // instead of vanishing.
        showPlayButton();

        playButton.setClickable(isClickable);
        playButton.setImageResource(isClickable ? R.drawable.ic_live_english_play : R.drawable.ic_live_english_play_gray);
    }

    public void startProgress(long duration) {
        startProgress(duration, null);
    }

    public void startProgress(long duration, AnimatorListenerAdapter listener) {
        // showProgress ends and clears any earlier animator, so the null check below always passes
        // and each call starts a fresh run. For example, a duration of 2000 moves the bar linearly
        // from 0 to 100, about one step every 20 ms.
        showProgress();

        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 100);
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                int value = (int) animation.getAnimatedValue();
                setPlayProgress(value);
            });
            // The listener belongs to this run only. It is dropped with the animator on the next
            // showProgress or hideProgress.
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
        }
    }

    public void setPlayProgress(int value) {
        progressBar.setProgress(value);
    }

    public void showProgress() {
        if (animator != null) {
            // end() jumps to the final value, so the update listener briefly sets the bar to 100
            // and any end listener fires. The reset to 0 below then overrides the bar.
            animator.end();
            animator.cancel();
            animator = null;
        }

        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator = null;
        }

        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }

    public void showScore(int totalScore, float fluencyScore, float standardScore, float integrityScore,
                          int score) {
        line2View.setVisibility(View.VISIBLE);

        scoreIcon.setVisibility(View.VISIBLE);
        scoreView.setVisibility(View.VISIBLE);
        // The text shows the separate score argument; totalScore goes only to the breakdown in
        // scoreLayout.
        scoreView.setText(score + "分");

        scoreLayout.setVisibility(View.VISIBLE);
        scoreLayout.setScores(totalScore, fluencyScore, standardScore, integrityScore);
    }

    public void hideScore() {
        // Hides exactly the four views showScore reveals and leaves the title, content and play
        // controls as they are.
        line2View.setVisibility(View.GONE);

        scoreLayout.setVisibility(View.GONE);
        scoreIcon.setVisibility(View.GONE);
        scoreView.setVisibility(View.GONE);
    }
}
