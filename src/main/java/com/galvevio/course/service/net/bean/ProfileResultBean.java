/*
 * Response envelope that adds the data object, parsed as a ProfileBean, to the fields inherited
 * from ResultBean; getProfileBean returns null when data is absent.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class ProfileResultBean extends ResultBean {

    @SerializedName(value = "data")
    private ProfileBean profileBean;

    public ProfileBean getProfileBean() {
        return profileBean;
    }

    public void setProfileBean(ProfileBean profileBean) {
        this.profileBean = profileBean;
    }
}
