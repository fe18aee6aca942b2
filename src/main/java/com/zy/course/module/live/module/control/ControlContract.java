/*
 * Declares the roles of the live-room control module: an empty view contract, the presenter
 * actions the control UI triggers (refresh, playback toggle, resolution and route changes,
 * error-card use), and model operations over shared playback state, online counts, class status
 * and avoid-error coins. ControlPresenter implements the presenter side and ControlModel the model
 * side.
 */
package com.zy.course.module.live.module.control;

import com.galvevio.course.module.chat.message.custom.OnlineNumElem;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;

import java.util.List;

public class ControlContract {
    public interface IView {

    }

    public interface IPresenter {
        void refreshControls();

        void refreshLive();

        void showControls();

        void changeResolution(String selectedUrl);

        void changeRoute(String selectedTitle);

        void updatePlayState();

        void togglePlay();

        void onClassFinished();

        void useErrorCard();
    }

    public interface IModel {
        void setPlaying(boolean playing);

        boolean isPlaying();

        boolean isClassStarted();

        List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> getPlayUrls();

        void setResolution(String bitrate);

        String getResolution();

        void setRoute(String title);

        String getRoute();

        void updateOnlineNum(OnlineNumElem onlineElem);

        void useAvoidErrorCard();

        void setAvoidErrorCoin(int coin);

        void dealClassStatus(int status);

        int getAvoidErrorCoin();
    }
}
