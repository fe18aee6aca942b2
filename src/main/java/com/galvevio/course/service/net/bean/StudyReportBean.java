/*
 * Parses a study report reply into a Data object with a red-point value, two lists of report rows
 * and an optional graduation report. Both lists use the Item row type, which extends
 * BaseMultiItemEntity. Besides its parsed fields, each Item carries transient fields that Gson
 * skips and the app fills in itself. setId and setTitle let a row's id and title be changed after
 * parsing.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.zy.mvvm.function.route.base.BaseRoute;

import java.util.List;

/**
 * The study reports of a class: exam reports, lesson reports and the final report.
 */
public class StudyReportBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Read as an int from red_point; 0 when the key is absent.
         */
        @SerializedName(value = "red_point")
        private int redPoint;
        /**
         * Exam reports and lesson reports both parse into Item lists. Either list is null, not
         * empty, when its key is missing.
         */
        @SerializedName(value = "clazz_plan_exam_report_list")
        private List<Item> clazzPlanExamReportList;
        @SerializedName(value = "clazz_plan_report_list")
        private List<Item> clazzPlanReportList;
        /**
         * Null until the class has ended.
         */
        @SerializedName(value = "graduation_report")
        private GraduationReportBean graduationReport;

        public int getRedPoint() {
            return redPoint;
        }

        public List<Item> getClazzPlanExamReportList() {
            return clazzPlanExamReportList;
        }

        public List<Item> getClazzPlanReportList() {
            return clazzPlanReportList;
        }

        public GraduationReportBean getGraduationReport() {
            return graduationReport;
        }

        public static class Item extends BaseMultiItemEntity {

            @SerializedName(value = "id")
            private int id;
            @SerializedName(value = "seq")
            private int seq;
            @SerializedName(value = "title")
            private String title;
            @SerializedName(value = "test_id")
            private int testId;
            @SerializedName(value = "test_type")
            private int testType;
            /**
             * Where a click on the row goes.
             */
            public transient BaseRoute route;
            /**
             * Like route, desc and the flag below are transient, so Gson neither reads nor writes
             * them; they hold null or false until code sets them.
             */
            public transient String desc;
            public transient boolean clazzGraduationReport;

            public int getId() {
                return id;
            }

            /**
             * With setTitle, this lets a row's id and title be set outside parsing.
             */
            public void setId(int id) {
                this.id = id;
            }

            public int getSeq() {
                return seq;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getTestId() {
                return testId;
            }

            public int getTestType() {
                return testType;
            }
        }

        /**
         * Only clazz_id and name are read from graduation_report.
         */
        public static class GraduationReportBean {

            @SerializedName(value = "clazz_id")
            private int clazzId;
            @SerializedName(value = "name")
            private String name;

            public int getClazzId() {
                return clazzId;
            }

            public String getName() {
                return name;
            }
        }
    }
}
