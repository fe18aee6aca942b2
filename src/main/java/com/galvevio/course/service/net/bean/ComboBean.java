/*
 * Pairs a combo count with a combo type, both required by the only constructor, and adds an
 * optional title that is set later.
 */
package com.galvevio.course.service.net.bean;

public class ComboBean {

    /**
     * The zero initializers are always overwritten, since the only constructor assigns both
     * fields.
     */
    private int comboNum = 0;
    private int comboType = 0;
    /**
     * The constructor does not set this field, so it stays null until setComboTitle is called.
     */
    private String comboTitle;

    public ComboBean(int comboNum, int comboType) {
        this.comboNum = comboNum;
        this.comboType = comboType;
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
