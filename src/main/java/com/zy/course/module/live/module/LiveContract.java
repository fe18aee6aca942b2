/*
 * Declares the contract for the live room screen: IPresenter receives live events and lifecycle
 * calls, checks that an IView is present and forwards display work to it, while IModel holds room
 * state (class plan, coin-award queue, last red packet id) and runs room entry, heartbeat, timer
 * and release. LivePresenter implements IPresenter, builds its own model and passes the teacher's
 * sex to IView alongside awards and praise. IStatistics has no members.
 */
package com.zy.course.module.live.module;

import com.galvevio.course.module.chat.message.custom.ClazzCartoon;
import com.galvevio.course.module.chat.message.custom.CoinRedPacketsCreateElem;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.CommonTipsElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.module.chat.message.custom.PraiseTeamElem;
import com.galvevio.course.module.chat.message.custom.VoteCommute;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.service.net.bean.ComboBean;

import java.util.List;

public class LiveContract {

    /**
     * Awards form a queue: the head of getAwardList() is the next one shown, removeFirstAward()
     * drops it, and getTeacherSex() supplies the teacher's sex the view receives with it.
     */
    public interface IModel {
        ClazzPlanDetailBean.DataBean.ClazzPlanBean getClazzPlan();

        List<CommonCoinAwardElem> getAwardList();

        void removeFirstAward();

        int getTeacherSex();

        /**
         * Stores the id of the last red packet shown; LivePresenter compares incoming packet ids
         * against it so the same packet is not displayed twice.
         */
        void setRedPacketId(int id);

        int getRedPacketId();

        void enterRoom(String clazzPlanId, boolean shouldEnterLive);

        void requestLiveConfig();

        void enterLive();

        void start();

        void requestHeartBeat();

        void stopHeartBeat();

        void stopTimer();

        void leaveRoom();

        void startTimer();

        void releaseNats();

        void saveCombo(ComboBean combo);

        void release();

        void startHeartBeat();
    }

    public interface IView{

        void showVote(VoteCommute vote);

        /**
         * teacherSex comes from IModel.getTeacherSex(); the presenter supplies it, so callers of
         * IPresenter.showCoinAward pass only the award.
         */
        void showCoinAward(CommonCoinAwardElem coinAwardElem,int teacherSex);

        void showRedPacket(CoinRedPacketsCreateElem coinRedPacketsCreateElem);

        void showMessage(String message);

        void showCartoon(ClazzCartoon clazzCartoon);

        void showTips(CommonTipsElem commonTipsElem);

        void showPraiseTeam(PraiseTeamElem praiseTeamElem);

        void showPraiseStudents(List<PraiseStudentElem> students, int teacherSex);

        void showCountdown(int sec);

        void hideAwardDialog();

        void showDeviceLowDialog();
    }

    /**
     * Empty marker interface; LiveStatistics implements it with no contract methods to satisfy.
     */
    public interface IStatistics {

    }

    public interface IPresenter {
        void showVote(VoteCommute vote);

        void leaveRoom();

        void onStart();

        void onFinish();

        void stopHeartBeat();

        void showCoinAward(CommonCoinAwardElem coinAwardElem);

        void requestLiveConfig();

        void startHeartBeat();

        void stopTimer();

        void startTimer();

        void releaseNats();

        void showCombo(ComboBean comboBean);

        void showCartoon(ClazzCartoon clazzCartoon);

        void showTips(CommonTipsElem commonTipsElem);

        void showRedPacket(CoinRedPacketsCreateElem coinRedPacketsCreateElem);

        /**
         * Shows the head of the model's award queue, with a combo first for some answer types,
         * then removes it; does nothing when the queue is empty.
         */
        void showNextAward();

        void showMessage(String content);

        void showDeviceLowDialog();

        void showPraiseStudents(List<PraiseStudentElem> students);

        void enterRoom(String clazzPlanId, boolean shouldEnterLive);

        void onDestroy();
    }

}
