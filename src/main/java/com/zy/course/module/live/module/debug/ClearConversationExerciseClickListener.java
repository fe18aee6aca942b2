package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

/**
 * Debug menu item that clears the conversation exercise.
 */
class ClearConversationExerciseClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    ClearConversationExerciseClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        // Runs only while both are set; nulling exerciseLayout afterwards makes any later click do
        // nothing until the layout is set again.
        if (this.manager.englishControl != null && this.manager.exerciseLayout != null) {
            this.manager.englishControl.clearExercise();
            this.manager.exerciseLayout = null;
        }
    }
}
