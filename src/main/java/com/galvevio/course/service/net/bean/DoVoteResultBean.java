/*
 * Result wrapper for a vote call, made of the ResultBean fields plus a DataBean that extends
 * VoteResultElem with a finish time and a use_card value.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;

public class DoVoteResultBean extends ResultBean {

    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Gson also fills the inherited VoteResultElem fields from the same data object, so one JSON
     * object populates both levels.
     */
    public static class DataBean extends VoteResultElem {

        @SerializedName("finish_duration")
        private float finishDuration;//用时

        /**
         * This field has no annotation, so its JSON key is the field name use_card.
         */
        private int use_card;

        public float getFinishDuration() {
            return finishDuration;
        }

        public void setFinishDuration(float finishDuration) {
            this.finishDuration = finishDuration;
        }

        public int getUse_card() {
            return use_card;
        }

        public void setUse_card(int use_card) {
            this.use_card = use_card;
        }
    }

}
