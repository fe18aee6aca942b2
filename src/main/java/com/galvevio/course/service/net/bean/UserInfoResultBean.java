/*
 * Parses the reply to a profile update; only the avatar URL in data is read.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a profile update: the updated user.
 */
public class UserInfoResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply has no avatar_url key.
         */
        @SerializedName(value = "avatar_url")
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
