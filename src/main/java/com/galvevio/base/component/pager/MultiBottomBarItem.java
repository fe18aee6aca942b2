/*
 * Plain holder for one tab. It carries an id used as its position, a static icon for the
 * unselected state, a Lottie file and loop count for the selected state, and a title.
 */
package com.galvevio.base.component.pager;

import android.graphics.drawable.Drawable;

public class MultiBottomBarItem {

    private int id;
    private Drawable icon;
    private String lottieFile;
    private int lottieLoop;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getLottieLoop() {
        return lottieLoop;
    }

    public String getLottieFile() {
        return lottieFile;
    }

    /**
     * File and loop count are set together because the item view passes both to the same animation
     * call.
     */
    public void setLottie(String lottieFile, int loop) {
        this.lottieFile = lottieFile;
        this.lottieLoop = loop;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
