/*
 * Request body for a submission that carries clazz_plan_id, sign_oss_id and a numeric type, all
 * set through setters, with no getters to read them back.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class BeginSubmitRequestBean {

    @SerializedName(value = "clazz_plan_id")
    private String clazzPlanId;

    @SerializedName(value = "sign_oss_id")
    private String signOssId;

    /**
     * Stays 0 unless setType is called.
     */
    @SerializedName(value = "type")
    private int type;

    public void setClazzPlanId(String clazzPlanId) {
        this.clazzPlanId = clazzPlanId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSignOssId(String signOssId) {
        this.signOssId = signOssId;
    }
}
