package com.galvevio.course.service.net.bean;

/**
 * Reply to a NATS request.
 */
public class NATSReplyBean extends ResultBean {
}
