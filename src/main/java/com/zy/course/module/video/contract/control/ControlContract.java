package com.zy.course.module.video.contract.control;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.service.net.bean.LiveReplayBean;

import java.util.List;

/**
 * Playback controls of a video screen: ControlViewManager owns the title bar, setting dialog,
 * assist overlay and popups; the repository reacts to play state, panels and leaving.
 */
public class ControlContract {

    public interface IViewManager {
        void toggleControls();

        void setTitle(String title);

        void bindKeyboardReload();

        void bindSettingListener();

        void bindReloadListener();

        void applyEyeshield(boolean hasOn);

        void applyPlayerMode(boolean hasAdaptingPlayerOn);

        void showReplayWelcome();

        void showPlaybackSplash();

        void showGestureTips();

        void showInteractionButton(List<LiveReplayBean.DataBean.ClazzPlanBean.TestBean> tests);

        void showPlayerPanel();

        void hidePlayerPanel();

        void setPlayerPanelEnabled(boolean enabled);

        void showCoinAward(CommonCoinAwardElem elem);

        void showAssist();

        void hideAssist();

        void resetAssist();

        void refreshAssist();

        void setAnchorInfo(LiveReplayBean.DataBean.ClazzPlanBean clazzPlan);

        void showLoading(String msg);

        void dismissLoading();

        void showToast(CharSequence msg);
    }

    public interface IRepository {
        void onPlayStateChanged();

        void onPlayerBack();

        /**
         * Drops the single and multi views, so their keyboards are built again.
         */
        void releaseViews();

        void stopPlayback();

        void releaseControls();

        void enableControls();

        void disableControls();
    }
}
