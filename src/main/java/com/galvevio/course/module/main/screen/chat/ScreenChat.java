/*
 * Android chat screen for one conversation: it builds the action bar, the message list view and,
 * for one-to-one chats, a hint under the title. Numeric event codes from the controller layer come
 * in through receiveCommand or handleEvent, and a switch turns each one into view updates keyed by
 * integer Cargo entries. User actions reported by ChatContentView go the other way: each callback
 * fills a Cargo and passes it to dispatchEvent, which uses handleCommand when an observer is set
 * and otherwise posts a ChatMessage. Events -5 and -6 bracket the visible period; they start and
 * stop a duration scan and switch the window's soft-input mode. checkStatistic creates the
 * keyboard workaround and onHidden releases it.
 */
package com.galvevio.course.module.main.screen.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.helper.AndroidBug5497Workaround;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.main.screen.chat.bean.NotificationChangeBean;
import com.galvevio.course.module.main.screen.chat.component.ChatActionButton;
import com.galvevio.course.module.main.screen.chat.component.GroupNotificationDialog;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.action.ActionScan;
import com.galvevio.course.utils.TimeUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.zy.course.event.ChatMessage;
import com.zy.mvvm.function.photo.factory.PhotoFactory;
import com.zy.mvvm.function.photo.result.ResultData;
import com.zy.mvvm.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面
 */
public class ScreenChat extends Screen implements ChatContentView.ChatContentViewListener {

    /**
     * Constant page id for this screen; it does not depend on the conversation type or title.
     */
    @Override
    protected int getPageId() {
        return 94474;
    }

    @Override
    protected ScreenStatisticBean getScreenStatisticBean() {
        return null;
    }

    /**
     * Built by createActionBar, which reuses an existing instance. handleEvent calls setTitle on
     * it without a null check, so it must exist before any event arrives.
     */
    MainActionBar chatActionBar;
    /**
     * Inflated in createContentView; almost every handleEvent case and onHidden use it without a
     * null check.
     */
    ChatContentView chatContentView;

    /**
     * Created anew on every createActionBar call with action id 1, which onActionButtonClick
     * matches; addPrivateChatHint hides it for C2C chats.
     */
    private ChatActionButton actionButton;
    private String chatTitle;
    /**
     * Read only by addPrivateChatHint, so it has an effect only when the conversation type is C2C.
     */
    private String hintText;
    private TIMConversationType conversationType;
    /**
     * Stays null unless addPrivateChatHint ran for a C2C chat; case -5 checks it before changing
     * its visibility.
     */
    private TextView hintView;

    /**
     * Assigned in every constructor and used by the gallery and camera pickers.
     */
    private PhotoFactory photoFactory;

    /**
     * Measures time spent in the group chat room: case -5 starts the scan and case -6 stops it.
     */
    private ActionScan actionScan = SszStatisticsManager
            .Scan()
            .setEventClass("social_activities")
            .setEventName("team_chatroom_duration")
            .setPageEventName("team_chatroom_income");

    /**
     * This and the next three constructors leave conversationType null, so no private-chat hint is
     * added and the group detail button stays visible.
     */
    public ScreenChat(Context context) {
        super(context);

        photoFactory = new PhotoFactory(context);
    }

    public ScreenChat(Context context, AttributeSet attrs) {
        super(context, attrs);

        photoFactory = new PhotoFactory(context);
    }

    public ScreenChat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        photoFactory = new PhotoFactory(context);
    }

    /**
     * With this constructor, dispatchEvent goes through handleCommand whenever the inherited
     * observer field is non-null, instead of the event bus.
     */
    public ScreenChat(Context context, IObserver observer) {
        super(context, observer);

        photoFactory = new PhotoFactory(context);
    }

    /**
     * Constructor for a known conversation; title and hintText replace the default "班级群" title set
     * in createActionBar.
     */
    public ScreenChat(Context context, TIMConversationType type, String title, String hintText) {
        super(context);

        photoFactory = new PhotoFactory(context);

        conversationType = type;

        chatTitle = title;
        this.hintText = hintText;

        // chatActionBar must already exist here, so createActionBar has to have run before this line;
        // conversationType is set before addPrivateChatHint because addPrivateChatHint branches on it.
        chatActionBar.setTitle(chatTitle);

        addPrivateChatHint();
    }

    @Override
    public void checkStatistic() {
        super.checkStatistic();
        // The workaround is created only above KitKat (API 19), so on older devices
        // keyboardWorkaround stays null. A new instance is created on each call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            keyboardWorkaround = new AndroidBug5497Workaround(this.getContext());
        }
    }

    /**
     * Created on the first group notification event (1011) and reused after that; onHidden hides
     * it.
     */
    GroupNotificationDialog notificationDialog;

    @Override
    public void onHidden() {
        // On hide, the message list is emptied, any open notification dialog is hidden and the
        // keyboard workaround is released; each of the last two runs only if it exists.
        super.onHidden();

        chatContentView.clearMessages();

        if (notificationDialog != null) {
            notificationDialog.hide();
        }

        if (keyboardWorkaround != null) {
            keyboardWorkaround.release();
        }
    }

    /** Commands from the states (the older layer) come in here; ChatFragment calls handleEvent itself. */
    @Override
    public boolean receiveCommand(int commandId, IContainer inputCargo, IContainer outputCargo) {
        // Returns handleEvent's consumed flag unchanged.
        return handleEvent(commandId, inputCargo, outputCargo);
    }

    /**
     * Returns true only for cases that set consumed. Cases 1015, -5 and 1012 change the UI but
     * still return false, and any unknown code returns false. Keys into params follow the same
     * integer scheme as the outgoing Cargo.
     */
    public boolean handleEvent(int eventCode, IContainer params, IContainer result) {
        boolean consumed = false;
        switch (eventCode) {
            // update title
            case 1015: {
                // Key 36 holds the new title string; without it the title is left as is.
                if (params != null && params.containsKey(36)) {
                    String title = params.get(36);
                    chatActionBar.setTitle(title);
                }

                break;
            }

            // page shown
            case -5: {
                // The scan is tagged with the course id stored under "LiveMyCourseDetail". The
                // window then switches to ADJUST_RESIZE so the content shrinks above the keyboard;
                // case -6 restores ADJUST_PAN. The getContext cast requires the context to be an
                // Activity.
                actionScan.setKey3("clazz_id", SszStatisticsManager.EventStorage().getCourseId("LiveMyCourseDetail"))
                        .onScanStart();
                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                if (params != null && params.containsKey(36)) {
                    String title = params.get(36);
                    chatActionBar.setTitle(title);
                }

                if (params != null && params.containsKey(121)) {
                    // Key 121 holds a View visibility constant that is passed straight to
                    // setVisibility.
                    int visibility = params.get(121);

                    if (hintView != null) {
                        hintView.setVisibility(visibility);
                    }
                }

                // Key 17 replaces the hint text under the title.
                if (params != null && params.containsKey(17)) {
                    String text = params.get(17);

                    hintView.setText(text);
                }

                break;
            }

            // page hidden
            case -6: {

                // The duration scan stops first, then the number of messages read during the visit
                // is recorded with the same course id.
                actionScan.onScanStop();

                int count = chatContentView.getMsgReadCount();

                SszStatisticsManager.Scroll().setEventClass("social_activities")
                        .setEventName("team_chatroom_num")
                        .setKey2("num", String.valueOf(count))
                        .setKey3("clazz_id", SszStatisticsManager.EventStorage().getCourseId("LiveMyCourseDetail"))
                        .record();

                ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                // The current input is handed back under key 12, the key under which case 1002
                // later receives a draft, so the caller can keep it while the screen is hidden.
                if (result != null) {
                    String messageDraft = chatContentView.getDraft();
                    result.put(12, messageDraft);
                }

                consumed = true;
                break;
            }

            // group title
            case 1007: {
                if (params != null && params.containsKey(4)) {
                    TIMGroupDetailInfo groupDetailInfo = params.get(4);
                    // The title shows the group name and its member count; for example, name
                    // "Math" with 30 members gives "Math(30人)". An empty name leaves the title
                    // unchanged.
                    if (!TextUtils.isEmpty(groupDetailInfo.getGroupName())) {
                        chatActionBar.setTitle(String.format("%s(%d人)", groupDetailInfo.getGroupName(), groupDetailInfo.getMemberNum()));
                    }
                }

                consumed = true;
                break;
            }

            // messages loaded
            case 1000: {
                // Both key 10 (message list) and key 11 (position) are read whenever params is
                // non-null, without containsKey checks.
                if (params != null) {
                    List messages = params.get(10);
                    int position = params.get(11);
                    chatContentView.setMessages(messages, position);
                }
                consumed = true;
                break;
            }

            // new message arrived
            case 1001: {
                // Without key 8, addMessage is still called, with null.
                if (params != null && params.containsKey(8)) {
                    Message message = params.get(8);
                    chatContentView.addMessage(message);
                } else {
                    chatContentView.addMessage(null);
                }
                consumed = true;
                break;
            }

            // draft arrived
            case 1002: {
                if (params != null && params.containsKey(12)) {
                    // Key 12 carries the TIMMessageDraft that the input view restores.
                    TIMMessageDraft draft = params.get(12);

                    chatContentView.onDraftChanged(draft);

                }
                consumed = true;
                break;
            }

            case 1004: {
                // The sync is posted to the view's message queue, so it runs on the UI thread
                // after the current event handling returns.
                post(new Runnable() {
                    @Override
                    public void run() {
                        chatContentView.syncMessagesFromAdapter();
                    }
                });

                consumed = true;
                break;
            }

            // input text changed
            case 1005: {
                // Key 32 holds the new text for the input field.
                if (params != null && params.containsKey(32)) {
                    String text = params.get(32);

                    chatContentView.setDraft(text);
                }
                consumed = true;
                break;
            }

            // message sent
            case 1006: {
                // Called after a send so the input field is emptied.
                chatContentView.resetInput();

                consumed = true;
                break;
            }

            // remove message
            case 1182: {
                // Key 8 identifies the message that removeSensitiveMessage takes out of the list.
                if (params != null && params.containsKey(8)) {
                    chatContentView.removeSensitiveMessage((Message)params.get(8));
                }
                consumed = true;
                break;
            }



            // unread messages hint
            case 1008: {
                // Both the unread count (key 29) and the anchor (key 48) are required; with 5
                // unread the button reads "5条新消息".
                if (params != null && params.containsKey(29)
                        && params.containsKey(48)) {
                    int unreadCount = params.get(29);
                    long anchor = params.get(48);

                    String hint = String.format("%d条新消息", unreadCount);

                    chatContentView.showNewMessageButton(anchor, hint);
                }
                consumed = true;
                break;
            }
            // someone mentioned me
            case 1009: {
                // Same button as case 1008, with only the anchor (key 48) and the fixed "有人@我"
                // text.
                if (params != null && params.containsKey(48)) {
                    long anchor = params.get(48);

                    String hint = "有人@我";

                    chatContentView.showNewMessageButton(anchor, hint);
                }
                consumed = true;
                break;
            }

            // scroll to message
            case 1010: {
                // Key 47 is the list position to scroll to.
                if (params != null && params.containsKey(47)) {
                    int position = params.get(47);
                    chatContentView.scrollToPosition(position);
                }
                consumed = true;
                break;
            }

            // group notification changed
            case 1011: {
                // The publisher defaults to "管理员" and the time to "刚刚". A non-empty publisher name
                // replaces the first, and a non-zero publish time is formatted by
                // TimeUtil.formatRelativeTime. With neither, the header reads "管理员 刚刚发布".
                if (params != null && params.containsKey(4)) {
                    NotificationChangeBean bean = params.get(4);
                    if (bean != null && bean.getContent() != null) {
                        String username = "管理员";
                        String timeStr = "刚刚";
                        if (bean.getPublisher() != null && !TextUtils.isEmpty(bean.getPublisher().getName())) {
                            username = bean.getPublisher().getName();
                        }
                        if (bean.getPublishTime() != 0) {
                            timeStr = TimeUtil.formatRelativeTime(bean.getPublishTime());
                        }

                        if (notificationDialog == null) {
                            notificationDialog = new GroupNotificationDialog(getContext());
                        }
                        notificationDialog.showMessage(username + " " + timeStr + "发布", bean.getContent());
                    }
                }
                consumed = true;
                break;
            }

            // disconnected
            case 1012: {
                // The title is replaced by a disconnected notice; the event is not marked as
                // consumed.
                chatActionBar.setTitle("连接已断开");
                break;
            }

        }
        return consumed;
    }

    private void addPrivateChatHint() {
        // Only C2C conversations get the hint. The hint sits at the bottom centre of the action
        // bar, 8 dp above its edge, and the title's gravity becomes horizontal-only, which puts it
        // at the top above the hint.
        if (conversationType == TIMConversationType.C2C) {
            // private chat: hide the group detail button and show the hint under the title
            actionButton.setVisibility(GONE);

            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params2.bottomMargin = ScreenUtil.dpToPx(getContext(), 8.0f);

            hintView = new TextView(getContext());
            hintView.setTextColor(Color.parseColor("#ff666666"));
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            hintView.setText(hintText);

            chatActionBar.addView(hintView, params2);
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) chatActionBar.titleView.getLayoutParams();
            params1.gravity = Gravity.CENTER_HORIZONTAL;

        }
    }

    @Override
    protected MainActionBar createActionBar() {
        // The bar is reused if it already exists, but a new action button is built and set on
        // every call, and the title is reset to the default.
        if (null == chatActionBar) {
            chatActionBar = new MainActionBar(getContext(), this);
        }

        actionButton = new ChatActionButton(getContext());
        actionButton.setActionId(1);
        actionButton.setDrawable(getResources().getDrawable(R.mipmap.ic_group_detail));
        chatActionBar.setActionButton(actionButton);

        chatActionBar.setTitle("班级群");

        return chatActionBar;
    }

    @Override
    public void onActionButtonClick(int id, View view) {
        // Id 1 is the group detail button; its click is recorded and event 1505 is sent. The
        // superclass handler runs for every id, including 1.
        if (id == 1) {
            //班级群详情
            SszStatisticsManager.Click().setEventClass("social_activities")
                    .setEventName("team_detail")
                    .setKey3("clazz_id", SszStatisticsManager.EventStorage().getCourseId("LiveMyCourseDetail"))
                    .record();
            dispatchEventCode(1505);
        }

        super.onActionButtonClick(id, view);
    }

    @Override
    protected BottomBar createBottomBar() {
        // This screen has no bottom bar.
        return null;
    }

    @Override
    protected ViewGroup createContentView() {
        // The layout root must be a ChatContentView or the cast fails. Inflating with a null
        // parent means the root's XML layout params are not applied here.
        chatContentView = (ChatContentView) LayoutInflater.from(getContext()).inflate(R.layout.chat_content_view, null);
        chatContentView.setListener(this);
        return chatContentView;
    }


    //region ChatContentViewListener


    @Override
    public void onSendMessage(TIMMessage message) {
        // The message goes out under key 8 as event 1501. The cargo is cleared right after
        // dispatch, so a receiver that keeps the container rather than reading it at once sees it
        // empty.
        SszStatisticsManager.Click()
                .setEventClass("social_activities")
                .setEventName("team_chat_send_message")
                .record();
        Cargo cargo = Cargo.create();
        cargo.put(8, message);
        dispatchEvent(1501, cargo);
        cargo.clear();
    }

    @Override
    public void onLoadMore(TIMMessage message) {
        // Same key 8 layout as onSendMessage, sent as event 1500 to request more history.
        Cargo cargo = Cargo.create();
        cargo.put(8, message);
        dispatchEvent(1500, cargo);
        cargo.clear();
    }

    @Override
    public void getImageFromAlbum() {
        SszStatisticsManager
                .Click()
                .setEventClass("social_activities")
                .setEventName("team_chat_send_image_from_gallery")
                .record();

        // The picked image's Uri is resolved to a file path asynchronously with the application
        // context. The resulting File goes out under key 5 as event 0, the same event the camera
        // path uses. Resolution errors are shown as a toast, while onNoResult and onError do
        // nothing.
        photoFactory.createGalleryWorker()
                .request(new PhotoFactory.OnResultListener() {
                    @Override
                    public void onResult(ResultData resultData) {
                        Uri uri = resultData.setExceptionListener(new ResultData.OnExceptionListener() {
                            @Override
                            public void onException(String s, Exception e) {
                                LogUtil.info("chat_log", "s: " + s + ", e: " + e.getMessage());
                            }
                        }).getUri();
                        FileUtil.getFilePathAsync(LiveApplicationLike.application, uri, new FileUtil.OnGetFilePathCallback() {
                            @Override
                            public void onFilePathResolved(String path) {
                                Cargo cargo = Cargo.create();
                                cargo.put(5, new File(path));
                                dispatchEvent(0, cargo);
                                cargo.clear();
                            }

                            @Override
                            public void onFilePathError(String exception) {
                                ToastUtil.showToast(activity, exception);
                            }
                        });
                    }

                    @Override
                    public void onNoResult() {

                    }

                    @Override
                    public void onError(String s) {

                    }
                });
    }

    @Override
    public void getImageFromCamera() {
        SszStatisticsManager
                .Click()
                .setEventClass("social_activities")
                .setEventName("team_chat_send_image_from_camera")
                .record();

        // Unlike the gallery path, the camera result already has a file path, so the File is sent
        // at once under key 5 as event 0 without async resolution.
        photoFactory.createCameraWorker().withOutput().request(new PhotoFactory.OnResultListener() {
            @Override
            public void onResult(ResultData resultData) {
                String path = resultData
                        .setExceptionListener(new ResultData.OnExceptionListener() {
                            @Override
                            public void onException(String s, Exception e) {
                                LogUtil.info("chat_log", "s: " + s + ", e: " + e.getMessage());
                            }
                        })
                        .getPath();

                Cargo cargo = Cargo.create();
                cargo.put(5, new File(path));
                dispatchEvent(0, cargo);
                cargo.clear();
            }

            @Override
            public void onNoResult() {

            }

            @Override
            public void onError(String s) {

            }
        });

    }

    @Override
    public void getFileFromSystem() {

        // Sends event 4 with no params and leaves the file picking to whoever handles it.
        dispatchEventCode(4);
    }

    private void dispatchEvent(int eventCode, IContainer params) {
        // A screen built for a state of the older layer has the UI manager as its observer, which
        // hands the event to the controller and the current state; ChatFragment listens on the
        // event bus.
        if (observer != null) {
            // handleCommand gets a null output container, so nothing is returned to this screen on
            // this path.
            handleCommand(eventCode, params, null);
            return;
        }
        ChatMessage.post(eventCode, params);
    }

    private void dispatchEventCode(int eventCode) {
        // Every outgoing event goes through dispatchEvent; this variant sends no params.
        dispatchEvent(eventCode, null);
    }

    @Override
    public void onImageClick(String imagePath) {
        ArrayList<String> list = new ArrayList<>();
        list.add("file://" + new File(imagePath).toString());
        Cargo cargo = Cargo.create();
        cargo.put(-12, list);

        dispatchEvent(1502, cargo);
    }

    @Override
    public void onInputAction() {
        // Records the @-mention click and asks, via event 1504, for a member to be picked.
        SszStatisticsManager.Click().setEventClass("social_activities")
                .setEventName("TEAM_CHAT_AT")
                .record();

        dispatchEventCode(1504);
    }

    @Override
    public void onSenderLongClick(String identifier, String name) {
        // The sender's identifier goes under key 35 and the name under key 36, the same key that
        // incoming title events use, and both are sent as event 1506.
        Cargo cargo = Cargo.create();
        cargo.put(35, identifier);
        cargo.put(36, name);
        dispatchEvent(1506, cargo);
        cargo.clear();
    }

    @Override
    public void onNewMessageClicked() {
        // Event 1507 tells the controller that the new-message button was tapped; the scroll
        // target comes back later through case 1010.
        dispatchEventCode(1507);
    }
    //endregion

    AndroidBug5497Workaround keyboardWorkaround;


}
