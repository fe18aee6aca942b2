/*
 * Debug menu action that opens the H5 filling keyboard through the static
 * DebugViewManager.callShowFillingInput, passing a JSON param with subject_id 3 and grade 10A.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.Keyboard;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class SubjectThreeGrade10AClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    final DebugViewManager manager;
    
    SubjectThreeGrade10AClickListener(final DebugViewManager manager) {
        super();
        this.manager = manager;
    }
    
    @Override
    public void onClick() {
        final Keyboard keyboard = new Keyboard();
        keyboard.setH5(true);
        keyboard.setParam("{\"subject_id\":3,\"grade\":\"10A\"}");
        keyboard.setIosType(0);
        // The helper is static, so the manager is passed to it explicitly along with the keyboard
        // model.
        DebugViewManager.callShowFillingInput(manager, keyboard);
    }
}
