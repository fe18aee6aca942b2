/*
 * Plays the welcome Lottie animation once in a full-screen dialog and closes the dialog when the
 * animation ends. showAnim shows the dialog, sets the asset folder and animation, adds the closing
 * listener, and then hands the view to the inherited startAnimation. dismiss also cancels the
 * animation.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.Animator;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseAnimDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class LiveWelcomeAnimDialog extends BaseAnimDialog<DialogGroup.Live> {

    private LottieAnimationView animView;

    public LiveWelcomeAnimDialog(@NonNull Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(R.color._000000);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_anim_all_screen);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        animView = findViewById(R.id.anim_all_screen);
    }

    @Override
    public void dismiss() {
        // Cancelling here stops playback when the dialog is closed before the animation has
        // finished.
        super.dismiss();
        animView.cancelAnimation();
    }

    public void showAnim() {
        // The dialog is shown before the animation source is set.
        show();
        animView.setImageAssetsFolder("anim_live_welcome/");
        animView.setAnimation(R.raw.anim_live_welcome);
        animView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LiveWelcomeAnimDialog.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        startAnimation(animView);
    }
}
