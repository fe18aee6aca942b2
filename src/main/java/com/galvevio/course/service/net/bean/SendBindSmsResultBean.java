/*
 * Response bean for an SMS bind request: on top of the common ResultBean fields, it carries a
 * "data" object whose has_bind flag `hasBind()` reads.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class SendBindSmsResultBean extends ResultBean {
    @SerializedName(value = "data")
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Returns false when the response carried no "data" object, so callers need no null check.
     */
    public boolean hasBind() {
        return data != null ? data.isHasBind() : false;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        @SerializedName(value = "has_bind")
        private boolean hasBind;

        public boolean isHasBind() {
            return hasBind;
        }

        public void setHasBind(boolean hasBind) {
            this.hasBind = hasBind;
        }
    }
}
