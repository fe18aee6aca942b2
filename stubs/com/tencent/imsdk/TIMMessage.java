// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final long uniqueId = NEXT_ID.incrementAndGet();
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender;
    private int customInt;
    private String customStr;
    private TIMMessageOfflinePushSettings offlinePushSettings;
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    // a local message has a sequence number of its own until a conversation stores it
    long seq = uniqueId;
    long timestamp = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        // Always returns 0, which the SDK uses for success; this stub performs no check that could
        // give another code.
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elements.size() ? elements.get(i) : null;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public String getSender() {
        return sender;
    }

    public boolean setSender(String sender) {
        this.sender = sender;
        return true;
    }

    public String getMsgId() {
        return Long.toString(uniqueId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public long getSeq() {
        return seq;
    }

    /** Seconds. */
    public long timestamp() {
        return timestamp;
    }

    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return conversation != null && conversation.remove(this);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void getSenderProfile(final TIMValueCallBack<TIMUserProfile> callback) {
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(sender), false,
                new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> profiles) {
                        callback.onSuccess(profiles.get(0));
                    }
                });
    }

    /** The sender's member info in a group conversation, null elsewhere. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (conversation == null || conversation.getType() != TIMConversationType.Group) {
            return null;
        }
        return TIMGroupManager.getInstance().member(conversation.getPeer(), sender);
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    /**
     * This stub stores the string but offers no getCustomStr, which the SDK's TIMMessage has for
     * reading it back.
     */
    public void setCustomStr(String customStr) {
        this.customStr = customStr;
    }

    /**
     * The settings are kept, but unlike the SDK there is no getOfflinePushSettings to read them
     * back.
     */
    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        this.offlinePushSettings = settings;
    }

    /** For a group message, the current user's receive option in that group. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        if (conversation != null && conversation.getType() == TIMConversationType.Group) {
            return TIMGroupManager.getInstance().selfRecvOpt(conversation.getPeer());
        }
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }
}
