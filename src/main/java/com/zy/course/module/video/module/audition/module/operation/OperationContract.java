/*
 * Declares the roles of the banner feature: the presenter and the model both expose the stored
 * left banner, and the view and statistics roles declare no methods.
 */
package com.zy.course.module.video.module.audition.module.operation;

import com.galvevio.course.service.net.bean.LiveReplayBean;

public class OperationContract {
    public interface IView {

    }

    public interface IPresenter {
        LiveReplayBean.DataBean.LeftBanner getBanner();
    }

    public interface IModel {
        void setBanner(LiveReplayBean.DataBean.LeftBanner banner);

        LiveReplayBean.DataBean.LeftBanner getBanner();
    }

    public interface IStatistics {

    }
}
