/*
 * Debug-menu action that tears down the English control panel and its speaking exercise view,
 * clearing both manager fields so the panel can be built again.
 */
package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class RemoveEnglishControlClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager manager;

    RemoveEnglishControlClickListener(DebugViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick() {
        if (this.manager.englishControl != null) {
            if (this.manager.speakingExerciseLayout != null) {
                // The inner view is detached and cleared first, so no reference to it outlives its
                // parent panel.
                this.manager.englishControl.removeView(this.manager.speakingExerciseLayout);
                this.manager.speakingExerciseLayout = null;
            }
            this.manager.getSecondaryLayout().removeView(this.manager.englishControl);
            this.manager.englishControl = null;
        }
    }
}
