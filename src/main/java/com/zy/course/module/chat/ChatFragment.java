/*
 * Runs one chat conversation screen. createEmptyView reads the conversation settings from a Cargo
 * argument, builds a ChatPresenter and a ScreenChat, and starts the loads: recent unread messages,
 * history, group info and the tutor name. After that, EventBus ChatMessage events and presenter
 * callbacks update a local messages list and pass numbered events to the screen. The fragment is
 * registered on the bus from attach to detach, so events can arrive before createEmptyView sets
 * screen and presenter; most handlers null-check them. The list and the top/bottom markers are
 * shared state that jump-to-unread and history paging read back.
 */
package com.zy.course.module.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.pool.SchedulersUtil;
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
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MasterName;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.imsdk.TIMConversation;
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
import com.zy.course.base.IMFragment;
import com.zy.course.event.ChatMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class ChatFragment extends IMFragment implements ChatListener {
    /**
     * Built in createEmptyView and null until then, which is why most handlers test it before
     * calling handleEvent.
     */
    private ScreenChat screen;
    protected ChatPresenter presenter;

    /**
     * Read from Cargo key 6. loadGroupInfo uses it as the group id, case 9 matches notifications
     * against it, onNewMessage compares C2C peers to it, and subscribePush parses a room number
     * from it.
     */
    protected String peerId;
    protected String chatTitle;
    protected String chatSubject;
    protected TIMConversationType conversationType;
    protected TIMGroupDetailInfo groupInfo;
    /**
     * Case 1507 treats the first entry as the lowest seq and the last as the highest. History
     * pages are prepended and new messages appended, which keeps that order.
     */
    protected List<Message> messages = new ArrayList<>();
    /**
     * Pending @ mentions added by addAtMessage. attachAtElements turns them into custom elements
     * on the next sent message and then empties the list.
     */
    protected List<GroupChatAtElem> atElements = new ArrayList<>();
    /**
     * Raw Cargo key 88 value. When it is non-empty it is parsed as the user id for loadMasterName.
     */
    protected String startPosition;
    /**
     * Last message of the unread batch from loadRecentMessages. Case 1507 falls back to it when
     * bottomMessage is null.
     */
    protected TIMMessage topMessage = null;
    /**
     * First unread message that mentions the current user or everyone ("-1"). When set, it takes
     * priority over topMessage.
     */
    protected TIMMessage bottomMessage = null;
    /**
     * -1 means no pending scroll. Case 1507 sets 0 before loading older messages, and
     * onHistoryLoaded uses it once and resets it.
     */
    protected int pendingScrollIndex = -1;
    /**
     * Empty until loadMasterName succeeds. onNewMessage only renames TUTOR text messages while it
     * is non-empty.
     */
    protected String tutorName = "";

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View bodyView) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Returns the ScreenChat as the fragment body. With no Cargo argument it pops the page and
     * returns a blank View, so the caller still gets a non-null view.
     */
    @Override
    protected View createEmptyView() {
        Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
        if (cargo == null) {
            popBackStackSafely();
            return new View(getContext());
        }
        // Each key is optional. A missing key leaves its field null, and the presenter and screen
        // are still built with that null.
        if (cargo.containsKey(6)) {
            peerId = (String) cargo.get(6);
        }

        if (cargo.containsKey(7)) {
            conversationType = (TIMConversationType) cargo.get(7);
        }

        if (cargo.containsKey(36)) {
            chatTitle = (String) cargo.get(36);
        }

        if (cargo.containsKey(17)) {
            chatSubject = (String) cargo.get(17);
        }
        presenter = new ChatPresenter(this, peerId, conversationType);
        screen = new ScreenChat(getContext(), conversationType, chatTitle, chatSubject);
        // Read without a containsKey check. A missing key gives null, which isEmpty skips, but any
        // non-empty value must be numeric for parseInt.
        startPosition = (String) cargo.get(88);
        if (!TextUtils.isEmpty(startPosition)) {
            loadMasterName(Integer.parseInt(startPosition), 0);
        }
        // loadRecentMessages and loadGroupInfo both need the presenter and screen created above.
        // Recent messages are loaded before markConversationRead posts its event, so the unread
        // count is read first.
        loadRecentMessages();
        presenter.start();
        // A null start message loads the newest history page, the same call case 1500 makes when
        // no message is given.
        presenter.loadHistory(null);
        loadGroupInfo();
        subscribePush();
        markConversationRead();
        return screen;
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Registration matches onDetach's unregister, so the MAIN-thread subscriber below only
     * receives events while attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChatMessage message) {
        int code = message.getCode();
        IContainer cargo = message.getData();
        TIMMessage timMessage = null;
        switch (code) {
            // Only notification changes whose group id equals this peerId reach the screen. Other
            // groups' notifications are ignored.
            case 9:
                if (cargo != null && cargo.containsKey(4)) {
                    NotificationChangeBean bean = (NotificationChangeBean) cargo.get(4);
                    if (bean != null && bean.getGroupId() != null && bean.getGroupId().equals(peerId)) {
                        screen.handleEvent(1011, cargo, null);
                    }
                }
                break;
            case 0:
                // Any exception, including a null cargo or a non-File under key 5, ends the case
                // silently. A file must exist, be non-empty and be at most 10 * 1024 * 1024 =
                // 10485760 bytes, or a toast is shown instead.
                try {
                    File file = (File) cargo.get(5);
                    if (file.exists() && file.length() > 0) {
                        if (file.length() > 10 * 1024 * 1024) {
                            showToast("图片过大，发送失败");
                            return;
                        }
                        // Name is a random number below 1000, an underscore, the current millis
                        // and ".jpg" in the image directory, so two sends in one millisecond
                        // rarely collide. The compressed copy is what gets sent, not the picked
                        // file.
                        File newFile = FileUtil.prepareParentDirs(FileUtil.Path.imageDir + new Random().nextInt(1000) + "_" + System.currentTimeMillis() + ".jpg");
                        boolean complete = BitmapUtil.compressFile(file, newFile, false);
                        if (!complete) {
                            showToast("图片压缩失败，请重新发送");
                        } else {
                            ImageMessage imageMessage = new ImageMessage(newFile.getPath(), false);
                            if (presenter != null) {
                                presenter.sendMessage(imageMessage.getMessage());
                            }
                        }
                    } else {
                        showToast("图片不存在，发送失败");
                    }
                } catch (Exception e) {

                }
                break;
            case 1:
                // Unlike the image case, a zero-length file passes. Only existence and the
                // 10485760-byte limit are checked.
                try {
                    File file = (File) cargo.get(5);
                    String path = file.getPath();
                    if (file.exists()) {
                        if (file.length() > 10 * 1024 * 1024) {
                            showToast("文件过大，发送失败");
                            return;
                        }
                        TIMMessage fileMessage = new TIMMessage();
                        TIMFileElem elem = new TIMFileElem();
                        elem.setPath(path);
                        // Keeps the text after the last "/", so "/a/b/report.pdf" becomes
                        // "report.pdf". A path with no slash gives lastIndexOf -1, and +1 keeps
                        // the whole path.
                        String filename = path.substring(path.lastIndexOf("/") + 1);
                        elem.setFileName(filename);
                        fileMessage.addElement(elem);
                        if (presenter != null) {
                            presenter.sendMessage(fileMessage);
                        }
                    } else {
                        showToast("文件不存在，发送失败");
                    }
                } catch (Exception e) {

                }
                break;
            case 1506:
                // Both the user id (35) and the display title (36) are required. The screen gets
                // event 1006 before the mention text is added.
                if (cargo != null && cargo.containsKey(35) && cargo.containsKey(36)) {
                    if (screen != null) {
                        screen.handleEvent(1006, null, null);
                    }
                    String atUserId = (String) cargo.get(35);
                    String atTitle = (String) cargo.get(36);
                    addAtMessage(atTitle, atUserId, true);
                }
                break;
            case 1501:
                if (cargo != null && cargo.containsKey(8)) {
                    TIMMessage atMessage = (TIMMessage) cargo.get(8);
                    // Must run before sendMessage so the pending mention elements travel in the
                    // same message.
                    attachAtElements(atMessage);
                    if (presenter != null) {
                        presenter.sendMessage(atMessage);
                    }
                }
                break;
            case 1502:
                Bundle bundle = new Bundle();
                bundle.putSerializable("cargo",(Cargo)cargo);
                startPage(ImageViewerFragment.class, bundle);
                break;
            case 1504: {
                Cargo cargo1 = Cargo.create();
                cargo1.put(33, peerId);
                cargo1.clear();
                break;
            }
            case 1505:
                if (presenter != null) {
                    Cargo cargo1 = Cargo.create();
                    cargo1.put(33, presenter.getIMConversation().getPeerId());
                    cargo1.clear();
                }
                break;
            case 1500:
                // Loads the page older than the message under key 8, or the newest page when none
                // is given.
                if (cargo != null && cargo.containsKey(8)) {
                    timMessage = (TIMMessage) cargo.get(8);
                }
                if (presenter != null) {
                    presenter.loadHistory(timMessage);
                }
                break;
            case 1507:
                // Jumps to the unread marker. Example: list seqs 120..150 and target 100. Since
                // 100 < 120, 20 older messages are loaded and the scroll waits in
                // pendingScrollIndex. A target of 130 scrolls straight to offset 10. A target of 0
                // (no marker) or above 150 does nothing. The seq difference is used directly as a
                // list offset.
                if (messages == null || messages.isEmpty()) {
                    break;
                }
                long currentId = messages.get(0).getMessage().getSeq();
                long lastId = messages.get(messages.size() - 1).getMessage().getSeq();
                long targetId = 0;
                if (bottomMessage != null) {
                    targetId = bottomMessage.getSeq();
                } else if (topMessage != null) {
                    targetId = topMessage.getSeq();
                }
                if (targetId == 0 || targetId > lastId) {
                    break;
                }
                if (targetId < currentId) {
                    pendingScrollIndex = 0;
                    if (presenter != null) {
                        presenter.loadMessages(topMessage, (int) (currentId - targetId));
                    }
                } else {
                    Cargo cargo1 = Cargo.create();
                    cargo1.put(47, (int) (targetId - currentId));
                    screen.handleEvent(1010, cargo1, null);
                    cargo1.clear();
                }
                break;
            // Both codes simply reload group info, which ends in event 1007.
            case 3000:
            case 3001:
                loadGroupInfo();
                break;
            case 3002:
                if (screen != null) {
                    screen.handleEvent(1012, null, null);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Forwards the draft to the screen under key 12 as event 1002.
     */
    @Override
    public void onDraftChanged(TIMMessageDraft draft) {
        if (screen != null) {
            Cargo cargo = Cargo.create();
            cargo.put(12, draft);
            screen.handleEvent(1002, cargo, null);
            cargo.clear();
        }
    }

    @Override
    public void onNewMessage(@Nullable Message message) {
        if (screen == null) {
            return;
        }
        try {
            // Runs before the hide check, so a hidden sensitive-delete command still removes its
            // target message.
            handleCustomMessage(message);
            if (shouldHideMessage(message)) {
                screen.handleEvent(1004, null, null);
                return;
            }
            // Only C2C messages whose peer equals peerId are added. Messages without a
            // conversation, group messages and other peers are dropped.
            if (message.getMessage() == null || message.getMessage().getConversation() == null || message.getMessage().getConversation() == null || message.getMessage().getConversation().getType() != TIMConversationType.C2C || !message.getMessage().getConversation().getPeer().equals(peerId)) {
                return;
            }
            if (!TextUtils.isEmpty(tutorName) && message instanceof TextMessage && ((TextMessage) message).getTextType() == TextMessage.TextType.TUTOR) {
                message.setDisplayText(tutorName);
            }
            // Appended at the end to keep ascending seq order.
            messages.add(message);

            Cargo cargo = Cargo.create();
            cargo.put(8, message);
            screen.handleEvent(1001, cargo, null);
            cargo.clear();
        } catch (Exception e) {
            // Failures are reported instead of thrown, so one bad message does not break the
            // callback.
            ExceptionUtil.report(e);
        }
    }

    @Override
    public void onHistoryLoaded(List<Message> chatHistories) {
        if (chatHistories != null && !chatHistories.isEmpty()) {
            int offset = 0;
            for (int i = 0; i < chatHistories.size(); i++) {
                Message messageObj = chatHistories.get(i);
                if (shouldHideMessage(messageObj)) {
                    continue;
                }
                offset++;
                if (i != chatHistories.size() - 1) {
                    // Compares each message with the next entry in the batch. The last entry has
                    // no neighbour and is not checked.
                    messageObj.checkExpired(chatHistories.get(i + 1).getMessage());

                    messages.add(0, messageObj);
                } else {
                    messages.add(0, messageObj);
                }

            }
            Cargo cargo = Cargo.create();
            cargo.put(10, messages);
            // A pending jump scrolls to index 1. Otherwise the target is offset-1, the newest
            // position of the new block. Example: 5 loaded with 1 hidden gives offset 4 and index
            // 3. If all are hidden, -1 is sent.
            if (pendingScrollIndex != -1) {
                cargo.put(11, pendingScrollIndex + 1);
                pendingScrollIndex = -1;
            } else {
                cargo.put(11, offset - 1);
            }
            screen.handleEvent(1000, cargo, null);
            cargo.clear();
        }
    }

    @Override
    public void onSendError(int code, String desc, IContainer container) {
        // Error code 10017 with the failed message under key 76 removes every list entry with the
        // same seq and unique id from local storage and the list, then redraws scrolled to the
        // end. The iterator's remove avoids a ConcurrentModificationException.
        if (code == 10017 && container != null && container.containsKey(76)) {
            TIMMessage message = (TIMMessage) container.get(76);
            Iterator<Message> ite = messages.iterator();
            while (ite.hasNext()) {
                Message messageObj = ite.next();
                if (messageObj.getMessage().getSeq() == message.getSeq() && messageObj.getMessage().getMsgUniqueId() == message.getMsgUniqueId()) {
                    messageObj.getMessage().remove();
                    ite.remove();
                }
            }
            Cargo cargo = Cargo.create();
            cargo.put(10, messages);
            cargo.put(11, messages.size() - 1);
            screen.handleEvent(1000, cargo, null);
            cargo.clear();
        }
        // Runs for every error code, whether or not the block above ran.
        sendIMMessageWithContainer(code, desc, container);
    }

    /**
     * A mention marker wins and sends 1009. Otherwise the top marker is shown only when more than
     * 7 messages are unread. Example: 12 unread and no mention sends 1008 with the count. 5 unread
     * and no mention sends nothing.
     */
    private void updateHistoryPosition(int unreadCount, TIMMessage topMessage, TIMMessage bottomMessage) {
        this.topMessage = topMessage;
        this.bottomMessage = bottomMessage;
        Cargo cargo = Cargo.create();
        if (this.bottomMessage != null) {
            cargo.put(48, this.bottomMessage.getMsgUniqueId());
            screen.handleEvent(1009, cargo, null);
        } else if (unreadCount > 7 && this.topMessage != null) {
            cargo.put(48, this.topMessage.getMsgUniqueId());
            cargo.put(29, unreadCount);
            screen.handleEvent(1008, cargo, null);
        }
        cargo.clear();
    }

    private void loadMasterName(int userId, int type) {
        try {
            // The request runs on the pool scheduler and the result is delivered on the main
            // thread, so tutorName is written on the UI thread. Failure shows the server's
            // description as a toast.
            NetService.getInstance().getBusinessService().getMasterName(userId, type)
                    .subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber() {
                @Override
                protected void onSuccess(@NonNull ResultBean result) {
                    // The network result is cast to MasterName. A null data part leaves tutorName
                    // unchanged.
                    handleMasterName((MasterName) result);
                }

                protected void handleMasterName(@NonNull MasterName result) {
                    if (result.getData() != null) {
                        tutorName = result.getData().getName();
                    }
                }

                @Override
                protected void onFail(int code, String desc) {
                    showToastTip(desc);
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

    private void loadGroupInfo() {
        // Queries a single-element list with peerId. Only the first returned detail is kept, its
        // name goes to the presenter, and the screen gets it as event 1007.
        TIMGroupManager.getInstance().getGroupInfo(Arrays.asList(peerId), new SszValueCallBack() {
            @Override
            public void onSuccess(Object object) {
                handleGroupInfo((List) object);
            }

            public void handleGroupInfo(List<TIMGroupDetailInfo> infos) {
                super.onSuccess(infos);
                if (infos != null && !infos.isEmpty()) {
                    groupInfo = infos.get(0);
                    if (presenter != null) {
                        presenter.setGroupName(groupInfo.getGroupName());
                    }
                    Cargo cargo = Cargo.create();
                    cargo.put(4, groupInfo);
                    if (screen != null) {
                        screen.handleEvent(1007, cargo, null);
                    }
                    cargo.clear();
                }
            }
        });
    }

    protected void handleCustomMessage(Message message) {
        if (message == null) {
            return;
        }
        if (message.getMessage() != null) {
            TIMMessage timMessage = message.getMessage();
            for (int j = 0; j < timMessage.getElementCount(); j++) {
                TIMElem elem = timMessage.getElement(j);
                if (elem instanceof TIMCustomElem) {
                    CustomMessage customMessage = new CustomMessage((TIMCustomElem) timMessage.getElement(j));
                    CustomMessage.CustomType type = customMessage.getType();
                    if (type == CustomMessage.CustomType.GROUP_CHAT_AT) {
                        GroupChatAtElem at = (GroupChatAtElem) customMessage.getElem();
                        if (!String.valueOf(at.getUserId()).equals(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getUserId())) {
                            String.valueOf(at.getUserId()).equals("-1");
                        }
                    }
                }
            }
        }

        // Only a MAKE_SENSITIVE custom message with an element continues. It names a target
        // message by seq and sender id.
        if (message == null || !(message instanceof CustomMessage)) {
            return;
        }
        CustomMessage customMessage = (CustomMessage) message;
        if (customMessage.getType() != CustomMessage.CustomType.MAKE_SENSITIVE || customMessage.getElem() == null) {
            return;
        }
        long seqId = ((DeleteSensitiveMsgElem) customMessage.getElem()).getMsg_seq();
        String id = ((DeleteSensitiveMsgElem) customMessage.getElem()).getIm_id();
        ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getTitle();
        ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getContent();
        ((DeleteSensitiveMsgElem) customMessage.getElem()).getCommon_tips().getDesc();

        // Every match is removed from local storage, but only the last matching index is taken out
        // of the list. Removal waits until after the loop so the for-each does not hit a
        // ConcurrentModificationException.
        int pos = -1;
        for (Message msgItem : messages) {
            if (seqId == msgItem.getMessage().getSeq() && msgItem.getMessage().getSender().equals(id)) {
                msgItem.getMessage().remove();
                pos = messages.indexOf(msgItem);
            }
        }
        if (pos != -1) {
            messages.remove(pos);
        }

        // Sent even when no target was found, carrying the command message itself. Unlike other
        // screen calls here, screen is not null-checked.
        Cargo cargo = Cargo.create();
        cargo.put(8, message);
        screen.handleEvent(1182, cargo, null);
    }

    protected boolean shouldHideMessage(Message message) {
        // Null or locally deleted messages are hidden. Custom messages show only when isDisplay is
        // true, and all other types are shown.
        if (message == null || message.getMessage().status() == TIMMessageStatus.HasDeleted) {
            return true;
        }
        if (message instanceof CustomMessage) {
            return !((CustomMessage) message).isDisplay();
        } else {
            return false;
        }
    }

    private void addAtMessage(String atName, String userId, boolean haveName) {
        try {
            // The id loses "imt_" and then "im_", so "imt_42" and "im_42" both become 42. A
            // non-numeric id throws inside the try, and nothing is added or shown.
            GroupChatAtElem at = new GroupChatAtElem(String.format("@%s ", atName), Integer.valueOf(userId.replace("imt_", "").replace("im_", "")));
            atElements.add(at);
            String showName = at.getAtDesc();
            // Without a name the first character of the mention text is dropped before the screen
            // gets it as event 1005.
            if (!haveName) {
                showName = showName.substring(1, showName.length());
            }
            Cargo cargo = Cargo.create();
            cargo.put(32, showName);
            if (screen != null) {
                screen.handleEvent(1005, cargo, null);
            }
            cargo.clear();
        } catch (Exception e) {
        }
    }

    private void attachAtElements(TIMMessage atMessage) {
        if (atMessage != null && !atElements.isEmpty()) {
            for (int j = 0; j < atMessage.getElementCount(); j++) {
                TIMElem elem = atMessage.getElement(j);
                if (elem instanceof TIMTextElem) {
                    String sendText = ((TIMTextElem) elem).getText();
                    for (GroupChatAtElem at : atElements) {
                        if (sendText.contains(at.getAtDesc())) {
                            BaseCustomElem m = new BaseCustomElem(CustomMessage.CustomType.GROUP_CHAT_AT.getValue(), false, at);
                            TIMCustomElem customElem = new TIMCustomElem();
                            customElem.setData(new Gson().toJson(m).getBytes());
                            customElem.setDesc(at.getAtDesc());
                            atMessage.addElement(customElem);
                        }
                    }
                    atElements.clear();
                    break;
                }
            }
        }
    }

    private void loadRecentMessages() {
        if (presenter == null) {
            return;
        }
        // Works only for group conversations with 1 to 200 unread. It fetches exactly that many
        // messages to find the markers.
        int length = (int) presenter.getIMConversation().getUnreadCount();
        if (length > 200 || length <= 0 || presenter.getIMConversation().getConversationType() != TIMConversationType.Group) {
            return;
        }
        presenter.getIMConversation().loadMessages(length, null, new SszValueCallBack() {
            @Override
            public void onSuccess(Object object) {
                handleMessages((List) object);
            }

            public void handleMessages(List<TIMMessage> list) {
                super.onSuccess(list);
                if (list.size() < 1) {
                    return;
                }
                NotificationChangeBean bean = null;
                TIMMessage firstMessage = null;
                for (int i = 0; i < list.size(); i++) {
                    TIMMessage historyMessage = list.get(i);
                    if (historyMessage.getElementCount() == 1) {
                        // Only the first single-element group-tips message yields a notification
                        // bean. The bean is stored under its group id and sent as 1011; the null
                        // check guards only the storage call.
                        if (historyMessage.getElement(0).getType() == TIMElemType.GroupTips && bean == null) {
                            bean = NotificationChangeBean.from((TIMGroupTipsElem) historyMessage.getElement(0), historyMessage.timestamp());
                            if (bean != null) {
                                StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().put(bean.getGroupId(), bean);
                            }
                            if (screen != null) {
                                Cargo cargo = Cargo.create();
                                cargo.put(4, bean);
                                screen.handleEvent(1011, cargo, null);
                                cargo.clear();
                            }
                        }
                    } else if (historyMessage.getElementCount() > 1) {
                        for (int j = 0; j < historyMessage.getElementCount(); j++) {
                            TIMElem elem = historyMessage.getElement(j);
                            if (elem instanceof TIMCustomElem) {
                                CustomMessage customMessage = new CustomMessage((TIMCustomElem) elem);
                                CustomMessage.CustomType type = customMessage.getType();
                                // Only the first mention element of a message is checked. The
                                // first message in list order addressed to the current user or to
                                // everyone ("-1") becomes the bottom marker.
                                if (type == CustomMessage.CustomType.GROUP_CHAT_AT) {
                                    GroupChatAtElem at = (GroupChatAtElem) customMessage.getElem();
                                    if (firstMessage == null) {
                                        if (String.valueOf(at.getUserId()).equals(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getUserId()) || String.valueOf(at.getUserId()).equals("-1")) {
                                            firstMessage = historyMessage;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // The last message in the fetched list is the top marker, and the unread count
                // decides whether it is shown.
                updateHistoryPosition(length, list.get(list.size() - 1), firstMessage);
            }
        });
    }

    /**
     * Posts event code 6 on the bus with this single conversation under key 37 and leaves its
     * handling to the receivers.
     */
    private void markConversationRead() {
        if (presenter == null) {
            return;
        }
        Cargo cargo = Cargo.create();
        cargo.put(37, Arrays.asList(new TIMConversation[]{presenter.getIMConversation().getConversation()}));
        ChatMessage.post(6, cargo);
        cargo.clear();
    }

    private void subscribePush() {
        try {
            // Only ids of the form "publicroom1_<number>" parse, e.g. "publicroom1_305" cancels
            // notification 305. Any other id throws and is skipped without effect.
            int roomId = Integer.valueOf(peerId.replace("publicroom1_", ""));
            PushManager.getInstance().cancelNotification(roomId);
        } catch (Exception e) {
        }
    }
}
