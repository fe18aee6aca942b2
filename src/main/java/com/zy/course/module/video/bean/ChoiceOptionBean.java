/*
 * One choice option: text fixed at construction, plus a selected flag that setSelected can change
 * later.
 */
package com.zy.course.module.video.bean;

public class ChoiceOptionBean {

    private String text;
    private boolean selected;

    public ChoiceOptionBean(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
