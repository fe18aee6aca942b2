/*
 * Declares the view, model, presenter and statistics interfaces for the live vote interaction;
 * IView and IStatistics declare no methods.
 */
package com.zy.course.module.live.module.single;

import com.galvevio.course.service.net.bean.Keyboard;
import com.zy.course.module.live.repository.LayoutRepository;

/**
 * <p>Description  : 单选和填空功能。</p>
 */
public class SingleContract {

    public interface IView {

    }

    public interface IModel {
        /**
         * Clears the stored vote id, type and answers; SinglePresenter reads a vote id of -1 as no
         * active vote.
         */
        void resetVote();
        LayoutRepository.LayoutDataBean getLayoutData();
        String getClassId();
        void setVoteId(int voteId);
        int getVoteId();
        void setVoteType(int type);
        int getVoteType();
        void setAnswer(String answer);
        String getAnswerText();
        void setSubmitAnswer(String submitAnswer);
        String getSubmitAnswer();
        void setResultAnswer(String answer);
        String getCurrentAnswer();
        void submitChoice();
        void requestResult();
        void finishVote();
        Keyboard getKeyboard();
        void setCoin(int coin);
    }

    /**
     * The actions a user triggers: inputAnswer only stores an answer, while the two submit methods
     * send it.
     */
    public interface IPresenter {
        void inputAnswer(String answer);
        void submitAnswer();
        void submitAnswerText(String text);
    }

    public interface IStatistics {

    }
}
