/*
 * Supplies a router-backed base that keeps the two identifiers shared by every statistics event
 * and leaves the actual reporting to subclasses. Both identifiers are protected so subclasses read
 * them directly when building a report, and they stay null until the matching setter runs, so any
 * event recorded earlier sees null values.
 */
package com.zy.course.module.video.contract.statistics;

import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

/**
 * Base for statistics repositories. It stores the clazz id and clazz plan id. Every other contract call is
 * an empty no-op here, so subclasses override only the events they report.
 */
public abstract class StatisticsBaseRepository extends BaseRepository implements StatisticsContract.IRepository {

    /**
     * Set only through setClazzId with no checks, so null or empty values are kept as given.
     */
    protected String clazzId;
    protected String clazzPlanId;

    public StatisticsBaseRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    @Override
    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    @Override
    public void setClazzPlanId(String clazzPlanId) {
        this.clazzPlanId = clazzPlanId;
    }

    /**
     * A subclass that reports visits overrides this and reads the clazzId and clazzPlanId set
     * beforehand.
     */
    @Override
    public void recordVisit() {
    }

    @Override
    public void recordJumpClick(int type) {
    }

    @Override
    public void recordLeave() {
    }

    @Override
    public void recordSpeedClick() {
    }

    @Override
    public void recordSubmitVote(String voteId) {
    }

    @Override
    public void recordSwitchSpeedClick() {
    }

    @Override
    public void recordShowVoteResult(String voteId) {
    }

    @Override
    public void recordSuspendedClick() {
    }

    @Override
    public void recordSubmitMultitest(String multitestId) {
    }

    @Override
    public void recordStartClick() {
    }

    @Override
    public void recordShowMultitestResult(String multitestId) {
    }

    @Override
    public void recordQuicklyClick() {
    }

    @Override
    public void recordForwardClick() {
    }

    @Override
    public void recordInteractiveClick() {
    }
}
