/*
 * Debug menu action that calls showMyVoice on the shared DebugViewManager. The my-voice button
 * that ShowEnglishControlClickListener wires on the English panel makes the same call.
 */
package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class ShowMyVoiceClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    final DebugViewManager manager;
    
    ShowMyVoiceClickListener(final DebugViewManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onClick() {
        // Does nothing until the English control panel has been created.
        if (manager.englishControl != null) {
            manager.showMyVoice();
        }
    }
}
