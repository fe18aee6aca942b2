/*
 * Debug-menu action that passes a fixed local audio file path and a fixed reference sentence to
 * the evaluate method of the manager's presenter, so evaluation can be run without recording.
 */
package com.zy.course.module.live.module.debug;

import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class EvaluateVoiceClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    final DebugViewManager manager;
    
    EvaluateVoiceClickListener(final DebugViewManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onClick() {
        // Both the path and the text are hard-coded, so changing the test input means editing this
        // call.
        manager.presenter.evaluate("/storage/emulated/0/courseapp/media/audio/wav/PC_73d208e99746396a1cf488e2ffaadef7_1584098832778.wav", "January  February   March   April    May    June");
    }
}
