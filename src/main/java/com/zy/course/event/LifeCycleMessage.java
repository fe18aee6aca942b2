/*
 * Base type whose two empty subclasses mark start and stop.
 */
package com.zy.course.event;

public class LifeCycleMessage {

    public static class OnStart extends LifeCycleMessage {

    }

    public static class OnStop extends LifeCycleMessage {

    }

}
