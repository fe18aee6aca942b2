/*
 * Debug-menu action that resolves the TeacherPresenter through LiveRouter and passes 1 to
 * onCorrectingToggled, mirroring DisableTeacherCorrectingClickListener, which passes 0.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.teacher.TeacherPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class EnableTeacherCorrectingClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<TeacherPresenter>() {
            public void enableTeacher(final TeacherPresenter teacherPresenter) {
                // Called from onResult, so the toggle reaches whichever TeacherPresenter instance
                // the router delivers.
                teacherPresenter.onCorrectingToggled(1);
            }
            
            @Override
            public void onResult(final TeacherPresenter o) {
                this.enableTeacher(o);
            }
        });
    }
}
