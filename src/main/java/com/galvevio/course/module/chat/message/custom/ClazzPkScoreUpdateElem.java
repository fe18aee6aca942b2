/*
 * Holds one team's score update in a points contest: contest id, team, rank, total points, their
 * increments, a display value and a status. Three transient fields, isFromHeartBeat,
 * hasQualification and qualificationNum, are skipped by Java serialization and by Gson's default
 * settings, so they hold local state only. ClazzPkCreateElem.createClazzPkScoreElem fills the two
 * qualification fields.
 */
package com.galvevio.course.module.chat.message.custom;

public class ClazzPkScoreUpdateElem {

    private int points_contest_id;
    private int team_id;
    private int team_rank;
    /**
     * Change of rank relative to the previous update, kept separate from the absolute team_rank.
     */
    private int team_rank_increment;
    private int total_points;
    private int points_increment;
    private int display;

    private int status;

    /**
     * Local flag for updates marked as coming from a heartbeat; never read from or written to
     * serialized data.
     */
    private transient boolean isFromHeartBeat;

    /**
     * Set from the team's student count against the required count; false until a setter runs.
     */
    private transient boolean hasQualification;

    /**
     * Required student count copied from the contest start data; 0 when never set.
     */
    private transient int qualificationNum;

    public int getPoints_contest_id() {
        return points_contest_id;
    }

    public void setPoints_contest_id(int points_contest_id) {
        this.points_contest_id = points_contest_id;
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

    public int getTeam_rank_increment() {
        return team_rank_increment;
    }

    public void setTeam_rank_increment(int team_rank_increment) {
        this.team_rank_increment = team_rank_increment;
    }

    public int getTotal_points() {
        return total_points;
    }

    public void setTotal_points(int total_points) {
        this.total_points = total_points;
    }

    public int getPoints_increment() {
        return points_increment;
    }

    public void setPoints_increment(int points_increment) {
        this.points_increment = points_increment;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isFromHeartBeat() {
        return isFromHeartBeat;
    }

    public void setFromHeartBeat(boolean fromHeartBeat) {
        isFromHeartBeat = fromHeartBeat;
    }

    public boolean isHasQualification() {
        return hasQualification;
    }

    public void setHasQualification(boolean hasQualification) {
        this.hasQualification = hasQualification;
    }

    public int getQualificationNum() {
        return qualificationNum;
    }

    public void setQualificationNum(int qualificationNum) {
        this.qualificationNum = qualificationNum;
    }
}
