/*
 * Parses a "data" object into int values (order_num, coupon_num, coin_num, remaining,
 * has_refund_clazz), a long lastest_order_id, a banner list and a redeem_code block. Most of Data
 * is read-only; only the latest order id and the nested RedeemCodeBean and BannerBean fields have
 * setters. Primitive fields read 0 when absent, and objects and lists read null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonalDataResultBean extends ResultBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data {
        @SerializedName("order_num")
        private int orderNum;
        @SerializedName("banner")
        private List<BannerBean> banner;

        @SerializedName("coupon_num")
        private int couponNum;
        @SerializedName("coin_num")
        private int coinNum;

        @SerializedName("remaining")
        private int remaining;

        @SerializedName("has_refund_clazz")
        private int hasRefundClazz;
        /**
         * The field, getter and setter all keep the key's spelling lastest_order_id. A long also
         * holds ids beyond int range.
         */
        @SerializedName("lastest_order_id")
        private long lastest_order_id;

        public int getOrderNum() {
            return orderNum;
        }

        public int getCouponNum() {
            return couponNum;
        }

        public int getCoinNum() {
            return coinNum;
        }

        public int getRemaining() {
            return remaining;
        }

        public int getHasRefundClazz() {
            return hasRefundClazz;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public RedeemCodeBean getRedeem_code() {
            return redeem_code;
        }

        /**
         * Declared after its getter, which Gson and Java don't care about. It maps to
         * RedeemCodeBean and is null when the key is absent.
         */
        @SerializedName("redeem_code")
        private RedeemCodeBean redeem_code;

        public long getLastest_order_id(){return lastest_order_id;}

        public void setLastest_order_id(long id){this.lastest_order_id = id;}
    }

    public static class RedeemCodeBean {
        private boolean isShow;
        private RouteJsonBean route;

        public boolean isIsShow() {
            return isShow;
        }

        public void setIsShow(boolean isShow) {
            this.isShow = isShow;
        }

        public RouteJsonBean getRoute() {
            return route;
        }

        public void setRoute(RouteJsonBean route) {
            this.route = route;
        }
    }


    /**
     * A banner entry extending BaseBannerBean. source_type and zip_url are public fields with
     * getters only, while the JSON key "route" lands in the field router.
     */
    public static class BannerBean extends BaseBannerBean {
        @SerializedName("k1")
        private String k1;

        @SerializedName("img_url")
        private String imgUrl;
        /**
         * A double that stays 0.0 when img_rate is absent.
         */
        @SerializedName("img_rate")
        private double imgRate;
        @SerializedName("source_type")
        public int source_type;
        @SerializedName("zip_url")
        public String zip_url;
        @SerializedName("route")
        private RouteJsonBean router;

        public String getK1() {
            return k1;
        }

        public void setK1(String k1) {
            this.k1 = k1;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public double getImgRate() {
            return imgRate;
        }

        public void setImgRate(double imgRate) {
            this.imgRate = imgRate;
        }

        public int getSource_type() {
            return source_type;
        }

        public String getZip_url() {
            return zip_url;
        }

        public RouteJsonBean getRouter() {
            return router;
        }

        public void setRouter(RouteJsonBean router) {
            this.router = router;
        }
    }

}
