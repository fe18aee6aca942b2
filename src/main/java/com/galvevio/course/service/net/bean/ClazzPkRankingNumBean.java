/*
 * Wraps a team PK ranking response: Gson fills the private data field and its DataBean directly by
 * field name, since no @SerializedName is used, and callers read the values through the getters.
 * The four counts are ints and read 0 when their key is missing.
 */
package com.galvevio.course.service.net.bean;

public class ClazzPkRankingNumBean extends ResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Gson matches keys against these private field names, not against the getters, so renaming a
     * field changes which JSON key feeds it even if its getter keeps its name.
     */
    public static class DataBean {
        /**
         * team_id : 计算所得
         * rank : 计算所得
         * team_student_count : 有小组的参与人数[含群主]
         * required_student_count : 至少要达到的团队人数[含群主]
         */

        private int team_id;
        private int rank;
        private int team_student_count;
        private int required_student_count;

        public int getTeam_id() {
            return team_id;
        }

        public void setTeam_id(int team_id) {
            this.team_id = team_id;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getTeam_student_count() {
            return team_student_count;
        }

        public void setTeam_student_count(int team_student_count) {
            this.team_student_count = team_student_count;
        }

        public int getRequired_student_count() {
            return required_student_count;
        }

        public void setRequired_student_count(int required_student_count) {
            this.required_student_count = required_student_count;
        }
    }
}
