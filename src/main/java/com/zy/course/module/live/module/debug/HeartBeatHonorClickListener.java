/*
 * Debug-menu action that builds a heartbeat result carrying an honor and feeds it to the
 * AchievementPresenter, resolved through LiveRouter, as if it came from a live heartbeat.
 */
package com.zy.course.module.live.module.debug;

import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.achievement.AchievementPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class HeartBeatHonorClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        // The data bean is built before resolving and captured by the callback, so it is fully set
        // when onHeartbeat receives it.
        final LiveHeartBeatResultBean.DataBean dataBean = new LiveHeartBeatResultBean.DataBean();
        dataBean.setHonor(new LiveHeartBeatResultBean.Honor(1));
        LiveRouter.resolve(new LiveRouter.Target<AchievementPresenter>() {
            public void showHeartBeatHonor(final AchievementPresenter achievementPresenter) {
                achievementPresenter.onHeartbeat(dataBean);
            }
            
            @Override
            public void onResult(final AchievementPresenter o) {
                this.showHeartBeatHonor(o);
            }
        });
    }
}
