/*
 * Gson model for a coin red packet: id, message, duration and create time come from JSON. Teacher
 * name, avatar URL, a playback flag and can_join ride along with them. Initial values keep message
 * and teacher strings empty rather than null, and can_join at 1 unless JSON sets it.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class CoinRedPacketsCreateElem {

    @SerializedName("red_packet_id")
    private int red_packet_id;
    @SerializedName("message")
    private String message = "";
    @SerializedName("duration")
    private long duration;
    @SerializedName("create_time")
    private String create_time;

    /**
     * Has no SerializedName, so Gson maps it by its field name; it stays "" when that key is
     * absent.
     */
    private String mTeacherName = "";

    private String mTeacherAvatarUrl = "";

    /**
     * Plain flag for packets shown from playback; false unless set.
     */
    private boolean formPlayBack;

    /**
     * Defaults to 1, and Gson overwrites it only when a can_join key is present.
     */
    private int can_join = 1;

    public int getRed_packet_id() {
        return red_packet_id;
    }

    public void setRed_packet_id(int red_packet_id) {
        this.red_packet_id = red_packet_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getmTeacherName() {
        return mTeacherName;
    }

    public void setmTeacherName(String mTeacherName) {
        this.mTeacherName = mTeacherName;
    }

    public String getmTeacherAvatarUrl() {
        return mTeacherAvatarUrl;
    }

    public void setmTeacherAvatarUrl(String mTeacherAvatarUrl) {
        this.mTeacherAvatarUrl = mTeacherAvatarUrl;
    }

    public boolean isFormPlayBack() {
        return formPlayBack;
    }

    public void setFormPlayBack(boolean formPlayBack) {
        this.formPlayBack = formPlayBack;
    }

    public int getCan_join() {
        return can_join;
    }

    public void setCan_join(int can_join) {
        this.can_join = can_join;
    }
}
