/*
 * A full-screen loading dialog that plays a role animation and fills a progress bar before a
 * dubbing session. level picks the animation, its size and the caption. With reselect, the bar
 * runs 0 to 100 on its own and the dialog closes at the end. Without it, the bar stops at 90 until
 * completeProgress finishes the run. show() sets up a 20-second timeout toast, and dismiss()
 * cancels it.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;
import com.galvevio.base.util.ScreenUtil;
import com.zy.mvvm.utils.LottieAnimationUtil;
import com.zy.mvvm.utils.ToastUtil;

public class LiveConversationLoadingDialog extends BaseDialog<DialogGroup.Live> {

    private LottieAnimationView animView;
    private ProgressBar progressBar;
    private TextView contentText;
    private ValueAnimator progressAnimator;
    private int currentProgress;
    private Runnable timeoutRunnable;

    /**
     * Length in ms of a full 0 to 100 run. Each percent takes duration / 100 = 30 ms, and both
     * animators use that rate.
     */
    private long duration = 3000;

    public LiveConversationLoadingDialog(@NonNull Context context, int level, boolean reselect) {
        super(context);
        getWindow().setDimAmount(0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_conversation_loading);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();

        animView = findViewById(R.id.anim_role);
        progressBar = findViewById(R.id.bar_progress);
        contentText = findViewById(R.id.tv_content);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) animView.getLayoutParams();
        // Level 0 picks one role and any other level picks the other. Each role has its own dp
        // size, converted to pixels before it is applied.
        if (level == 0) {
            lp.width = ScreenUtil.dpToPx(this.context, 106);
            lp.height = ScreenUtil.dpToPx(this.context, 105);
            animView.setLayoutParams(lp);
            LottieAnimationUtil.playAnimation(getContext(), animView,
                    "anim_conversation_role_pineapple/",
                    R.raw.anim_conversation_role_pineapple);
            contentText.setText("选择完毕，你将为肉肉配音…");
        } else {
            lp.width = ScreenUtil.dpToPx(this.context, 83);
            lp.height = ScreenUtil.dpToPx(this.context, 108);
            animView.setLayoutParams(lp);
            LottieAnimationUtil.playAnimation(getContext(), animView,
                    "anim_conversation_role_pear/",
                    R.raw.anim_conversation_role_pear);
            contentText.setText("选择完毕，你将为梨嘟嘟配音…");
        }

        if (reselect) {
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setDuration(duration);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    setProgress((int) valueAnimator.getAnimatedValue());
                }
            });
            // Reaching 100 already dismisses the dialog in setProgress, so dismiss also runs a
            // second time here when the animator ends.
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }
            });
        } else {
            // stops at 90% until completeProgress() is called
            progressAnimator = ValueAnimator.ofInt(0, 90);
            // Dividing first keeps the sum in whole ms: 3000 / 100 * 90 = 2700 ms for 90 steps,
            // the same 30 ms per percent.
            progressAnimator.setDuration(duration / 100 * 90);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Only this branch records currentProgress, so completeProgress resumes from
                    // where the bar stopped. In reselect mode it stays 0.
                    currentProgress = (int) valueAnimator.getAnimatedValue();
                    setProgress(currentProgress);
                    LogUtil.info("dev_log", currentProgress + "");
                }
            });
        }
        progressAnimator.start();
    }

    /**
     * This is meant for the non-reselect mode, where the first animator holds at 90. It cancels
     * that animator and runs from currentProgress to 100 at 30 ms per percent. At 90 that is 10 *
     * 30 = 300 ms; if called early at 40, it is 60 * 30 = 1800 ms.
     */
    public void completeProgress() {
        progressAnimator.cancel();
        ValueAnimator animator = ValueAnimator.ofInt(currentProgress, 100);
        animator.setDuration((100 - currentProgress) * (duration / 100));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setProgress((int) valueAnimator.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        animator.start();
    }

    /**
     * Every animator sends its values here, so any run reaching 100 closes the dialog.
     */
    private void setProgress(int progress) {
        progressBar.setProgress(progress);
        if (progress == 100) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // A new runnable is made on each show. It is posted on contentText so dismiss can remove
        // it from the same view. If the dialog is still showing after 20 s, it only shows a toast
        // and does not close the dialog.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    ToastUtil.showToast(getContext(), "网络有问题，加载音频失败。请返回上一步重试");
                }
            }
        };
        contentText.postDelayed(timeoutRunnable, 20000);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        contentText.removeCallbacks(timeoutRunnable);
    }
}
