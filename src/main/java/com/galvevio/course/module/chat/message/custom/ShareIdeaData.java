package com.galvevio.course.module.chat.message.custom;

/**
 * Share-idea (xuntang) result data. Its readers use only the type of the message.
 */
public class ShareIdeaData {

    public static class Student {
    }
}
