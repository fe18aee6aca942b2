package com.zy.course.module.video.module.replay.repository;

import com.galvevio.course.service.net.bean.LiveReplayBean;

/**
 * Replay screen: ReplayFragment is the view, ReplayRepository loads the replay, maps the play
 * position to the live interactions and keeps the watch record.
 */
public class ReplayContract {

    public interface IRepository {
        void setVoteTime(String voteTime);

        void setCourseType(String courseType);

        String getCourseType();

        /**
         * Shows the first-visit guide, or loads the replay at once.
         */
        void initPlayback();

        /**
         * Called when the first-visit guide has finished.
         */
        void onFirstLoad();

        void clearResumeFlag();

        void loadLiveReplay();

        void reportExitReplay();

        void reportCompleteWatch();

        void saveWatchRecord();

        LiveReplayBean.DataBean.ClazzPlanBean getCurrentClazzPlan();

        /**
         * position is the play position in seconds.
         */
        void onPlaybackProgress(int position);
    }

    public interface IViewManager {
        /**
         * Leaves the replay screen.
         */
        void stop();
    }
}
