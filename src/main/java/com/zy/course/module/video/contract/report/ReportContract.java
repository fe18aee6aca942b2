/*
 * Declares an empty report repository and the report view side. The view methods cover the
 * interaction report container, single-choice, multi-question and English user info panels with
 * their wrong-tips modes and results, and a separate multi-question detail page. Two overloads
 * bind an English result from either a speaker result or a conversation test.
 */
package com.zy.course.module.video.contract.report;

import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.galvevio.course.service.net.bean.xunfei.ConversationTestBean;

import java.util.List;

public class ReportContract {

    public interface IRepository {

    }

    public interface IViewManager {

        void showInteractionReport();

        void hideInteractionReport();

        void showSingleUserInfo();

        void setSingleUserInfoMode(boolean wrongTestEnable);

        void showVoteResult(String voteRight, VoteResultElem resultElem);

        void showMultiUserInfo();

        void setMultiUserInfoMode(boolean wrongTestEnable);

        void showMultiDetail();

        void hideMultiDetail();

        void setMultiDetailQuestions(List<MultiVotingBean.Test.QuestionBean> questions);

        void showMultiQuestions(List<MultiVotingBean.Test.QuestionBean> questions);

        void showEnglishUserInfo();

        void bindConversationResult(SpeakerResultBean.DataBean dataBean);

        void bindConversationResult(ConversationTestBean.DataBean dataBean);
    }
}
