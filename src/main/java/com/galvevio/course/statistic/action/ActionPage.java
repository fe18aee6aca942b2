/*
 * Page action builder: presets the event action to "page".
 */
package com.galvevio.course.statistic.action;

public class ActionPage extends BaseAction<ActionPage> {

    public ActionPage() {
        setEventAction("page");
    }

}
