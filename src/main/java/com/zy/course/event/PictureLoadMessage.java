/*
 * Carries an int code that only the constructor sets; the no-arg form leaves it at 0.
 */
package com.zy.course.event;

public class PictureLoadMessage {
    private int code;

    public PictureLoadMessage() {
    }

    public PictureLoadMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
