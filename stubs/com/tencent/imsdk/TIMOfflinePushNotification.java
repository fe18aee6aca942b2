// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// The stand-in has no offline push, so nothing creates one of these.
package com.tencent.imsdk;

public class TIMOfflinePushNotification {

    private String title;
    private String content;
    private byte[] ext;
    private TIMConversationType conversationType = TIMConversationType.Invalid;
    private String conversationId;
    private String groupName;
    private TIMGroupReceiveMessageOpt groupReceiveMsgOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public byte[] getExt() {
        return ext;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMGroupReceiveMessageOpt getGroupReceiveMsgOpt() {
        return groupReceiveMsgOpt;
    }

    public String getGroupName() {
        return groupName;
    }
}
