/*
 * Maps the robot assistant's reply: how far the seed collection has got, whether the reward was
 * received, and a message to show with it.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Progress of the robot assistant's seed collection.
 */
public class RobotHelperStoryBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * 0 to 1.
         */
        @SerializedName(value = "seed_progress")
        private float seedProgress;
        /**
         * False when the key is missing, which reads the same as not yet received.
         */
        @SerializedName(value = "has_receive")
        private boolean hasReceive;
        /**
         * Null when the key is missing.
         */
        @SerializedName(value = "receive_msg")
        private String receiveMsg;

        public float getSeedProgress() {
            return seedProgress;
        }

        public boolean isHasReceive() {
            return hasReceive;
        }

        public String getReceiveMsg() {
            return receiveMsg;
        }
    }
}
