/*
 * Lists the students praised in one multitest, together with the multitest id, a creation
 * timestamp and a team id and name, each mapped from its JSON key.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultitestPraiseStudentElem {

    /**
     * 获得奖励学生的信息
     */
    @SerializedName(value = "students")
    private List<PraiseStudentElem> students;

    /**
     * 随堂测id
     */
    @SerializedName(value = "multitest_id")
    private int multitestId;

    /**
     * 创建时间
     */
    @SerializedName(value = "timestamp")
    private long timestamp;

    /**
     * 团队id
     */
    @SerializedName(value = "team_id")
    private int teamId;

    /**
     * 团队名字
     */
    @SerializedName(value = "team_name")
    private String teamName;

    /**
     * Returns the stored list itself, not a copy. It is null when the key is missing, so callers
     * must check before iterating.
     */
    public List<PraiseStudentElem> getStudents() {
        return students;
    }

    public void setStudents(List<PraiseStudentElem> students) {
        this.students = students;
    }

    public int getMultitestId() {
        return multitestId;
    }

    public void setMultitestId(int multitestId) {
        this.multitestId = multitestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * teamId and teamName are held separately from the students, and nothing here checks that the
     * listed students belong to this team.
     */
    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
