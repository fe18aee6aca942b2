/*
 * Models a parsed reply whose data carries a numeric xuntang_log_id and a picture URL string.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class GetSmallTeacherOrImageResult extends ResultBean {


    /**
     * Unannotated, so the JSON key is "data" by field name; the field is null when the reply omits
     * it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Stays 0 when the key is absent, which callers cannot tell apart from a real id of 0.
         */
        @SerializedName(value = "xuntang_log_id")
        private int xuntangLogId;
        @SerializedName(value = "pic_oss_url")
        private String picOssUrl;

        public String getPicOssUrl() {
            return picOssUrl;
        }

        public void setPicOssUrl(String picOssUrl) {
            this.picOssUrl = picOssUrl;
        }

        public int getXuntangLogId() {
            return xuntangLogId;
        }

        public void setXuntangLogId(int xuntangLogId) {
            this.xuntangLogId = xuntangLogId;
        }
    }
}
