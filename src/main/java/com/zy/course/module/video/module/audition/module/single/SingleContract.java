/*
 * Declares the roles for timed votes during a replay. The model picks the vote that matches the
 * playback time and submits answers, and the presenter relays the user's actions to it. The view
 * shows the choice or fill-in panel, the confirm button, the result report with student and team
 * ranks, and the coin award. The statistics role declares no methods.
 */
package com.zy.course.module.video.module.audition.module.single;

import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.Keyboard;
import com.zy.course.module.video.bean.ChoiceOptionBean;

import java.util.List;

public class SingleContract {
    public interface IView {
        void showInteractionPanel();

        void removeInteractionPanel();

        void showChoiceOptions(List<ChoiceOptionBean> optionList);

        void showFillingPanel();

        void showFillingInput(Keyboard keyboard);

        void removeFillingInput();

        void showConfirmButton(String text);

        void showVoteReport(int rightCount, int total);

        boolean isVoteReportShowing();

        void showVoteReportView();

        void hideVoteReport();

        void updateUserInfo(String rightCount, VoteResultElem elem);

        void showStudentRank();

        void hideStudentRank();

        void updateStudentRank(List<VoteResultElem.StudentRank> rankList);

        void showTeamRank();

        void hideTeamRank();

        void updateTeamRank(List<VoteResultElem.TeamRank> rankList, String teamName);

        void showCoinAward(CommonCoinAwardElem elem);
    }

    public interface IPresenter {
        void submitAnswer(String input);

        void submitVote();

    }

    public interface IModel {
        void reset();

        /**
         * time is the elapsed playback time in seconds; the model multiplies it by 1000 and adds
         * it to the class start time in milliseconds.
         */
        void onTimeChanged(int time);

        void setInput(String input);

        void submitAnswer(String answer);

        String getAnswer();

        String getTeamId();

        void submitVote();
    }

    public interface IStatistics {

    }
}
