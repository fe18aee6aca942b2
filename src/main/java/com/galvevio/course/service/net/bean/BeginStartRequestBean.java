/*
 * Request body that holds only clazz_plan_id as a string, set through its single setter.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

public class BeginStartRequestBean {

    @SerializedName(value = "clazz_plan_id")
    private String clazzPlanId;

    public void setClazzPlanId(String clazzPlanId) {
        this.clazzPlanId = clazzPlanId;
    }
}
