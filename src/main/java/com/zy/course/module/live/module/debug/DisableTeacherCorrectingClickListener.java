/*
 * Debug-menu action that resolves the TeacherPresenter through LiveRouter and passes 0 to its
 * correcting toggle; EnableTeacherCorrectingClickListener passes 1 instead.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.teacher.TeacherPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class DisableTeacherCorrectingClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<TeacherPresenter>() {
            public void disableTeacher(final TeacherPresenter teacherPresenter) {
                teacherPresenter.onCorrectingToggled(0);
            }
            
            @Override
            public void onResult(final TeacherPresenter o) {
                this.disableTeacher(o);
            }
        });
    }
}
