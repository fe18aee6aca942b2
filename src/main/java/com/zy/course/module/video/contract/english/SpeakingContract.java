package com.zy.course.module.video.contract.english;

import com.galvevio.course.service.net.bean.xunfei.Result;
import com.zy.course.module.video.bean.EnglishInfoBean;

/**
 * Read-aloud exercise during replay: SpeakingViewManager draws the control and exercise layouts,
 * SpeakingRepository runs the question, the recording, the scoring and the submit.
 */
public class SpeakingContract {

    public interface IViewManager {
        void showControlLayout();

        void hideControlLayout();

        void showExerciseLayout();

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

        void setExerciseTitle(String titleText);

        void setExerciseContent(CharSequence contentSpanString);

        void startExercise();

        void showScore(Result result);

        void resetExercise();

        void setPlayButtonEnabled(boolean enabled);

        void pauseExercise();

        void resumeExercise();

        void setExerciseProgress(long duration);

        void stopExercise();

        void showEvaluating();

        void hideEvaluating();
    }

    public interface IRepository {
        void setSessionId(String sessionId);

        void setEnglishInfo(EnglishInfoBean englishInfo);

        EnglishInfoBean getEnglishInfo();

        /**
         * Loads the question of the current englishInfo and shows it.
         */
        void loadReadAloudDetail();

        /**
         * Hides the exercise and drops its state.
         */
        void resetRecording();

        /**
         * Plays the question's own audio.
         */
        void playRadio();

        /**
         * Starts or stops recording once the record permission is granted.
         */
        void checkPermissionAndStart();

        /**
         * Plays back the user's last recording.
         */
        void playRecording();

        void submitRecording();
    }
}
