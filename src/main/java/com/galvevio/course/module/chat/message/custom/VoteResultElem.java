/*
 * Holds the outcome of one vote round as parsed from JSON. It covers correctness, coins, the
 * correct and the student's answers, the vote type and options, correct and total counts, and
 * duration. It also carries repeat and wrong-question flags, a version number, and rankings of
 * students (StudentRank) and teams (TeamRank). Gson annotations give each field's JSON key, and
 * the rank classes use alternate keys so either of two names fills one field. Two public fields,
 * userAnswer and updateAnswerResult, carry no annotation and are used directly rather than through
 * accessors.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.service.net.bean.OptionsBean;

import java.util.List;

public class VoteResultElem {

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the boxed value, which is null when is_correct was absent; unboxing it into a
     * boolean without a null check throws NullPointerException.
     */
    public Boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(Boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    public boolean isMissError() {
        return missError;
    }

    public void setMissError(boolean missError) {
        this.missError = missError;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getVoteId() {
        return voteId;
    }

    public void setVoteId(int voteId) {
        this.voteId = voteId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    /**
     * Returns correctNumber, which is read from correct_num; the accessor name differs from the
     * field name.
     */
    public int getCorrectAnswerNumber() {
        return correctNumber;
    }

    public int getStudentRankTeam() {
        return studentRankTeam;
    }

    public void setStudentRankTeam(int studentRankTeam) {
        this.studentRankTeam = studentRankTeam;
    }

    public void setCorrectAnswerNumber(int correctAnswerNumber) {
        this.correctNumber = correctAnswerNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public List<StudentRank> getStudentRank() {
        return studentRank;
    }

    public void setStudentRank(List<StudentRank> studentRank) {
        this.studentRank = studentRank;
    }

    public List<TeamRank> getTeamRank() {
        return teamRank;
    }

    public void setTeamRank(List<TeamRank> teamRank) {
        this.teamRank = teamRank;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public int getIs_Repeat() {
        return is_Repeat;
    }

    public void setIs_Repeat(int is_Repeat) {
        this.is_Repeat = is_Repeat;
    }

    public int getIs_mistake() {
        return is_mistake;
    }

    public void setIs_mistake(int is_mistake) {
        this.is_mistake = is_mistake;
    }

    @SerializedName(value = "timestamp")
    private long timestamp;
    @SerializedName(value = "is_correct")
    private Boolean isCorrect;
    @SerializedName(value = "miss_error")
    private boolean missError;
    @SerializedName(value = "coin")
    private int coin;
    @SerializedName(value = "vote_id")
    private int voteId;
    @SerializedName(value = "answer")
    private String answer;
    @SerializedName(value = "student_answer")
    private String studentAnswer;
    /**
     * The vote type arrives under vote_type but is stored and exposed as type through getType and
     * setType.
     */
    @SerializedName(value = "vote_type")
    private int type;
    /**
     * options reuses OptionsBean from the net bean package, so its shape is defined there.
     */
    @SerializedName(value = "options")
    private List<OptionsBean> options;
    @SerializedName(value = "correct_num")
    private int correctNumber;
    @SerializedName(value = "student_rank_team")
    private int studentRankTeam;
    @SerializedName(value = "total_num")
    private int totalNumber;
    @SerializedName(value = "duration")
    private double duration;
    /**
     * Both rank lists stay null when their keys are absent, so callers should check before
     * iterating.
     */
    @SerializedName(value = "student_rank")
    private List<StudentRank> studentRank;
    @SerializedName(value = "team_rank")
    private List<TeamRank> teamRank;
    /**
     * Both flags are ints read from is_repeat_submited and add_to_wrong_question, so they hold
     * whatever number the JSON gives rather than a boolean.
     */
    @SerializedName(value = "is_repeat_submited")
    private int is_Repeat;
    @SerializedName(value = "add_to_wrong_question")
    private int is_mistake;
    /**
     * userAnswer has no annotation, so Gson uses userAnswer as its key. Being public, it can also
     * be read and written directly.
     */
    public String userAnswer;


    /**
     * version is read from the single-letter key v.
     */
    @SerializedName(value = "v")
    private long version;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Starts false and has no annotation or accessor. As a non-transient public field, Gson also
     * maps it under the key updateAnswerResult.
     */
    public boolean updateAnswerResult = false;

    /**
     * One student's ranking entry. Several fields accept two JSON keys through alternate: a finish
     * time sent as consumption_time or as finish_duration lands in finishDuration. When writing
     * JSON, Gson uses the value name.
     */
    public static class StudentRank {

        @SerializedName(value = "student_id")
        private int studentId;
        @SerializedName(value = "team_id")
        private int teamId;
        @SerializedName(value = "username", alternate = "name")
        private String username;
        @SerializedName(value = "team_name")
        private String teamName;
        @SerializedName(value = "finish_duration", alternate = "consumption_time")
        private double finishDuration;
        @SerializedName(value = "avatar_url", alternate = "head_photo_url")
        private String avatarUrl;
        @SerializedName(value = "combo_num", alternate = "max_combo")
        private int comboNum;
        @SerializedName(value = "score")
        private float score;
        @SerializedName(value = "combo_type")
        private int comboType;
        @SerializedName(value = "combo_title")
        private String comboTitle;

        public int getStudentId() {
            return studentId;
        }

        public void setStudentId(int studentId) {
            this.studentId = studentId;
        }

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public double getFinishDuration() {
            return finishDuration;
        }

        public void setFinishDuration(double finishDuration) {
            this.finishDuration = finishDuration;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public int getComboNum() {
            return comboNum;
        }

        public void setComboNum(int comboNum) {
            this.comboNum = comboNum;
        }

        /**
         * score has a getter but no setter in this class; its value comes from the score key when
         * the object is parsed.
         */
        public float getScore() {
            return score;
        }

        public int getComboType() {
            return comboType;
        }

        public void setComboType(int comboType) {
            this.comboType = comboType;
        }

        public String getComboTitle() {
            return comboTitle;
        }

        public void setComboTitle(String comboTitle) {
            this.comboTitle = comboTitle;
        }
    }

    /**
     * One team's ranking entry with a team id, a name, a finished count, a correct rate as a
     * double and an average score.
     */
    public static class TeamRank {

        @SerializedName(value = "team_id")
        private int teamId;
        @SerializedName(value = "name")
        private String name;
        @SerializedName(value = "finish_num")
        private int finishNum;
        @SerializedName(value = "correct_rate")
        private double correctRate;
        @SerializedName(value = "avg_score")
        private float avgScore;

        /**
         * isSelf has no annotation and starts false. setSelf lets a caller mark the entry
         * afterwards, and Gson would read a key named isSelf if the JSON carried one.
         */
        private boolean isSelf = false;

        public boolean isSelf() {
            return isSelf;
        }

        public void setSelf(boolean self) {
            isSelf = self;
        }

        public int getTeamId() {
            return teamId;
        }

        public void setTeamId(int teamId) {
            this.teamId = teamId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getFinishNum() {
            return finishNum;
        }

        public void setFinishNum(int finishNum) {
            this.finishNum = finishNum;
        }

        public double getCorrectRate() {
            return correctRate;
        }

        public void setCorrectRate(double correctRate) {
            this.correctRate = correctRate;
        }

        /**
         * avgScore, like score in StudentRank, has only a getter and is filled from avg_score.
         */
        public float getAvgScore() {
            return avgScore;
        }
    }
}
