/*
 * Adds a like count and a like tip to the connect id and timestamp from MicBaseBean.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class MicLikeBean extends MicBaseBean {

    /**
     * Boxed Integer, so the count may be null and needs a check before unboxing.
     */
    @SerializedName(value = "like_num")
    private Integer likeNum;

    @SerializedName(value = "like_tip")
    private String likeTip;

    public String getLikeTip() {
        return likeTip;
    }

    public void setLikeTip(String likeTip) {
        this.likeTip = likeTip;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }
}
