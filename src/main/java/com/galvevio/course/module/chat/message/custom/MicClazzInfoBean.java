/*
 * Extends MicBaseBean with the current speaker, the top three speakers, the queue length and a
 * video flag, each under its own JSON key.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MicClazzInfoBean extends MicBaseBean {

    @SerializedName(value = "speaker")
    private MicSpeakerBean speaker;

    @SerializedName(value = "top_three")
    private List<MicSpeakerBean> topThree;

    /**
     * Boxed, so it can be null. Unlike ConnectChangeElem, it holds a single queue count and does
     * no merging with a second one.
     */
    @SerializedName(value = "queue_length")
    private Integer queueLength;

    /**
     * The JSON key is is_video, and the accessors are getIsVideo and setIsVideo rather than
     * isVideo.
     */
    @SerializedName(value = "is_video")
    private boolean isVideo;

    public MicSpeakerBean getSpeaker() {
        return speaker;
    }

    public void setSpeaker(MicSpeakerBean speaker) {
        this.speaker = speaker;
    }

    public List<MicSpeakerBean> getTopThree() {
        return topThree;
    }

    public void setTopThree(List<MicSpeakerBean> topThree) {
        this.topThree = topThree;
    }

    public Integer getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(Integer queueLength) {
        this.queueLength = queueLength;
    }

    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
