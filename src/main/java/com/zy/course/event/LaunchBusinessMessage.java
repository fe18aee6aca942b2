/*
 * Base type for two empty subclasses that serve purely as distinct marker types.
 */
package com.zy.course.event;

public class LaunchBusinessMessage {

    public static class FinishSplashRoute extends LaunchBusinessMessage {

    }

    public static class FinishMyClazzRequestInit extends LaunchBusinessMessage {

    }

}
