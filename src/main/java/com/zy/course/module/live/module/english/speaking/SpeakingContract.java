package com.zy.course.module.live.module.english.speaking;

import com.galvevio.course.module.chat.message.custom.SpeakingTestPublish;
import com.galvevio.course.service.net.bean.ReadAloudCommitBean;
import com.galvevio.course.service.net.bean.ReadAloudDetailResultBean;
import com.galvevio.course.service.net.bean.SpeakerResultBean;
import com.zy.course.module.live.repository.LayoutRepository;

/**
 * Read-aloud test (口语测评) of the live room.
 */
public class SpeakingContract {

    public interface IView {
        void setUserInfo(SpeakerResultBean.DataBean resultBean);
    }

    public interface IPresenter {
        /**
         * Releases the audio of the exercise.
         */
        void release();

        void hideLiveAward();

        /**
         * Starts polling the ranking of the test.
         */
        void startPolling();

        void stopPolling();

        void startRecording();

        void stopRecording();

        /**
         * Submits the scored recording.
         */
        void commitRecord();

        ReadAloudDetailResultBean getDetailResult();

        String getRecordPath();

        /**
         * The scored recording not yet submitted, or null.
         */
        ReadAloudCommitBean getCommitBean();
    }

    public interface IModel {
        LayoutRepository.LayoutDataBean getLayoutData();

        String getStreamKey();

        void releaseAudio();

        void resetState();

        void setTestId(int testId);

        /**
         * -1 while no test is running.
         */
        int getTestId();

        ReadAloudDetailResultBean getDetailResult();

        String getRecordPath();

        ReadAloudCommitBean getCommitBean();

        void loadSpeakingData(SpeakingTestPublish publish);

        void startPolling();

        void stopPolling();

        void fetchResult();

        boolean canRecord();

        void startRecording();

        void stopRecording();

        void commitRecord();
    }
}
