/*
 * Groups the statistics contract: an empty view-manager interface and the repository operations
 * that record playback and interaction events, plus two setters that give those events their clazz
 * and clazz plan context.
 */
package com.zy.course.module.video.contract.statistics;

public class StatisticsContract {

    /**
     * Declares no methods; the statistics calls all go through the repository.
     */
    public interface IViewManager {
    }

    /**
     * Playback statistics operations. ReplayVideoViewManager calls recordQuicklyClick,
     * recordSuspendedClick, recordStartClick, recordSpeedClick, recordSwitchSpeedClick and
     * recordForwardClick from its control-bar listeners.
     */
    public interface IRepository {

        void recordVisit();

        /**
         * The meaning of type is left to implementations.
         */
        void recordJumpClick(int type);

        void setClazzId(String clazzId);

        void recordLeave();

        void setClazzPlanId(String clazzPlanId);

        void recordSpeedClick();

        void recordSubmitVote(String voteId);

        void recordSwitchSpeedClick();

        void recordShowVoteResult(String voteId);

        void recordSuspendedClick();

        void recordSubmitMultitest(String multitestId);

        void recordStartClick();

        void recordShowMultitestResult(String multitestId);

        void recordQuicklyClick();

        void recordForwardClick();

        void recordInteractiveClick();
    }
}
