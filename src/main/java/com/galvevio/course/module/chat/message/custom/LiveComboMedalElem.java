/*
 * Describes a combo medal: how many questions were answered correctly in a row, the combo type and
 * the display title, each mapped from its JSON key.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class LiveComboMedalElem {
    /**
     * 连续对题数量
     */
    @SerializedName(value = "combo_num")
    private int comboNum;
    /**
     * 连续对题的类型
     */

    @SerializedName(value = "combo_type")
    private int comboType;

    /**
     * 展示的文本信息
     */
    @SerializedName(value = "combo_title")
    private String comboTitle;

    /**
     * Sets only the count, so comboType stays 0 and comboTitle null until their setters run. There
     * is no no-argument constructor.
     */
    public LiveComboMedalElem(int comboNum) {
        this.comboNum = comboNum;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

    public int getComboType() {
        return comboType;
    }

    public void setComboType(int comboType) {
        this.comboType = comboType;
    }

    public String getComboTitle() {
        return comboTitle;
    }

    public void setComboTitle(String comboTitle) {
        this.comboTitle = comboTitle;
    }
}
