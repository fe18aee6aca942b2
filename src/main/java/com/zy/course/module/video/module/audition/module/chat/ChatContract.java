/*
 * Interfaces for the audition chat; only the model declares operations: dispatching, loading and
 * resetting chat logs.
 */
package com.zy.course.module.video.module.audition.module.chat;

public class ChatContract {

    public interface IStatistics {

    }

    public interface IModel {

        void dispatchMessages(int currentSeconds);

        void loadChatLogs(long timestamp);

        void resetQueue();

    }

    public interface IPresenter {

    }

    public interface IView {

    }

}
