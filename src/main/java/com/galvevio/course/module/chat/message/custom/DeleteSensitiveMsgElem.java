/*
 * Carries an IM conversation id and a message sequence number, plus a CommonTipsElem that stays
 * null when absent. None of the fields has a key annotation.
 */
package com.galvevio.course.module.chat.message.custom;

public class DeleteSensitiveMsgElem {

    /**
     * im会话id
     */
    private String im_id;

    /**
     * 消息序号
     */
    private int msg_seq;
    private CommonTipsElem common_tips;

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public int getMsg_seq() {
        return msg_seq;
    }

    public void setMsg_seq(int msg_seq) {
        this.msg_seq = msg_seq;
    }

    public CommonTipsElem getCommon_tips() {
        return common_tips;
    }

    public void setCommon_tips(CommonTipsElem common_tips) {
        this.common_tips = common_tips;
    }


}
