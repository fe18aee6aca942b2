/*
 * Shows a full-screen, undimmed loading dialog with a role animation and a progress bar driven by
 * a ValueAnimator, and closes itself when the bar reaches 100. The constructor picks the animation
 * size, asset and message from role, then starts one of two animations. With isCompleteLoading the
 * bar runs from 0 to 100 over duration. Otherwise it stops at 90 and records progress, and the
 * caller later calls finishLoading to run the rest. show schedules a 20-second timeout toast, and
 * dismiss cancels it.
 */
package com.zy.course.module.video.ui.widget;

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

public class ConversationLoadingDialog extends BaseDialog<DialogGroup.Video> {

    private LottieAnimationView roleAnimView;
    private ProgressBar progressBar;
    private TextView contentText;

    private ValueAnimator animator;
    private long duration = 3000;
    private int progress; // 当前进度

    private Runnable timeoutRunnable;

    public ConversationLoadingDialog(@NonNull Context context, int role, boolean isCompleteLoading) {
        super(context);
        // A dim amount of 0 leaves whatever is behind the dialog at full brightness.
        getWindow().setDimAmount(0.0f);
        // 去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_conversation_loading);
        // 将window宽高设为全屏
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();

        roleAnimView = findViewById(R.id.anim_role);
        progressBar = findViewById(R.id.bar_progress);
        contentText = findViewById(R.id.tv_content);

        // The cast relies on the animation view's parent in this layout being a ConstraintLayout;
        // any other parent would throw ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) roleAnimView.getLayoutParams();
        if (role == 0) { // 菠萝
            layoutParams.width = ScreenUtil.dpToPx(getContext(), 106);
            layoutParams.height = ScreenUtil.dpToPx(getContext(), 105);
            roleAnimView.setLayoutParams(layoutParams);
            LottieAnimationUtil.playAnimation(getContext(), roleAnimView, "anim_conversation_role_pineapple/", R.raw.anim_conversation_role_pineapple);
            contentText.setText("选择完毕，你将为肉肉配音…");
        } else { // 梨
            layoutParams.width = ScreenUtil.dpToPx(getContext(), 83);
            layoutParams.height = ScreenUtil.dpToPx(getContext(), 108);
            roleAnimView.setLayoutParams(layoutParams);
            LottieAnimationUtil.playAnimation(getContext(), roleAnimView, "anim_conversation_role_pear/", R.raw.anim_conversation_role_pear);
            contentText.setText("选择完毕，你将为梨嘟嘟配音…");
        }
        // Complete loading runs 0 to 100 and closes on its own. Otherwise the bar stops at 90 and
        // waits there until finishLoading is called.
        if (isCompleteLoading) {
            animator = ValueAnimator.ofInt(0, 100);
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    updateProgress((int) animation.getAnimatedValue());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }
            });
        } else {
            animator = ValueAnimator.ofInt(0, 90);
            // With duration 3000 this is 3000 / 100 * 90 = 2700 ms, the same 30 ms per percent as
            // the full run; the integer division is done before the multiplication.
            animator.setDuration(duration / 100 * 90);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Kept so finishLoading can resume from here. Only this branch sets it, so
                    // after a complete-loading start it stays 0.
                    progress = (int) animation.getAnimatedValue();
                    updateProgress(progress);
                    LogUtil.info("lly_log", progress + "");
                }
            });
        }
        animator.start();
    }

    /**
     * 加载完毕，从当前进度补到100后关闭
     */
    public void finishLoading(){
        // Cancelling stops the stalled run, so its update listener no longer writes progress while
        // the new animator runs.
        animator.cancel();
        ValueAnimator valueAnimator;
        valueAnimator = ValueAnimator.ofInt(progress, 100);
        // Keeps the 30 ms per percent rate. From progress 90 it is (100 - 90) * 30 = 300 ms; from
        // 0, as after a complete-loading start, it is the full 3000 ms.
        valueAnimator.setDuration((100 - progress)*(duration / 100));
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        valueAnimator.start();
    }



    /**
     * Every animator frame lands here. Reaching exactly 100 dismisses at once, so the dialog
     * closes on the final frame and the end listener's dismiss comes after it.
     */
    private void updateProgress(int progress){
        progressBar.setProgress(progress);
        if (progress == 100) {
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // A new runnable is made on each show, and the field keeps only the latest, which is the
        // one dismiss removes.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The toast only appears if the dialog is still up after 20 seconds; it does not
                // close the dialog.
                if (isShowing()) {
                    ToastUtil.showToast(getContext(), "网络有问题，加载音频失败。请返回上一步重试");
                }
            }
        };
        contentText.postDelayed(timeoutRunnable, 20000); // 20秒超时
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the pending callback stops the timeout toast from firing after the dialog is
        // gone.
        contentText.removeCallbacks(timeoutRunnable);
    }
}
