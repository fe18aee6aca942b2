/*
 * Voice chat message whose single sound element holds the recording path and duration. It is
 * either built locally from a duration and path into a new TIMMessage, or wrapped from a received
 * one. In both cases element 0 is read back.
 */
package com.galvevio.course.module.chat.message;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

public class VoiceMessage extends Message {

    public VoiceMessage(long duration, String path) {
        super(null);
        message = new TIMMessage();
        TIMSoundElem soundElem = new TIMSoundElem();
        soundElem.setPath(path);
        soundElem.setDuration(duration);
        message.addElement(soundElem);
    }

    public VoiceMessage(TIMMessage message) {
        super(message);
    }

    public long getDuration(){
        // Element 0 is cast to TIMSoundElem without a type check; an empty message gives duration
        // 0 here and a null element in getSoundElem.
        if (message.getElementCount() != 0)
            return ((TIMSoundElem)message.getElement(0)).getDuration();
        return 0;
    }

    public TIMSoundElem getSoundElem() {
        if(message.getElementCount() != 0)
            return (TIMSoundElem) message.getElement(0);
        return null;
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }
}
