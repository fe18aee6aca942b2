/*
 * Turns heartbeat data into a one-time entrance animation and routes honor log requests and
 * results between AchievementModel and AchievementViewManager.
 */
package com.zy.course.module.live.module.achievement;

import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.video.BasePresenter;

public class AchievementPresenter extends BasePresenter<AchievementViewManager> implements AchievementContract.IPresenter {

    private AchievementContract.IModel model;

    public AchievementPresenter(AchievementViewManager viewManager) {
        super(viewManager);
        model = new AchievementModel(this);
    }

    public void onHeartbeat(LiveHeartBeatResultBean.DataBean data) {
        if(data.getHonor() != null){
            if(data.getHonor().getFinished() == 1){
                // The flag is set before the animation plays, so only the first heartbeat with
                // finished == 1 animates; later ones skip while the repository keeps the flag, and
                // a null honor skips entirely.
                if(!model.isShown()){
                    model.setShown(true);
                    viewManager.playEntranceAnimation();
                }
            }
        }

    }

    @Override
    public void requestHonorLog(final String href) {

        model.fetchHonorLog(href);
    }

    public void showAchievementDialog(String href,GetHonorLogResultBean.Data honorLogData) {
        viewManager.showAchievementDialog(href,honorLogData);
    }
}
