/*
 * Splits the replay multi-question quiz into three roles. The presenter takes navigation, option
 * and submit commands from the UI. The model keeps the question list and current index, and
 * performs grading and submission. The view and statistics roles declare nothing.
 */
package com.zy.course.module.video.module.audition.module.multi;

import com.galvevio.course.service.net.bean.MultiVotingBean;

import java.util.List;

public class MultiContract {

    public interface IPresenter {
        void previousQuestion();

        void selectOption(String option);

        void nextQuestion();

        void submitOrNext();

        void refreshView();

        void hideView();
    }

    public interface IModel {
        void reset();

        void updateByPlaybackTime(int currentTime);

        void answerQuestion(int which, boolean isLast);

        void selectOption(String option);

        int getCurrentIndex();

        void setCurrentIndex(int currentIndex);

        List<MultiVotingBean.Test.QuestionBean> getQuestions();

        void submitAnswers();
    }

    public interface IView {

    }

    public interface IStatistics {

    }
}
