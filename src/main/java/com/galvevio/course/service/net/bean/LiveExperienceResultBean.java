/*
 * Gson model for the reply to a live experience request: data carries a status code, its tip text
 * and a coin count.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class LiveExperienceResultBean extends ResultBean {

    /**
     * No annotation, so Gson maps it by field name under its naming policy; it stays null when the
     * reply has no data.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        public int getCousreStatus() {
            return cousreStatus;
        }

        public void setCousreStatus(int cousreStatus) {
            this.cousreStatus = cousreStatus;
        }

        public String getCousreStatusTips() {
            return cousreStatusTips;
        }

        public void setCousreStatusTips(String cousreStatusTips) {
            this.cousreStatusTips = cousreStatusTips;
        }

        /**
         * The Java names follow the JSON keys cousre_status and cousre_status_tips as spelled; the
         * ints read 0 when their keys are absent.
         */
        @SerializedName(value = "cousre_status")
        private int cousreStatus;

        @SerializedName(value = "cousre_status_tips")
        private String cousreStatusTips;

        public int getCoinNum() {
            return coinNum;
        }

        public void setCoinNum(int coinNum) {
            this.coinNum = coinNum;
        }

        @SerializedName(value = "coin_num")
        private int coinNum;
    }

}
