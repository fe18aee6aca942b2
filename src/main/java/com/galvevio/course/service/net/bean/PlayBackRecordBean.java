/*
 * Holds, for each class plan id, the list of replay minutes watched. Unlike the reply beans, it is
 * built and changed through its setters, and Gson reads or writes it under the JSON names below.
 * It does not extend ResultBean, so it has no code or msg.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The replay minutes the student watched, per class plan, kept locally and reported with
 * reportPlayBackLog.
 */
public class PlayBackRecordBean {

    /**
     * Starts as an empty list, so a new record can be added to at once, but the setter can still
     * replace it with null.
     */
    @SerializedName(value = "clazz_plan_list")
    private List<ClazzPlanListBean> clazz_plan_list = new ArrayList<>();

    public List<ClazzPlanListBean> getClazz_plan_list() {
        return clazz_plan_list;
    }

    public void setClazz_plan_list(List<ClazzPlanListBean> clazz_plan_list) {
        this.clazz_plan_list = clazz_plan_list;
    }

    public static class ClazzPlanListBean {

        @SerializedName(value = "id")
        private int id;
        /**
         * Minutes of the replay that were watched.
         */
        @SerializedName(value = "minutes")
        private List<Integer> minutes;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<Integer> getMinutes() {
            return minutes;
        }

        public void setMinutes(List<Integer> minutes) {
            this.minutes = minutes;
        }
    }
}
