/*
 * Debug menu item that opens the achievement dialog with fixed sample data and no class target.
 * The click asks LiveRouter for the AchievementPresenter, and the callback passes a filled
 * GetHonorLogResultBean.Data to showAchievementDialog.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.achievement.AchievementPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

import java.util.ArrayList;
import java.util.List;

class AchievementDialogClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<AchievementPresenter>() {
            public void showHonorLog(final AchievementPresenter achievementPresenter) {
                final GetHonorLogResultBean.Data data = new GetHonorLogResultBean.Data();
                data.setComboNum(7);
                data.setExcellent_url("https://static.example/QQ20190701-0.png");
                data.setExcellent_text("我是优秀文案啦\n哈哈哈哈");
                data.setQrcode("http://wx.example");
                // Three honors here with the counts 6, 3 and 2; the class-target items add a
                // fourth with 9.
                final List<GetHonorLogResultBean.Honor> honors = new ArrayList<GetHonorLogResultBean.Honor>();
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(3, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(2, "学习100分钟啦"));
                // Unlike the other achievement items, no ClazzTarget2 is set, so the dialog gets
                // whatever Data holds for it after construction.
                data.setHonors(honors);
                achievementPresenter.showAchievementDialog("返回直播间", data);
            }
            
            @Override
            public void onResult(final AchievementPresenter o) {
                // The data is built in this callback, after LiveRouter has delivered the
                // presenter.
                this.showHonorLog(o);
            }
        });
    }
}
