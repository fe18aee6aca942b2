package com.galvevio.course.module.chat.message.custom;

/**
 * The end of a speaking test. Its handlers act on the type alone.
 */
public class SpeakingTestFinish {
}
