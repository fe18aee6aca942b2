/*
 * Carries one integer, screenshot_id, which Gson reads and writes under that same key.
 */
package com.galvevio.course.module.chat.message.custom;

import com.google.gson.annotations.SerializedName;

public class ScreenShotDeleteElem {

    @SerializedName(value = "screenshot_id")
    private int screenshot_id;

    public int getScreenshot_id() {
        return screenshot_id;
    }

    public void setScreenshot_id(int screenshot_id) {
        this.screenshot_id = screenshot_id;
    }
}
