/*
 * Adds a multitest id and a timestamp to the team praise data inherited from PraiseTeamElem.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class MultitestPraiseTeamElem extends PraiseTeamElem {

    @SerializedName(value = "multitest_id")
    private int multitestId;

    @SerializedName(value = "timestamp")
    private long timestamp;

    /**
     * Passes the team id and name to the PraiseTeamElem constructor. multitestId and timestamp
     * stay 0 until their setters run.
     */
    public MultitestPraiseTeamElem(int teamId, String teamName) {
        super(teamId, teamName);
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
}
