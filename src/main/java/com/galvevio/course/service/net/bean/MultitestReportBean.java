/*
 * Holds a report response: ranking lists for students and teams, answer entries and flags, all
 * under data. Gson fills each list from its key, and a missing list stays null rather than empty,
 * so callers must check before iterating. The nested AnswerBean, TeamRankBean and StudentRankBean
 * classes only shape the JSON rows and hold no logic.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultitestReportBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * student_rank : []
         * team_rank : []
         * not_modify : 0
         */

        @SerializedName(value = "not_modify")
        private int not_modify;

        /**
         * Stored as sent, together with not_modify. Neither is checked against an earlier report
         * here.
         */
        @SerializedName(value = "version")
        private long version;

        public List<StudentRankBean> getStudentRank() {
            return studentRank;
        }

        public void setStudentRank(List<StudentRankBean> studentRank) {
            this.studentRank = studentRank;
        }

        public List<TeamRankBean> getTeamRank() {
            return teamRank;
        }

        public void setTeamRank(List<TeamRankBean> teamRank) {
            this.teamRank = teamRank;
        }

        public List<AnswerBean> getAnswer() {
            return answer;
        }

        public void setAnswer(List<AnswerBean> answer) {
            this.answer = answer;
        }


        @SerializedName(value = "student_rank")
        private List<StudentRankBean> studentRank;
        /**
         * add_to_wrong_question is exposed as is_mistake. The accessors use the field name, not
         * the JSON key.
         */
        @SerializedName(value = "add_to_wrong_question")
        private int is_mistake;

        @SerializedName(value = "team_rank")
        private List<TeamRankBean> teamRank;


        /**
         * Unannotated, so it is filled from the key answer under the default naming policy.
         */
        private List<AnswerBean> answer;

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public int getNot_modify() {
            return not_modify;
        }

        public void setNot_modify(int not_modify) {
            this.not_modify = not_modify;
        }

        /**
         * Has no annotation and no key in the sample above. Under the default policy Gson reads it
         * from playBackAnswer; otherwise it stays null until setPlayBackAnswer is called. It uses
         * SubmitMultiVotingBean.Answer rather than AnswerBean.
         */
        private List<SubmitMultiVotingBean.Answer> playBackAnswer;

        public List<SubmitMultiVotingBean.Answer> getPlayBackAnswer() {
            return playBackAnswer;
        }

        public void setPlayBackAnswer(List<SubmitMultiVotingBean.Answer> playBackAnswer) {
            this.playBackAnswer = playBackAnswer;
        }

        public int getIs_mistake() {
            return is_mistake;
        }

        public void setIs_mistake(int is_mistake) {
            this.is_mistake = is_mistake;
        }

        /**
         * One answer row: an id, two nullable int codes, and the correct and chosen answers as
         * text.
         */
        public static class AnswerBean{
            private int id;
            /**
             * correct and commute are boxed, so a missing key reads as null. The setters take int
             * and box it, but the getters return Integer, and unboxing a null one into an int
             * throws NullPointerException.
             */
            private Integer correct;
            private Integer commute;

            public Integer getCommute() {
                return commute;
            }

            public void setCommute(int commute) {
                this.commute = commute;
            }

            private String correct_answer; // 正确答案
            private String my_answer; // 用户选择

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Integer getCorrect() {
                return correct;
            }

            public void setCorrect(int correct) {
                this.correct = correct;
            }

            public String getCorrect_answer() {
                return correct_answer;
            }

            public void setCorrect_answer(String correct_answer) {
                this.correct_answer = correct_answer;
            }

            public String getMy_answer() {
                return my_answer;
            }

            public void setMy_answer(String my_answer) {
                this.my_answer = my_answer;
            }
        }

        /**
         * correct_rate is a float and keeps any fractional part. rank is stored as sent and not
         * recomputed from the rates.
         */
        public static class TeamRankBean{
            @SerializedName(value = "team_id")
            private String teamId;
            @SerializedName(value = "team_name")
            private String teamName;
            @SerializedName(value = "correct_rate")
            private float correctRate;
            @SerializedName(value = "rank")
            private int rank;

            public String getTeamId() {
                return teamId;
            }

            public void setTeamId(String teamId) {
                this.teamId = teamId;
            }

            public String getTeamName() {
                return teamName;
            }

            public void setTeamName(String teamName) {
                this.teamName = teamName;
            }

            public float getCorrectRate() {
                return correctRate;
            }

            public void setCorrectRate(float correctRate) {
                this.correctRate = correctRate;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }

        /**
         * The list order comes from the JSON, and rank is a separate field, so sorting the list
         * does not change any rank.
         */
        public static class StudentRankBean{
            @SerializedName(value = "correct_rate")
            private float correctRate;
            @SerializedName(value = "rank")
            private int rank;
            @SerializedName(value = "username")
            private String username;
            @SerializedName(value = "duration")
            private int duration;
            /**
             * correct_count and correct_rate are both stored as sent. Nothing here derives one
             * from the other.
             */
            @SerializedName(value = "correct_count")
            private int correctCount;

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public float getCorrectRate() {
                return correctRate;
            }

            public void setCorrectRate(float correctRate) {
                this.correctRate = correctRate;
            }

            public int getCorrectCount() {
                return correctCount;
            }

            public void setCorrectCount(int correctCount) {
                this.correctCount = correctCount;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getRank() {
                return rank;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }
        }
    }
}
