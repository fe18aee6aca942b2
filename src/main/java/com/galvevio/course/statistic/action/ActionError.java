/*
 * Base action preset with the "error" event action; everything else inherited.
 */
package com.galvevio.course.statistic.action;

public class ActionError extends BaseAction<ActionError> {

    public ActionError() {
        setEventAction("error");
    }

}
