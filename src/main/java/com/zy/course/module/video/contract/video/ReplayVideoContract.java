/*
 * Defines the replay video contract: a view manager that drives the player view, and a repository
 * that owns the play URL, progress, speed, seek and restore positions, and saved watch progress.
 */
package com.zy.course.module.video.contract.video;

import android.os.Bundle;

public class ReplayVideoContract {

    public interface TYPE_VIDEO {
    }

    public interface IViewManager {

        /**
         * The implementation passes type to the player view as its render mode.
         */
        void setupView(int type);

        void play();

        void setPlaying(boolean isPlaying);

        void resume();

        void pause();

        void setMuted(boolean mute);

        void seekTo(int position);

        void stop();

        void restartAt(int position);
    }

    public interface IRepository {

        String buildPlayUrl(String url);

        String getPlayUrl();

        void setPlayUrl(String playUrl);

        void onProgressEvent(Bundle progressEvent);

        void prepare();

        int getProgress();

        void setSeekPosition(int seekPosition);

        int getSeekPosition();

        void restoreSavedPosition();

        void setSpeed(float speed);

        float getSpeed();

        /**
         * Returns a position change relative to the current progress, not an absolute position.
         */
        int calcSeekTarget(float valueOffset);

        int getDuration();

        void saveWatchProgress();

        void saveStatus(Bundle status);

        void savePosition();

        /**
         * Stops the local m3u8 server, if one was started.
         */
        void release();
    }
}
