/*
 * Parses the reply to an answer picture upload; its data holds the stored picture's URL.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to submitting a homework answer picture.
 */
public class UploadAnswerResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when data has no pic_url key.
         */
        @SerializedName(value = "pic_url")
        private String picUrl;

        public String getPicUrl() {
            return picUrl;
        }
    }
}
