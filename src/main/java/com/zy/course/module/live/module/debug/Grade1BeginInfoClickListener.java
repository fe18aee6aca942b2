/*
 * Debug-menu action that resolves the BeginPresenter through LiveRouter and shows it a hand-filled
 * Grade1InfoBean, so the begin-of-class info screen can be viewed without server data. The Grade2
 * and Grade3 variants build the same data, differing only in the bean class and in which mission
 * gets flag 0.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.begin.BeginPresenter;
import com.zy.course.module.live.repository.BeginRepository;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class Grade1BeginInfoClickListener implements LiveDebugItemViewBinder.OnItemClickListener
{

    @Override
    public void onClick() {

        LiveRouter.resolve(new LiveRouter.Target<BeginPresenter>() {

            @Override
            public void onResult(BeginPresenter object) {

                fillBeginInfo(object);

            }

            public void fillBeginInfo(BeginPresenter object) {

                // Typed as the BaseInfoBean supertype so the fill steps are identical across the
                // three grade variants; only the subclass chosen here differs.
                BeginRepository.BaseInfoBean baseInfoBean = new BeginRepository.Grade1InfoBean("寒假一年级数学精英班");
                baseInfoBean.setSubHeaderText("XXXX");
                baseInfoBean.setHintText("https://www.baidu.com");
                // Missions are numbered 1 to 4; here mission 1 gets 0 and missions 2 to 4 get 1.
                baseInfoBean.setMissionOptional(1, 0);
                baseInfoBean.setMissionOptional(2, 1);
                baseInfoBean.setMissionOptional(3, 1);
                baseInfoBean.setMissionOptional(4, 1);
                baseInfoBean.setBonusCoin(1, "300", "600", "900");
                baseInfoBean.setBonusCoin(2, "300", "600", "900");
                baseInfoBean.setBonusCoin(3, "300", "600", "900");
                baseInfoBean.setBonusCoin(4, "300", "600", "900");
                baseInfoBean.setBonusRequirement1("1", "2", "3");
                baseInfoBean.setBonusRequirement2("2", "3", "4");
                baseInfoBean.setBonusRequirement3("4", "5", "6");
                baseInfoBean.setBonusRequirement4("7", "8", "9");
                object.showBaseInfo(baseInfoBean);

            }
        });
    }
}
