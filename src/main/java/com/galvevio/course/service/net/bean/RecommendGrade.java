package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The grade recommended for the student.
 */
public class RecommendGrade extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when there is no recommendation.
         */
        @SerializedName(value = "default_grade")
        private Integer default_grade;

        public Integer getDefault_grade() {
            return default_grade;
        }
    }
}
