/*
 * Models a parsed reply whose data holds two ranking lists: TeamRankingBean entries from
 * "team_rank" and StudentRankingBean entries from "team_student_rank".
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRankingListResultBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so creating one in app code needs an enclosing
     * GetRankingListResultBean instance, as in outer.new Data().
     */
    public class Data {

        @SerializedName(value = "team_rank")
        private List<TeamRankingBean> teamRank;
        @SerializedName(value = "team_student_rank")
        private List<StudentRankingBean> teamStudentRank;

        public List<StudentRankingBean> getTeamStudentRank() {
            return teamStudentRank;
        }

        public void setTeamStudentRank(List<StudentRankingBean> teamStudentRank) {
            this.teamStudentRank = teamStudentRank;
        }

        public List<TeamRankingBean> getTeamRank() {
            return teamRank;
        }

        public void setTeamRank(List<TeamRankingBean> teamRank) {
            this.teamRank = teamRank;
        }

    }

}
