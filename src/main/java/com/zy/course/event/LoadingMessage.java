/*
 * Page message whose state is HIDE (0) or SHOW (1) and defaults to HIDE. Call show() or hide()
 * before the inherited setPageClass, because that call posts immediately.
 */
package com.zy.course.event;

public class LoadingMessage extends BasePageMessage {

    private int state;

    public int getState() {
        return state;
    }

    public LoadingMessage hide() {
        this.state = ACTION.HIDE;
        return this;
    }

    public LoadingMessage show() {
        this.state = ACTION.SHOW;
        return this;
    }

    public interface ACTION {
        int HIDE = 0;
        int SHOW = 1;
    }

}
