/*
 * Data holder for the start of a team points contest. It keeps contest id, team id, rank, total
 * points and the team's current and required student counts, with field names matching the
 * snake_case keys. A nested LastChampionBean keeps the previous champion's name and head photo
 * URL. createClazzPkScoreElem turns this start data into an initial ClazzPkScoreUpdateElem.
 */
package com.galvevio.course.module.chat.message.custom;

public class ClazzPkCreateElem {

    private int points_contest_id;
    /**
     * Previous champion; null when not set.
     */
    private LastChampionBean last_champion;
    private int team_id;
    private int team_rank;
    private int total_points;
    private int team_student_count;
    private int required_student_count;

    public int getPoints_contest_id() {
        return points_contest_id;
    }

    public void setPoints_contest_id(int points_contest_id) {
        this.points_contest_id = points_contest_id;
    }

    public LastChampionBean getLast_champion() {
        return last_champion;
    }

    public void setLast_champion(LastChampionBean last_champion) {
        this.last_champion = last_champion;
    }

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public int getTeam_rank() {
        return team_rank;
    }

    public void setTeam_rank(int team_rank) {
        this.team_rank = team_rank;
    }

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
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

    /**
     * Name and head photo URL of the previous champion.
     */
    public static class LastChampionBean {

        private String name;
        private String head_photo_url;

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
    }


    public ClazzPkScoreUpdateElem createClazzPkScoreElem(){

        // Copies contest id, rank and team id, but not total_points, so the new update element
        // starts with 0 points and 0 increments.
        ClazzPkScoreUpdateElem elem = new ClazzPkScoreUpdateElem();
        elem.setPoints_contest_id(getPoints_contest_id());
        elem.setTeam_rank(getTeam_rank());
        elem.setTeam_id(getTeam_id());
        // Qualified when the team has at least the required number of students, e.g. 8 - 10 = -2
        // gives false and 10 - 10 = 0 gives true; qualificationNum keeps the required count for
        // display.
        elem.setHasQualification(getTeam_student_count() - getRequired_student_count() >= 0);
        elem.setQualificationNum(getRequired_student_count());
        return elem;
    }
}
