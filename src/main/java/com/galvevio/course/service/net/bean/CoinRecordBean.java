/*
 * Parses a reply whose data is a JSON array of coin records, each with a time string, an action
 * label and a number. Unlike the other beans here, data is the list itself, with no wrapper object
 * around it.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The coins the student got or spent in a lesson.
 */
public class CoinRecordBean extends ResultBean {

    @SerializedName(value = "data")
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        @SerializedName(value = "time")
        private String time;
        @SerializedName(value = "action")
        private String action;
        /**
         * A plain int, so a missing key reads as 0.
         */
        @SerializedName(value = "num")
        private int num;

        public String getTime() {
            return time;
        }

        public String getAction() {
            return action;
        }

        public int getNum() {
            return num;
        }
    }
}
