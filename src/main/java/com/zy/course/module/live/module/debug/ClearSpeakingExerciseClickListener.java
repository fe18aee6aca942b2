package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

/**
 * Debug menu item that clears the speaking exercise.
 */
class ClearSpeakingExerciseClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    ClearSpeakingExerciseClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        // Needs both fields set; nulling speakingExerciseLayout afterwards turns any later click
        // into a no-op until the layout is set again.
        if (this.manager.englishControl != null && this.manager.speakingExerciseLayout != null) {
            this.manager.englishControl.clearExercise();
            this.manager.speakingExerciseLayout = null;
        }
    }
}
