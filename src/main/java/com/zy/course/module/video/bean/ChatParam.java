/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.zy.course.module.video.bean;

public class ChatParam {
}
