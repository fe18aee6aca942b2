/*
 * Holds the payload of a response whose data object carries a live_dns string and a log_frequence
 * integer, bound by @SerializedName to camelCase fields and read back through plain getters and
 * setters.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class APPNetResultBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        @SerializedName(value = "live_dns")
        private String liveDns;
        /**
         * A missing key leaves this at 0, since an int cannot be null.
         */
        @SerializedName(value = "log_frequence")
        private int logFrequence;

        public String getLiveDns() {
            return liveDns;
        }

        public void setLiveDns(String liveDns) {
            this.liveDns = liveDns;
        }

        public int getLogFrequence() {
            return logFrequence;
        }

        public void setLogFrequence(int logFrequence) {
            this.logFrequence = logFrequence;
        }
    }
}
