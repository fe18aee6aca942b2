/*
 * Implements the live room chat model on the Tencent IM SDK. The constructor registers a listener
 * on the shared ChatRepository and starts its polling. Live and history messages then pass through
 * handleCustomMessage, which applies mute, deletion, system and online-count commands, and through
 * shouldFilter. They then land in messages (group) or otherMessages (private) and are shown
 * through ChatPresenter. The class declares no fields: mute flags, page index, conversations and
 * lists sit in ChatRepository and CommonRepository, fetched from RepositoryManager on every
 * access. Outgoing page 1 text gets custom elements before the repository sends it, and send and
 * join errors go to IMManager as action 2402.
 */
package com.zy.course.module.live.module.chat;

import android.text.Editable;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.application.crash.handler.strategy.CreateThreadExceptionStrategy;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.ImageMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.VoiceMessage;
import com.galvevio.course.module.chat.message.custom.BaseCustomElem;
import com.galvevio.course.module.chat.message.custom.DeleteSensitiveMsgElem;
import com.galvevio.course.module.chat.message.custom.LiveChatIconElem;
import com.galvevio.course.module.chat.message.custom.LiveComboMedalElem;
import com.galvevio.course.module.chat.message.custom.LiveSystemMsgElem;
import com.galvevio.course.module.chat.message.custom.OnlineNumElem;
import com.galvevio.course.module.chat.message.custom.PrerogativeChatElem;
import com.galvevio.course.module.chat.message.custom.ShutupGroupElem;
import com.galvevio.course.module.chat.message.custom.ShutupTeamElem;
import com.galvevio.course.module.chat.message.custom.ShutupUserElem;
import com.galvevio.course.module.chat.message.custom.TutorMsgElem;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.manager.IMManager;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.course.module.live.repository.ChatRepository;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.PrerogativeRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.module.video.BaseModel;
import com.zy.mvvm.utils.TextUtil;

import java.util.List;

public class ChatModel extends BaseModel<ChatPresenter> implements ChatContract.IModel {

    /**
     * The listener is set before initRepository runs at the end, so polling starts only after
     * onMessage, onHistory and onSendError are in place.
     */
    public ChatModel(final ChatPresenter presenter) {
        super(presenter);

        getChatRepository().setListener(new ChatRepository.OnChatListener() {
            @Override
            public void onMessage(@Nullable Message msg) {
                // A message from another user that wraps a TIM message clears pollReady; own
                // messages and null ones leave it alone. A null still goes to onMessage, where
                // shouldFilter rejects it and the view is flushed.
                if (msg != null && msg.getMessage() != null && !msg.isSelf()) {
                    getChatRepository().pollReady = false;
                }
                ChatModel.this.onMessage(msg);
            }

            @Override
            public void onHistory(List<Message> data) {
                // Walks the batch in order and inserts every kept message at index 0, so each list
                // ends up in reverse batch order. Every message but the last is checked for expiry
                // against the one after it in the batch. Example: a kept batch [a, b, c] gives [c,
                // b, a], with a checked against b, b against c, and c unchecked.
                for (int i = 0; i < data.size(); i++) {
                    Message msg = data.get(i);
                    TIMConversation conversation = msg.getMessage().getConversation();
                    // A null conversation fails this test and goes to the group branch. A
                    // non-group conversation is kept only if it is C2C and inside a time window.
                    // The window uses seconds, while clazzStartTime and clazzStopTime are in
                    // milliseconds. Example: clazzStartTime 1,700,000,000,000 gives a lower bound
                    // of 1,699,999,400, which is the class start time minus ten minutes.
                    if (conversation != null && conversation.getType() != TIMConversationType.Group) {
                        if (conversation.getType() == TIMConversationType.C2C && !ChatModel.this.shouldFilter(msg) && msg.getMessage().timestamp() >= getCommonRepository().clazzStartTime / 1000L - 10 * 60 && msg.getMessage().timestamp() <= getCommonRepository().clazzStopTime / 1000L) {
                            // Kept C2C history shows the team master's username as its display
                            // text when the team and master are known; otherwise the text is left
                            // as is.
                            if (getCommonRepository().team != null && getCommonRepository().team.getMaster() != null) {
                                msg.setDisplayText(getCommonRepository().team.getMaster().getUsername());
                            }
                            if (i != data.size() - 1) {
                                msg.checkExpired(data.get(i + 1).getMessage());
                                getChatRepository().otherMessages.add(0, msg);
                            } else {
                                getChatRepository().otherMessages.add(0, msg);
                            }
                        }
                    } else if (!ChatModel.this.shouldFilter(msg)) {
                        // Group history only has to pass shouldFilter, which also rejects a seq
                        // already in messages, so a message already loaded is not inserted again.
                        if (i != data.size() - 1) {
                            msg.checkExpired(data.get(i + 1).getMessage());
                            getChatRepository().messages.add(0, msg);
                        } else {
                            getChatRepository().messages.add(0, msg);
                        }
                    }
                }
                // The group list is always shown in full, even when empty; the private list is
                // appended afterwards only when it has entries.
                presenter.showMessages(getChatRepository().messages);
                if (getChatRepository().otherMessages != null && getChatRepository().otherMessages.size() != 0) {
                    presenter.appendMessages(getChatRepository().otherMessages);
                }
            }

            @Override
            public void onSendError(int code, String msg, IContainer result) {
                sendCommand(code, msg, result);
            }
        });
        initRepository();
    }

    /**
     * Puts the error code under key -18 and the text under -19, creating a Cargo when none is
     * passed. It dispatches action 2402 through IMManager and then clears the container, so a
     * caller's own container comes back empty.
     */
    public void sendCommand(int code, String msg, @Nullable IContainer result) {
        if (result == null) {
            result = Cargo.create();
        }

        result.put(-18, code);
        result.put(-19, msg);
        IMManager.getInstance(FragmentContainerActivity.instance).dispatchAction(2402, result, null);
        result.clear();
    }

    public void sendLeave() {
        // Dispatches action 2403 with no payload; reconnect calls it when no IM user is logged in
        // and messageSeq is non-zero.
        IMManager.getInstance(FragmentContainerActivity.instance).dispatchAction(2403, null, null);
    }

    /**
     * Fetched from RepositoryManager on each call rather than kept in a field, so the model works
     * on whatever instance the manager returns at that moment.
     */
    private ChatRepository getChatRepository() {
        return RepositoryManager.getRepository(ChatRepository.class);
    }

    private CommonRepository getCommonRepository() {
        return RepositoryManager.getRepository(CommonRepository.class);
    }

    @Override
    public void onMessage(Message message) {
        // Commands are applied first, so a mute or deletion command takes effect even if
        // shouldFilter then hides the message itself.
        handleCustomMessage(message);
        if (shouldFilter(message)) {
            // A filtered message is neither stored nor shown; the presenter's flushMessages runs
            // instead, which calls hideChatView on the view manager.
            presenter.flushMessages();
            return;
        }

        TIMConversation conversation = message.getMessage().getConversation();
        // A C2C message is kept only if it is our own or comes from "imt_" plus masterId.
        // Example: masterId "42" gives "imt_42". Everything else, including a null
        // conversation, goes to the group list.
        if (conversation != null && conversation.getType() == TIMConversationType.C2C) {
            // A C2C message failing this test is dropped quietly: it is not stored, not shown, and
            // nothing is flushed.
            if (conversation != null && (message.getMessage().getSender().equals("imt_" + getCommonRepository().masterId) || message.isSelf())) {
                if (getCommonRepository().team != null && getCommonRepository().team.getMaster() != null) {
                    message.setDisplayText(getCommonRepository().team.getMaster().getUsername());
                }
                // An accepted private message is appended to otherMessages, a read receipt goes
                // out, and the view inserts the message through showHistoryMessage.
                getChatRepository().otherMessages.add(message);
                getChatRepository().sendReadReceipt();
                presenter.showHistoryMessage(message, false);
                // Only incoming messages, while page 1 is active and the master is known, also
                // raise the custom notice with the master's avatar.
                if (!message.isSelf()) {
                    if (getChatRepository().pageIndex == 1 && getCommonRepository().team != null && getCommonRepository().team.getMaster() != null) {
                        presenter.showCustomMessage(getCommonRepository().team.getMaster().getAvatar_url(), message);
                    }
                }
            }
        } else {
            // Everything that is not C2C is appended to messages and added to the view with
            // showMessage.
            getChatRepository().messages.add(message);
            presenter.showMessage(message, false);
        }
    }

    /**
     * Acts only on a CustomMessage whose conversation peer equals the room's liveId; anything else
     * returns at once. Mute types set a repository flag and make the presenter recompute its chat
     * state. MAKE_SENSITIVE removes a stored message, LIVE_SYSTEM_MSG becomes a local system line,
     * and ONLINE_NUM goes to the ControlPresenter. Types without a case do nothing here, and
     * shouldFilter alone decides whether they are shown.
     */
    public void handleCustomMessage(Message message) {
        if (message == null || !(message instanceof CustomMessage) || message.getMessage().getConversation() == null || !message.getMessage().getConversation().getPeer().equals(getCommonRepository().liveId)) {
            return;
        }
        final CustomMessage customMessage = (CustomMessage) message;
        switch (((CustomMessage) message).getType()) {
            case SHUTUP_TEAM:
                ShutupTeamElem ste = (ShutupTeamElem) customMessage.getElem();
                // The team flag changes only when isSelfTeam accepts the room's streamKey; a mute
                // for another team leaves the state untouched.
                if (ste.isSelfTeam(getCommonRepository().streamKey)) {
                    // The team mute is stored in the repository's teamShutup flag.
                    setTeamShutup(ste.getIsShutup() == 1);
                    this.presenter.refreshState();
                }
                break;
            case SHUTUP_USER:
                if (customMessage.getElem() != null) {
                    ShutupUserElem sue = (ShutupUserElem) customMessage.getElem();
                    // Only a mute for which isSelf holds changes selfShutup; mutes naming other
                    // users are left to shouldFilter for display.
                    if (sue.isSelf()) {
                        // The personal mute is stored in selfShutup.
                        setSelfShutup(sue.getIsShutup() == 1);
                        this.presenter.refreshState();
                    }
                }
                break;
            case SHUTUP_GROUP:
                if (customMessage.getElem() != null) {
                    ShutupGroupElem sge = (ShutupGroupElem) customMessage.getElem();
                    // The room-wide mute is stored in allShutup.
                    setAllShutup(sge.getIsShutup() == 1);
                    this.presenter.refreshState();
                }
                break;
            case MAKE_SENSITIVE:
                if (customMessage.getElem() != null) {
                    if (message == null
                            || message.getMessage() == null
                            || message.getMessage().getConversation() == null
                            || !message.getMessage().getConversation().getPeer().equals(getCommonRepository().liveId)) {
                        return;
                    }
                    // The element names the message to delete by unique id and sender IM id, and
                    // carries the title, content and description for a tip dialog.
                    long msgSeq = ((DeleteSensitiveMsgElem) customMessage.getElem()).getMsg_seq();
                    String im_id = ((DeleteSensitiveMsgElem) customMessage.getElem()).getIm_id();

                    String[] title = new String[1];
                    String[] content = new String[1];
                    String[] desc = new String[1];
                    title[0] = ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getTitle();
                    content[0] = ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getContent();
                    desc[0] = ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getDesc();

                    int index = -1;

                    // The loop only records the index of the last match, and the removal comes
                    // after it, so the list is not changed while it is iterated and at most one
                    // entry is removed.
                    for (Message message1 : getChatRepository().messages) {
                        if (msgSeq == message1.getMessage().getMsgUniqueId() && message1.getMessage().getSender().equals(im_id)) {
                            index = getChatRepository().messages.indexOf(message1);
                        }
                    }
                    if (index != -1) {
                        getChatRepository().messages.remove(index);
                    }
                    // The deletion notice itself is appended to the view whether or not a match
                    // was found.
                    presenter.appendMessage(message);

                    // The dialog is shown only to the sender of the deleted message: "im_" plus
                    // the current user id must equal im_id. Example: user id 7 matches im_id
                    // "im_7".
                    if (String.format("im_%s", PersonManager.getInstance().getUserId()).equals(im_id)) {
                        presenter.showDialog(title[0], content[0], desc[0]);
                    }

                }
                break;
            case LIVE_SYSTEM_MSG:
                LiveSystemMsgElem systemElem = (LiveSystemMsgElem) customMessage.getElem();
                // The server text is wrapped as a local SYSTEM text message and sent through
                // onMessage, so it takes the normal filter and display path.
                sendSystemMessage(systemElem.getMsg());
                break;
            case ONLINE_NUM:
                // LiveRouter.resolve hands the ControlPresenter to onResult, which passes the
                // online count element on to updateOnlineNum.
                LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
                    @Override
                    public void onResult(ControlPresenter obj) {
                        handlePresenter(obj);
                    }

                    public void handlePresenter(ControlPresenter p) {
                        p.updateOnlineNum((OnlineNumElem) customMessage.getElem());
                    }
                });
                break;
        }
    }

    /**
     * Returns true when a message must be neither stored nor shown, and may tag a TextMessage as
     * TUTOR or TEACHER on the way. Checks run in this order: null, image, voice or deleted
     * messages; a seq already in messages; custom types by room and audience. Then, only when a
     * team is known and the sender is non-empty, plain messages are checked by tutor element,
     * teacher, team student and C2C.
     */
    public boolean shouldFilter(Message message) {
        if (message == null
                || message instanceof ImageMessage
                || message instanceof VoiceMessage
                || message.getMessage().status() == TIMMessageStatus.HasDeleted) {
            return true;
        }

        // The duplicate test compares seq against the group list only, so a message already
        // present there, for example from history, is rejected when it arrives again.
        for (Message message1 : getChatRepository().messages) {
            if (message.getMessage() != null && message.getSeq() == message1.getSeq()) {
                return true;
            }
        }

        if (message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            if (customMessage.getType() == CustomMessage.CustomType.SHUTUP_TEAM) {
                ShutupTeamElem ste = (ShutupTeamElem) customMessage.getElem();
                if (!message.getMessage().getConversation().getPeer().equals(getCommonRepository().liveId)) {
                    return true;
                }
                // With a team and a displayable element, a team mute is shown only when its team
                // id equals this team's id as a string; example: team id 5 matches "5". Without a
                // team, or when not displayable, it falls through every later check to return
                // !isDisplay().
                if (getCommonRepository().team != null && customMessage.isDisplay()) {
                    return !(ste.getTeamId().equals(String.valueOf(getCommonRepository().team.getId())));
                }
            }

            if (customMessage.getType() == CustomMessage.CustomType.SHUTUP_GROUP &&
                    !message.getMessage().getConversation().getPeer().equals(getCommonRepository().liveId)) {
                return true;
            }

            if (customMessage.getType() == CustomMessage.CustomType.SHUTUP_USER) {
                if (!message.getMessage().getConversation().getPeer().equals(getCommonRepository().liveId)) {
                    return true;
                }

                ShutupUserElem sue = (ShutupUserElem) customMessage.getElem();
                // A user mute is shown only when it is displayable and names one of this team's
                // students; every other case, including no team, hides it.
                if (getCommonRepository().team != null && customMessage.isDisplay()) {
                    for (int id : getCommonRepository().team.getStudents()) {
                        if (sue.getUserId() == id) {
                            return false;
                        }
                    }
                }
                return true;
            }
            // NOT_SUPPORT and SEND_COIN are always hidden; every remaining custom type is shown
            // exactly when isDisplay is true.
            if (customMessage.getType() == CustomMessage.CustomType.NOT_SUPPORT) {
                return true;
            }
            if (customMessage.getType() == CustomMessage.CustomType.SEND_COIN) {
                return true;
            }
            return !customMessage.isDisplay();
        } else if (getCommonRepository().team != null && message != null && message.getMessage() != null && !TextUtil.isEmpty(message.getMessage().getSender())) {
            // The first TUTOR_MSG element found decides alone. If its team ids contain this team's
            // id, the message is kept and, when it is text, tagged TUTOR with the element's
            // student id; otherwise it is hidden.
            if (message.getMessage().getElementCount() > 0) {
                for (int i = 0; i < message.getMessage().getElementCount(); i++) {
                    TIMElem elem = message.getMessage().getElement(i);
                    if (elem instanceof TIMCustomElem) {
                        CustomMessage customMessage = new CustomMessage((TIMCustomElem) elem);
                        if (customMessage.getType() == CustomMessage.CustomType.TUTOR_MSG) {
                            TutorMsgElem tutorMsgElem = (TutorMsgElem) customMessage.getElem();
                            if (tutorMsgElem.getTeamIds().contains(getCommonRepository().team.getId())) {
                                if (message instanceof TextMessage) {
                                    ((TextMessage) message).setTextType(TextMessage.TextType.TUTOR);
                                    ((TextMessage) message).setUserId(tutorMsgElem.getStudentId());
                                }
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                }
            }
            // "im_" plus teacherId is the teacher. Example: teacherId 3 gives "im_3".
            if (message.getMessage().getSender().equals("im_" + getCommonRepository().teacherId)) {
                if (message instanceof TextMessage) {
                    ((TextMessage) message).setTextType(TextMessage.TextType.TEACHER);
                }
                return false;
            }

            // Team students use "im_" plus their numeric id; example: student 12 matches sender
            // "im_12".
            for (int id : getCommonRepository().team.getStudents()) {
                if (message.getMessage().getSender().equals("im_" + id)) {
                    return false;
                }
            }

            TIMConversation conversation = message.getMessage().getConversation();
            // C2C messages pass here; onMessage then keeps only those from the master or from this
            // user.
            if (conversation != null && conversation.getType() == TIMConversationType.C2C) {
                return false;
            }

            // Any other message reaching this point is hidden, whatever its text type or
            // conversation peer.
            if (message instanceof TextMessage && (((TextMessage) message).getTextType() != TextMessage.TextType.SYSTEM)) {
                if (conversation != null && conversation.getPeer() != null && !conversation.getPeer().equals(getCommonRepository().liveId)) {
                    return true;
                }
                return true;
            }
            return true;
        }
        // Reached by non-custom messages when no team is known or the sender is empty, and these
        // are kept.
        return false;
    }

    @Override
    public void joinGroup(String liveId) {
        try {
            if (TextUtil.isEmpty(liveId) || TextUtil.isEmpty(TIMManager.getInstance().getLoginUser()))
                return;
            TIMGroupManager.getInstance().applyJoinGroup(liveId, "", new SszTIMCallBack() {
                @Override
                public void onError(int code, String msg) {
                    sendCommand(code, msg, null);
                    // A failed join clears sendingGroup, which makes the next reconnect try to
                    // join again.
                    getChatRepository().sendingGroup = false;
                }

                @Override
                public void onSuccess() {
                    getChatRepository().sendingGroup = true;

                    refreshConversation();
                    if (!getChatRepository().sendingC2c) {
                        if (getChatRepository().messages.isEmpty()) {
                            sendSystemMessage("你已进入直播间，准备上课啦～");
                            if (getCommonRepository().messages != null) {
                                for (ClazzPlanDetailBean.DataBean.Msg m : getCommonRepository().messages) {
                                    if (m != null && !TextUtil.isEmpty(m.getMsg())) {
                                        sendSystemMessage(m.getMsg());
                                    }
                                }
                            }
                        } else {
                            presenter.showMessages(getChatRepository().messages);
                        }
                        getChatRepository().sendingC2c = true;
                    }
                }
            });
            refreshC2cConversation();
        } catch (OutOfMemoryError error) {
            ExceptionUtil.report(error);
            CreateThreadExceptionStrategy.reportThreadCreateOom();
        }
    }

    @Override
    public void quitGroup(String liveId) {
        if (TextUtil.isEmpty(liveId) || TextUtil.isEmpty(TIMManager.getInstance().getLoginUser()))
            return;
        TIMGroupManager.getInstance().quitGroup(liveId, new SszTIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ExceptionUtil.report(new Exception(msg));
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });
    }

    @Override
    public void sendSystemMessage(String text) {
        onMessage(new TextMessage(text, TextMessage.TextType.SYSTEM));
    }

    @Override
    public void sendMessage(Editable text) {
        if (text != null) {
            TIMMessage message = new TextMessage(text).getMessage();

            if (getType() == 1) {
                // Without a group conversation nothing is sent; the presenter refreshes the input
                // view instead.
                if (getChatRepository().getGroupConversation() != null) {
                    // Each custom element is a BaseCustomElem serialized with Gson to bytes and
                    // added after the text, so a group message carries two or three of them. These
                    // are the first chat icon when any exist, with its URL as description, then
                    // the combo medal and the prerogative.
                    if (getChatRepository().iconBeans != null && getChatRepository().iconBeans.size() > 0) {
                        String url = getChatRepository().iconBeans.get(0).getPicUrl();
                        LiveChatIconElem element = new LiveChatIconElem(url);
                        BaseCustomElem liveChatIcon = new BaseCustomElem(CustomMessage.CustomType.LiveChatIcon.getValue(), false, element);
                        TIMCustomElem iconElem = new TIMCustomElem();
                        iconElem.setData(new Gson().toJson(liveChatIcon).getBytes());
                        iconElem.setDesc(String.valueOf(url));
                        message.addElement(iconElem);
                    }
                    // The combo element is always attached; without a combo it carries number 0,
                    // an empty title and type 0.
                    LiveComboMedalElem liveComboMedalElem = new LiveComboMedalElem(getCommonRepository().combo != null ? getCommonRepository().combo.getComboNum() : 0);
                    liveComboMedalElem.setComboTitle(getCommonRepository().combo != null ? getCommonRepository().combo.getComboTitle() : "");
                    liveComboMedalElem.setComboType(getCommonRepository().combo != null ? getCommonRepository().combo.getComboType() : 0);
                    BaseCustomElem comboElem = new BaseCustomElem(CustomMessage.CustomType.LIVE_COMBO_MEDAL.getValue(), false, liveComboMedalElem);
                    TIMCustomElem elem = new TIMCustomElem();
                    elem.setData(new Gson().toJson(comboElem).getBytes());
                    elem.setDesc(String.valueOf(getCommonRepository().combo != null ? getCommonRepository().combo.getComboNum() : 0));
                    message.addElement(elem);

                    PrerogativeRepository prerogativeRepository = RepositoryManager.getRepository(PrerogativeRepository.class);
                    PrerogativeChatElem prerogativeElem = new PrerogativeChatElem(prerogativeRepository.prerogative);
                    BaseCustomElem customElem2 = new BaseCustomElem(CustomMessage.CustomType.LIVE_RIGHT_ITEM.getValue(), false, prerogativeElem);
                    TIMCustomElem elem2 = new TIMCustomElem();
                    elem2.setData(new Gson().toJson(customElem2).getBytes());
                    message.addElement(elem2);

                    getChatRepository().sendGroupMessage(message);

                } else {
                    presenter.showInputBox();
                }
            } else if (getType() == 2) {
                getChatRepository().sendC2cMessage(message);
            }
        }
    }

    @Override
    public boolean isShutup() {
        if (getChatRepository().pageIndex == 2) {
            return false;
        } else if (getChatRepository().selfShutup || getChatRepository().allShutup || getChatRepository().teamShutup) {
            return true;
        }
        return false;
    }

    @Override
    public void setSelfShutup(boolean isShutup) {
        getChatRepository().selfShutup = isShutup;
    }

    @Override
    public void setTeamShutup(boolean isShutup) {
        getChatRepository().teamShutup = isShutup;
    }

    @Override
    public void setAllShutup(boolean isShutup) {
        getChatRepository().allShutup = isShutup;
    }

    @Override
    public void reconnect() {
        if (TextUtil.isEmpty(TIMManager.getInstance().getLoginUser())) {
            if (getChatRepository().messageSeq != 0) {
                sendLeave();
            }
            return;
        }

        if (TextUtil.isEmpty(getCommonRepository().liveId)) return;

        if (!getChatRepository().sendingGroup) {
            joinGroup(getCommonRepository().liveId);
        }

        if (getChatRepository().groupConversation == null || getChatRepository().groupConversation.getType() == TIMConversationType.Invalid) {
            refreshConversation();
        }
        if (getChatRepository().c2cConversation == null || getChatRepository().c2cConversation.getType() == TIMConversationType.Invalid) {
            refreshC2cConversation();
        }
    }

    public void initRepository() {
        getChatRepository().startPolling();
    }

    @Override
    public void release() {
        getChatRepository().stopPolling();
    }

    /**
     * The old conversation is always dropped first, so a new group conversation is fetched and the
     * group listener added again on every call.
     */
    public void refreshConversation() {
        //添加会话
        if (getChatRepository().groupConversation != null) {
            getChatRepository().groupConversation = null;
        }

        if (getChatRepository().groupConversation == null) {
            getChatRepository().getGroupConversation();
            getChatRepository().addGroupListener();
        }
    }

    /**
     * Works like refreshConversation for the C2C side, and also calls loadHistory with null before
     * adding the C2C listener.
     */
    public void refreshC2cConversation() {
        //添加会话
        if (getChatRepository().c2cConversation != null) {
            getChatRepository().c2cConversation = null;
        }

        if (getChatRepository().c2cConversation == null) {
            getChatRepository().getC2cConversation();
            getChatRepository().loadHistory(null);
            getChatRepository().addC2cListener();
        }
    }

    @Override
    public void setType(int position) {
        getChatRepository().pageIndex = position;
    }

    @Override
    public int getType() {
        return getChatRepository().pageIndex;
    }

    @Override
    public int getState() {
        return getChatRepository().chatState;
    }


    @Override
    public boolean isSendTooFrequent() {
        // Each call takes one permit from sendLimiter through tryAcquire. It returns false when no
        // limiter is set or a permit was free, and true when the limiter refuses.
        return getChatRepository().sendLimiter != null && !getChatRepository().sendLimiter.tryAcquire();
    }

    @Override
    public void startHeartbeat() {
        getChatRepository().removeListeners();
    }

    @Override
    public void pauseLive() {
        getChatRepository().saveMessages();
    }

    @Override
    public void resumeLive() {
        getChatRepository().loadMessages();
    }

    @Override
    public void leaveChatRoom() {
        IMManager.getInstance(FragmentContainerActivity.instance).login();
    }

    @Override
    public void reportSendFailure() {
        String failReason;
        if (getState() == 12) {
            failReason = "禁言中";
        } else if (getState() == 15) {
            failReason = "发言频率过快";
        } else {
            failReason = "发送失败";
        }

        SszStatisticsManager.Click()
                .setEventClass("liveroom")
                .setEventName("live_chatroom_send_fail")
                .setKey2("fail_reason", failReason)
                .setKey3("clazz_plan_id", TempRepository.clazzPlanId)
                .record();
    }
}
