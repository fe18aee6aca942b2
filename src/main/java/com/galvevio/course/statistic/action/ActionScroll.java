/*
 * Scroll action builder: presets the event action to "scroll".
 */
package com.galvevio.course.statistic.action;

public class ActionScroll extends BaseAction<ActionScroll> {

    public ActionScroll() {
        setEventAction("scroll");
    }

}
