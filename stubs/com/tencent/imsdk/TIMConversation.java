// Stand-in for the Tencent IM SDK (v4 TIM API, com.tencent.imsdk); the real SDK needs libImSDK.so.
// A conversation keeps its messages in memory, oldest first.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private static final int ERR_NOT_LOGGED_IN = 6014;

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private long unread;
    private long nextSeq = 1;
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    /**
     * Stores the message as sent by the current user and calls back with it (error 6014 when no
     * one is logged in). The SDK does not hand one's own sent messages to the message listeners,
     * and neither does this.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (!user.isEmpty()) {
            msg.setSender(user);
            synchronized (this) {
                store(msg);
            }
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (user.isEmpty()) {
                    msg.status = TIMMessageStatus.SendFail;
                    if (callback != null) {
                        callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
                    }
                    return;
                }
                msg.status = TIMMessageStatus.SendSucc;
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    /** Newest first: up to count messages older than lastMsg, or the newest ones if it is null. */
    public void getMessage(int count, TIMMessage lastMsg, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> result = history(count, lastMsg);
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void setReadMessage(TIMMessage lastReadMsg, final TIMCallBack callback) {
        synchronized (this) {
            unread = 0;
        }
        TIMManager.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    synchronized void receive(TIMMessage msg) {
        store(msg);
        msg.status = TIMMessageStatus.SendSucc;
        if (!msg.isSelf()) {
            unread++;
        }
    }

    synchronized boolean remove(TIMMessage msg) {
        return messages.remove(msg);
    }

    private void store(TIMMessage msg) {
        msg.conversation = this;
        msg.seq = nextSeq++;
        msg.timestamp = System.currentTimeMillis() / 1000;
        messages.add(msg);
    }

    private synchronized List<TIMMessage> history(int count, TIMMessage lastMsg) {
        int end = messages.size();
        if (lastMsg != null) {
            end = 0;
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgUniqueId() == lastMsg.getMsgUniqueId()) {
                    end = i;
                    break;
                }
            }
        }
        List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        return result;
    }
}
