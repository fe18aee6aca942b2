package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Result of answering a vote in a replay.
 */
public class ReplayVoteResultBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when the vote has no right answer.
         */
        @SerializedName(value = "correct")
        private Boolean correct;

        public Boolean isCorrect() {
            return correct;
        }
    }
}
