/*
 * Screen for one spoken-English exercise: it shows a title and the text to read, and offers a play
 * button with a debounced click. The button gives way to a Lottie animation while playing. A
 * progress bar is driven by one ValueAnimator from 0 to 100 over a given duration, and a score
 * block can be shown or hidden. progressAnimator is the only shared state: startProgress,
 * showProgress and hideProgress each end and discard any running animator before the bar changes
 * state.
 */
package com.zy.course.module.live.widget.view;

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
import com.zy.mvvm.utils.LottieAnimationUtil;

public class LiveSpeakingExerciseLayout extends ConstraintLayout {

    private TextView titleView;
    private TextView imaginaryLine1;
    private TextView contentView;
    private TextView imaginaryLine2;
    private TextView scoreView;
    private ImageView scoreImage;
    private ImageView playButton;
    private ProgressBar progressBar;
    private LottieAnimationView playAnimView;
    private LiveEnglishScoreLayout scoreLayout;

    /**
     * Null whenever no progress run is active; it is replaced on every startProgress call.
     */
    private ValueAnimator progressAnimator;

    public LiveSpeakingExerciseLayout(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_speaking_exercise, this);
        titleView = view.findViewById(R.id.tv_title);
        imaginaryLine1 = view.findViewById(R.id.line_imaginary1);
        playAnimView = view.findViewById(R.id.anim_play);
        playButton = view.findViewById(R.id.btn_play);
        contentView = view.findViewById(R.id.tv_content);
        imaginaryLine2 = view.findViewById(R.id.line_imaginary2);
        scoreLayout = view.findViewById(R.id.layout_score);
        scoreView = view.findViewById(R.id.tv_score);
        scoreImage = view.findViewById(R.id.img_score);
        progressBar = view.findViewById(R.id.bar_progress);
    }

    //设置文字
    public void setTitleText(String title){
        titleView.setText(title);
    }

    public void setContentText(CharSequence content){
        contentView.setText(content);
    }


    /**
     * Clicks go through DebounceClickListener. setOnClickListener makes the button clickable
     * again, so calling this after setPlayEnabled(false) undoes the disable.
     */
    public void setOnClickPlayListener(final OnClickListener listener) {
        playButton.setOnClickListener(new DebounceClickListener() {
            @Override
            protected void onDebounceClick(View v) {
                listener.onClick(v);
            }
        });
    }
    //设置播放动画开启
    public void startPlayAnimation() {
        // INVISIBLE keeps the button's layout space, so the animation can sit in its place without
        // shifting the views around it.
        playButton.setVisibility(INVISIBLE);
        playAnimView.setVisibility(VISIBLE);
        LottieAnimationUtil.playAnimation(getContext(), playAnimView, "mid_horn/", R.raw.mid_horn);
    }
    //停止动画
    public void stopPlayAnimation(){
        // The play button is not restored here; a caller must follow with showPlayButton or
        // setPlayEnabled.
        playAnimView.cancelAnimation();
        playAnimView.setVisibility(GONE);
    }

    public void showPlayButton() {
        playButton.setVisibility(VISIBLE);
    }

    /**
     * Disabling keeps the button visible but unclickable and switches it to the gray icon.
     */
    public void setPlayEnabled(boolean enabled) {
        showPlayButton();
        playButton.setClickable(enabled);
        playButton.setImageResource(enabled ? R.drawable.ic_live_english_play : R.drawable.ic_live_english_play_gray);
    }

    public void startProgress(long duration) {
        startProgress(duration, null);
    }

    public void startProgress(long duration, AnimatorListenerAdapter listener) {
        // showProgress discards any earlier animator first, so the null check below always passes
        // and each call starts a fresh run.
        showProgress();
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setDuration(duration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setPlayProgress((Integer) animation.getAnimatedValue());
                }
            });
            // The listener is attached only to this run's animator and is dropped with it.
            if (listener != null) {
                progressAnimator.addListener(listener);
            }
            progressAnimator.start();
        }
    }

    public void setPlayProgress(int progress){
        progressBar.setProgress(progress);
    }

    public void showProgress() {
        // end() jumps the run to 100 and fires onAnimationEnd on any attached listener before
        // cancel() and the reset below, so an interrupted run still reports that it ended.
        if (progressAnimator != null) {
            progressAnimator.end();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        // Same teardown as showProgress: the listener's end callback fires, then the bar is reset
        // to 0 and removed from layout.
        if (progressAnimator != null) {
            progressAnimator.end();
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progressBar.setProgress(0);
        progressBar.setVisibility(GONE);
    }

    /**
     * The total score is shown as a number followed by "分", and the other four values are passed
     * on to the score layout.
     */
    public void showScores(int fluencyScore, float standardScore, float progressScore, float integrityScore, int score) {
        imaginaryLine2.setVisibility(VISIBLE);
        scoreImage.setVisibility(VISIBLE);
        scoreView.setVisibility(VISIBLE);
        scoreView.setText(score + "分");
        scoreLayout.setVisibility(VISIBLE);
        scoreLayout.setScores(fluencyScore, standardScore, progressScore, integrityScore);
    }

    public void hideScores() {
        imaginaryLine2.setVisibility(GONE);
        scoreLayout.setVisibility(GONE);
        scoreImage.setVisibility(GONE);
        scoreView.setVisibility(GONE);
    }
}
