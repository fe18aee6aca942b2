/*
 * Mutable row for a rank list, filled through setters rather than parsed by Gson. The adapter
 * reads it as a MultiItemEntity, and itemType selects the row's layout.
 */
package com.galvevio.course.service.net.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the live room rank dialog. Item type 1/3 student, 2/4 team (3 and 4 for the top
 * three), 5 a coin record.
 */
public class LiveRoomRankingBean implements MultiItemEntity {

    private int id;
    private String name;
    private int change;
    private int rank;
    private int num;
    private String time;
    private String action;
    /**
     * Must be set with setItemType before the row is shown; the default of 0 is none of the types
     * the class comment lists.
     */
    private int itemType;

    /**
     * Returns whatever setItemType stored; the multi-type adapter calls it to choose this row's
     * view.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChange(int change) {
        this.change = change;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
