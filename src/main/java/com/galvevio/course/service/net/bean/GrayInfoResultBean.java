package com.galvevio.course.service.net.bean;

/**
 * Whether this device is in a gray release.
 */
public class GrayInfoResultBean extends ResultBean {
}
