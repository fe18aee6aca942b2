/*
 * Abstract base for chat messages: it holds the underlying TIMMessage plus display state, and each
 * subclass supplies getSummary. isSelf prefers a direction set by the caller over the SDK's own
 * flag. checkExpired marks a message by comparing its timestamp with an earlier one. The sender
 * name is looked up from the display text, then the group name card, then an asynchronous profile
 * request, and finally the raw sender id.
 */
package com.galvevio.course.module.chat.message;

import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

public abstract class Message {
    protected TIMMessage message;
    /**
     * -1 means unset: 1 forces self, 0 forces other, and any other value falls back to
     * message.isSelf(), which needs a non-null message.
     */
    protected int direction = -1;

    protected String messageId;

    private String senderName = "";

    private boolean expired;

    protected String displayText;

    private long seq;

    public Message(TIMMessage message) {
        this.message = message;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        if (direction == 1)
            return true;
        else if(direction == 0)
            return false;
        else {
            return message.isSelf();
        }
    }

    public void setDirection(int msgDirection) {
        direction = msgDirection;
    }

    public void checkExpired(TIMMessage historyMessage) {
        if (historyMessage == null) {
            expired = true;

        } else {
            // Expired when the gap to the earlier message is more than 5 * 60 = 300 timestamp
            // units, e.g. 1000 - 600 = 400 > 300 gives true, while 1000 - 800 = 200 gives false; a
            // null earlier message always counts as expired.
            expired = message.timestamp() - historyMessage.timestamp() > 5 * 60;
        }
    }

    public abstract String getSummary();

    /**
     * The name card is read only when both the conversation and the group member profile exist. If
     * senderName is still empty, a profile request starts; its result may arrive after this method
     * returns, so the value returned now can be the raw sender id.
     */
    public String fetchSenderName(SszValueCallBack callBack) {
        if (displayText != null) {
            // 设置了显示名时直接使用
            return displayText;
        }

        if (message.getConversation() != null && message.getSenderGroupMemberProfile() != null) {
            senderName = message.getSenderGroupMemberProfile().getNameCard();
        }
        if (senderName.equals("")) {
            SszValueCallBack mCallBack = null;

            // Only this default callback writes back into senderName (nickname on success, sender
            // id on error); a callback passed in by the caller receives the profile instead and
            // senderName is left unchanged by it.
            if (callBack == null) {
                mCallBack = new SszValueCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        applyProfile((TIMUserProfile) object);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        super.onError(code, desc);
                        senderName = message.getSender();
                    }

                    public void applyProfile(TIMUserProfile profile) {
                        super.onSuccess(profile);
                        if (profile != null) {
                            senderName = profile.getNickName();
                        }
                    }
                };

            } else {
                mCallBack = callBack;
            }

            message.getSenderProfile(mCallBack);
        }

        // Fallback so callers never get an empty name while the profile request is pending.
        if (senderName.equals("")) {
            senderName = message.getSender();
        }

        return senderName;
    }

    public long getSeq() {
        // Reads the SDK sequence lazily and caches it; a stored 0 is treated as unset and re-read
        // on every call, and setSeq overrides the cache (a null Long throws on unboxing).
        if (message != null && seq == 0) {
            seq = message.getSeq();
        }
        return seq;
    }

    public void setSeq(Long seq) {
        this.seq = seq;
    }

    public String getSenderName() {

        // Same lookup order as fetchSenderName, but it always uses its own callback and skips the
        // conversation check. Any exception is reported and replaced by the raw sender id.
        if (displayText != null) {
            // 设置了显示名时直接使用
            return displayText;
        }

        try {
            if (null != message.getSenderGroupMemberProfile()) {
                senderName = message.getSenderGroupMemberProfile().getNameCard();
            }
            if (senderName.equals("")) {
                SszValueCallBack mCallBack = new SszValueCallBack() {
                    @Override
                    public void onSuccess(Object object) {
                        applyProfile((TIMUserProfile) object);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        super.onError(code, desc);
                        senderName = message.getSender();
                    }

                    public void applyProfile(TIMUserProfile profile) {
                        super.onSuccess(profile);
                        if (profile != null) {
                            senderName = profile.getNickName();
                        }
                    }
                };

                message.getSenderProfile(mCallBack);
            }

            if (senderName.equals("")) {
                senderName = message.getSender();
            }
        } catch (Exception e) {
            // Guards the fallback because the exception may come from a null message itself.
            if (null != message) {
                senderName = message.getSender();
            }
            ExceptionUtil.report(e);
        }
        return senderName;
    }

    public void setDisplayText(String text) {
        displayText = text;
    }

    public boolean isExpired() {
        return expired;
    }

    public String getMessageId() {
        return messageId;
    }
}
