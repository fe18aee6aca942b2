/*
 * Outer type whose only nested class, CloseWebPage, is an empty marker subclass.
 */
package com.zy.course.event;

public class WebMessage {

    /**
     * 关闭网页
     */
    public static class CloseWebPage extends WebMessage {

    }
}
