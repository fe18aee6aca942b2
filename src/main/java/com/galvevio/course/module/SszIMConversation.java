/*
 * Thin wrapper over one TIM conversation. It forwards read marking, the unread count, type, peer
 * and paged message loading to the SDK object, which callers can still reach through
 * getConversation.
 */
package com.galvevio.course.module;

import androidx.annotation.NonNull;

import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class SszIMConversation {

    private TIMConversation conversation;

    public SszIMConversation(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void markAllRead() {
        // On failure, the base callback runs and the SDK's message is reported through
        // ExceptionUtil; on success, only the base callback runs.
        conversation.setReadMessage(null, new SszTIMCallBack() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                ExceptionUtil.report(new Exception(errorMessage));
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });
    }

    public TIMConversationType getConversationType() {
        return conversation.getType();
    }

    public long getUnreadCount() {
        return conversation.getUnreadMessageNum();
    }

    /**
     * Passes straight to getMessage with the same count, anchor and callback.
     */
    public void loadMessages(int ncount, TIMMessage message, @NonNull TIMValueCallBack<List<TIMMessage>> callBack) {
        conversation.getMessage(ncount, message, callBack);
    }

    public String getPeerId() {
        return conversation.getPeer();
    }
}
