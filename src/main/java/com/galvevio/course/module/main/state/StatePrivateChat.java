/*
 * Runs a one-to-one chat session as a reusable singleton state. On entry it reads the peer id and
 * conversation type from the container, builds a ChatPresenter, starts an optional tutor-name
 * request and a profile lookup for the peer's nickname, loads history and opens ScreenChat.
 * Incoming messages reach onNewMessage. It keeps only messages from this peer or from self,
 * rewrites tutor text with the loaded name, stores them in the inherited messages list and
 * forwards them to the receiver. handleExit stops the presenter and resets the inherited session
 * fields so the next entry starts empty.
 */
package com.galvevio.course.module.main.state;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.module.chat.ChatPresenter;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.main.screen.chat.ScreenChat;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Desc 私聊聊天状态
 */

public class StatePrivateChat extends StateChat {
    /**
     * Static value copied into key 121 of the enter container on each successful entry, so
     * whatever it holds at that moment reaches ScreenChat.
     */
    public static int chatFlag = 0;
    private static StatePrivateChat instance;
    /**
     * Set to true for every message onNewMessage handles while a receiver is attached, whether
     * that message was shown, skipped or filtered out; nothing in this class sets it back.
     */
    public boolean messageReceived;
    public static StatePrivateChat getInstance() {
        if (instance == null) {
            instance = new StatePrivateChat();
        }
        return instance;
    }

    @Override
    protected void onEnter(ICommandReceiver iCommandReceiver, StateManager stateManager, State fromState,
                           IContainer enterContainer, IContainer enterOption) {
        // Keys 6 and 7 are both required; if either is missing, or the container is null, the
        // state pops itself and nothing else runs.
        if (enterContainer != null && enterContainer.containsKey(6)
                && enterContainer.containsKey(7)) {
            // In a private chat groupId holds the peer's user id: it is the single entry in the
            // profile request and is compared with each message's sender.
            groupId = (String) enterContainer.get(6);
            conversationType = (TIMConversationType) enterContainer.get(7);
            presenter = new ChatPresenter(this, groupId, conversationType);
            // Key 88 is optional; without it no tutor name is requested.
            startIndexText = (String) enterContainer.get(88);
            // A non-empty value must parse as an int, because parseInt runs here, outside the try
            // in loadMasterName; the lesson id passed is always 0.
            if (!TextUtils.isEmpty(startIndexText))
                loadMasterName(Integer.parseInt(startIndexText), 0);
            //获取对方的昵称
            ArrayList<String> userList = new ArrayList<>();
            userList.add(groupId);
            // The nickname arrives asynchronously, so the chat screen may already be open when
            // command 1015 carries it under key 36.
            TIMFriendshipManager.getInstance().getUsersProfile(userList, false, new SszValueCallBack<List<TIMUserProfile>>() {

                @Override
                public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                    onUserProfileLoaded(timUserProfiles);
                }

                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);
                }

                public void onUserProfileLoaded(List<TIMUserProfile> timUserProfiles) {
                    super.onSuccess(timUserProfiles);
                    // Only the first profile is read, matching the single id requested; an empty
                    // nickname sends nothing.
                    if (!TextUtils.isEmpty(timUserProfiles.get(0).getNickName())) {
                        Cargo cargo = Cargo.obtain();
                        cargo.put(36, timUserProfiles.get(0).getNickName());
                        StatePrivateChat.this.sendCommand(1015, cargo, null);
                        cargo.release();
                    }
                }
            });
            presenter.start();
            presenter.loadHistory(null);
        } else {
            pop();
            return;
        }
        // Reached only on the success path, because the else branch returns right after pop.
        enterContainer.put(121, chatFlag);
        startStateWithContainer(ScreenChat.class, enterContainer);
    }

    /**
     * Because getInstance reuses one object, fields filled during a session are cleared here;
     * unreadOffset goes back to -1 and masterName to an empty string, which onNewMessage treats as
     * no name.
     */
    @Override
    protected void handleExit(ICommandReceiver iCommandReceiver, StateManager stateManager, State toState,
                              IContainer enterContainer, IContainer exitOption) {
        Cargo.obtain();
        finishWithCommand(iCommandReceiver, null, null, false);
        // presenter is still null when onEnter popped early, so stop is guarded.
        if (presenter != null)
            presenter.stop();
        presenter = null;
        groupId = null;
        masterName = "";
        conversationType = null;
        messages.clear();
        atElements.clear();
        groupInfo = null;
        latestMessage = null;
        anchorMessage = null;
        unreadOffset = -1;
    }

    @Override
    public boolean handleCommand(ICommandReceiver iCommandReceiver, StateManager stateManager, int cmdID,
                                 IContainer params, IContainer response) {
        return super.handleCommand(iCommandReceiver, stateManager, cmdID, params, response);

    }

    /**
     * Does nothing until a receiver is attached. Skipped messages produce command 1004 with no
     * payload; accepted ones are appended to messages and sent as command 1001 under key 8. A C2C
     * message from a peer other than groupId is neither stored nor forwarded, yet the conversation
     * is still marked read.
     */
    @Override
    public void onNewMessage(@Nullable Message message) {
        if (receiver == null) {
            return;
        }
        if (shouldSkipMessage(message)) {
            receiver.receiveCommand(1004, null, null);
        } else if (message != null
                && message.getMessage() != null
                && message.getMessage().getConversation() != null
                && message.getMessage().getConversation().getType() == TIMConversationType.C2C
                && (message.getMessage().getSender().equals(groupId)
                || message.isSelf())) {
            // Tutor text messages get masterName as display text only once loadMasterName has
            // filled it.
            if (!TextUtils.isEmpty(masterName) && message instanceof TextMessage && ((TextMessage) message).getTextType() == TextMessage.TextType.TUTOR)//担任老师的消息
                message.setDisplayText(masterName);
            messages.add(message);
            Cargo cargo = Cargo.obtain();
            cargo.put(8, message);
            receiver.receiveCommand(1001, cargo, null);

            cargo.release();
        }
        // Marking read runs for every message past the receiver check, whichever branch was taken.
        if (presenter != null)
            presenter.getIMConversation().markAllRead();
        messageReceived = true;
    }

    /**
     * Fills masterName asynchronously. Until it arrives, onNewMessage leaves sender names
     * unchanged.
     */
    private void loadMasterName(int id, int lesson_id) {
        // Only exceptions thrown while building or subscribing the request are reported here; a
        // failed response goes to onFail, which shows the error as a toast.
        try {
            NetService.getInstance().getApi().getMasterName(id, lesson_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber(receiver) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean resultBean) {
                            onMasterNameLoaded((MasterName) resultBean);
                        }

                        protected void onMasterNameLoaded(@NonNull MasterName masterName) {
                            StatePrivateChat.this.masterName = masterName.getData().getName();
                        }

                        @Override
                        protected void onFail(int code, String error) {
                            showToastTip(error);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                    });
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Used by onEnter when the container lacks key 6 or 7; it pops through the manager with no
     * container or option.
     */
    @Override
    protected void pop() {
        StateManager stateManager = (StateManager) manager;
        stateManager.popState(null, null);
    }

}
