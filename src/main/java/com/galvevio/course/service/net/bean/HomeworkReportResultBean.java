/*
 * Gson model for a homework report: data holds a paper whose paper_details list gives, per
 * question number, the learner's answer and whether it was correct.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeworkReportResultBean extends ResultBean {

    @SerializedName(value = "data")
    public Data data;

    public static class Data {
        @SerializedName(value = "paper")
        public Paper paper;
    }

    public static class Paper {
        @SerializedName(value = "paper_details")
        public List<PaperDetail> paper_details;
    }

    public static class PaperDetail {

        @SerializedName(value = "question_no")
        public int question_no;

        @SerializedName(value = "my_answer")
        public MyAnswer my_answer;

        public PaperDetail(int question_no, MyAnswer my_answer) {
            this.question_no = question_no;
            this.my_answer = my_answer;
        }
    }

    public static class MyAnswer {

        /**
         * Boxed Integer, so a missing or null is_correct stays null rather than reading as 0.
         */
        @SerializedName(value = "is_correct")
        public Integer is_correct;

        @SerializedName(value = "answer")
        public String answer;

        /**
         * Takes the answer first and the flag second, the reverse of the field order.
         */
        public MyAnswer(String answer, Integer is_correct) {
            this.answer = answer;
            this.is_correct = is_correct;
        }
    }
}
