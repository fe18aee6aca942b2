/*
 * Debug-menu action that resolves the BeginPresenter through LiveRouter and shows a Grade3InfoBean
 * filled entirely with fixed test values, so the begin screen can be checked for this grade
 * without server data.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.begin.BeginPresenter;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class Grade3BeginInfoClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<BeginPresenter>() {
            public void showGrade3Course(final BeginPresenter beginPresenter) {
                final BeginRepository.BaseInfoBean grade3InfoBean = new BeginRepository.Grade3InfoBean("寒假一年级数学精英班");
                grade3InfoBean.setSubHeaderText("XXXX");
                grade3InfoBean.setHintText("https://www.baidu.com");
                // Mission flags run 1, 1, 1, 0, so mission 4 is the one set to 0, where the Grade1
                // and Grade2 variants zero missions 1 and 2.
                grade3InfoBean.setMissionOptional(1, 1);
                grade3InfoBean.setMissionOptional(2, 1);
                grade3InfoBean.setMissionOptional(3, 1);
                grade3InfoBean.setMissionOptional(4, 0);
                grade3InfoBean.setBonusCoin(1, "300", "600", "900");
                grade3InfoBean.setBonusCoin(2, "300", "600", "900");
                grade3InfoBean.setBonusCoin(3, "300", "600", "900");
                grade3InfoBean.setBonusCoin(4, "300", "600", "900");
                // Each of the four requirement setters takes three strings, using the same fixed
                // sets as the other grade variants.
                grade3InfoBean.setBonusRequirement1("1", "2", "3");
                grade3InfoBean.setBonusRequirement2("2", "3", "4");
                grade3InfoBean.setBonusRequirement3("4", "5", "6");
                grade3InfoBean.setBonusRequirement4("7", "8", "9");
                // Shown only after every field is set, so the presenter receives the finished
                // bean.
                beginPresenter.showBaseInfo(grade3InfoBean);
            }
            
            @Override
            public void onResult(final BeginPresenter o) {
                this.showGrade3Course(o);
            }
        });
    }
}
