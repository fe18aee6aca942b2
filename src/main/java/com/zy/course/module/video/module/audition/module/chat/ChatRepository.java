package com.zy.course.module.video.module.audition.module.chat;

public class ChatRepository {

    /**
     * CHAT declares no members.
     */
    public interface CHAT {

    }

}
