/*
 * Shows a full-screen, uncancelable overlay that plays a Lottie upload animation each time it is
 * shown. An intro segment plays once, then a second segment loops indefinitely.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.Animator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class LiveUploadLoadingDialog extends BaseDialog<DialogGroup.Live> {

    private LottieAnimationView animView;

    public LiveUploadLoadingDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color._CC000000);
        getWindow().setDimAmount(0f);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_upload_loading);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        setCancelable(false);

        animView = findViewById(R.id.anim_loading);

        // The scale is the reciprocal of screen density; density 3.0, for example, gives about
        // 0.333. Any exception is only printed, and the default scale is kept.
        try {
            animView.setScale(1 / this.context.getResources().getDisplayMetrics().density);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();
        // Frames 0 to 37 play once as the intro, then frames 38 to 75 loop.
        playUploadAnim(animView, "shareidea/upload/", R.raw.anim_patrol_state_upload, 38, 75);
    }

    /**
     * Listeners are cleared first so that repeated show calls don't stack end handlers. The
     * one-shot range stops at start - 1, so the loop begins at exactly the next frame when
     * onAnimationEnd switches to start..end with infinite repeat.
     */
    private void playUploadAnim(LottieAnimationView view, String folder, int id, int start, int end) {
        view.removeAllAnimatorListeners();
        view.setImageAssetsFolder(folder);
        view.setAnimation(id);
        view.setMinAndMaxFrame(0, start - 1);
        view.setRepeatCount(0);
        view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setMinAndMaxFrame(start, end);
                view.setRepeatCount(LottieDrawable.INFINITE);
                view.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        view.playAnimation();
    }
}
