/*
 * Plain holder for one public text field, null until assigned.
 */
package com.zy.course.module.video.bean;

public class MicInfoBean {
    public String text;
}
