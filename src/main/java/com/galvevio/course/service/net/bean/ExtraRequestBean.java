/*
 * Wraps a single privacy_protocol int; with no @SerializedName, Gson's default naming makes the
 * field name itself the JSON key.
 */
package com.galvevio.course.service.net.bean;

public class ExtraRequestBean {

    private int privacy_protocol;

    public ExtraRequestBean(int privacy_protocol) {
        this.privacy_protocol = privacy_protocol;
    }

    public int getPrivacy_protocol() {
        return privacy_protocol;
    }

    public void setPrivacy_protocol(int privacy_protocol) {
        this.privacy_protocol = privacy_protocol;
    }
}
