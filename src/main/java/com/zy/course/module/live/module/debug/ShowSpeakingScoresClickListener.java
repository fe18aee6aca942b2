/*
 * Debug menu item that shows fixed sample scores on the speaking-exercise layout built by the
 * exercise item.
 */
package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class ShowSpeakingScoresClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    ShowSpeakingScoresClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        // Before the exercise item has run, the layout is null and the click does nothing.
        if (this.manager.speakingExerciseLayout != null) {
            this.manager.speakingExerciseLayout.showScores(99, 4.5f, 0.5f, 2.5f, 50);
        }
    }
}
