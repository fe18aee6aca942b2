/*
 * Inherits everything from SpeakingTestPublish and adds no members, giving only a distinct type.
 */
package com.galvevio.course.module.chat.message.custom;

public class ConversationTestPublish extends SpeakingTestPublish {}
