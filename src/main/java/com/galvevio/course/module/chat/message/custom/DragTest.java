package com.galvevio.course.module.chat.message.custom;

/**
 * An interactive test published or finished. Its handlers act on the type alone.
 */
public class DragTest {
}
