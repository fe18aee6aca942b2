/*
 * Debug-menu action that hides the voice, record and commit controls of the English control panel
 * held by the shared DebugViewManager.
 */
package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class DisableControlsClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    final DebugViewManager manager;
    
    DisableControlsClickListener(final DebugViewManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onClick() {
        // Does nothing until the English control panel has been created, for example by
        // ShowEnglishControlClickListener.
        if (manager.englishControl != null) {
            DebugViewManager.callShowVoiceControl(manager, false);
            manager.showRecordButton(false);
            manager.showCommitControl(false, true);
        }
    }
}
