package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.service.net.bean.OptionsBean;

import java.util.List;

/**
 * A published vote (vote_push_v2, xuntang_push, xuntang_finish). Heartbeats and replays build one
 * from their own vote data.
 */
public class VotePushElem {

    @SerializedName(value = "vote_id")
    private String voteId;

    @SerializedName(value = "vote_type")
    private int type;

    @SerializedName(value = "duration")
    private int duration;

    @SerializedName(value = "answer")
    private String answer;

    @SerializedName(value = "options")
    private List<OptionsBean> options;

    /**
     * Set locally when the vote was replayed from a heartbeat; never read from JSON.
     */
    public transient boolean isFromHeartBeat;

    public VotePushElem(List<OptionsBean> options) {
        this.options = options;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }
}
