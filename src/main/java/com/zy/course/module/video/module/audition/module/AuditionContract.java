/*
 * Groups the audition screen's model, presenter and view interfaces: the model loads replay data
 * for a play count, and the presenter relays the leave banner to a view that also handles back.
 */
package com.zy.course.module.video.module.audition.module;

import com.galvevio.course.service.net.bean.LiveReplayBean;

public class AuditionContract {

    public interface IStatistics {

    }

    public interface IModel {

        void loadAuditionData(int playCount);

        LiveReplayBean getLiveReplay();

    }

    public interface IPresenter {

        LiveReplayBean getLiveReplay();

        void loadAuditionData(int playCount);

        void showLeaveBanner(LiveReplayBean.DataBean.LeaveBanner leaveBanner);

    }

    public interface IView {

        void pressBack();

        void showLeaveBanner(LiveReplayBean.DataBean.LeaveBanner leaveBanner);

    }


}
