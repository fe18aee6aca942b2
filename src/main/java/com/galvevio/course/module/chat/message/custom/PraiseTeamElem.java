/*
 * Carries a praised team's id, name and comment; Gson fills all three from JSON, while the
 * constructor sets only id and name and leaves comment null.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

/**
 * A praised team (praise_team).
 */
public class PraiseTeamElem {

    @SerializedName(value = "team_id")
    private int teamId;

    @SerializedName(value = "team_name")
    private String teamName;

    @SerializedName(value = "comment")
    private String comment;

    public PraiseTeamElem(int teamId, String teamName) {
        this.teamId = teamId;
        this.teamName = teamName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getComment() {
        return comment;
    }
}
