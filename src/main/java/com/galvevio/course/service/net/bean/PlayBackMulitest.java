/*
 * Maps the JSON reply of a quiz submission onto nested read-only objects. The inherited code and
 * msg say whether the call worked, and data carries the correct count, the error-book flag, the
 * coin reward, two rank lists and the answers. The rank rows and answers reuse types from
 * MultitestReportBean and SubmitMultiVotingBean, so their shape follows those classes.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of submitting a quiz in a replay or trial lesson.
 */
public class PlayBackMulitest extends ResultBean {

    /**
     * Stays null when the reply has no data key, so check isOk and null before reading it.
     */
    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * A missing key leaves 0 here, which reads the same as a reply that really reports no
         * correct answers.
         */
        @SerializedName(value = "correct_count")
        private int correct_count;
        /**
         * 1 when wrong answers were added to the error book.
         */
        @SerializedName(value = "add_to_wrong_question")
        private int addToWrongQuestion;
        /**
         * Null when no coins were given.
         */
        @SerializedName(value = "coin_reward")
        private CoinReward coinReward;
        /**
         * Student and team ranks come as two separate lists, and either is null when its key is
         * missing.
         */
        @SerializedName(value = "student_rank")
        private List<MultitestReportBean.Data.StudentRankBean> student_rank;
        @SerializedName(value = "team_rank")
        private List<MultitestReportBean.Data.TeamRankBean> team_rank;
        @SerializedName(value = "question_answers")
        private List<SubmitMultiVotingBean.Answer> question_answers;

        public int getCorrect_count() {
            return correct_count;
        }

        public int getAddToWrongQuestion() {
            return addToWrongQuestion;
        }

        public CoinReward getCoinReward() {
            return coinReward;
        }

        public List<MultitestReportBean.Data.StudentRankBean> getStudent_rank() {
            return student_rank;
        }

        public List<MultitestReportBean.Data.TeamRankBean> getTeam_rank() {
            return team_rank;
        }

        public List<SubmitMultiVotingBean.Answer> getQuestion_answers() {
            return question_answers;
        }

        public static class CoinReward {

            @SerializedName(value = "num")
            private int num;

            public int getNum() {
                return num;
            }
        }
    }
}
