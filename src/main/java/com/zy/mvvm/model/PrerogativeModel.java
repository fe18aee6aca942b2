package com.zy.mvvm.model;

/**
 * Privilege-card state: the card's status value and how many times it was used.
 */
public class PrerogativeModel {

    private int type;
    private int times;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
