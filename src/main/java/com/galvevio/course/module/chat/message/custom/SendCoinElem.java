package com.galvevio.course.module.chat.message.custom;

/**
 * Coins sent by a teacher (send_coin), with an optional remark.
 */
public class SendCoinElem {

    private int coin;

    private String remark;

    private String master_name;

    public int getCoin() {
        return coin;
    }

    public String getRemark() {
        return remark;
    }

    public String getMaster_name() {
        return master_name;
    }
}
