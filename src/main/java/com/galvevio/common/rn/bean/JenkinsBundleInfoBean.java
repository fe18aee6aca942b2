/*
 * Gson-mapped record of a bundle version and its detail text. compareTo orders by descending
 * version: for versions 3 and 5, 3.compareTo(5) returns 5-3=2, so 5 sorts first.
 */
package com.galvevio.common.rn.bean;

import com.google.gson.annotations.SerializedName;

public class JenkinsBundleInfoBean implements Comparable {

    public JenkinsBundleInfoBean() {
    }

    @SerializedName("version")
    private int version;

    @SerializedName("detail")
    private String detail;

    public int getVersion() {
        return version;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public int compareTo(Object other) {
        // A non-bean argument throws ClassCastException.
        return versionDiff((JenkinsBundleInfoBean) other);
    }

    public int versionDiff(JenkinsBundleInfoBean other) {
        return other.getVersion() - getVersion();
    }

}
