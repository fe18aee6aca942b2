/*
 * Carries one snapshot of a mic-connect queue from JSON: the connect number, the server's queue
 * count and timestamp, the waiting Speakers and the current speaker. hasMe is the only logic, a
 * membership test over the waiting list.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConnectQueueBean {
    /**
     * 连麦单号
     */
    private int connect_id;
    /**
     * 当前排队人数
     */
    @SerializedName("queue_length")
    private int queueLength;
    /**
     * 当前的服务器时间戳
     */
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * 排队队列
     */
    @SerializedName("queue")
    private List<Speaker> queue;
    /**
     * 正在连麦的人
     */
    @SerializedName("speaker")
    private Speaker speaker;

    public int getConnect_id() {
        return connect_id;
    }

    public void setConnect_id(int connect_id) {
        this.connect_id = connect_id;
    }

    public int getQueueLength() {
        return queueLength;
    }

    public void setQueueLength(int queueLength) {
        this.queueLength = queueLength;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Speaker> getQueue() {
        return queue;
    }

    public void setQueue(List<Speaker> queue) {
        this.queue = queue;
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    public void setSpeaker(Speaker speaker) {
        this.speaker = speaker;
    }

    /**
     * Scans the waiting list in order and returns true at the first Speaker whose getId equals
     * myId. A null or empty queue gives false. The speaker field is not checked, so a user who is
     * only the current speaker yields false. queueLength plays no part either.
     */
    public boolean hasMe(int myId) {
        if (queue == null)
            return false;
        for (int i = 0; i < queue.size(); i++) {
            if (myId == (queue.get(i).getId())) {
                return true;
            }
        }
        return false;
    }
}
