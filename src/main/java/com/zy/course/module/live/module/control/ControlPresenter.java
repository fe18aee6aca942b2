/*
 * Drives the live-room control bar. It turns view events into ControlViewManager updates, reads
 * and writes playback state through ControlModel, and reaches CorePresenter, PrerogativePresenter,
 * LivePresenter and ChatPresenter through LiveRouter. Changing resolution or route stores the
 * choice, refreshes the matching list in the view, then restarts playback with a tagged connect
 * timer. The prerogative card is shown with a coin count and is cleared together with
 * TempRepository.prerogativeEnabled. Using the avoid-error card goes out through the model's
 * repository call and comes back here to show the combo and the result.
 */
package com.zy.course.module.live.module.control;

import com.galvevio.course.module.chat.message.custom.DanmakuElem;
import com.galvevio.course.module.chat.message.custom.OnlineNumElem;
import com.galvevio.course.service.net.bean.ComboBean;
import com.galvevio.course.service.net.bean.ConsumeCoin;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.module.core.CoreStatistics;
import com.zy.course.module.live.module.prerogative.PrerogativePresenter;
import com.zy.course.module.live.repository.LayoutRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BasePresenter;

public class ControlPresenter extends BasePresenter<ControlViewManager> implements ControlContract.IPresenter {
    /**
     * Created during construction, after the superclass constructor has run, with this presenter
     * as the target for the model's callbacks.
     */
    private ControlContract.IModel model = new ControlModel(this);

    public ControlPresenter(ControlViewManager viewManager) {
        super(viewManager);
    }

    public void applyLayout(LayoutRepository.LayoutDataBean dataBean) {
        viewManager.updateLayoutSize(dataBean.titleX, dataBean.titleMargin);
        viewManager.updateLayoutPosition(dataBean.titleY, dataBean.iconX);
        viewManager.updateLayoutMode(dataBean.iconRightX);
        viewManager.updateLayoutState(dataBean.contentX, dataBean.sideWidth, dataBean.contentHeight);
    }

    public void showLoading() {
        viewManager.resetLayout();
    }

    public void hideControls() {
        viewManager.clearControlState();
    }

    public void setStartTime(long time) {
        viewManager.startTimer(time);
    }

    public void showNotStarted() {
        viewManager.stopTimer();
    }

    public void setTitle(String title) {
        viewManager.setTitleText(title);
    }

    public void updateOnlineNum(OnlineNumElem onlineElem) {
        // Heartbeat data goes to the model, which calls back into setFestivalIcon and, when the
        // live status changes, into the class-status handling.
        model.updateOnlineNum(onlineElem);
    }

    public void setFestivalIcon(String data) {
        viewManager.setOnlineNumText(data);
    }

    @Override
    public void refreshControls() {
        viewManager.goBack();
    }

    @Override
    public void refreshLive() {
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter presenter) {
                // A manual refresh restarts playback and starts the connect timer tagged refresh;
                // resolution and route changes use their own tags.
                presenter.startPlayback();
                CoreStatistics.getInstance().startConnectTimer("refresh");
            }
        });
    }

    @Override
    public void showControls() {
        viewManager.showHelperDialog();
    }

    @Override
    public void updatePlayState() {
        // The more dialog is filled from the model's current play flag, URL list, resolution and
        // route, and then the layout is reset.
        viewManager.showMoreDialog(model.isPlaying(), model.getPlayUrls(),
                model.getResolution(), model.getRoute());
        viewManager.resetLayout();
    }

    @Override
    public void togglePlay() {
        // Flips the state: if playing, the view stops and false is stored; otherwise the view
        // starts and true is stored, so two calls return to the starting state.
        if (model.isPlaying()) {
            viewManager.onPlayStop();
            model.setPlaying(false);
        } else {
            viewManager.onPlayStart();
            model.setPlaying(true);
        }
    }

    @Override
    public void onClassFinished() {
        viewManager.showRankDialog();
        viewManager.resetLayout();
    }

    public void toggleClass() {
        // Unlike togglePlay, this sets the state from the class-started check (the repository
        // login state), so calling it twice gives the same result.
        if (model.isClassStarted()) {
            viewManager.onPlayStart();
            model.setPlaying(true);
        } else {
            viewManager.onPlayStop();
            model.setPlaying(false);
        }
    }

    @Override
    public void changeResolution(String selectedUrl) {
        // The choice is stored first so the refreshed list marks the new resolution before
        // playback restarts.
        model.setResolution(selectedUrl);
        viewManager.updatePlayUrls(model.getPlayUrls(), model.getResolution());
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter presenter) {
                presenter.startPlayback();
                CoreStatistics.getInstance().startConnectTimer("switch_resolution");
            }
        });
    }

    @Override
    public void changeRoute(String selectedTitle) {
        // Same order as changeResolution, applied to the route and the server list.
        model.setRoute(selectedTitle);
        viewManager.updateServerList(model.getPlayUrls(), model.getRoute());
        LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
            @Override
            public void onResult(CorePresenter presenter) {
                presenter.startPlayback();
                CoreStatistics.getInstance().startConnectTimer("switch_route");
            }
        });
    }

    public void sendPraise(int praiseNumber, boolean toSend) {
        viewManager.sendPraise(praiseNumber, toSend);
    }

    public void showDanmaku(DanmakuElem elem, boolean toSend) {
        viewManager.sendSystemDanmaku(elem, toSend);
    }

    public void showFinished() {
        viewManager.releaseDanmaku();
    }

    public void setInteractive(boolean ready) {
        viewManager.setCardVisible(ready);
    }

    public void showRetry() {
        viewManager.resetCard();
    }

    public void hideRetry() {
        viewManager.showEndState();
    }

    public void switchPrerogative(boolean isEnabled) {
        if (isEnabled) {
            enablePrerogative();
        } else {
            disablePrerogative();
        }
    }


    public void enablePrerogative() {
        // The prerogative flag is set before the card is shown and is cleared only in
        // disablePrerogative.
        TempRepository.prerogativeEnabled = true;
        LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
            @Override
            public void onResult(PrerogativePresenter presenter) {
                // While error-free mode is active, the card shows 0 coins. Otherwise it shows the
                // stored avoid-error coin count.
                if (presenter.isErrorFreeActive()) {
                    showAvoidErrorCard(0);
                } else {
                    showAvoidErrorCard(model.getAvoidErrorCoin());
                }
            }
        });

    }

    public void disablePrerogative() {
        TempRepository.prerogativeEnabled = false;
        hidePrerogative();
    }

    public void showAvoidErrorCard(int coin) {
        viewManager.showAvoidErrorCard(coin);
    }

    public void hidePrerogative() {
        viewManager.dismissCard();
    }

    @Override
    public void useErrorCard() {
        model.useAvoidErrorCard();
    }

    /**
     * Called by the model after the repository reports the card used. First, a combo built from
     * the response's combo number, type and title is shown through LivePresenter.
     */
    public void useAvoidErrorCard(final ConsumeCoin consumeCoin) {
        try {
            LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                @Override
                public void onResult(LivePresenter presenter) {
                    ComboBean comboBean = new ComboBean(consumeCoin.getData().getComboNum(), consumeCoin.getData().getComboType());
                    comboBean.setComboTitle(consumeCoin.getData().getComboTitle());
                    presenter.showCombo(comboBean);
                }
            });

            // A use_card value of 1 shows the error-free card; any other value shows the toast and
            // posts the same text as a system chat message.
            if (consumeCoin.getData().getUse_card() == 1) {
                LiveRouter.resolve(new LiveRouter.Target<PrerogativePresenter>() {
                    @Override
                    public void onResult(PrerogativePresenter presenter) {
                        presenter.showErrorFreeCard();
                    }
                });
            } else {
                viewManager.showToast("已使用免错卡，连对记录回来了(＾ω＾)");
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter presenter) {
                        presenter.sendSystemMessage("已使用免错卡，连对记录回来了(＾ω＾)");
                    }
                });
            }
            // Runs after either branch. It clears the prerogative flag and dismisses the card.
            disablePrerogative();

        } catch (Exception e) {
        }
    }

    /**
     * Shows the failure message from the repository callback as a toast.
     */
    public void showErrorTip(String data) {
        viewManager.showToast(data);
    }

    /**
     * Stores the count in the shared repository, where enablePrerogative reads it back when
     * error-free mode is not active.
     */
    public void setAvoidErrorCoin(int coin) {
        model.setAvoidErrorCoin(coin);
    }

    public void dealClassStatus(int status) {
        model.dealClassStatus(status);
    }
}
