/*
 * Holds one change in a mic connection: its connect_id and timestamp, the current speaker, the
 * student swapped into place, the queue length and the first three students. SerializedName maps
 * each field from its JSON key. The queue length arrives in two fields, and getQueueLength merges
 * them.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.service.net.bean.Speaker;

import java.util.List;

public class ConnectChangeElem {

    /**
     * 连麦id
     */
    @SerializedName(value = "connect_id")
    private int connectId;

    /**
     * 时间
     */
    @SerializedName(value = "timestamp")
    private long timestamp;

    /**
     * 连麦学生信息
     */
    @SerializedName(value = "speaker")
    private Speaker speaker;

    /**
     * 交替位置的学生
     */
    @SerializedName(value = "change_student")
    private Speaker changeStudent;

    /**
     * 排队人数
     */
    @SerializedName(value = "queue_length")
    private int queueLength;

    /**
     * 排队人数2，取两者中较大的值
     */

    @SerializedName(value = "queue_length_v2")
    private int queueLengthV2;

    /**
     * 前三位学生的头像
     */
    @SerializedName(value = "top_three")
    private List<Speaker> topThree;

    public int getConnectId() {
        return connectId;
    }

    public void setConnectId(int connectId) {
        this.connectId = connectId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Speaker speaker) {
        this.speaker = speaker;
    }

    public Speaker getChangeStudent() {
        return changeStudent;
    }

    public void setChangeStudent(Speaker changeStudent) {
        this.changeStudent = changeStudent;
    }

    public int getQueueLength() {
        // Returns the larger of the two counts. For example, queue_length 3 and queue_length_v2 5
        // gives 5. When queue_length_v2 is absent it stays 0, so a non-negative queue_length is
        // returned unchanged, and a tie returns queueLength.
        return queueLengthV2 > queueLength ? queueLengthV2 : queueLength;
    }

    public void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }

    /**
     * Returns the raw second count, without the comparison made in getQueueLength.
     */
    public int getQueueLengthV2() {
        return queueLengthV2;
    }

    public void setQueueLengthV2(int queueLengthV2) {
        this.queueLengthV2 = queueLengthV2;
    }

    public List<Speaker> getTopThree() {
        return topThree;
    }

    public void setTopThree(List<Speaker> topThree) {
        this.topThree = topThree;
    }
}
