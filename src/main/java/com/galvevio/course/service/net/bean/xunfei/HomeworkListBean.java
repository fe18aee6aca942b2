/*
 * Gson-mapped homework response whose list sits two "data" levels deep
 * (data.data.student_homeworks), so callers reach it through
 * getData().getData().getStudentHomeworks(). Each entry pairs a homework (id, title, submitable
 * flag, expiry time) with the student's paper id, paper status and score. Gson fills the private
 * fields by reflection from the SerializedName keys, and they are read only through the getters.
 */
package com.galvevio.course.service.net.bean.xunfei;

import com.galvevio.course.service.net.bean.ResultBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The homework of a class.
 */
public class HomeworkListBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    /**
     * The outer "data" object; it only wraps a second object that is also keyed "data".
     */
    public static class DataBeanX {

        @SerializedName(value = "data")
        private DataBean data;

        public DataBean getData() {
            return data;
        }

        public static class DataBean {

            @SerializedName(value = "student_homeworks")
            private List<StudentHomeworksBean> studentHomeworks;

            /**
             * Null, not an empty list, when the JSON has no student_homeworks key.
             */
            public List<StudentHomeworksBean> getStudentHomeworks() {
                return studentHomeworks;
            }

            public static class StudentHomeworksBean {

                @SerializedName(value = "homework")
                private HomeworkBean homework;
                @SerializedName(value = "paper_id")
                private String paperId;
                /**
                 * Raw server status code; an absent key leaves 0, which cannot be told apart from
                 * a real status of 0.
                 */
                @SerializedName(value = "paper_status")
                private int paperStatus;
                /**
                 * Left at 0.0 when the key is missing, which is the same value as a real score of
                 * zero.
                 */
                @SerializedName(value = "score")
                private double score;

                public HomeworkBean getHomework() {
                    return homework;
                }

                public String getPaperId() {
                    return paperId;
                }

                public int getPaperStatus() {
                    return paperStatus;
                }

                public double getScore() {
                    return score;
                }

                public static class HomeworkBean {

                    @SerializedName(value = "id")
                    private int id;
                    @SerializedName(value = "title")
                    private String title;
                    /**
                     * 1 while answers can be submitted.
                     */
                    @SerializedName(value = "submitable")
                    private int submitable;
                    /**
                     * Kept as the server's text; no date parsing happens here.
                     */
                    @SerializedName(value = "expired_time")
                    private String expiredTime;

                    public int getId() {
                        return id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public int getSubmitable() {
                        return submitable;
                    }

                    public String getExpiredTime() {
                        return expiredTime;
                    }
                }
            }
        }
    }
}
