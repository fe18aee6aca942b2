/*
 * Debug-menu action that feeds the BeginPresenter, resolved through LiveRouter, a Grade2InfoBean
 * filled with fixed header, hint, mission, coin and requirement values, then shows it.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.begin.BeginPresenter;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class Grade2BeginInfoClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<BeginPresenter>() {
            public void showGrade2Course(final BeginPresenter beginPresenter) {
                // The title string is the same one used by the Grade1 and Grade3 variants; only
                // the bean subclass changes what is built.
                final BeginRepository.BaseInfoBean grade2InfoBean = new BeginRepository.Grade2InfoBean("寒假一年级数学精英班");
                grade2InfoBean.setSubHeaderText("XXXX");
                grade2InfoBean.setHintText("https://www.baidu.com");
                // Missions 1 to 4 get flags 1, 0, 1, 1, so mission 2 is the one set to 0 in this
                // variant.
                grade2InfoBean.setMissionOptional(1, 1);
                grade2InfoBean.setMissionOptional(2, 0);
                grade2InfoBean.setMissionOptional(3, 1);
                grade2InfoBean.setMissionOptional(4, 1);
                // Each mission gets the same three coin amounts: 300, 600 and 900.
                grade2InfoBean.setBonusCoin(1, "300", "600", "900");
                grade2InfoBean.setBonusCoin(2, "300", "600", "900");
                grade2InfoBean.setBonusCoin(3, "300", "600", "900");
                grade2InfoBean.setBonusCoin(4, "300", "600", "900");
                grade2InfoBean.setBonusRequirement1("1", "2", "3");
                grade2InfoBean.setBonusRequirement2("2", "3", "4");
                grade2InfoBean.setBonusRequirement3("4", "5", "6");
                grade2InfoBean.setBonusRequirement4("7", "8", "9");
                beginPresenter.showBaseInfo(grade2InfoBean);
            }
            
            @Override
            public void onResult(final BeginPresenter o) {
                this.showGrade2Course(o);
            }
        });
    }
}
