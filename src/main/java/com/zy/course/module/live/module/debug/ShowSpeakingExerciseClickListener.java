/*
 * Debug menu item that builds a sample speaking-exercise layout and adds it to the English
 * control's exercise area. The layout is stored in the shared manager.speakingExerciseLayout,
 * which the scores debug item reads. Pressing play runs a simulated five-second playback, after
 * which the layout returns to a ready state.
 */
package com.zy.course.module.live.module.debug;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.zy.course.module.live.widget.view.LiveSpeakingExerciseLayout;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class ShowSpeakingExerciseClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    ShowSpeakingExerciseClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        // The layout is built only while the English control exists and none has been built yet,
        // so repeated clicks never add a second layout.
        if (this.manager.englishControl != null && this.manager.speakingExerciseLayout == null) {
            this.manager.speakingExerciseLayout = new LiveSpeakingExerciseLayout(this.manager.context);
            this.manager.speakingExerciseLayout.setTitleText("听完录音后，请大胆跟读哦～");
            this.manager.speakingExerciseLayout.setContentText("Any custom listener that cares only about a subset of the methods of this listener can simply subclass this adapter class instead of implementing the interface directly.");
            this.manager.speakingExerciseLayout.setPlayEnabled(true);
            this.manager.speakingExerciseLayout.setOnClickPlayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSpeakingExerciseClickListener.this.manager.speakingExerciseLayout.startPlayAnimation();
                    // The progress runs for 5000 ms, which is 5 seconds; when it ends, the
                    // animation stops, play is enabled again and any shown scores are hidden.
                    ShowSpeakingExerciseClickListener.this.manager.speakingExerciseLayout.startProgress(5000L, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ShowSpeakingExerciseClickListener.this.manager.speakingExerciseLayout.stopPlayAnimation();
                            ShowSpeakingExerciseClickListener.this.manager.speakingExerciseLayout.setPlayEnabled(true);
                            ShowSpeakingExerciseClickListener.this.manager.speakingExerciseLayout.hideScores();
                        }
                    });
                }
            });
            // The layout appears only once it is added here, and it stays reachable through the
            // manager for later debug items.
            this.manager.englishControl.addExerciseView(this.manager.speakingExerciseLayout);
        }
    }
}
