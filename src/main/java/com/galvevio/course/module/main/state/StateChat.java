/*
 * Holds the chat screen's state for one conversation as a reused singleton. onEnter reads the
 * conversation id and type, builds a ChatPresenter, and starts loading unread messages, history,
 * group info and the master name. handleExit saves the unsent draft and resets the fields for the
 * next entry. The presenter reports back through the ChatListener methods, which update the
 * messages list and forward it to the screen as numbered commands carried in Cargo. handleCommand
 * turns screen commands into sends, history loads, state pushes and jumps to an unread or mention
 * anchor.
 */
package com.galvevio.course.module.main.state;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.manage.PushManager;
import com.galvevio.course.module.chat.ChatListener;
import com.galvevio.course.module.chat.ChatPresenter;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.ImageMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.custom.BaseCustomElem;
import com.galvevio.course.module.chat.message.custom.DeleteSensitiveMsgElem;
import com.galvevio.course.module.chat.message.custom.GroupChatAtElem;
import com.galvevio.course.module.main.screen.chat.ScreenChat;
import com.galvevio.course.module.main.screen.chat.bean.NotificationChangeBean;
import com.galvevio.course.module.main.screen.groupmember.MemberItem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateChat extends State implements ChatListener {

    public static int TYPE = 1;
    /**
     * Created in onEnter and nulled in handleExit; commands and async callbacks check it for null,
     * so a callback that finishes after exit does nothing with it.
     */
    protected ChatPresenter presenter;

    /**
     * Conversation peer id from key 6 on entry; it also filters incoming messages and builds the
     * push notification id.
     */
    protected String groupId;
    /**
     * Key 7 on entry, passed with groupId to the ChatPresenter; reset to null on exit.
     */
    protected TIMConversationType conversationType;
    /**
     * Last result of loadGroupInfo; null until that call returns and again after exit.
     */
    protected TIMGroupDetailInfo groupInfo;
    /**
     * Messages known to the screen: onHistoryLoaded inserts history batches in front and
     * onNewMessage appends live ones. The sequence numbers of its first and last entries bound the
     * jump in command 1507.
     */
    protected List<Message> messages = new ArrayList<>();
    /**
     * Mentions inserted into the edit box since the last send; attachAtElements turns those still
     * present in the text into custom elements and then clears the list.
     */
    protected List<GroupChatAtElem> atElements = new ArrayList<>();
    //未读消息中最新的一条消息
    protected TIMMessage latestMessage = null;
    //未读消息中用于定位的@消息
    protected TIMMessage anchorMessage = null;
    /**
     * -1 means no pending jump. 1507 sets it to 0 before loading older history, and onHistoryLoaded
     * consumes it once and then resets it to -1.
     */
    protected int unreadOffset = -1;
    /**
     * Key 88 on entry; when non-empty it is parsed as an int and passed as the link type to the
     * master-name request.
     */
    protected String startIndexText;

    /**
     * Empty until the master-name request succeeds; onNewMessage only applies it to tutor text
     * messages when it is non-empty.
     */
    protected String masterName = "";

    private static StateChat instance;

    /**
     * Created on the first call and reused for every later entry, which is why handleExit resets
     * the fields.
     */
    public static StateChat getInstance() {
        if (instance == null) {
            instance = new StateChat();
        }

        return instance;
    }

    /**
     * Runs on leaving the chat. finishWithCommand fills the cargo with the screen's pending input
     * under key 12, which is saved as a draft before the presenter is stopped and dropped.
     */
    @Override
    protected void handleExit(ICommandReceiver commandReceiver, StateManager stateManager, State lastState, IContainer param, IContainer messageParam) {

        Cargo cargo = Cargo.obtain();
        //获取当前ChatActivity中未完成编辑的内容
        finishWithCommand(commandReceiver, null, cargo, false);

        // The draft can only be saved while presenter still exists, so this step has to come
        // before presenter is set to null below.
        if (cargo.containsKey(12) && null != presenter) {

            String text = (String) cargo.get(12);

            TextMessage textMessage = new TextMessage(text);

            presenter.saveDraft(textMessage.getMessage());
        }

        if (null != presenter) {
            presenter.stop();
        }

        // Reset so that the reused instance starts its next entry with no leftover messages,
        // mentions or pending jump. startIndexText is not reset here; the next onEnter overwrites
        // it.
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

    /**
     * Requires the conversation id (key 6) and type (key 7); without either, the state pops itself
     * and only starts ScreenChat. Otherwise the presenter is built first, because
     * loadRecentMessages and notifyConversation return early without it, and the async loads start
     * before the screen state.
     */
    @Override
    protected void onEnter(ICommandReceiver commandReceiver, StateManager stateManager, State lastState, IContainer param, IContainer messageParam) {

        if (null == param || !param.containsKey(6) || !param.containsKey(7)) {
            pop();
            startState(ScreenChat.class);
            return;
        }

        groupId = (String) param.get(6);
        conversationType = (TIMConversationType) param.get(7);

        presenter = new ChatPresenter(this, groupId, conversationType);

        // Key 88 may be missing; TextUtils.isEmpty treats null as empty, so the master-name
        // request is then skipped.
        startIndexText = (String) param.get(88);

        if (!TextUtils.isEmpty(startIndexText)) {
            // 查询导师名称
            loadMasterName(Integer.parseInt(startIndexText), 0);
        }

        //加载未读消息，用于定位消息和处理@消息.
        loadRecentMessages();

        presenter.start();

        // A null anchor asks the presenter for the first page of history; the result arrives in
        // onHistoryLoaded.
        presenter.loadHistory(null);

        loadGroupInfo();

        subscribePush();

        notifyConversation();

        startState(ScreenChat.class);
    }

    @Override
    protected void onPause(ICommandReceiver commandReceiver, StateManager stateManager, State newState, IContainer param, IContainer messageParam) {

    }

    /**
     * Only a return from StateGroupMember is handled. Command 1006 goes to the screen, and the
     * MemberItem picked under key 4 is inserted as a mention with isAll false.
     */
    @Override
    protected void onResume(ICommandReceiver commandReceiver, StateManager stateManager, State lastState, IContainer param, IContainer messageParam) {

        //如果从StateGroupMember过来表示是@成员，需要解析数据.
        if (null != lastState && lastState instanceof StateGroupMember) {

            if (null != commandReceiver) {
                commandReceiver.receiveCommand(1006, null, null);
            }

            if (null != param && param.containsKey(4)) {

                MemberItem item = (MemberItem) param.get(4);

                insertAtMember(item);
            }

        }

    }

    /**
     * Each handled case leaves passthrough true, which returns true without asking the superclass.
     * Command 1507 on an empty list, command 3002 and unknown commands set it false, so
     * super.handleCommand decides. isConsumed is never set, so it never changes the result.
     */
    @Override
    public boolean handleCommand(ICommandReceiver commandReceiver, StateManager stateManager, int command, IContainer param, IContainer messageParam) {
        boolean isConsumed = false;

        boolean passthrough = true;

        switch (command) {
            // Image send: the file under key 5 must exist, be non-empty and be at most 10485760
            // bytes. It is then compressed into a new file and sent as an image message. Any
            // exception, such as key 5 being missing, ends the case with nothing sent and no
            // message posted.
            case 0: {
                //拍照或者选取照片后回调的指令,会发送图片.
                try {
                    File sourceFile = (File) param.get(5);
                    if (!sourceFile.exists() || sourceFile.length() <= 0) {
                        postMessage("图片不存在，发送失败");
                        break;
                    }

                    if (sourceFile.length() > 10485760L) {
                        postMessage("图片过大，发送失败");
                        break;
                    }

                    // The name is a random number from 0 to 999, an underscore and the current
                    // time in milliseconds under the image directory, e.g. 537_<millis>.jpg. Two
                    // sends in the same millisecond clash only if their random parts match.
                    String filePath = FileUtil.Path.IMAGE + (new Random().nextInt(1000) + "_" + System.currentTimeMillis()) + ".jpg";
                    File desFile = FileUtil.createFile(filePath);

                    boolean isSuss = BitmapUtil.compressFile(sourceFile, desFile, false);

                    if (!isSuss) {
                        postMessage("图片压缩失败，请重新发送");
                        break;
                    }

                    //直接把文件的path放进去
                    ImageMessage imageMessage = new ImageMessage(desFile.getPath(), false);

                    //压缩成功就发送.
                    if (null != presenter) {
                        // The compressed copy's path is sent, not the source file's; with no
                        // presenter the compressed file is left on disk unsent.
                        presenter.sendMessage(imageMessage.getMessage());
                    }

                } catch (Exception e) {
                }

                break;
            }
            // File send: unlike images, an empty file passes here. Only missing files and files
            // over 10485760 bytes are refused, and the file goes out as a single file element.
            case 1: {
                //选取文件后回调,会发送文件.
                try {
                    File sourceFile = (File) param.get(5);

                    String path = sourceFile.getPath();

                    if (!sourceFile.exists()) {
                        postMessage("文件不存在，发送失败");
                        break;
                    }

                    if (sourceFile.length() > 10485760L) {
                        postMessage("文件过大，发送失败");
                        break;
                    }

                    TIMMessage timMessage = new TIMMessage();
                    TIMFileElem fileElem = new TIMFileElem();

                    //path是文件的path
                    fileElem.setPath(path);
                    // The display name is the text after the last slash, e.g. /sdcard/docs/a.pdf
                    // gives a.pdf. A path with no slash is used whole, because lastIndexOf returns
                    // -1.
                    fileElem.setFileName(path.substring(path.lastIndexOf("/") + 1));
                    timMessage.addElement(fileElem);

                    if (null != presenter) {
                        presenter.sendMessage(timMessage);
                    }
                } catch (Exception e) {
                }
                break;
            }
            // A notification change under key 4 is forwarded to the screen as 1011 only when its
            // group id equals groupId. Changes for other groups are ignored, but the command still
            // counts as handled.
            case 9: {

                if (null != param && param.containsKey(4)) {

                    NotificationChangeBean notificationChangeBean = (NotificationChangeBean) param.get(4);

                    // 当前群的通知变化时转发给界面
                    if (null != notificationChangeBean
                            && null != notificationChangeBean.getGroupId()
                            && notificationChangeBean.getGroupId().equals(groupId)) {
                        commandReceiver.receiveCommand(1011, param, messageParam);
                    }
                }
            }
            break;
            // Loads history older than the message under key 8; when the key is absent, null is
            // passed, as in onEnter.
            case 1500: {
                //加载指定消息之前的消息.
                TIMMessage message = null;

                if (null != param && param.containsKey(8)) {
                    message = (TIMMessage) param.get(8);
                }

                if (null != presenter) {
                    presenter.loadHistory(message);
                }
                break;
            }
            // Recorded mentions are attached to the message under key 8 before it is sent. Without
            // key 8 nothing is sent and the recorded mentions are kept.
            case 1501: {

                //发送消息，并附加@信息.
                if (null != param && param.containsKey(8)) {
                    TIMMessage message = (TIMMessage) param.get(8);

                    attachAtElements(message);

                    if (null != presenter) {
                        presenter.sendMessage(message);
                    }
                }

                break;
            }
            case 1502: {

                //加载图片详情页.
                stateManager.pushState(StateImageViewer.getInstance(), param, messageParam);

                break;

            }

            // Opens the member list for this group, with the group id under key 33; the chosen
            // member comes back through onResume. The cargo is released right after pushState
            // returns.
            case 1504: {
                //@人，跳转成员列表页面
                Cargo cargo = Cargo.obtain();
                cargo.put(33, groupId);
                stateManager.pushState(StateGroupMember.getInstance(), cargo, messageParam);
                cargo.release();
                break;
            }

            // Group detail opens for the presenter conversation's peer id rather than for groupId.
            case 1505: {
                //跳转到群资料页面
                if (null != presenter) {
                    Cargo cargo = Cargo.obtain();
                    cargo.put(33, presenter.getIMConversation().getPeerId());
                    stateManager.pushState(StateGroupDetail.getInstance(), cargo, null);
                    cargo.release();
                }

                break;
            }

            // Needs both an id (key 35) and a name (key 36). The mention is inserted with isAll
            // true, which keeps the full description, including its first character.
            case 1506: {

                // 解析选中成员，回退至chatActivity中
                if (null != param && param.containsKey(35) && param.containsKey(36)) {
                    if (commandReceiver != null) {
                        commandReceiver.receiveCommand(1006, null, null);
                    }

                    String id = (String) param.get(35);

                    String name = (String) param.get(36);

                    insertAtText(name, id, true);

                }

                break;
            }

            // Jumps to the unread anchor. The mention anchor takes precedence over the latest
            // unread message. Nothing happens when neither is set or when the anchor's sequence is
            // above that of the last shown message.
            case 1507: {

                if (null != messages && !messages.isEmpty()) {

                    long firstItemSeq = messages.get(0).getMessage().getSeq();

                    long lastItemSeq = messages.get(messages.size() - 1).getMessage().getSeq();

                    // 需要定位的消息序列
                    long anchorSeq = 0;

                    if (null != anchorMessage) {
                        // 1优先级
                        anchorSeq = anchorMessage.getSeq();
                    } else {

                        if (null != latestMessage) {
                            // 2 优先级
                            anchorSeq = latestMessage.getSeq();
                        }
                    }

                    // A zero sequence means no anchor. For example, with shown seqs 120 to 150,
                    // anchor 160 does nothing, anchor 100 loads older messages and anchor 130
                    // scrolls in view.
                    if (0 != anchorSeq && anchorSeq <= lastItemSeq) {

                        if (anchorSeq < firstItemSeq) {
                            // 消息在界面之前，而不在现有消息列表中
                            unreadOffset = 0;

                            if (null != presenter) {
                                // The anchor is older than the list. For example, first seq 120
                                // and anchor 100 load 20 more messages counted back from the
                                // oldest shown message.
                                presenter.loadMessages(messages.get(0).getMessage(), (int) (firstItemSeq - anchorSeq));
                            }

                        } else {
                            // in view
                            Cargo cargo = Cargo.obtain();

                            // The offset is the sequence difference from the first shown message,
                            // e.g. first 120 and anchor 130 gives 10.
                            cargo.put(47, (int) (anchorSeq - firstItemSeq));

                            sendCommand(1010, cargo, null);

                            cargo.release();

                        }
                    }

                } else {
                    passthrough = false;
                }

                break;
            }

            // Both commands refresh group info; the result reaches the screen as 1007 once the IM
            // call returns.
            case 3000:
            case 3001: {
                //刷新群信息
                loadGroupInfo();

                break;
            }

            // Forwarded to the screen as 1012, then also passed to super.handleCommand because
            // passthrough is false.
            case 3002: {
                if (receiver != null) {
                    receiver.receiveCommand(1012, null, null);
                }

                passthrough = false;
                break;
            }

            default: {
                passthrough = false;
                break;
            }
        }

        return passthrough || super.handleCommand(commandReceiver, stateManager, command, param, messageParam) || isConsumed;
    }

    /**
     * Passes the presenter's draft to the screen as 1002 under key 12; the draft is dropped when
     * no receiver is attached.
     */
    @Override
    public void onDraftChanged(TIMMessageDraft timMessageDraft) {
        //加载草稿.
        if (receiver != null) {
            Cargo cargo = Cargo.obtain();
            cargo.put(12, timMessageDraft);
            receiver.receiveCommand(1002, cargo, null);
            cargo.release();
        }
    }

    /**
     * Each incoming message first goes through handleCustomMessage, so a MAKE_SENSITIVE notice
     * removes its target before the notice itself is filtered. Null, deleted or hidden messages
     * only send 1004 to the screen.
     */
    @Override
    public void onNewMessage(@Nullable Message message) {
        if (receiver == null) {
            return;
        }

        try {

            handleCustomMessage(message);

            if (shouldSkipMessage(message)) {
                receiver.receiveCommand(1004, null, null);
                return;
            }

            // A message is kept only when its conversation is not C2C and its peer equals groupId;
            // any other message is dropped without a command.
            if (null != message.getMessage() && message.getMessage().getConversation() != null
                    && message.getMessage().getConversation().getType() != TIMConversationType.C2C
                    && message.getMessage().getConversation().getPeer().equals(groupId)) {
                // Tutor text messages take masterName as their display text; those arriving before
                // the name request finishes keep their own text.
                if (!TextUtils.isEmpty(masterName) && message instanceof TextMessage) {
                    if (((TextMessage) message).getTextType() == TextMessage.TextType.TUTOR) {
                        message.setDisplayText(masterName);
                    }
                }

                // 更新消息列表
                messages.add(message);

                Cargo cargo = Cargo.obtain();

                cargo.put(8, message);

                receiver.receiveCommand(1001, cargo, null);

                cargo.release();
            }
        } catch (Exception e) {
            // Any exception is reported here instead of reaching the presenter.
            ExceptionUtil.report(e);
        }
    }

    /**
     * Inserts a batch of history in front of messages and sends the whole list to the screen as
     * 1000, with a position under key 11. Each kept message is inserted at index 0 in turn, so the
     * batch lands reversed in front of the list: batch [c, b, a] on [d] gives [a, b, c, d].
     */
    @Override
    public void onHistoryLoaded(List<Message> messages2) {

        if (null == messages2 || messages2.isEmpty()) {
            return;
        }

        int mediaSize = 0;
        for (int i = 0; i < messages2.size(); i++) {
            Message message = messages2.get(i);

            //已删除的消息和隐藏的自定义消息不显示.
            if (!shouldSkipMessage(message)) {
                //表示需要加载消息
                mediaSize++;
                // Each kept message except the batch's last is checked against the next entry of
                // the batch, even when that entry is skipped; both branches insert the same way.
                if (i != messages2.size() - 1) {
                    //以前的消息需要关联后一条消息，用于显示时间.
                    message.checkExpired(messages2.get(i + 1).getMessage());
                    messages.add(0 , message);
                } else {
                    messages.add(0 , message);
                }
            }
        }

        Cargo cargo = Cargo.obtain();

        cargo.put(10, messages);

        // 标记历史消息load完成后的定位item
        if (unreadOffset != -1) {
            // A pending jump from 1507 sends unreadOffset + 1, which is 1 because 1507 only sets
            // it to 0. Clearing it makes later batches use the default position.
            cargo.put(11, unreadOffset + 1);
            // 重置unreadOffset
            unreadOffset = -1;
        } else {
            // The default position is the index of this batch's last kept message, e.g. 5 kept
            // messages give 4; if all were skipped, it is -1.
            cargo.put(11, mediaSize - 1);
        }

        sendCommand(1000, cargo, null);

        cargo.release();
    }

    /**
     * For code 10017 with the failed message under key 76, each list entry with the same sequence
     * and unique id is removed from the conversation and the list, and the list is resent as 1000
     * positioned at its last index. The error is then passed on for every code.
     */
    @Override
    public void onSendError(int code,String msg, IContainer param) {
        if(code == 10017
                && param != null && param.containsKey(76)) {
            TIMMessage timMessage = (TIMMessage) param.get(76);
            // An explicit Iterator is used so that entries can be removed while looping without a
            // ConcurrentModificationException.
            Iterator<Message> iterator = messages.iterator();
            while(iterator.hasNext()){
                Message message = iterator.next();
                if(message.getMessage().getSeq() == timMessage.getSeq()
                        && message.getMessage().getMsgUniqueId() == timMessage.getMsgUniqueId()){
                    message.getMessage().remove();
                    iterator.remove();
                }
            }
            Cargo cargo = Cargo.obtain();
            cargo.put(10, messages);
            cargo.put(11, messages.size() - 1);
            sendCommand(1000,cargo,null);
            cargo.release();
        }
        sendCodedMessageWith(code,msg,param);
    }

    /**
     * 记录定位用的消息，并通知界面：优先定位@我的消息，未读数大于7时定位最新一条消息
     */
    private void updateMessageState(int unreadCount, TIMMessage latestMessage, TIMMessage anchorMessage) {
        // Both fields are stored even when no command is sent, so 1507 can still jump later, e.g.
        // to the latest of only 5 unread messages.
        this.latestMessage = latestMessage;
        this.anchorMessage = anchorMessage;

        // With a mention anchor, only 1009 is sent; otherwise 8 unread messages send 1008 with the
        // count under key 29, while 7 send nothing.
        Cargo cargo = Cargo.obtain();
        if (anchorMessage != null) {
            cargo.put(48, anchorMessage.getMsgUniqueId());
            sendCommand(1009, cargo, null);
        } else if (unreadCount > 7 && latestMessage != null) {
            cargo.put(48, latestMessage.getMsgUniqueId());
            cargo.put(29, unreadCount);

            sendCommand(1008, cargo, null);
        }

        cargo.release();
    }

    /**
     * Requests the name on the io scheduler and handles the result on the main thread. Success
     * stores data.name in masterName, a failure code shows msg as a toast, and an error goes to
     * NetworkSubscriber's own handling.
     */
    private void loadMasterName(int linkType, int userType) {
        try {
            // Calls made before this finishes see masterName empty, as handleExit clears it.
            NetService.getInstance().getApiService().getMasterName(linkType, userType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber(receiver) {

                        @Override
                        protected void onSuccess(@NonNull ResultBean result) {
                            onMasterName((MasterName) result);
                        }

                        protected void onMasterName(@NonNull MasterName masterName) {
                            StateChat.this.masterName = masterName.getData().getName();
                        }

                        @Override
                        protected void onFail(int code, String msg) {
                            showToastTip(msg);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }
                    });
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Asks the IM group manager about this group only. The first result becomes groupInfo, its
     * name goes to presenter.setGroupName, and it reaches the screen as 1007 under key 4. A null
     * or empty result changes nothing.
     */
    private void loadGroupInfo() {
        //加载群信息.
        TIMGroupManager.getInstance().getGroupInfo(Arrays.asList(groupId), new SszValueCallBack<List<TIMGroupDetailInfo>>() {

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groupDetailInfos) {
                super.onSuccess(groupDetailInfos);

                if (null == groupDetailInfos || groupDetailInfos.isEmpty()) {
                    return;
                }

                groupInfo = groupDetailInfos.get(0);

                if (null != presenter) {
                    presenter.setGroupName(groupInfo.getGroupName());
                }

                Cargo cargo = Cargo.obtain();
                cargo.put(4, groupInfo);
                // 获取到群信息后，通知界面
                if (null != receiver) {
                    receiver.receiveCommand(1007, cargo, null);
                }
                cargo.release();
            }
        });
    }

    /**
     * For a CustomMessage of type MAKE_SENSITIVE, removes the referenced message, matched by
     * sequence and sender id, and sends 1182 with the notice under key 8. Other messages leave the
     * list unchanged.
     */
    protected void handleCustomMessage(Message message) {
        if (null == message) {
            return;
        }

        if (null != message.getMessage()) {
            TIMMessage timMessage = message.getMessage();

            for (int i = 0; i < timMessage.getElementCount(); i++) {
                if (timMessage.getElement(i) instanceof TIMCustomElem) {
                    CustomMessage customMessage = new CustomMessage((TIMCustomElem) timMessage.getElement(i));
                    if (customMessage.getType() == CustomMessage.CustomType.GROUP_CHAT_AT) {
                        //表示是at消息，判断结果未被使用.
                        GroupChatAtElem at = (GroupChatAtElem) customMessage.getElem();
                        if (!String.valueOf(at.getUserId()).equals(StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().getUserId())) {
                            String.valueOf(at.getUserId()).equals("-1");
                        }
                    }
                }
            }
        }

        if (null != message && message instanceof CustomMessage) {

            CustomMessage customMessage = (CustomMessage) message;
            if (customMessage.getType() == CustomMessage.CustomType.MAKE_SENSITIVE && customMessage.getElem() != null) {
                long seq = ((DeleteSensitiveMsgElem) customMessage.getElem()).getMsg_seq();
                String id = ((DeleteSensitiveMsgElem) customMessage.getElem()).getIm_id();
                ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getTitle();
                ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getContent();
                ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getDesc();
                int delId = -1;
                // Each match is removed from the conversation, but only the index of the last
                // match is kept, so only that entry leaves the list; removing inside the for-each
                // loop would throw, hence the index.
                for (Message item : messages) {
                    if (seq == item.getMessage().getSeq()
                            && item.getMessage().getSender().equals(id)) {
                        item.getMessage().remove();
                        delId = messages.indexOf(item);
                    }
                }

                if(delId != -1){
                    messages.remove(delId);
                }

                Cargo cargo = Cargo.obtain();
                cargo.put(8, message);
                sendCommand(1182, cargo, null);
            }
        }
    }

    /**
     * Used for both live and history messages, so both paths hide the same null, deleted and
     * non-displayed custom messages.
     */
    protected boolean shouldSkipMessage(Message message) {
        //已删除的消息和自定义消息中的隐藏消息不显示
        return message == null || message.getMessage().status() == TIMMessageStatus.HasDeleted
                || ((message instanceof CustomMessage) && ((CustomMessage) message).isDisplay() == false);
    }

    private void insertAtMember(MemberItem item) {
        insertAtText(item.getNickname(), item.getUserId(), false);
    }

    /**
     * Records a mention and sends its text to the screen as 1005 under key 32. The id has each
     * imt_ and then im_ removed before parsing, e.g. im_42 gives 42. A non-numeric id throws and
     * is swallowed, and nothing is recorded or sent.
     */
    private void insertAtText(String name, String id, boolean isAll) {
        try {
            GroupChatAtElem element = new GroupChatAtElem(String.format("@%s ", name), Integer.valueOf(id.replace("imt_", "").replace("im_", "")));

            //记录@信息，发送消息时附加.
            atElements.add(element);

            String atMeStr = element.getAtDesc();

            // With isAll false (a member picked in StateGroupMember), the first character of the
            // description is dropped for the screen; the recorded element keeps the full
            // description for matching in attachAtElements.
            if (!isAll) {
                atMeStr = atMeStr.substring(1, atMeStr.length());
            }

            Cargo cargo = Cargo.obtain();
            cargo.put(32, atMeStr);

            // 将@后的姓名插入编辑框
            if (receiver != null) {
                receiver.receiveCommand(1005, cargo, null);
            }
            cargo.release();

        } catch (Exception e) {
        }
    }

    /**
     * Only the first text element is searched. Each recorded mention whose description still
     * appears in it is appended as a custom element carrying the Gson JSON of a GROUP_CHAT_AT
     * BaseCustomElem. All recorded mentions are then cleared, even those gone from the text; a
     * message with no text element leaves them for the next send.
     */
    private void attachAtElements(TIMMessage message) {
        if (null == message || atElements.isEmpty()) {
            return;
        }

        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i) instanceof TIMTextElem) {
                String content = ((TIMTextElem) message.getElement(i)).getText();

                for (GroupChatAtElem element : atElements) {
                    // The new elements are added to the message being scanned; the break below
                    // ends the outer loop before it could reach them.
                    if (content.contains(element.getAtDesc())) {
                        BaseCustomElem baseCustomElem = new BaseCustomElem(CustomMessage.CustomType.GROUP_CHAT_AT.getValue(), false, element);
                        TIMCustomElem timCustomElem = new TIMCustomElem();
                        timCustomElem.setData(new Gson().toJson(baseCustomElem).getBytes());
                        timCustomElem.setDesc(element.getAtDesc());
                        message.addElement(timCustomElem);
                    }
                }

                //添加之后需要清除.
                atElements.clear();

                break;
            }
        }
    }

    /**
     * Only group conversations with 1 to 200 unread messages are scanned. The unread messages are
     * loaded; the first group-tips notice that parses is saved and sent as 1011, and the first
     * mention for this user or "-1" becomes the anchor. The last loaded entry becomes
     * latestMessage.
     */
    private void loadRecentMessages() {
        if (null == presenter) {
            return;
        }

        int unreadCount = (int) presenter.getIMConversation().getUnreadCount();

        // 只处理1到200条未读消息
        if (unreadCount > 200 || unreadCount <= 0) {
            return;
        }

        if (presenter.getIMConversation().getConversationType() == TIMConversationType.Group) {
            presenter.getIMConversation().loadMessages(unreadCount, null, new SszValueCallBack<List<TIMMessage>>() {

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    super.onSuccess(timMessages);

                    if (timMessages.size() < 1) {
                        return;
                    }

                    TIMMessage anchorMessage = null;

                    NotificationChangeBean changeBean = null;

                    for (int i = 0; i < timMessages.size(); i++) {
                        TIMMessage message = timMessages.get(i);
                        // Single-element messages are checked only for group tips. Multi-element
                        // ones are searched for a mention element, and the search stops at the
                        // first one whether or not it matches.
                        if (message.getElementCount() == 1) {
                            if (message.getElement(0).getType() == TIMElemType.GroupTips) {
                                //群提示消息需要转成bean实体.
                                if (changeBean == null) {
                                    // Only the first notice that parses to non-null is used; a
                                    // null result leaves changeBean null, so a later tips message
                                    // is tried.
                                    changeBean = NotificationChangeBean.from((TIMGroupTipsElem) message.getElement(0), message.timestamp());

                                    if (null != changeBean) {
                                        //保存群通知.
                                        StorageService.getInstance(LiveApplicationLike.appContext).getPersonPreferences().setGroupNotification(changeBean.getGroupId(), changeBean);
                                    }

                                    if (null != receiver) {
                                        Cargo cargo = Cargo.obtain();
                                        cargo.put(4, changeBean);
                                        receiver.receiveCommand(1011, cargo, null);
                                        cargo.release();
                                    }
                                }
                            }
                        } else if (message.getElementCount() > 1) {
                            for (int j = 0; j < message.getElementCount(); j++) {
                                TIMElem timElem = message.getElement(j);
                                if (timElem instanceof TIMCustomElem) {
                                    CustomMessage customMessage = new CustomMessage((TIMCustomElem) timElem);
                                    if (customMessage.getType() == CustomMessage.CustomType.GROUP_CHAT_AT) {
                                        //表示是at消息，记录第一条@我或@全体的消息.
                                        GroupChatAtElem at = (GroupChatAtElem) customMessage.getElem();
                                        // Once an anchor is set, later mentions are ignored, so
                                        // the first matching entry in list order wins.
                                        if (null == anchorMessage && (String.valueOf(at.getUserId()).equals(StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().getUserId())
                                                        || String.valueOf(at.getUserId()).equals("-1"))) {
                                            anchorMessage = message;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Taken from the end of the loaded list; 1507 uses it when no mention anchor
                    // was found.
                    TIMMessage latestMessage = timMessages.get(timMessages.size() - 1);

                    // 更新定位用的消息
                    updateMessageState(unreadCount, latestMessage, anchorMessage);
                }
            });

        }
    }

    /**
     * Sends the presenter's current conversation as a one-element list under key 37 with command
     * 20.
     */
    private void notifyConversation() {
        if (null == presenter) {
            return;
        }

        Cargo cargo = Cargo.obtain();

        cargo.put(37, Arrays.asList(presenter.getIMConversation().getConversation()));

        //传递当前会话.
        sendCommand(20, cargo, null);

        cargo.release();
    }

    public String getGroupId() {
        return groupId;
    }

    private void subscribePush() {
        //订阅topic
        try {
            // "publicroom1_123" clears the notification of 123. Ids without a numeric suffix
            // throw, and nothing is cleared.
            int id = Integer.valueOf(groupId.replace("publicroom1_", ""));

            PushManager.getInstance().cancelNotification(id);
        } catch (Exception e) {
        }
    }
}
