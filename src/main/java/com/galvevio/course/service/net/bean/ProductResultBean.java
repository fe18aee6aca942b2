/*
 * Parses "data" into up_grade_time as an int and grades as a list of Integer; up_grade_time reads
 * 0 when absent, and grades reads null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductResultBean extends ResultBean {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }


    public static class Data{
        @SerializedName("up_grade_time")
        private int upGradeTime;

        @SerializedName("grades_all")
        private List<Integer> grades;
        public int getUpGradeTime() {
            return upGradeTime;
        }

        public List<Integer> getGrades() {
            return grades;
        }
    }
}
