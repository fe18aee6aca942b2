/*
 * Response bean for a spoken-answer scoring request. DataBean holds the timing and score fields,
 * student and team ranking lists, the question text and audio, the student's audio, and a JSON
 * string of per-word scores. Score getters pass each stored float through
 * `NumberUtils.formatDecimal` with 1 as the second argument. `getWordScore` parses the embedded
 * JSON string with the shared CustomGson instance each time it is called. NatsType is a hand-built
 * ParameterizedType describing an ArrayList of a given element type.
 */
package com.galvevio.course.service.net.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvevio.base.util.NumberUtils;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpeakerResultBean extends ResultBean {


    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Payload of the "data" key. Gson fills the annotated fields directly, so the setters are not
     * needed for parsing.
     */
    public static class DataBean {
        @SerializedName(value = "consumption_time")
        private float consumption_time;
        @SerializedName(value = "commit_seq")
        private float commit_seq;
        @SerializedName(value = "total_score")
        private float total_score;
        @SerializedName(value = "accuracy_score")
        private float accuracy_score;
        @SerializedName(value = "fluency_score")
        private float fluency_score;
        @SerializedName(value = "integrity_score")
        private float integrity_score;

        /**
         * The getters read the raw float and return `NumberUtils.formatDecimal(value, 1)`, so
         * callers never see the stored value directly.
         */
        public float getConsumption_time() {
            return NumberUtils.formatDecimal(consumption_time, 1);
        }

        /**
         * Takes an int although the field is a float. The value widens on assignment, e.g. 12 is
         * stored as 12.0f.
         */
        public void setConsumption_time(int consumption_time) {
            this.consumption_time = consumption_time;
        }

        public float getCommit_seq() {
            return NumberUtils.formatDecimal(commit_seq,1);
        }

        /**
         * Like `setConsumption_time`, this takes an int and stores it as a float.
         */
        public void setCommit_seq(int commit_seq) {
            this.commit_seq = commit_seq;
        }

        public float getTotal_score() {
            return NumberUtils.formatDecimal(total_score,1);
        }

        public void setTotal_score(float total_score) {
            this.total_score = total_score;
        }

        public float getAccuracy_score() {
            return NumberUtils.formatDecimal(accuracy_score,1);
        }

        public void setAccuracy_score(float accuracy_score) {
            this.accuracy_score = accuracy_score;
        }

        public float getFluency_score() {
            return NumberUtils.formatDecimal(fluency_score,1);
        }

        public void setFluency_score(float fluency_score) {
            this.fluency_score = fluency_score;
        }

        public float getIntegrity_score() {
            return NumberUtils.formatDecimal(integrity_score,1);
        }

        public void setIntegrity_score(float integrity_score) {
            this.integrity_score = integrity_score;
        }

        /**
         * Student ranking list from "ranking_list". Its getter and setter are named StudentRank
         * instead of after the field.
         */
        @SerializedName(value = "ranking_list")
        private List<VoteResultElem.StudentRank> ranking_list;

        public List<VoteResultElem.StudentRank> getStudentRank() {
            return ranking_list;
        }

        public void setStudentRank(List<VoteResultElem.StudentRank> studentRank) {
            this.ranking_list = studentRank;
        }

        @SerializedName(value = "team_ranking_list")
        private List<VoteResultElem.TeamRank> team_ranking_list;

        public List<VoteResultElem.TeamRank> getTeam_ranking_list() {
            return team_ranking_list;
        }

        public void setTeam_ranking_list(List<VoteResultElem.TeamRank> team_ranking_list) {
            this.team_ranking_list = team_ranking_list;
        }

        /**
         * Has no SerializedName, so its JSON key follows the field naming of whichever Gson
         * instance parses this bean.
         */
        private String voteId;

        public String getVoteId() {
            return voteId;
        }

        public void setVoteId(String voteId) {
            this.voteId = voteId;
        }

        /**
         * Raw JSON text of a list of word scores. `getWordScore` turns it into
         * ReadAloudCommitBean.WordScore objects.
         */
        @SerializedName(value = "word_score_json_str")
        private String word_score_json_str;
        /**
         * 题文内容
         */
        @SerializedName(value = "template")
        private String mQuestionText;
        /**
         * 题文oss id
         */
        @SerializedName(value = "radio_oss_url")
        private String mQuestionAudio;
        /**
         * 问答题语音oss id
         */
        @SerializedName(value = "student_radio_oss_url")
        private String student_radio_oss_url;

        /**
         * Has no SerializedName. It is filled by `getWordScore` from `word_score_json_str` rather
         * than mapped from its own key.
         */
        private List<ReadAloudCommitBean.WordScore> wordScore;

        public String getmQuestionText() {
            return mQuestionText;
        }

        public void setmQuestionText(String mQuestionText) {
            this.mQuestionText = mQuestionText;
        }

        public String getmQuestionAudio() {
            return mQuestionAudio;
        }

        public void setmQuestionAudio(String mQuestionAudio) {
            this.mQuestionAudio = mQuestionAudio;
        }

        public String getStudent_radio_oss_url() {
            return student_radio_oss_url;
        }

        public void setStudent_radio_oss_url(String student_radio_oss_url) {
            this.student_radio_oss_url = student_radio_oss_url;
        }

        /**
         * Re-parses `word_score_json_str` on every call while it is non-empty, replacing the
         * cached list each time. When the string is null or empty, it returns whatever `wordScore`
         * already holds, which is null unless set earlier.
         */
        public List<ReadAloudCommitBean.WordScore> getWordScore() {
            if (!TextUtils.isEmpty(getWord_score_json_str())) {
                wordScore = new ArrayList<>();
                // The anonymous TypeToken subclass keeps the generic type List<WordScore>, so Gson
                // builds WordScore elements rather than untyped maps.
                wordScore = CustomGson.getInstance().getGson().fromJson(getWord_score_json_str(), new TypeToken<List<ReadAloudCommitBean.WordScore>>() {
                }.getType());
            }
            return wordScore;
        }

        public String getWord_score_json_str() {
            return word_score_json_str;
        }

        public void setWord_score_json_str(String word_score_json_str) {
            this.word_score_json_str = word_score_json_str;
        }
    }

    /**
     * 生成json格式的list的Type
     */
    static class NatsType implements ParameterizedType {
        /**
         * Element type reported as the single type argument, e.g. a WordScore class makes this
         * type read as ArrayList<WordScore>.
         */
        private Type type;

        public NatsType(Type type) {
            this.type = type;
        }

        /**
         * Gson reads this array to learn the element type of the list it creates.
         */
        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{type};
        }

        /**
         * The raw type is fixed to ArrayList, whatever element type was given.
         */
        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        /**
         * Null marks this as a top-level type with no enclosing owner type.
         */
        @Override
        public Type getOwnerType() {
            return null;
        }
    }

}
