/*
 * Wraps a login response: the profile sits under the data key, with the is_destroy_account flag
 * beside it.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class LoginResultBean extends ResultBean {

    @SerializedName(value = "data")
    private ProfileBean profileBean;
    @SerializedName(value = "is_destroy_account")
    private int is_destroy_account;

    public int getIs_destroy_account() {
        return is_destroy_account;
    }

    public void setIs_destroy_account(int is_destroy_account) {
        this.is_destroy_account = is_destroy_account;
    }

    public ProfileBean getProfileBean() {
        return profileBean;
    }

    /**
     * Returns false when data was absent; otherwise it returns whatever the profile reports.
     */
    public boolean isLogin() {
        if (profileBean == null) {
            return false;
        }
        return profileBean.isLogin();
    }

    public void setProfileBean(ProfileBean profileBean) {
        this.profileBean = profileBean;
    }
}
