/*
 * Models the final result screen of a class PK contest, as Gson parses it from a reply. The data
 * object holds the champion team, the student's team rank with its coin award, the student's MVP
 * status with its award, and a team ranking list and a personal ranking list. Team rows and
 * personal rows share RankingListBean, so seq, name and contribution read the same way in both
 * lists, and personal rows add the student's name. Any object or list the server leaves out comes
 * back null.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Final ranks of a class PK contest.
 */
public class ClazzPkFinishRankBean extends ResultBean {

    @SerializedName(value = "data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only the champion's name is parsed from this object.
         */
        @SerializedName(value = "champion")
        private ChampionBean champion;
        @SerializedName(value = "my_team")
        private MyTeamBean my_team;
        @SerializedName(value = "mvp")
        private MvpBean mvp;
        @SerializedName(value = "team_ranking_list")
        private List<TeamRankingListBean> team_ranking_list;
        @SerializedName(value = "personal_ranking_list")
        private List<PersonalRankingListBean> personal_ranking_list;

        public ChampionBean getChampion() {
            return champion;
        }

        public MyTeamBean getMy_team() {
            return my_team;
        }

        public MvpBean getMvp() {
            return mvp;
        }

        public List<TeamRankingListBean> getTeam_ranking_list() {
            return team_ranking_list;
        }

        public List<PersonalRankingListBean> getPersonal_ranking_list() {
            return personal_ranking_list;
        }

        /**
         * The student's team in the final ranks.
         */
        public static class MyTeamBean {

            @SerializedName(value = "rank")
            private int rank;
            @SerializedName(value = "award_coins")
            private int award_coins;

            public int getRank() {
                return rank;
            }

            public int getAward_coins() {
                return award_coins;
            }
        }

        /**
         * Both fields are plain ints, so an absent key reads as 0, which is also the value that
         * means "not MVP".
         */
        public static class MvpBean {

            /**
             * 1 when the student is the team's MVP.
             */
            @SerializedName(value = "is_mvp")
            private int is_mvp;
            @SerializedName(value = "award_coins")
            private int award_coins;

            public int getIs_mvp() {
                return is_mvp;
            }

            public int getAward_coins() {
                return award_coins;
            }
        }

        public static class ChampionBean {

            @SerializedName(value = "name")
            private String name;

            public String getName() {
                return name;
            }
        }

        /**
         * A row of the final ranks.
         */
        public static class RankingListBean {

            /**
             * The position the server sends. Nothing checks it against the row's place in the
             * list.
             */
            @SerializedName(value = "seq")
            private int seq;
            @SerializedName(value = "name")
            private String name;
            @SerializedName(value = "contribution")
            private int contribution;

            public int getSeq() {
                return seq;
            }

            public String getName() {
                return name;
            }

            /**
             * The only setter in the row types. It lets code overwrite the parsed name after
             * deserialization, and both subclasses inherit it, so a rename applies to whichever
             * list holds the row.
             */
            public void setName(String name) {
                this.name = name;
            }

            public int getContribution() {
                return contribution;
            }
        }

        /**
         * Adds no fields. Gson fills the inherited seq, name and contribution from each team row,
         * because it also reads superclass fields.
         */
        public static class TeamRankingListBean extends RankingListBean {
        }

        /**
         * Gson fills the inherited fields and student_name, so a personal row carries two names:
         * name from the row and student_name for the student.
         */
        public static class PersonalRankingListBean extends RankingListBean {

            @SerializedName(value = "student_name")
            private String student_name;

            public String getStudent_name() {
                return student_name;
            }
        }
    }
}
