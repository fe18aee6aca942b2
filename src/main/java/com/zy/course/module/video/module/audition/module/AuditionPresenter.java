/*
 * Presenter for the audition screen; it forwards loading and replay lookups to an AuditionModel
 * built with itself, and leave banners and back presses to the view.
 */
package com.zy.course.module.video.module.audition.module;

import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.zy.course.module.live.module.LiveRouter;

public class AuditionPresenter implements AuditionContract.IPresenter {

    private AuditionContract.IView view;

    private AuditionContract.IModel model = new AuditionModel(this);

    public AuditionPresenter(AuditionContract.IView view) {
        this.view = view;
        // Registered with LiveRouter, the router the model uses to reach other presenters.
        LiveRouter.register(this);
    }

    @Override
    public void loadAuditionData(int count) {
        model.loadAuditionData(count);
    }

    @Override
    public LiveReplayBean getLiveReplay() {
        return model.getLiveReplay();
    }

    @Override
    public void showLeaveBanner(LiveReplayBean.DataBean.LeaveBanner leaveBanner) {
        view.showLeaveBanner(leaveBanner);
    }

    public void pressBack() {
        // Back is ignored when no view was given.
        if (view != null) {
            view.pressBack();
        }
    }


}
