/*
 * Debug menu item that opens the achievement dialog with fixed sample data, set up to show the
 * target-reached state. The click asks LiveRouter for the AchievementPresenter, and the callback
 * builds a GetHonorLogResultBean.Data and passes it to showAchievementDialog.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.achievement.AchievementPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

import java.util.ArrayList;
import java.util.List;

class AchievementClazzTargetReachedClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<AchievementPresenter>() {
            public void showHonorLogWithFullTarget(final AchievementPresenter achievementPresenter) {
                final GetHonorLogResultBean.Data data = new GetHonorLogResultBean.Data();
                data.setComboNum(7);
                data.setExcellent_url("https://static.example/QQ20190701-0.png");
                data.setExcellent_text("我是优秀文案啦\n哈哈哈哈");
                data.setQrcode("http://wx.example");
                // The same four sample honors as the other class-target items, with the counts 6,
                // 3, 2 and 9.
                final List<GetHonorLogResultBean.Honor> honors = new ArrayList<GetHonorLogResultBean.Honor>();
                honors.add(new GetHonorLogResultBean.Honor(6, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(3, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(2, "学习100分钟啦"));
                honors.add(new GetHonorLogResultBean.Honor(9, "学习100分钟啦"));
                data.setHonors(honors);
                // 1, 2, 1.0F, 2, 1 differs from the class-target item (0, 2, 0.0F, 2, 0) in the
                // first, third and last arguments, and from the class-progress item only in the
                // third and last.
                data.setClazzTarget2(new GetHonorLogResultBean.ClazzTarget2(1, 2, 1.0F, 2, 1));
                achievementPresenter.showAchievementDialog("返回直播间", data);
            }
            
            @Override
            public void onResult(final AchievementPresenter o) {
                // The dialog is built inside this callback, so nothing appears until LiveRouter
                // delivers a presenter.
                this.showHonorLogWithFullTarget(o);
            }
        });
    }
}
