/*
 * Gson-parsed reply that carries one count under data; read it through getData().getLikeNum(), and
 * check getData for null first, since it is null when the reply has no data object.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to liking the student on the mic.
 */
public class ConnectLikeResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "like_num")
        private int likeNum;

        public int getLikeNum() {
            return likeNum;
        }
    }
}
