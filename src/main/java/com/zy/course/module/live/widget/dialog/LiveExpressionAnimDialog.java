/*
 * A full-screen dialog that plays one of five Lottie animations, with a matching sound, for a
 * class cartoon message. playCartoon shows the dialog and maps the cartoon type to an asset
 * folder, an animation resource and a sound resource. The listener added here closes the dialog
 * when the animation ends.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.chat.message.custom.ClazzCartoon;
import com.galvevio.course.service.sound.SoundService;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseAnimDialog;
import com.zy.course.ui.dialog.DialogGroup;

public class LiveExpressionAnimDialog extends BaseAnimDialog<DialogGroup.Live> {

    private LottieAnimationView animView;

    public LiveExpressionAnimDialog(@NonNull Context context) {
        super(context);
        // The window gets the dialog_bg colour behind the full-screen animation.
        getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_anim_all_screen);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        hideStatusBar();
        // Not cancelable, so only the end-of-animation callback (or playCartoon, for an unknown
        // type) closes it.
        setCancelable(false);

        animView = findViewById(R.id.anim_all_screen);
    }

    public void playCartoon(ClazzCartoon cartoon) {
        // The dialog is shown before the type is checked, so an unknown type shows it briefly and
        // then closes it.
        show();
        String folder = "";
        int animId = 0;
        int soundId = 0;
        // cartoon types: 1 praise, 2 amazing, 3 keynote, 4 exercises, 5 brave
        switch (cartoon.getType()) {
            case 1:
                folder = "praise/";
                animId = R.raw.praise;
                soundId = R.raw.sound_like;
                break;
            case 2:
                folder = "amazing/";
                animId = R.raw.amazing;
                soundId = R.raw.sound_amazing;
                break;
            case 3:
                folder = "keynote/";
                animId = R.raw.keynote;
                soundId = R.raw.sound_keynote;
                break;
            case 4:
                folder = "exercises/";
                animId = R.raw.exercises;
                soundId = R.raw.sound_exercises;
                break;
            case 5:
                folder = "brave/";
                animId = R.raw.brave;
                // Type 5 has its own animation but reuses the sound of type 2.
                soundId = R.raw.sound_amazing;
                break;
            default:
                break;
        }
        // Only a type matched above sets all three values, so unknown types play nothing and
        // close the dialog at once.
        if (!TextUtils.isEmpty(folder) && animId != 0 && soundId != 0) {
            animView.setImageAssetsFolder(folder);
            animView.setAnimation(animId);
            // Only onAnimationEnd acts. A cancelled animation leaves the dialog open, and it
            // cannot be closed by back or outside touch.
            animView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            startAnimation(animView);
            // The sound goes through the application-wide SoundService, not this dialog's context.
            // It starts right after the animation starts.
            SoundService.getInstance(LiveApplicationLike.application).play(soundId);
        } else {
            dismiss();
        }
    }
}
