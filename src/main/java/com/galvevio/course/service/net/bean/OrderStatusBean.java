package com.galvevio.course.service.net.bean;

/**
 * Status of an order.
 */
public class OrderStatusBean extends ResultBean {
}
