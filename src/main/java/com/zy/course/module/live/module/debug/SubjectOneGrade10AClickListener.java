/*
 * Debug menu item that asks the manager to show the H5 fill-in keyboard for subject 1, grade 10A.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.Keyboard;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class SubjectOneGrade10AClickListener implements LiveDebugItemViewBinder.OnItemClickListener {

    DebugViewManager manager;

    @Override
    public void onClick() {

        Keyboard keyboard = new Keyboard();
        keyboard.setH5(true);
        // The parameter is a JSON object whose subject_id and grade choose which keyboard the H5
        // page builds.
        keyboard.setParam("{\"subject_id\":1,\"grade\":\"10A\"}");
        keyboard.setIosType(0);
        DebugViewManager.callShowFillingInput(manager, keyboard);

    }
}
