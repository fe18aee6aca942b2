/*
 * Request body for a single vote: the constructor fixes vote_id and choice, and because there are
 * no accessors the values are read only by serialization.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class AuditionSingleRequestBean {

    public AuditionSingleRequestBean(int voteId, String choice) {
        this.voteId = voteId;
        this.choice = choice;
    }

    @SerializedName(value = "vote_id")
    private int voteId;

    @SerializedName(value = "choice")
    private String choice;
}
