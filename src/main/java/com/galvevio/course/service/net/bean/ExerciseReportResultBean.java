/*
 * Models a parsed report reply. Data groups the submitted paper with its per-question details, the
 * homework it belongs to, counts per score band and a server "now" value. Fields are public and
 * bound by @SerializedName, so callers read them directly without getters. The PaperDetail and
 * MyAnswer constructors let app code build entries itself; Gson does not call them when parsing,
 * so fields absent from the JSON keep 0 or null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.zy.course.constant.ConstExercise;

import java.util.List;

public class ExerciseReportResultBean extends ResultBean {
    @SerializedName(value = "data")
    public Data data;

    public static class Data {

        @SerializedName(value = "paper")
        public Paper paper;

        @SerializedName(value = "homework")
        public Homework homework;

        @SerializedName(value = "score_range_count")
        public ScoreRangeCount score_range_count;

        @SerializedName(value = "now")
        public long now;

    }

    public static class Paper {

        /**
         * The numeric id and the String paper_id are separate keys; neither is derived from the
         * other here.
         */
        @SerializedName(value = "id")
        public int id;

        @SerializedName(value = "paper_id")
        public String paper_id;

        @SerializedName(value = "type")
        public int type;

        /**
         * total_score is a float while score arrives as a String, so comparing the two needs score
         * parsed first.
         */
        @SerializedName(value = "total_score")
        public float total_score;

        @SerializedName(value = "score")
        public String score;

        @SerializedName(value = "begin_time")
        public String begin_time;

        @SerializedName(value = "submit_time")
        public String submit_time;

        /**
         * Tagged with ConstExercise.STATUS; the meaning of each int is defined there, not here.
         */
        @SerializedName(value = "paper_status")
        @ConstExercise.STATUS
        public int paper_status;

        @SerializedName(value = "paper_details")
        public List<PaperDetail> paper_details;

        public static class PaperDetail {
            @SerializedName(value = "question_no")
            public int question_no;

            @SerializedName(value = "question_id")
            public String question_id;

            @SerializedName(value = "question_type")
            @ConstExercise.QUESTION_TYPE
            public int question_type;

            @SerializedName(value = "question_total_score")
            public float question_total_score;

            @SerializedName(value = "my_answer")
            public MyAnswer my_answer;

            /**
             * The int questionTotalScore widens into the float field, so 5 becomes 5.0f; a
             * fractional total cannot be passed through this constructor.
             */
            public PaperDetail(String question_id, int question_no, int question_type, MyAnswer my_answer, int questionTotalScore) {
                this.question_id = question_id;
                this.question_no = question_no;
                this.question_type = question_type;
                this.my_answer = my_answer;
                this.question_total_score = questionTotalScore;
            }

            /**
             * Leaves question_id null, question_type 0 and question_total_score 0.0f; only the
             * number and answer are set.
             */
            public PaperDetail(int question_no, MyAnswer my_answer) {
                this.question_no = question_no;
                this.my_answer = my_answer;
            }
        }

        public static class MyAnswer {

            /**
             * Declared Object although the constructor passes a String. When Gson parses, a JSON
             * string stays a String, a number such as 2 becomes the Double 2.0 and an array
             * becomes a List, so check the type before casting.
             */
            @SerializedName(value = "answer")
            public Object answer;

            /**
             * Boxed Float, so an absent or null is_correct stays null rather than 0; unboxing it
             * without a check throws NullPointerException.
             */
            @SerializedName(value = "is_correct")
            public Float is_correct;

            @SerializedName(value = "pic_oss_url")
            public String pic_oss_url;

            public MyAnswer(String answer, Float is_correct) {
                this.answer = answer;
                this.is_correct = is_correct;
            }
        }
    }

    public static class Homework {

        @SerializedName(value = "id")
        public int id;

        @SerializedName(value = "clazz_id")
        public int clazz_id;

        @SerializedName(value = "teacher_id")
        public int teacher_id;

        @SerializedName(value = "type")
        public int type;

        @SerializedName(value = "title")
        public String title;

        @SerializedName(value = "paper_id")
        public String paper_id;

        @SerializedName(value = "start_time")
        public String start_time;

        @SerializedName(value = "expired_time")
        public String expired_time;

        @SerializedName(value = "status")
        public int status;

        @SerializedName(value = "arrange_time")
        public String arrange_time;

        @SerializedName(value = "create_time")
        public String create_time;

        @SerializedName(value = "update_time")
        public String update_time;

        @SerializedName(value = "clazz_plan_id")
        public int clazz_plan_id;

        @SerializedName(value = "analysis_url")
        public String analysis_url;


    }

    public static class ScoreRangeCount {

        @SerializedName(value = "not_submitted")
        public int not_submitted;

        @SerializedName(value = "full_score")
        public int full_score;

        @SerializedName(value = "excellent")
        public int excellent;

        @SerializedName(value = "good")
        public int good;

        @SerializedName(value = "normal")
        public int normal;

        @SerializedName(value = "others")
        public int others;

    }
}
