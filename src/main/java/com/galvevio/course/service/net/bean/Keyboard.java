/*
 * Holds an h5 flag, an iOS type code and a param string, and pulls subject_id and grade out of
 * param by parsing it as a JSON object on every call.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Keyboard {

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getIosType() {
        return iosType;
    }

    public void setIosType(int iosType) {
        this.iosType = iosType;
    }

    @SerializedName(value = "h5")
    private boolean h5;

    /**
     * Returns the subject_id value as a string, so a numeric 7 comes back as "7". When param is
     * not a JSON object or lacks the key, any exception is printed and "" is returned.
     */
    public String getSubject_Id() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            if (jsonObject.has("subject_id")) {
                return jsonObject.getString("subject_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same steps as getSubject_Id but for the grade key, including the "" result.
     */
    public String getGrade() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(param);
            if (jsonObject.has("grade")) {
                return jsonObject.getString("grade");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @SerializedName(value = "param")
    private String param;
    @SerializedName(value = "ios_type")
    private int iosType;
}
