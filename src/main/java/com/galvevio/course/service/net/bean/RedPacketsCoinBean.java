package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Coins got from a red packet.
 */
public class RedPacketsCoinBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * 0 when the packet was already empty.
         */
        @SerializedName(value = "coin_num")
        private int coin_num;

        public int getCoin_num() {
            return coin_num;
        }
    }
}
