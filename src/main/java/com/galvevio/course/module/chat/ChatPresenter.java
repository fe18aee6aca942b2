/*
 * Drives one IM conversation for a chat screen. It restores the draft, marks messages read, sends
 * messages with or without offline push, pages history and forwards incoming messages, all to one
 * ChatListener. start registers it as a global TIM message listener and stop removes it, so the
 * two calls must be paired. Incoming batches are filtered to this conversation, turned into
 * Message objects by MessageFactory and delivered on the main thread. The loading flag keeps
 * history loads from overlapping, and groupName is used only in the offline push text.
 */
package com.galvevio.course.module.chat;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.galvevio.base.model.Cargo;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.SszIMConversation;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.custom.BaseCustomElem;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.zy.course.module.live.repository.TempRepository;

import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatPresenter implements TIMMessageListener {

    /**
     * Package-visible so that the static SendStatisticCallBack can reach it through its presenter
     * field.
     */
    ChatListener listener;
    private TIMConversation conversation;

    private boolean loading = false;//是否正在加载历史消息

    private String groupName;

    /**
     * The conversation is fetched once here and reused by every later call.
     */
    public ChatPresenter(@NonNull ChatListener listener, @NonNull String peerId, @NonNull TIMConversationType type) {
        this.listener = listener;
        this.conversation = TIMManager.getInstance().getConversation(type, peerId);
    }


    public void start() {
        TIMManager.getInstance().addMessageListener(this);

        // A saved draft is handed back at once so the input can be refilled.
        if (conversation.hasDraft()) {
            listener.onDraftChanged(conversation.getDraft());
        }
        // Only when there are unread messages: a C2C peer is first sent an above_read notice, and
        // then the conversation is marked read.
        if (conversation.getUnreadMessageNum() != 0) {
            sendAboveReadMessage();
            conversation.setReadMessage(null, new SszTIMCallBack() {
                @Override
                public void onError(int code, String errorMessage) {
                    super.onError(code, errorMessage);
                }

                @Override
                public void onSuccess() {
                    super.onSuccess();
                }
            });
        }
    }

    /**
     * Undoes start: no more new-message batches reach this presenter.
     */
    public void stop() {
        TIMManager.getInstance().removeMessageListener(this);
    }

    /**
     * Keeps the message's elements as the conversation's draft; a message without elements
     * clears the draft.
     */
    public void saveDraft(@Nullable TIMMessage message) {
        if (message == null || message.getElementCount() == 0) {
            conversation.setDraft(null);
            return;
        }
        TIMMessageDraft draft = new TIMMessageDraft();
        for (int i = 0; i < message.getElementCount(); i++) {
            draft.addElem(message.getElement(i));
        }
        conversation.setDraft(draft);
    }

    /**
     * @param message 创建的消息
     */
    public void sendMessage(TIMMessage message) {
        // The one-argument form always sends with offline push disabled.
        sendMessage(message, false);
    }

    /**
     * With push, the description reads [group]sender：summary, using 群消息 when no group name is set;
     * for example, [G]U：S. If the message has no summary, or the payload cannot be built, no push
     * settings are attached. Without push, settings with push disabled are attached explicitly.
     */
    public void sendMessage(TIMMessage message, boolean isNeedOfflinePush) {
        if (isNeedOfflinePush) {
            if (MessageFactory.create(message) == null || MessageFactory.create(message).getSummary() == null) {
            } else {
                TIMMessageOfflinePushSettings offlinePushSettings = buildOfflinePushSettings(
                        "[" + (TextUtils.isEmpty(groupName) ? "群消息" : groupName) + "]" + PersonManager.getInstance().getUsername()
                                + "：" + MessageFactory.create(message).getSummary());
                if (offlinePushSettings != null) {
                    message.setOfflinePushSettings(offlinePushSettings);
                }
            }
        } else {
            TIMMessageOfflinePushSettings mTIMMessageOfflinePushSettings = new TIMMessageOfflinePushSettings();
            mTIMMessageOfflinePushSettings.setEnabled(false);
            message.setOfflinePushSettings(mTIMMessageOfflinePushSettings);
        }
        // Non-custom messages are also handed to the listener right after this call, before the
        // SDK answers, so they show while still sending.
        conversation.sendMessage(message, new SszValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage data) {
                handleSent(data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                // The failed message travels under key 76. The cargo is cleared once onSendError
                // returns, so the listener must read it during that call.
                Cargo cargo = Cargo.create();
                cargo.put(76, message);
                listener.onSendError(errorCode, errorMessage, cargo);

                listener.onNewMessage((Message) null);
                cargo.clear();
            }

            private void handleSent(TIMMessage data) {
                super.onSuccess(data);
                // Custom messages, such as above_read notices, never reach the listener. On
                // success, the copy the SDK returns is removed through remove() instead of being
                // shown.
                if (MessageFactory.create(message) instanceof CustomMessage) {
                    data.remove();
                } else {
                    listener.onNewMessage((Message) null);
                }
            }

        });
        if (MessageFactory.create(message) instanceof CustomMessage) {
        } else {
            listener.onNewMessage(MessageFactory.create(message));
        }
    }

    public void loadHistory(@Nullable TIMMessage message) {
        // Pages 30 messages, using message as the anchor.
        loadMessages(message, 30);
    }

    public void loadMessages(@Nullable TIMMessage message, int ncount) {
        // A call made while a load is running is dropped, not queued. Both callbacks clear the
        // flag so the next page can be requested.
        if (!loading) {
            loading = true;
            conversation.getMessage(ncount, message, new SszValueCallBack<List<TIMMessage>>() {
                @Override
                public void onSuccess(List<TIMMessage> data) {
                    handleLoaded(data);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    loading = false;
                    Cargo cargo = Cargo.create();
                    // Load failures reuse onSendError, with the anchor message, which may be null,
                    // under key 76.
                    cargo.put(76, message);
                    listener.onSendError(errorCode, errorMessage, cargo);

                    cargo.clear();
                }

                private void handleLoaded(List<TIMMessage> messages) {
                    loading = false;
                    // createList leaves out messages of unknown type, so a page can hold fewer
                    // messages than requested.
                    listener.onHistoryLoaded(MessageFactory.createList(messages));
                }
            });
        }
    }

    /**
     * Does nothing for non-C2C conversations. It is sent without offline push. The -1 custom int
     * is what SendStatisticCallBack checks to skip its new-message callback.
     */
    public void sendAboveReadMessage() {
        if (conversation.getType() == TIMConversationType.C2C) {
            TIMMessage message = new TIMMessage();
            BaseCustomElem customElem = new BaseCustomElem("above_read", false, null);
            TIMCustomElem timCustomElem = new TIMCustomElem();
            timCustomElem.setData(new Gson().toJson(customElem).getBytes());
            message.addElement(timCustomElem);
            message.setCustomInt(-1);
            sendMessage(message);
        }
    }

    /**
     * Each call returns a new wrapper around the same conversation.
     */
    public SszIMConversation getIMConversation() {
        return new SszIMConversation(conversation);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        boolean hasOwn = false;
        for (TIMMessage m : list) {
            hasOwn |= isOfThisConversation(m);
        }
        // A batch with nothing for this conversation is left alone: no conversion and no read
        // marking.
        if (!hasOwn) {
            return false;
        }
        // The filter runs on a computation thread; conversion and delivery run on the main thread.
        // A message that MessageFactory cannot map becomes null and is skipped in deliver.
        Observable
            .from(list)
            .filter(new Func1<TIMMessage, Boolean>() {
                @Override
                public Boolean call(TIMMessage timMessage) {
                    return isOfThisConversation(timMessage);
                }
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<TIMMessage, Message>() {
                @Override
                public Message call(TIMMessage timMessage) {
                    return MessageFactory.create(timMessage);
                }
            })
            .subscribe(new BaseSubscriber<Message>() {
                @Override
                public void onNext(Message message) {
                    deliver(message);
                }

                @Override
                public void onCompleted() {
                }

                private void deliver(Message message) {
                    if (message != null) {
                        listener.onNewMessage(message);
                    }
                }
            });
        // Each batch that holds messages for this conversation marks it read. This call does not
        // wait for the main-thread delivery above.
        conversation.setReadMessage(null, new SszTIMCallBack() {
            @Override
            public void onError(int code, String errorMessage) {
                super.onError(code, errorMessage);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });
        return false;//此处不能消耗消息.
    }

    /**
     * Builds push settings with summary as the description and, as ext, the UTF-8 bytes of
     * {ssz_category: chat, ssz_param: {route: {type: group_chat, params: {chatroom_id: peer}}}}.
     * Returns null if building the JSON or encoding it throws.
     */
    private TIMMessageOfflinePushSettings buildOfflinePushSettings(String summary) {
        TIMMessageOfflinePushSettings mTIMMessageOfflinePushSettings = new TIMMessageOfflinePushSettings();
        mTIMMessageOfflinePushSettings.setEnabled(true);
        mTIMMessageOfflinePushSettings.setDescr(summary);
        JSONObject root = new JSONObject();

        JSONObject param = new JSONObject();
        JSONObject route = new JSONObject();
        JSONObject params = new JSONObject();

        try {
            root.put("ssz_category", "chat");

            // param is attached before it is filled. JSONObject keeps the reference, so the later
            // puts still appear in root's text.
            root.put("ssz_param", param);
            param.put("route", route);

            route.put("type", "group_chat");
            route.put("params", params);

            params.put("chatroom_id", conversation.getPeer());

            Logger.json(root.toString());
            mTIMMessageOfflinePushSettings.setExt(root.toString().getBytes("utf-8"));
            return mTIMMessageOfflinePushSettings;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Matches on the same type and the same peer. TextUtils.equals treats two null peers as equal,
     * and a message without a conversation never matches.
     */
    private boolean isOfThisConversation(TIMMessage m) {
        TIMConversation c = m.getConversation();
        return c != null && c.getType() == conversation.getType()
                && TextUtils.equals(c.getPeer(), conversation.getPeer());
    }

    /**
     * Send callback for one message. When TempRepository.clazzPlanId is set, it records a success
     * or failure statistic.
     */
    private static class SendStatisticCallBack extends SszValueCallBack<TIMMessage> {
        /**
         * The message being sent; on failure it goes back to the listener under key 76.
         */
        TIMMessage message;

        ChatPresenter presenter;

        SendStatisticCallBack(ChatPresenter presenter, TIMMessage message) {
            this.presenter = presenter;
            this.message = message;
        }

        @Override
        public void onSuccess(TIMMessage data) {
            handleSent(data);
        }

        @Override
        public void onError(int code, String errorMessage) {
            super.onError(code, errorMessage);

            if (TempRepository.clazzPlanId != null) {
                SszStatisticsManager.Click()
                    .setEventClass("liveroom")
                    .setEventName("live_chatroom_send_fail")
                    .put("k2", "fail_reason", errorMessage)
                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                    .record();
            }

            Cargo cargo = Cargo.create();
            cargo.put(76, message);
            cargo.put(70, code);
            // The original code is already saved under key 70. Only 80001 and 10017 reach the
            // listener unchanged; every other code becomes -1000. For example, 6014 arrives as
            // -1000, with 6014 still in the cargo.
            code = code == 80001 || code == 10017 ? code : -1000;
            presenter.listener.onSendError(code, errorMessage, cargo);
            cargo.clear();
        }

        private void handleSent(TIMMessage data) {
            super.onSuccess(data);
            if (TempRepository.clazzPlanId != null) {
                SszStatisticsManager.Click()
                    .setEventClass("liveroom")
                    .setEventName("live_chatroom_send_success")
                    .put("k3", "clazz_plan_id", TempRepository.clazzPlanId)
                    .record();
            }
            // Messages sent with custom int -1 end here silently; all others pass null to
            // onNewMessage.
            if (message.getCustomInt() == -1) {

            } else {
                presenter.listener.onNewMessage((Message) null);
            }
        }
    }
}
