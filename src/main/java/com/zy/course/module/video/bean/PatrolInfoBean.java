/*
 * Plain holder for a count, a content string and a status code.
 */
package com.zy.course.module.video.bean;

public class PatrolInfoBean {
    public int count;
    public String content;
    public int status;
}
