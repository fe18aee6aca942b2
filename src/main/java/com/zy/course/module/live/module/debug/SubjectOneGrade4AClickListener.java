/*
 * Debug item click handler that builds an H5 Keyboard with subject_id 1 and grade "4A" and passes
 * it to showFillingInput; manager must be assigned before onClick runs.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.Keyboard;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class SubjectOneGrade4AClickListener implements LiveDebugItemViewBinder.OnItemClickListener{

    DebugViewManager manager;

    @Override
    public void onClick() {
        Keyboard keyboard = new Keyboard();
        keyboard.setH5(true);
        keyboard.setParam("{\"subject_id\":1,\"grade\":\"4A\"}");
        keyboard.setIosType(0);
        manager.showFillingInput(keyboard);
    }
}
