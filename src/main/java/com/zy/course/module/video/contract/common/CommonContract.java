/*
 * Declares the shared playback contract: the repository handles replay and holds play mode, video
 * id, video type and a class id that can only be set, while the view side declares no methods.
 */
package com.zy.course.module.video.contract.common;

public class CommonContract {

    public interface IViewManager {

    }

    public interface IRepository {

        void handleReplay();

        void setPlayMode(String playMode);

        String getPlayMode();

        void setVideoId(String videoId);

        /**
         * The clazz plan id of the replay.
         */
        String getVideoId();

        void setClazzId(String clazzId);

        void setVideoType(String type);

        String getVideoType();

    }
}
