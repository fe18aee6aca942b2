/*
 * Response envelope whose data object carries one integer read from key v; getData is null when
 * data is missing, and getVersion gives 0 when v is missing.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class ProtocolResponseBean  extends ResultBean{
    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data{
        @SerializedName(value = "v")
        private int version;

        public int getVersion() {
            return version;
        }
    }
}
