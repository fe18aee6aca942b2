/*
 * Holds the parsed reply that describes one splash screen. Gson fills the inherited result fields
 * and a data object, mapping each field from the JSON key named in its SerializedName. Callers
 * read the picture URLs, the display length and the begin and end window from DataBean. After
 * parsing, setters can replace the two picture URLs and the display time.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The splash screen to show and when.
 */
public class SplashConfigBean extends ResultBean {

    /**
     * Null when the reply has no data key, so callers must check it before reading any splash
     * field.
     */
    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * A key missing from the reply leaves its int or long field at 0 and its reference field
         * at null.
         */
        @SerializedName(value = "id")
        private int id;
        /**
         * 1 for a full screen picture.
         */
        @SerializedName(value = "type")
        private int type;
        /**
         * The field and its getter keep the JSON key's snake_case spelling.
         */
        @SerializedName(value = "ab_test_id")
        private int ab_test_id;
        @SerializedName(value = "pic_url")
        private String picUrl;
        @SerializedName(value = "bottom_pic_url")
        private String bottomPicUrl;
        @SerializedName(value = "origin_url")
        private String originUrl;
        /**
         * Seconds.
         */
        @SerializedName(value = "display_time")
        private int displayTime;
        /**
         * Seconds since the epoch.
         */
        @SerializedName(value = "begin_time")
        private long beginTime;
        /**
         * Seconds since the epoch.
         */
        @SerializedName(value = "end_time")
        private long endTime;
        /**
         * Parsed as a nested RouteJsonBean object; null when the reply has no route key.
         */
        @SerializedName(value = "route")
        private RouteJsonBean route;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getAb_test_id() {
            return ab_test_id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        /**
         * One of three setters; the rest of DataBean can only be read once Gson has filled it.
         */
        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getBottomPicUrl() {
            return bottomPicUrl;
        }

        public void setBottomPicUrl(String bottomPicUrl) {
            this.bottomPicUrl = bottomPicUrl;
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public int getDisplayTime() {
            return displayTime;
        }

        public void setDisplayTime(int displayTime) {
            this.displayTime = displayTime;
        }

        public long getBeginTime() {
            return beginTime;
        }

        /**
         * Like beginTime, this is in seconds, so an end_time of 1000 is 1,000,000 when compared
         * with millisecond clocks.
         */
        public long getEndTime() {
            return endTime;
        }

        public RouteJsonBean getRoute() {
            return route;
        }
    }
}
