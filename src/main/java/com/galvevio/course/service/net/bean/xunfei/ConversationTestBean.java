/*
 * Models a response that extends ResultBean with one data object. DataBean carries timing, order
 * and score numbers, a vote id, a list of sentence entries, and student and team rankings typed
 * from VoteResultElem, all filled from JSON keys that match the field names or a SerializedName
 * key. Gson writes those fields directly rather than through the setters. Callers read the three
 * float numbers through getters that pass them through NumberUtils.formatDecimal with argument 1.
 * The question and answer audio paths and texts are stored through their own setters, such as
 * setUserAnswerAudio for answerAudio.
 */
package com.galvevio.course.service.net.bean.xunfei;

import com.google.gson.annotations.SerializedName;
import com.galvevio.base.util.NumberUtils;
import com.galvevio.course.module.chat.message.custom.VoteResultElem;
import com.galvevio.course.service.net.bean.ResultBean;

import java.util.List;

public class ConversationTestBean extends ResultBean {

    /**
     * Null until it is parsed or set; getData returns it as is, so callers must handle a missing
     * data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stored as float so the formatting getters can return fractions, yet the setters for this
         * field and commit_seq take int, so code can only set whole values while parsed JSON
         * writes the field directly.
         */
        private float consumption_time;
        private float commit_seq;
        private float total_score;
        private String voteId;
        private List<SentencesBean> sentences;
        private List<VoteResultElem.StudentRank> ranking_list;
        private String answerAudio;
        private String questionAudio;
        private String questionText;
        private CharSequence answerText;

        /**
         * The annotation fixes the JSON key to team_ranking_list, so renaming the Java field does
         * not change what is parsed or written.
         */
        @SerializedName(value = "team_ranking_list")
        private List<VoteResultElem.TeamRank> team_ranking_list;

        /**
         * Returns the stored value after NumberUtils.formatDecimal with argument 1, not the raw
         * field; commit_seq and total_score are read the same way.
         */
        public float getConsumption_time() {
            return NumberUtils.formatDecimal(consumption_time, 1);
        }

        /**
         * The int argument widens to float, so 12 is stored as 12.0f and no fractional part can
         * come in through here.
         */
        public void setConsumption_time(int consumption_time) {
            this.consumption_time = consumption_time;
        }

        public float getCommit_seq() {
            return NumberUtils.formatDecimal(commit_seq, 1);
        }

        public void setCommit_seq(int commit_seq) {
            this.commit_seq = commit_seq;
        }

        public float getTotal_score() {
            return NumberUtils.formatDecimal(total_score, 1);
        }

        /**
         * Unlike the two setters above, this one takes float, so a score such as 87.5f is kept as
         * given.
         */
        public void setTotal_score(float total_score) {
            this.total_score = total_score;
        }

        public List<SentencesBean> getSentences() {
            return sentences;
        }

        public void setSentences(List<SentencesBean> sentences) {
            this.sentences = sentences;
        }

        /**
         * Reads the ranking_list field; the JSON key follows the field name, not this accessor's
         * name.
         */
        public List<VoteResultElem.StudentRank> getStudentRank() {
            return ranking_list;
        }

        public void setStudentRank(List<VoteResultElem.StudentRank> ranking_list) {
            this.ranking_list = ranking_list;
        }

        public String getVoteId() {
            return voteId;
        }

        public void setVoteId(String voteId) {
            this.voteId = voteId;
        }

        public List<VoteResultElem.TeamRank> getTeam_ranking_list() {
            return team_ranking_list;
        }

        public void setTeam_ranking_list(List<VoteResultElem.TeamRank> team_ranking_list) {
            this.team_ranking_list = team_ranking_list;
        }

        /**
         * Writes answerAudio, which is read back by getAnswerAudio; these question and answer
         * values sit beside the score and ranking data without affecting it.
         */
        public void setUserAnswerAudio(String audioPath) {
            answerAudio = audioPath;
        }

        public void setQuestionAudio(String audioPath) {
            questionAudio = audioPath;
        }

        public void setQuestionText(String text) {
            questionText = text;
        }

        /**
         * Accepts any CharSequence, so the stored answer text need not be a String and is handed
         * back as the same object.
         */
        public void setAnswerText(CharSequence text) {
            answerText = text;
        }

        public String getAnswerAudio() {
            return answerAudio;
        }

        public String getQuestionAudio() {
            return questionAudio;
        }

        public String getQuestionText() {
            return questionText;
        }

        public CharSequence getAnswerText() {
            return answerText;
        }

        /**
         * One sentence entry with its position seq, a role name, a template and an audio URL, each
         * filled from the JSON key of the same name.
         */
        public static class SentencesBean {

            private int seq;
            private String role_name;
            private String template;
            private String radio_oss_url;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getRole_name() {
                return role_name;
            }

            public void setRole_name(String role_name) {
                this.role_name = role_name;
            }

            public String getTemplate() {
                return template;
            }

            public void setTemplate(String template) {
                this.template = template;
            }

            public String getRadio_oss_url() {
                return radio_oss_url;
            }

            public void setRadio_oss_url(String radio_oss_url) {
                this.radio_oss_url = radio_oss_url;
            }
        }


        /**
         * A ranking row with position, name, photo URL, best combo and time; its consumption_time
         * is an int, unlike DataBean's float field of that name.
         */
        public static class RankingListBean {

            private int seq;
            private String name;
            private String head_photo_url;
            private int max_combo;
            private int consumption_time;

            public int getSeq() {
                return seq;
            }

            public void setSeq(int seq) {
                this.seq = seq;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getHead_photo_url() {
                return head_photo_url;
            }

            public void setHead_photo_url(String head_photo_url) {
                this.head_photo_url = head_photo_url;
            }

            public int getMax_combo() {
                return max_combo;
            }

            public void setMax_combo(int max_combo) {
                this.max_combo = max_combo;
            }

            public int getConsumption_time() {
                return consumption_time;
            }

            public void setConsumption_time(int consumption_time) {
                this.consumption_time = consumption_time;
            }
        }
    }
}
