package com.galvevio.course.module.chat.message.custom;

/**
 * The mic closed (end_connect). Its handlers act on the type alone.
 */
public class EndConnectElem {
}
