/*
 * Carries a tab string that stays null until setTab is called.
 */
package com.zy.course.event;

public class TabChangeMessage {

    private String tab;

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getTab() {
        return this.tab;
    }

}
