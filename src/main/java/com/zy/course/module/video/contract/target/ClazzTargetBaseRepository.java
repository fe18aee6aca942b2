/*
 * Keeps one ClazzTargetBean in memory for target repositories: setTarget replaces it, getTarget
 * returns it as stored, and reload and release are left to subclasses.
 */
package com.zy.course.module.video.contract.target;

import com.galvevio.course.service.net.bean.ClazzTargetBean;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

public abstract class ClazzTargetBaseRepository extends BaseRepository implements ClazzTargetContract.IRepository {

    protected ClazzTargetBean target;

    public ClazzTargetBaseRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    @Override
    public void setTarget(ClazzTargetBean target) {
        this.target = target;
    }

    @Override
    public ClazzTargetBean getTarget() {
        return target;
    }

    /**
     * Not part of the contract; after this, getTarget returns null until setTarget runs again.
     */
    public void clear() {
        target = null;
    }
}
