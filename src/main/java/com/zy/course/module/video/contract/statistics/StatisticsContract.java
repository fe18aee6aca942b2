package com.zy.course.module.video.contract.statistics;

public class StatisticsContract {

    public interface IViewManager {
    }

    /**
     * Playback statistics operations. ReplayVideoViewManager calls flush, finish, reset, pause,
     * resume and onBackground from its control-bar listeners.
     */
    public interface IRepository {

        void start();

        void reportProgress(int millisecond);

        void setSourceId(String id);

        void stop();

        void setSourceName(String name);

        void pause();

        void reportEvent(String event);

        void resume();

        void reportPage(String page);

        void finish();

        void setReferrer(String referrer);

        void reset();

        void setTag(String tag);

        void flush();

        void onBackground();

        void onForeground();
    }
}
