package com.zy.course.module.video.contract.statistics;

import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

/**
 * Base for statistics repositories. It stores the source id and name. Every other contract call is
 * an empty no-op here, so subclasses override only the events they report.
 */
public abstract class StatisticsBaseRepository extends BaseRepository implements StatisticsContract.IRepository {

    /**
     * Only stored here for subclasses; nothing in this class reads them.
     */
    protected String sourceId;
    protected String sourceName;

    public StatisticsBaseRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    @Override
    public void setSourceId(String id) {
        this.sourceId = id;
    }

    @Override
    public void setSourceName(String name) {
        this.sourceName = name;
    }

    @Override
    public void start() {
    }

    @Override
    public void reportProgress(int millisecond) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void reportEvent(String event) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void reportPage(String page) {
    }

    @Override
    public void finish() {
    }

    @Override
    public void setReferrer(String referrer) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setTag(String tag) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }
}
