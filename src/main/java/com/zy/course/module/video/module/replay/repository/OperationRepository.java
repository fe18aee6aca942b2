/*
 * Handles operation route links during replay. After the base class processes a link, the first
 * link since the last reset enables the repository, and if that link's can_join is not 1 it shows
 * a toast saying the activity can't be joined during replay. start and reset both disable it
 * again, so the toast appears at most once per reset.
 */
package com.zy.course.module.video.module.replay.repository;

import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.operation.BaseOperationRepository;
import com.zy.mvvm.utils.ToastUtil;

public class OperationRepository extends BaseOperationRepository {
    public OperationRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void handleRouteLink(LiveHeartBeatResultBean.DataBean.RouteLinkBean routeLink) {
        super.handleRouteLink(routeLink);
        // Links that arrive while the repository is enabled are passed to the base class only.
        if (getEnabled()) {
            return;
        }
        setEnabled(true);
        if (routeLink.getCan_join() != 1) {
            ToastUtil.showToast(router.context, "回放期间不能参与当前活动~");
        }
    }

    @Override
    public void start() {
        super.start();
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        setEnabled(false);
    }
}
