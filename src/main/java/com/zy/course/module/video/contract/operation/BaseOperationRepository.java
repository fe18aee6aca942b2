/*
 * Default operation repository that only stores an enabled flag for callers to set and read;
 * start, init, route-link handling and reset all have empty bodies.
 */
package com.zy.course.module.video.contract.operation;

import android.content.Context;

import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

public class BaseOperationRepository extends BaseRepository implements OperationContract.IRepository {

    /**
     * Starts false, and nothing in this class reads it.
     */
    private boolean enabled;

    public BaseOperationRepository(BaseVideoRouterManager manager) {
        super(manager);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public void start() { }

    @Override
    public void init(Context context) { }

    @Override
    public void handleRouteLink(LiveHeartBeatResultBean.DataBean.RouteLinkBean routeLinkBean) { }

    public void reset() { }
}
