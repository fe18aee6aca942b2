/*
 * Maps SDK messages to the app's Message subclasses by the type of the first element only, so
 * later elements never affect the choice. Text and face both become TextMessage; custom, image,
 * sound and group tips each get their own class. Any other type, a null message or a null first
 * element gives null.
 */
package com.galvevio.course.module.chat;

import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.GroupTipMessage;
import com.galvevio.course.module.chat.message.ImageMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.VoiceMessage;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageFactory {

    private MessageFactory() {
    }

    public static Message create(TIMMessage timMessage) {
        if (timMessage == null) {
            return null;
        }
        TIMElem elem = timMessage.getElement(0);
        if (elem == null) {
            return null;
        }
        switch (elem.getType()) {
            case Text:
            case Face:
                return new TextMessage(timMessage);
            case Custom:
                return new CustomMessage(timMessage);
            case Image:
                return new ImageMessage(timMessage);
            case Sound:
                return new VoiceMessage(timMessage);
            case GroupTips:
                return new GroupTipMessage(timMessage);
            default:
                return null;
        }
    }

    /**
     * Keeps input order and drops every message that create maps to null; the input list itself
     * must not be null.
     */
    public static List<Message> createList(List<TIMMessage> timMessages) {
        List<Message> messages = new ArrayList<>();
        for (TIMMessage message : timMessages) {
            if (create(message) != null) {
                messages.add(create(message));
            }
        }
        return messages;
    }
}
