/*
 * Base row for download-center lists, giving the course-level and lesson-level task wrappers two
 * shared boolean flags with getters and setters.
 */
package com.galvevio.course.module.main.screen.downloadcenter.bean;

public class DownloadTaskItem {
    protected boolean selected;

    protected boolean checked;

    public boolean getSelected() {
        return checked;
    }

    public void setSelected(boolean selected) {
        this.checked = selected;
    }

    public boolean getChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }
}
