/*
 * Request body that pairs a connect id with an audio URL, serialized under connect_id and oss_url.
 * Both fields are set once in the constructor and only read afterwards.
 */
package com.galvevio.course.service.net.bean.xunfei;

import com.google.gson.annotations.SerializedName;

public class MicAudioRecordRequestBean {
    @SerializedName(value = "connect_id")
    private int connectId;
    @SerializedName(value = "oss_url")
    private String audioUrl;

    public MicAudioRecordRequestBean(int connectId, String audioUrl) {
        this.connectId = connectId;
        this.audioUrl = audioUrl;
    }

    public int getConnectId() {
        return connectId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }
}
