package com.zy.course.module.video.contract.english;

import com.galvevio.course.service.net.bean.TalkDetailResultBean;
import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.module.video.bean.ConversationInfoBean;

import java.util.List;

/**
 * Role-play conversation during replay: ConversationViewManager draws the role selection, the
 * control and the sentence list, ConversationRepository runs the dialogue, recording and scoring.
 */
public class ConversationContract {

    public interface IViewManager {
        void showLoadingDialog(int role, List<TalkDetailResultBean.Data.SentencesBean> sentences);

        void dismissLoadingDialog();

        void showRoleSelection(TalkDetailResultBean talkDetailResultBean);

        void hideRoleSelection();

        void showControlLayout();

        void hideControlLayout();

        void setVoiceButtonEnabled(boolean enabled);

        void hideVoiceButton();

        void showMyVoiceAnimation();

        void hideMyVoiceAnimation();

        void setRecordButtonEnabled(boolean enabled);

        void setControlText(String text);

        void showRecordingState();

        void hideRecordingAnimation();

        void setNextButtonState(boolean show, boolean isNext);

        void hideNextButton();

        void showExerciseLayout(int exerciseType);

        void setExerciseTitle(String title);

        void showSentence(TalkDetailResultBean.Data.SentencesBean sentencesBean, int progress);

        /**
         * color is a color resource id.
         */
        void setHolderTextColor(int color);

        void resetHolder();

        void showScore(Result result, int position);

        void setHolderEnabled(boolean enabled);

        void startHolderAnimation();

        void stopHolderAnimation();

        void showEvaluating();

        void hideEvaluating();
    }

    public interface IRepository {
        void setSessionId(String sessionId);

        void setConversationInfo(ConversationInfoBean conversationInfo);

        ConversationInfoBean getConversationInfo();

        /**
         * Loads the dialogue of the current conversationInfo and offers the roles.
         */
        void loadDetail();

        /**
         * Closes the exercise and drops its state.
         */
        void release();

        void selectRole(int index);

        /**
         * Shows the exercise with its first sentence.
         */
        void showSummary();

        void nextSentence();

        /**
         * Plays back the user's last recording.
         */
        void playRecording();

        /**
         * Starts or stops recording once the record permission is granted.
         */
        void checkPermissionAndStart();

        /**
         * Uploads the current sentence; after the last one commits all scores.
         */
        void submitRecordings();
    }
}
