/*
 * Base type for two events: BackToLogin is an empty marker, and EnterHome carries the
 * RouteJsonBean given to its constructor, which getRoute() returns.
 */
package com.zy.course.event;

import com.galvevio.course.service.net.bean.RouteJsonBean;

public class TouristMessage {

    public static class BackToLogin extends TouristMessage {

    }

    public static class EnterHome extends TouristMessage {

        private RouteJsonBean route;                       // 启动路由

        public EnterHome(RouteJsonBean route) {
            this.route = route;
        }

        public RouteJsonBean getRoute() {
            return route;
        }

    }

}
