/*
 * Declares the three roles of the operation entrance: the presenter handles a route tap, and the
 * model keeps the opened flag, icon and route link, reports traces and opens routes.
 */
package com.zy.course.module.live.module.operation;

import android.content.Context;

import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;

public class OperationContract {
    public interface IView {

    }

    public interface IPresenter {
        void handleRoute(Context context);
    }

    public interface IModel {
        void clearRouteLink();

        void setOpened(boolean isOpened);

        boolean isOpened();

        void setIcon(String icon);

        String getIcon();

        void setRouteLink(LiveHeartBeatResultBean.DataBean.RouteLinkBean routeLink);

        LiveHeartBeatResultBean.DataBean.RouteLinkBean getRouteLink();

        void reportTrace(String trace);

        void openRoute(LiveHeartBeatResultBean.DataBean.RouteLinkBean linkBean);
    }
}
