package com.zy.course.module.video.module.audition.module.single;

/**
 * Single-vote contract: the model picks the active vote from playback time and submits answers.
 */
public class SingleContract {
    public interface IView {

    }

    public interface IPresenter {
        void submitAnswer(String input);

        void submitVote();

    }

    public interface IModel {
        void reset();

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
