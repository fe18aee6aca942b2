/*
 * Maps a reply whose data is a JSON array of lessons, each with a name and with start and stop
 * times kept as Strings, so any date parsing is up to the caller.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The lessons to put in the calendar.
 */
public class RemindListBean extends ResultBean {

    /**
     * Unlike most replies here, data is the list itself rather than an object that wraps it.
     */
    @SerializedName(value = "data")
    private List<RemindBean> data;

    public List<RemindBean> getData() {
        return data;
    }

    public static class RemindBean {

        @SerializedName(value = "name")
        private String name;
        @SerializedName(value = "start_time")
        private String startTime;
        @SerializedName(value = "stop_time")
        private String stopTime;

        public String getName() {
            return name;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStopTime() {
            return stopTime;
        }
    }
}
