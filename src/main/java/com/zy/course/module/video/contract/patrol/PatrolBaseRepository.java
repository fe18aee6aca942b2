/*
 * Abstract base that keeps the current patrol info for subclasses, which supply startPatrol and
 * stopPatrol.
 */
package com.zy.course.module.video.contract.patrol;

import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.bean.PatrolInfoBean;

public abstract class PatrolBaseRepository extends BaseRepository implements PatrolContract.IRepository {

    protected PatrolInfoBean patrolInfo;

    public PatrolBaseRepository(BaseVideoRouterManager manager) {
        super(manager);
    }

    @Override
    public void setPatrolInfo(PatrolInfoBean patrolInfo) {
        this.patrolInfo = patrolInfo;
    }

    @Override
    public PatrolInfoBean getPatrolInfo() {
        return patrolInfo;
    }

    /**
     * After reset, getPatrolInfo returns null until setPatrolInfo is called again.
     */
    public void reset() {
        this.patrolInfo = null;
    }
}
