/*
 * Adds to TIMUserProfile a one-to-one (C2C) conversation with this profile's identifier, fetched
 * from TIMManager on first use and cached on the instance.
 */
package com.galvevio.course.service.net.bean;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserProfile;

public class SszTIMUserProfile extends TIMUserProfile {

    private TIMConversation conversation;

    /**
     * The first call fixes the conversation to the identifier at that moment. A later change of
     * identifier does not refresh the cached conversation.
     */
    public TIMConversation getConversation(){
        if(conversation == null){
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, getIdentifier());
        }
        return conversation;
    }

}
