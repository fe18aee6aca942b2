/*
 * Deprecated match-start animation dialog whose single protected constructor passes a null
 * context. Its nested listener plays a sound when the animation starts. One second after the
 * animation ends, the listener closes the dialog and then, only if an end callback is set, calls
 * it and stops all sounds.
 */
package com.zy.course.module.live.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.sound.SoundService;
import com.zy.course.R;
import com.zy.course.ui.dialog.BaseAnimDialog;
import com.zy.course.ui.dialog.DialogGroup;

@Deprecated
 public class MatchStartAnimDialog extends BaseAnimDialog<DialogGroup.Live> {

    protected MatchStartAnimDialog() {
        super(null);
    }

    public interface OnAnimEndListener {
        void onAnimEnd();
    }

    /**
     * Because this class is static, it reaches the dialog and the callback through its own fields
     * rather than through an outer instance.
     */
    private static class StartAnimListener extends AnimatorListenerAdapter {
        OnAnimEndListener listener;
        MatchStartAnimDialog dialog;

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            SoundService.getInstance(LiveApplicationLike.context).play(R.raw.clazzpk_sound);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Close the dialog and notify the listener one second after the animation ends
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onAnimEnd();
                        SoundService.getInstance(LiveApplicationLike.context).stopAll();
                    }
                }
            }, 1000L);
        }
    }

}
