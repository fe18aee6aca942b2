/*
 * Request body for a quick login. The constructor fills all three fields, and Gson writes them
 * under the snake_case keys access_token, register_activity and register_source.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class QuickLoginRequestBean {
    @SerializedName(value = "access_token")
    private String accessToken;

    @SerializedName(value = "register_activity")
    private String registerActivity;

    @SerializedName(value = "register_source")
    private String registerSource;

    /**
     * Any argument may be null. Under Gson's default settings, that key is then left out of the
     * JSON rather than written as null.
     */
    public QuickLoginRequestBean(String accessToken, String registerActivity, String registerSource) {
        this.accessToken = accessToken;
        this.registerActivity = registerActivity;
        this.registerSource = registerSource;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRegisterActivity() {
        return registerActivity;
    }

    public void setRegisterActivity(String registerActivity) {
        this.registerActivity = registerActivity;
    }

    public String getRegisterSource() {
        return registerSource;
    }

    public void setRegisterSource(String registerSource) {
        this.registerSource = registerSource;
    }
}
