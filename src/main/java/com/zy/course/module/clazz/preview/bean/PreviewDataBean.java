/*
 * Holds one class preview's data as read by Gson, with each field bound to a snake_case JSON key
 * by its SerializedName annotation; Serializable lets it travel as a Java-serialized object.
 */
package com.zy.course.module.clazz.preview.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PreviewDataBean implements Serializable {
    @SerializedName(value = "clazz_id")
    public String clazzId;
    @SerializedName(value = "clazz_id_new")
    public String clazzIdNew;
    @SerializedName(value = "clazz_plan_id")
    public String clazzPlanId;

    @SerializedName(value = "clazz_plan_name")
    public String clazzPlanName;

    @SerializedName(value = "is_overdue")
    public boolean isOverdue;

    @SerializedName(value = "count_down_time")
    public long countDownTime;

    @SerializedName(value = "material_id")
    public String materialId;

    @SerializedName(value = "material_name")
    public String materialName;

    /**
     * A null or empty value hides the material section in ResultViewManager.
     */
    @SerializedName(value = "material_url")
    public String materialUrl;

    @SerializedName(value = "material_size")
    public int materialSize;

    @SerializedName(value = "material_type")
    public int materialType;

    @SerializedName(value = "preview_id")
    public String previewId;

    /**
     * Likewise, an empty value hides the exercise section, and a present one is used to open the
     * paper review.
     */
    @SerializedName(value = "exercise_id")
    public String exerciseId;
}
