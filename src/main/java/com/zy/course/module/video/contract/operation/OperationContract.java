package com.zy.course.module.video.contract.operation;

import android.content.Context;

import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;

public class OperationContract {

    /**
     * Repository side of the operation feature. It only has to provide start, init with a context,
     * and handling of heartbeat route links.
     */
    public interface IRepository {
        void start();

        void init(Context context);

        void handleRouteLink(LiveHeartBeatResultBean.DataBean.RouteLinkBean routeLinkBean);

        /**
         * Drops the route link state, so the next link is treated as new.
         */
        void reset();
    }

    /**
     * Empty marker interface. The view side has no contract methods.
     */
    public interface IViewManager {
    }
}
