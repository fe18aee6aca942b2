/*
 * Inherits everything from SpeakingTestFinish and adds no members, giving only a distinct type.
 */
package com.galvevio.course.module.chat.message.custom;

public class ConversationTestFinish extends SpeakingTestFinish {}
