package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a sign-up verification code request.
 */
public class RegisterMsgCodeBean extends ResultBean {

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
        /**
         * 1 when the phone belongs to a closed account.
         */
        @SerializedName(value = "is_destroy_account")
        private int is_destroy_account;

        public String getCaller() {
            return caller;
        }

        public int getIs_destroy_account() {
            return is_destroy_account;
        }
    }
}
