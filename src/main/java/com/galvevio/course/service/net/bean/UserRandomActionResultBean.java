/*
 * Parses the reply's timestamp and a list of other users' recent actions, each with a type, a
 * content text and an avatar URL.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Recent actions of other users, scrolled in the mall.
 */
public class UserRandomActionResultBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Read as a long from timestamp; 0 when the key is absent.
         */
        @SerializedName(value = "timestamp")
        private long timestamp;
        /**
         * Null, not empty, when action_list is missing.
         */
        @SerializedName(value = "action_list")
        private List<ActionListBean> actionList;

        public long getTimestamp() {
            return timestamp;
        }

        public List<ActionListBean> getActionList() {
            return actionList;
        }

        public static class ActionListBean {

            /**
             * Kept as a plain int; no type values are defined in this class.
             */
            @SerializedName(value = "type")
            private int type;
            @SerializedName(value = "content")
            private String content;
            @SerializedName(value = "avatar_url")
            private String avatar_url;

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getAvatar_url() {
                return avatar_url;
            }
        }
    }
}
