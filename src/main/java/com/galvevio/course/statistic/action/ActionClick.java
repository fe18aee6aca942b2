/*
 * Click action builder: presets the event action to "click".
 */
package com.galvevio.course.statistic.action;

public class ActionClick extends BaseAction<ActionClick> {

    public ActionClick() {
        setEventAction("click");
    }

}
