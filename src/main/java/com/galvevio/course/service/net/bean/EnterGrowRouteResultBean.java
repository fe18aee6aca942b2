/*
 * Result wrapper whose data object may hold an enter_guo_rou_banner entry with an id, an A/B test
 * id and a route, the same three keys CommonXBannerBean reads.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class EnterGrowRouteResultBean extends ResultBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Stays null when the key is absent, so getEnterGuorou can return null and callers must
         * check it before reading id or route.
         */
        @SerializedName("enter_guo_rou_banner")
        private EnterGuorou enterGuorou;

        public EnterGuorou getEnterGuorou() {
            return enterGuorou;
        }

        public void setEnterGuorou(EnterGuorou enterGuorou) {
            this.enterGuorou = enterGuorou;
        }
    }

    /**
     * This class is static nested, so Gson can build it without an enclosing instance. Missing id
     * or ab_test_id keys leave 0.
     */
    public static class EnterGuorou {

        @SerializedName("id")
        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @SerializedName("ab_test_id")
        private int abTestId;

        public int getAbTestId() {
            return abTestId;
        }

        public void setAbTestId(int abTestId) {
            this.abTestId = abTestId;
        }

        @SerializedName("route")
        private RouteJsonBean route;

        public RouteJsonBean getRoute() {
            return route;
        }

        public void setRoute(RouteJsonBean route) {
            this.route = route;
        }
    }
}
