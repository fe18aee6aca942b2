/*
 * Gson model of a list reply: data.list holds the student's tests and exams, each with a paper id,
 * title, subtitle, time description, subject and teacher avatar. The fields keep the JSON
 * snake_case names, and so do their getters. Each entry extends BaseMultiItemEntity.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The student's tests and exams.
 */
public class ExamTestListBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName(value = "list")
        private List<ExamListBean> list;

        public List<ExamListBean> getList() {
            return list;
        }

        public static class ExamListBean extends BaseMultiItemEntity {

            /**
             * paper_id arrives as text while subject_id is an int, so the two ids can't be
             * compared or passed interchangeably without conversion.
             */
            @SerializedName(value = "paper_id")
            private String paper_id;
            @SerializedName(value = "title")
            private String title;
            @SerializedName(value = "sub_title")
            private String sub_title;
            /**
             * Kept as the raw string from the reply; nothing here parses it into a time.
             */
            @SerializedName(value = "time_desc")
            private String time_desc;
            @SerializedName(value = "subject_id")
            private int subject_id;
            @SerializedName(value = "subject_name")
            private String subject_name;
            @SerializedName(value = "teacher_avatar")
            private String teacher_avatar;

            public String getPaper_id() {
                return paper_id;
            }

            public String getTitle() {
                return title;
            }

            public String getSub_title() {
                return sub_title;
            }

            public String getTime_desc() {
                return time_desc;
            }

            public int getSubject_id() {
                return subject_id;
            }

            public String getSubject_name() {
                return subject_name;
            }

            public String getTeacher_avatar() {
                return teacher_avatar;
            }
        }
    }
}
