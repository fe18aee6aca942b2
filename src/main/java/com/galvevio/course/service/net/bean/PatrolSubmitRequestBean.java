/*
 * Request body holding a vote_id and a choice, both strings set once in the constructor. With no
 * setters, they can't change afterward through this class.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class PatrolSubmitRequestBean {
    @SerializedName("vote_id")
    private String voteId;

    @SerializedName("choice")
    private String choice;

    public PatrolSubmitRequestBean(String voteId, String choice) {
        this.voteId = voteId;
        this.choice = choice;
    }

    public String getVoteId() {
        return voteId;
    }

    public String getChoice() {
        return choice;
    }
}
