package com.zy.course.module.video.contract.common;

/**
 * Shared playback state: play mode, video id and video type.
 */
public class CommonContract {

    public interface IViewManager {

    }

    public interface IRepository {

        /**
         * Meaning depends on the current play mode.
         */
        void handleReplay();

        void setPlayMode(String playMode);

        String getPlayMode();

        void setVideoId(String videoId);

        void setVideoType(String type);

        String getVideoType();

    }
}
