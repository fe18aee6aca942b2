package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a verification code request.
 */
public class MsgCodeBean extends ResultBean {

    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Number that calls with a voice code.
         */
        @SerializedName(value = "caller")
        private String caller;

        public String getCaller() {
            return caller;
        }
    }
}
