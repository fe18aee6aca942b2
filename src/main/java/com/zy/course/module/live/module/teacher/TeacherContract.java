/*
 * Declares the small-teacher module's roles. IModel stores task state and starts the identity
 * request, and IPresenter reacts to state changes and clicks. IView and IStatistics declare no
 * methods, so implementing them requires nothing.
 */
package com.zy.course.module.live.module.teacher;

public class TeacherContract
{
    public interface IModel
    {
        void setState(int state);

        int getState();

        void setDisplayState(int state);

        int getDisplayState();

        void setFeedbackOpen(int feedbackOpen);

        int getFeedbackOpen();

        String getVoteId();

        void setVoteId(String voteId);

        String getExampleUrl();

        void setExampleUrl(String exampleUrl);

        void setCorrectingImage(String correctingImage);

        String getCorrectingImage();

        void requestIdentity();

        void setCorrectingEnabled(int state);

        int isCorrectingEnabled();

        void reset();
    }

    public interface IView
    {

    }

    public interface IPresenter
    {
        void onStateChanged(int state);

        void onEntranceClick();

        void onIdentityClick();
    }

    public interface IStatistics
    {

    }
}
