/*
 * Holds the running rank view of a class PK contest, as Gson parses it. It has an explanation
 * image URL, the student's own contribution, the previous champion's name, and separate team and
 * personal ranking lists. Team rows here carry a team id, team name and total points. Personal
 * rows repeat their team's id and name and add an MVP flag, so personal rows can be grouped by
 * team_id. Nothing sorts or links the two lists, so their order is the server's.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Team and personal ranks of the class PK contest.
 */
public class ClazzPkTeamRankingListBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An image address, passed through as a string and null when absent.
         */
        @SerializedName(value = "explain_img")
        private String explainImg;
        /**
         * The student's own contribution.
         */
        @SerializedName(value = "my_contribution")
        private Float my_contribution;
        @SerializedName(value = "last_champion")
        private LastChampionBean last_champion;
        @SerializedName(value = "team_ranking_list")
        private List<TeamRankingListBean> team_ranking_list;
        @SerializedName(value = "personal_ranking_list")
        private List<PersonalRankingListBean> personal_ranking_list;

        public String getExplainImg() {
            return explainImg;
        }

        /**
         * A boxed Float, unlike the int contributions in the rows, so it is null when the key is
         * absent. Callers must check it before unboxing, or a NullPointerException follows.
         */
        public Float getMy_contribution() {
            return my_contribution;
        }

        public LastChampionBean getLast_champion() {
            return last_champion;
        }

        public List<TeamRankingListBean> getTeam_ranking_list() {
            return team_ranking_list;
        }

        public List<PersonalRankingListBean> getPersonal_ranking_list() {
            return personal_ranking_list;
        }

        public static class LastChampionBean {

            @SerializedName(value = "name")
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * Team rows keyed by team_id. Personal rows repeat the same id, which lets a student be
         * matched to a team row.
         */
        public static class TeamRankingListBean {

            @SerializedName(value = "seq")
            private int seq;
            @SerializedName(value = "team_id")
            private int team_id;
            @SerializedName(value = "team_name")
            private String team_name;
            /**
             * The total for the whole team. An absent key reads as 0.
             */
            @SerializedName(value = "total_points")
            private int total_points;

            public int getSeq() {
                return seq;
            }

            public int getTeam_id() {
                return team_id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public int getTotal_points() {
                return total_points;
            }
        }

        /**
         * Each row repeats its team's id and name, so the personal list can be shown flat without
         * looking up team rows.
         */
        public static class PersonalRankingListBean {

            @SerializedName(value = "seq")
            private int seq;
            @SerializedName(value = "team_id")
            private int team_id;
            @SerializedName(value = "team_name")
            private String team_name;
            @SerializedName(value = "student_name")
            private String student_name;
            @SerializedName(value = "contribution")
            private int contribution;
            /**
             * 1 for the best of the team.
             */
            @SerializedName(value = "team_mvp")
            private int team_mvp;

            public int getSeq() {
                return seq;
            }

            public int getTeam_id() {
                return team_id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public String getStudent_name() {
                return student_name;
            }

            public int getContribution() {
                return contribution;
            }

            /**
             * Returns the raw flag. Only 1 marks the team's best, and a missing key reads as 0.
             */
            public int getTeam_mvp() {
                return team_mvp;
            }
        }
    }
}
