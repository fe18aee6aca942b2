/*
 * Keeps the control module's state in the shared CommonRepository, looked up through
 * RepositoryManager on every access, and writes the live room status into a TempRepository static.
 * Heartbeat data arrives through updateOnlineNum. That method updates the team's student list and
 * reports this team's online count to the presenter. It calls dealClassStatus only when the live
 * status differs from the last one handled. dealClassStatus records the status and fans out
 * through LiveRouter to CorePresenter, ControlPresenter and AchievementPresenter to reflect a
 * started or finished room.
 */
package com.zy.course.module.live.module.control;

import com.galvevio.course.module.chat.message.custom.OnlineNumElem;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.service.net.bean.ConsumeCoin;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.achievement.AchievementPresenter;
import com.zy.course.module.live.module.core.CorePresenter;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BaseModel;

import java.util.Date;
import java.util.List;

public class ControlModel extends BaseModel<ControlPresenter> implements ControlContract.IModel {
    /**
     * Last live status handled; it starts at 0, so a first heartbeat with status 0 triggers no
     * status handling.
     */
    private int classStatus = 0;

    public ControlModel(ControlPresenter presenter) {
        super(presenter);
    }

    private CommonRepository getCommonRepository() {
        return RepositoryManager.getRepository(CommonRepository.class);
    }

    @Override
    public void setPlaying(boolean playing) {
        RepositoryManager.getRepository(CommonRepository.class).playing = playing;
    }

    @Override
    public boolean isPlaying() {
        return RepositoryManager.getRepository(CommonRepository.class).playing;
    }

    @Override
    public boolean isClassStarted() {
        // Class start is read from the repository's login state, not from classStatus.
        return RepositoryManager.getRepository(CommonRepository.class).isLoggedIn();
    }

    @Override
    public List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> getPlayUrls() {
        return RepositoryManager.getRepository(CommonRepository.class).playUrls;
    }

    @Override
    public void setResolution(String bitrate) {
        RepositoryManager.getRepository(CommonRepository.class).setBitrate(bitrate);
    }

    @Override
    public String getResolution() {
        return RepositoryManager.getRepository(CommonRepository.class).bitrate;
    }

    @Override
    public void setRoute(String title) {
        RepositoryManager.getRepository(CommonRepository.class).setTitle(title);
    }

    @Override
    public String getRoute() {
        return RepositoryManager.getRepository(CommonRepository.class).title;
    }


    @Override
    public void updateOnlineNum(OnlineNumElem onlineElem) {
        // Without a team nothing is updated, not even the online count or the class status,
        // because the team id is needed below.
        if (getCommonRepository().team == null) {
            return;
        }
        // A heartbeat without per-team counts is ignored entirely, including its live status.
        if (onlineElem == null || onlineElem.getDetailOnlineNum() == null) {
            return;
        }
        OnlineNumElem.ChangeUserBean changeUserBean = onlineElem.getChangeUser();
        if (changeUserBean != null) {
            // Membership changes apply only to this team. An enter adds the student once, and an
            // exit removes the student; the Integer cast makes remove act on the value rather than
            // on an index.
            if (changeUserBean.getTeamId() == getCommonRepository().team.getId()) {
                if (changeUserBean.getAction().equals("enter")) {
                    if (!getCommonRepository().team.getStudents().contains(changeUserBean.getStudentId())) {
                        getCommonRepository().team.getStudents().add(changeUserBean.getStudentId());
                    }
                } else if (changeUserBean.getAction().equals("exit")) {
                    if (getCommonRepository().team.getStudents().contains(changeUserBean.getStudentId())) {
                        getCommonRepository().team.getStudents().remove((Integer) changeUserBean.getStudentId());
                    }
                }
            }
        }
        // If several entries match the team, the last one wins; if none match, the count stays 0.
        // For example, entries (team 3, 12) and (team 7, 5) with team id 7 give 5.
        int onlineNum = 0;
        for (OnlineNumElem.DetailOnlineNumBean detailOnlineNumBean : onlineElem.getDetailOnlineNum()) {
            if (detailOnlineNumBean.getTeamId() == getCommonRepository().team.getId()) {
                onlineNum = detailOnlineNumBean.getOnlineNum();
            }
        }
        // The count is formatted into the text the presenter shows in the online-number slot.
        presenter.setFestivalIcon(String.format("%d人在线", onlineNum));
        int status = onlineElem.getLiveStatus();
        LogUtil.info("ControlModel", "heart data status = " + status);
        // Only a change is handled: with classStatus 1, repeated heartbeats of 1 do nothing, and a
        // later 2 runs the finish branch once.
        if (classStatus != status) {
            dealClassStatus(status);
        }
    }

    @Override
    public void dealClassStatus(int status) {
        // Stored first so the heartbeat comparison sees it; the default branch then overwrites it.
        classStatus = status;
        LogUtil.info("ControlModel", "dealClassStatus status = " + status);
        switch (status) {
            // Any status other than 1 or 2 is stored as 0. A heartbeat that repeats such a status,
            // say 5, therefore differs from the stored 0 each time and reruns this branch.
            default:
                classStatus = 0;
                // TempRepository.liveRoomStatus follows the status: 0, 1 or 2.
                TempRepository.liveRoomStatus = 0;
                break;
            case 1:
                TempRepository.liveRoomStatus = 1;
                // Status 1: the core player shows its paused state and runs its teacher-joined
                // handling, and the control bar starts its timer.
                LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                    @Override
                    public void onResult(CorePresenter presenter) {
                        presenter.showPausedState();
                        presenter.onTeacherJoined();
                    }
                });
                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                    @Override
                    public void onResult(ControlPresenter presenter) {
                        ClazzPlanDetailBean.DataBean.ClazzPlanBean clazzPlanBean = getCommonRepository().clazzPlan;
                        if (clazzPlanBean == null) {
                            return;
                        }
                        // The timer starts from the plan's real start time in milliseconds; if
                        // parsing yields null, the not-started state is shown instead. With no
                        // class plan, nothing is done.
                        Date rsDate = TimeUtil.parseIsoDate(clazzPlanBean.getRealStartTime());
                        if (rsDate != null) {
                            presenter.setStartTime(rsDate.getTime());
                        } else {
                            presenter.showNotStarted();
                        }
                    }
                });
                break;
            case 2:
                TempRepository.liveRoomStatus = 2;
                LiveRouter.resolve(new LiveRouter.Target<CorePresenter>() {
                    @Override
                    public void onResult(CorePresenter presenter) {
                        presenter.onTeacherLeft();
                    }
                });
                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                    @Override
                    public void onResult(ControlPresenter presenter) {
                        presenter.showNotStarted();
                    }
                });
                LiveRouter.resolve(new LiveRouter.Target<AchievementPresenter>() {
                    @Override
                    public void onResult(AchievementPresenter presenter) {
                        presenter.requestHonorLog("离开直播间");
                    }
                });
                // Both repository flags are set to true after the other presenters have been asked
                // to show that the teacher left, stop the timer and request the honor log.
                getCommonRepository().inLive = true;
                getCommonRepository().clazzFinished = true;
                break;
        }
    }

    @Override
    public void useAvoidErrorCard() {
        // The result arrives through the callback: success passes the ConsumeCoin to the
        // presenter's useAvoidErrorCard, and failure passes the message to showErrorTip.
        getCommonRepository().useAvoidErrorCard(new CommonRepository.OnUseAvoidErrorCardCallback() {
            @Override
            public void onCardUsed(ConsumeCoin consumeCoin) {
                presenter.useAvoidErrorCard(consumeCoin);
            }

            @Override
            public void onCardFailed(String msg) {
                presenter.showErrorTip(msg);
            }
        });
    }

    @Override
    public void setAvoidErrorCoin(int coin) {
        // Stored in the shared repository, where enablePrerogative later reads it through
        // getAvoidErrorCoin.
        getCommonRepository().avoidErrorCoin = coin;
    }

    @Override
    public int getAvoidErrorCoin() {
        return getCommonRepository().avoidErrorCoin;
    }
}
