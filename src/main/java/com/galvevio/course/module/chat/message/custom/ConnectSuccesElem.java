package com.galvevio.course.module.chat.message.custom;

/**
 * A mic connection made (connect_succes). Its handlers act on the type alone.
 */
public class ConnectSuccesElem {
}
