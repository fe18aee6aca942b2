package com.galvevio.course.service.net.bean;

/**
 * Reply to saving extra user data.
 */
public class ExtraResponseBean extends ResultBean {
}
