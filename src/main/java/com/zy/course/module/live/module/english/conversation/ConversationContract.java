/*
 * Declares the model-view-presenter roles for the conversation exercise: ConversationPresenter
 * implements IPresenter and creates a ConversationModel as its IModel, and the model reports back
 * through presenter methods. IView and IStatistics declare no methods. Every IPresenter method
 * except routeToLive has a same-named IModel method that the presenter forwards to.
 */
package com.zy.course.module.live.module.english.conversation;

import com.galvevio.course.module.chat.message.custom.ConversationTestPublish;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.zy.course.module.live.repository.LayoutRepository;

import java.util.List;
import java.util.Map;

public class ConversationContract {
    public interface IView{

    }

    public interface IModel{
        void stopAudio();

        LayoutRepository.LayoutDataBean getLayoutData();

        /**
         * Setting the test id also sets the ranking id that polling queries; -1 is the idle value
         * that resetState restores.
         */
        void setTestId(int testId);

        int getTestId();

        void startConversation(ConversationTestPublish publish);

        void startPolling();

        void stopPolling();

        void fetchResult();

        boolean isAvailable();

        void resetState();

        void startRecording(int index);

        void stopRecording();

        void commitRecord(int index);

        Map<Integer, ReadAloudCommitBean> getScores();

        List<TalkDetailResultBean.Data.SentencesBean> getSentences();

        String getRecordPath();

        /**
         * Controls whether commitRecord sends scores to the server; when false, commitRecord only
         * signals onCommitStart.
         */
        void setCommitRequired(boolean b);

        boolean isCommitRequired();

        String getLiveId();
    }

    public interface IPresenter{

        void routeToLive();

        void stopAudio();

        void startPolling();

        void stopPolling();

        void startRecording(int index);

        void stopRecording();

        void commitRecord(int index);

        Map<Integer, ReadAloudCommitBean> getScores();

        List<TalkDetailResultBean.Data.SentencesBean> getSentences();

        String getRecordPath();

        void setCommitRequired(boolean b);

        boolean isCommitRequired();
    }

    public interface IStatistics{

    }
}
