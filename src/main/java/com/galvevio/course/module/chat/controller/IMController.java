/*
 * Connects the app to the TIM instant-messaging SDK. It initializes the SDK once in the main
 * process, logs in with an identifier built from the stored user id and a signature from
 * PersonManager, and installs listeners that turn SDK events into commands for UiManager and
 * MainController. Callers drive it through receiveCommand, and registerListeners should run before
 * login so that messages and connection events after login reach these listeners. C2C custom
 * messages can open dialogs or forward queue data, and then all affected conversations go to the
 * UI in one batch. handleError reports every SDK error code to statistics, then answers it with a
 * toast, a dialog, a chat system line, a fresh login or a state pop.
 */
package com.galvevio.course.module.chat.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.controler.UiManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.helper.ActivityThreadManager;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.contract.SszValueCallBack;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.manage.PushManager;
import com.galvevio.course.module.SszIMConversation;
import com.galvevio.course.module.chat.MessageFactory;
import com.galvevio.course.module.chat.message.CustomMessage;
import com.galvevio.course.module.chat.message.Message;
import com.galvevio.course.module.chat.message.TextMessage;
import com.galvevio.course.module.chat.message.custom.CoinRewardElem;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.module.main.controller.MainController;
import com.galvevio.course.module.main.dialog.CoinReceiveDialog;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.module.main.dialog.WaitingDialog;
import com.galvevio.course.module.main.screen.chat.bean.NotificationChangeBean;
import com.galvevio.course.module.main.state.StateMain;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUtil;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMNetworkStatus;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.session.SessionWrapper;
import com.zy.course.base.ContainerState;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.exercises.ExercisesCommonBonusDialog;
import com.zy.course.ui.dialog.exercises.ExercisesFinishBonusDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * im主控，负责IM的主要入口
 */
public class IMController implements ICommandReceiver {

    // placeholder SDK app ids
    private static final int TEST_SDK_APP_ID = 0;
    private static final int RELEASE_SDK_APP_ID = 0;

    /**
     * Host activity. Before Android O, login only goes ahead when this is a MainActivity that has
     * set initReceived, and the coin bonus dialogs are built on it.
     */
    private Activity activity;
    /**
     * Receives all UI output from this class: toasts, dialogs, conversation batches, chat system
     * messages and the connection-state commands 3000 to 3003.
     */
    private UiManager uiManager;
    /**
     * Read by handleError and handleForceOffline to check whether the current state is a
     * ContainerState, which changes whether an error shows in the chat, as a dialog, or pops the
     * state.
     */
    private StateManager stateManager;
    /**
     * Gets command 2 on forced offline, on an expired signature, and on the account-level error
     * codes handled in handleError.
     */
    private MainController mainController;

    /**
     * Id of the last message the listener accepted. A message with the same id as the one just
     * before it is skipped, so back-to-back duplicates are dropped, but a repeat with another
     * message in between is processed again.
     */
    private String lastMsgId = "";

    /**
     * Only stores its collaborators. No SDK call happens until registerListeners, login or
     * notifyConnectionState is invoked.
     */
    public IMController(@NonNull MainController mainController, @NonNull Activity activity, @NonNull UiManager uiManager, @NonNull StateManager stateManager){
        this.mainController = mainController;
        this.activity = activity;
        this.uiManager = uiManager;
        this.stateManager = stateManager;
    }

    @Override
    public boolean receiveCommand(int i, IContainer container, IContainer iContainer2) {
        // 2400 registers listeners, 2401 logs in, 2402 handles an error, and 2403 refreshes the
        // connection state. Any other command returns false, meaning it was not handled here.
        switch (i){
            case 2400:
                registerListeners();
                return true;
            case 2401:
                login();
                return true;
            case 2402:
                // Key -18 must hold an Integer, because it is unboxed into handleError's int
                // parameter. Key -19 holds the error text, and the container is passed on so code
                // 80001 can read the failed message from key 76.
                handleError((Integer) container.get(-18), (String) container.get(-19), container);
                return true;
            case 2403:
                notifyConnectionState();
                return true;
        }
        return false;
    }

    /**
     * Safe to call repeatedly: it returns at once if the SDK is already initialized. Only the main
     * process initializes it, so a call from any other process leaves the SDK uninitialized.
     */
    public static void initTIMSdk(Context context){
        if (TIMManager.getInstance().isInited()) return;
        // Debug builds use the test app id and all other builds use the release id.
        int appId = AppUtil.isDebug() ? TEST_SDK_APP_ID : RELEASE_SDK_APP_ID;
        if (SessionWrapper.isMainProcess(context)){
            TIMSdkConfig config = new TIMSdkConfig(appId).enableLogPrint(true).setLogLevel(3);
            TIMManager.getInstance().init(context, config);
            // The offline push listener is installed only together with init, and every
            // notification goes to PushManager.
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification notification) {
                    PushManager.getInstance().handleOfflineNotification(notification);
                }
            });
        }
    }

    /**
     * Installs one message listener, plus one user configuration that holds the status, refresh,
     * group-event and connection listeners. Every handler reports back through uiManager or
     * mainController.
     */
    public void registerListeners(){
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {

            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                // A null or empty batch returns before any work, so no conversation command is
                // sent.
                if (list == null || list.isEmpty()) return false;
                // Collects the conversation of every accepted message, repeats included, so the UI
                // gets one update for the whole batch instead of one per message.
                List<Object> conversations = new ArrayList<>();
                for (TIMMessage message : list){

                    // 过滤两条相同id的消息
                    if (lastMsgId.equals(message.getMsgId())) continue;
                    // The id is recorded before the conversation check below, so a message that is
                    // then skipped for lacking a conversation still counts for duplicate
                    // filtering.
                    lastMsgId = message.getMsgId();

                    if (message == null || message.getConversation() == null) continue;
                    SszIMConversation conversation = new SszIMConversation(message.getConversation());
                    // Only C2C messages whose first element is a custom element are parsed for
                    // special types. Group messages and plain C2C messages only add their
                    // conversation.
                    if (conversation.getConversationType() == TIMConversationType.C2C && message.getElement(0) instanceof TIMCustomElem) {
                        CustomMessage customMessage = new CustomMessage(message);
                        // A custom message whose element failed to parse still adds its
                        // conversation but triggers no action.
                        if (customMessage.getElem() == null) { conversations.add(conversation.getConversation()); continue; }
                        IContainer dialogContainer;
                        switch (customMessage.getType()) {
                            // Queue data and its timestamp go to the UI as command 1116 under keys
                            // 4 and 31. The conversation is then marked read so this message is
                            // not left as unread.
                            case CONNECT_QUEUE:
                                Cargo connectQueue = Cargo.obtain();
                                connectQueue.put(4, customMessage.getElem());
                                connectQueue.put(31, customMessage.getMessage().timestamp());
                                uiManager.receiveCommand(1116, connectQueue, null);
                                connectQueue.release();
                                conversation.markAllRead();
                                break;
                            case SEND_COIN:
                                dialogContainer = Cargo.obtain();
                                dialogContainer.put(4, customMessage.getElem());
                                dialogContainer.put(31, customMessage.getMessage().timestamp());
                                // showDialog writes the same -14 entry again and releases this
                                // container after sending it.
                                dialogContainer.put(-14, CoinReceiveDialog.class);
                                showDialog(CoinReceiveDialog.class, dialogContainer);
                                conversation.markAllRead();
                                break;
                            case COIN_REWARD:
                                CoinRewardElem customElem = (CoinRewardElem) customMessage.getElem();
                                // Types 1 and 9 show the finish bonus dialog and type 0 the common
                                // bonus dialog, each for 3000 ms. Other types show nothing, and
                                // unlike the other cases this one leaves the conversation unread.
                                if (customElem.getType() == 1 || customElem.getType() == 9){
                                    new ExercisesFinishBonusDialog(activity, customElem).showForDuration(3000L);
                                }else if (customElem.getType() == 0) {
                                    new ExercisesCommonBonusDialog(activity, customElem).showForDuration(3000L);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Reached for every accepted message, including those handled by the switch,
                    // so special messages also refresh the conversation list.
                    conversations.add(conversation.getConversation());
                }
                // UI command 6 carries the collected conversations under key 37. The cargo is
                // released once handleCommand returns.
                if (!conversations.isEmpty() && uiManager != null){
                    Cargo msgCargo = Cargo.obtain();
                    msgCargo.put(37, conversations);
                    uiManager.handleCommand(6, msgCargo, null);
                    msgCargo.release();
                }
                return false;
            }
        });

        TIMManager.getInstance().setUserConfig(new TIMUserConfig()
            .setUserStatusListener(new TIMUserStatusListener() {
                @Override
                public void onForceOffline() {
                    notifyConnectionState();
                    handleForceOffline();
                    mainController.receiveCommand(2, null, null);
                }

                @Override
                public void onUserSigExpired() {
                    // Same sequence as force-offline, except a toast asking the user to log in
                    // again replaces the kicked-offline dialog.
                    notifyConnectionState();
                    showToast("您的账号长期未登录，请重新登录");
                    mainController.receiveCommand(2, null, null);
                }
            })

            .setRefreshListener(new TIMRefreshListener() {
                @Override
                public void onRefresh() {
                    // A full refresh becomes UI command 5 with no payload.
                    uiManager.handleCommand(5, null, null);
                }

                @Override
                public void onRefreshConversation(List<TIMConversation> list) {
                    // Refreshed conversations reuse command 6 and key 37, the same payload the
                    // message listener sends, so the UI handles both the same way.
                    if (list == null || list.isEmpty()) return;
                    Cargo msgCargo = Cargo.obtain();
                    msgCargo.put(37, list);
                    uiManager.handleCommand(6, msgCargo, null);
                    msgCargo.release();
                }
            })

            .setGroupEventListener(new TIMGroupEventListener() {
                @Override
                public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                    // The tip is converted with the current time in seconds, e.g. 12345678 ms
                    // becomes 12345. A null bean means the tip is not one the app keeps, and it is
                    // ignored.
                    NotificationChangeBean notificationBean = NotificationChangeBean.from(elem, System.currentTimeMillis() / 1000L);
                    if (notificationBean != null){
                        // The bean is saved under its group id in the person preferences before UI
                        // command 9 carries it under key 4.
                        StorageService.getInstance(LiveApplicationLike.appContext).getPersonPreferences().setGroupNotification(notificationBean.getGroupId(), notificationBean);
                        Cargo msgCargo = Cargo.obtain();
                        msgCargo.put(4, notificationBean);
                        uiManager.handleCommand(9, msgCargo, null);
                        msgCargo.release();
                    }
                }
            })
            .setConnectionListener(new TIMConnListener() {
                @Override
                public void onConnected() {
                    notifyConnectionState();
                }

                @Override
                public void onDisconnected(int code, String desc) {
                    notifyConnectionState();
                }

                @Override
                public void onWifiNeedAuth(String s) {
                    // The text the SDK passes for Wi-Fi authentication is shown as a toast as-is.
                    showToast(s);
                }
            })
        );
    }

    public void login() {
        // Android O 以下需等待 MainActivity 就绪后再登录
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            // Returns without retrying when the host is not a ready MainActivity, so login must be
            // requested again later, for example through command 2401.
            if (!(activity instanceof MainActivity) || !((MainActivity) activity).initReceived) return;
        }

        // Stops here when the SDK already reports a login user, so repeated requests never start a
        // second login.
        if (hasCachedLogin()) return;
        // Initializing again here lets login work even if nothing initialized the SDK earlier.
        // Outside the main process init does nothing, so the branch below only refreshes the
        // state.
        initTIMSdk(LiveApplicationLike.appContext);
        if (!TIMManager.getInstance().isInited()) {
            notifyConnectionState();
            return;
        }
        // The identifier is the stored user id with the prefix im_, so user 42 logs in as im_42.
        String identifier = "im_" + StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().getUserId();
        String userSig = PersonManager.getInstance().getImSig();
        // A failed login goes through the same handleError mapping as command 2402, but with no
        // container.
        TIMManager.getInstance().login(identifier, userSig, new SszTIMCallBack() {
            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                handleError(i, s, null);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // On success, offline push is enabled, the self profile is requested, a waiting
                // dialog is shown and the state is refreshed. The profile callback runs
                // asynchronously and can arrive after these steps.
                TIMOfflinePushSettings timOfflinePushSettings = new TIMOfflinePushSettings();
                timOfflinePushSettings.setEnabled(true);
                TIMManager.getInstance().setOfflinePushSettings(timOfflinePushSettings);
                TIMFriendshipManager.getInstance().getSelfProfile(new SszValueCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        handleProfile((TIMUserProfile)o);
                    }

                    public void handleProfile(TIMUserProfile timUserProfile){
                        super.onSuccess(timUserProfile);
                        // The face URL is stored only while PersonManager still reports a login,
                        // so a profile that arrives after logout is not saved.
                        if (PersonManager.getInstance().isLoggedIn()){
                            StorageService.getInstance(LiveApplicationLike.appContext).getPersonPreferences().setFaceUrl(timUserProfile.getFaceUrl());
                        }
                    }
                });
                showWaitingDialog(WaitingDialog.class, null);
                notifyConnectionState();
            }
        });


    }

    /**
     * Refreshes the connection state only when logout succeeds. On failure the shown state is left
     * unchanged.
     */
    public void logoutAndRefreshState(){
        TIMManager.getInstance().logout(new SszTIMCallBack() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                notifyConnectionState();
            }
        });
    }

    /**
     * Unlike logoutAndRefreshState, this leaves any state refresh to the caller's callback.
     */
    public void logout(SszTIMCallBack callBack){
        TIMManager.getInstance().logout(callBack);
    }

    /**
     * Every code is first recorded to statistics with the class plan id, the code as a string and
     * the message. The switch then chooses the reaction, so even silent codes are reported.
     */
    private void handleError(int i, final String errorMessage, @Nullable IContainer container){
        //上报im错误
        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.im.error_im_error_code>() {

            @Override
            public EventObject.error_report.im.error_im_error_code build(EventObject.error_report.im.error_im_error_code error_im_error_code) {
                error_im_error_code.clazz_plan_id = TempRepository.clazzPlanId;
                error_im_error_code.code = String.valueOf(i);
                error_im_error_code.error_message = errorMessage;
                return error_im_error_code;
            }
        }).record();
        Cargo cargo;
        switch (i){
            case 6011:
            case 6013:
            case 6014:
            case 6015:
            case 6016:
            case 6017:
            case 6018:
            case 6207:
            case 6026:
                // 重新连接聊天服务器
                if (stateManager != null && stateManager.currentState() != null){
                    // Inside a ContainerState the UI gets command 3003. Elsewhere login is retried
                    // and a waiting dialog with two buttons is shown, but login returns early if
                    // the SDK still reports a login user. With no current state only a toast
                    // appears.
                    if (stateManager.currentState() instanceof ContainerState){
                        uiManager.handleCommand(3003, null, null);
                    }else {
                        login();
                        cargo = Cargo.obtain();
                        cargo.put(-8, "稍后再试");
                        cargo.put(-7, "网络诊断");
                        cargo.put(-6, "正在连接聊天服务器");
                        showDialog(WaitingDialog.class, cargo);
                    }
                }else {
                    showToast("正在连接聊天服务器");
                }
                break;
            case 6012:
            // Timeout codes always show a toast. Only inside a ContainerState is the same text
            // also added to the chat as a system message with command 1604.
            case 6200:
            case 6201:
            case 6205:
            case 6209:
                showToast("网络请求超时，请检查您的网络设置");
                if (stateManager == null || stateManager.currentState() == null || !(stateManager.currentState() instanceof ContainerState)) return;
                cargo = Cargo.obtain();
                cargo.put(4, new TextMessage("网络请求超时，请检查您的网络设置", TextMessage.TextType.SYSTEM));
                uiManager.handleCommand(1604, cargo, null);
                cargo.release();
                break;
            case 6004:
                showInvalidSessionDialog();
                break;
            case 6023:
            // Unlike onForceOffline, MainController gets command 2 before the kicked-offline flow,
            // and the connection state is not refreshed.
            case 6208:
                mainController.receiveCommand(2, null, null);
                handleForceOffline();
                break;
            case 6206:
                showToast("用户签名已过期");
                break;
            case 10010:
                // These three group codes toast and pop the state only when a current state exists
                // whose class is not exactly ContainerState. getClass is compared instead of
                // instanceof, so a subclass of ContainerState is still popped.
                if (stateManager != null && stateManager.currentState() != null && stateManager.currentState().getClass() != ContainerState.class){
                    showToast("班群不存在或已经被解散");
                    stateManager.popState(null, null);
                }
                break;
            case 10015:
                if (stateManager != null && stateManager.currentState() != null && stateManager.currentState().getClass() != ContainerState.class){
                    showToast("班群ID错误，请联系客服");
                    stateManager.popState(null, null);
                }
                break;
            case 10007:
                if (stateManager != null && stateManager.currentState() != null && stateManager.currentState().getClass() != ContainerState.class){
                    showToast("未加入该班群，请联系客服");
                    stateManager.popState(null, null);
                }
                break;
            // -1000 and 70398 produce nothing beyond the statistics report. 70398 is matched
            // before the default range check, so it skips the auth-failed flow.
            case -1000:
                break;
            case 10016:
                showToast("本次操作被拒绝，请联系客服");
                break;
            case 10017:
                // A mute rejection appears only as a system message in the chat, never as a toast.
                cargo = Cargo.obtain();
                cargo.put(4, new TextMessage("发送失败，你已被禁言", TextMessage.TextType.SYSTEM));
                uiManager.handleCommand(1604, cargo, null);
                cargo.release();
                break;
            case 10020:
                showToast("消息内容过长，请联系客服");
                break;
            case 70107:
                // Same three-way choice as the reconnect codes but with no login retry. As an
                // explicit case, 70107 never reaches the default 70000 to 80000 auth-failed flow.
                if (stateManager != null && stateManager.currentState() != null){
                    if (stateManager.currentState() instanceof ContainerState){
                        cargo = Cargo.obtain();
                        cargo.put(4, new TextMessage("未注册聊天服务，请联系客服", TextMessage.TextType.SYSTEM));
                        uiManager.handleCommand(1604, cargo, null);
                        cargo.release();
                    }else {
                        cargo = Cargo.obtain();
                        cargo.put(-8, "稍后再试");
                        cargo.put(-7, "网络诊断");
                        cargo.put(-6, "未注册聊天服务，请联系客服");
                        showDialog(WaitingDialog.class, cargo);
                    }
                }else {
                    showToast("未注册聊天服务，请联系客服");
                }
                break;
            case 80001:
                // 移除发送失败的消息，错误信息格式不符时上报
                if (container != null && container.containsKey(76)){
                    // Key 76 holds the failed TIMMessage. It is wrapped through MessageFactory so
                    // the underlying SDK message can be removed locally.
                    TIMMessage timMessage = (TIMMessage) container.get(76);
                    Message message = MessageFactory.create(timMessage);
                    if (message instanceof TextMessage && stateManager.currentState() != null && stateManager.currentState() instanceof ContainerState){
                        try {
                            // For a text message inside a ContainerState, the error text is split
                            // on '|'. If it has no second segment, e.g. "abc", reading split[1]
                            // throws, and the exception and raw text are reported as a format
                            // error.
                            String[] split = errorMessage.split("\\|");
                            String suffix = split[1];
                        }catch (Exception e){
                            SszStatisticsManager.Event().build(new Builder<EventObject.error_report.im.error_im_error_message_format>() {

                                @Override
                                public EventObject.error_report.im.error_im_error_message_format build(EventObject.error_report.im.error_im_error_message_format error_im_error_message_format) {
                                    error_im_error_message_format.clazz_plan_id = TempRepository.clazzPlanId;
                                    error_im_error_message_format.error_message = e.toString();
                                    error_im_error_message_format.text = errorMessage;
                                    return error_im_error_message_format;
                                }
                            }).record();
                        }
                    }
                    // Removal happens whether or not the text check above ran, as long as key 76
                    // was present.
                    message.getMessage().remove();
                }
                break;
            // These four codes end the session through command 2 and show the account-expired
            // dialog.
            case 70001:
            case 70347:
            case 70221:
            case 70052:
                mainController.receiveCommand(2, null, null);
                showAccountExpiredDialog();
                break;
            case 70398:
                break;
            default:
                // Any other code strictly between 70000 and 80000, e.g. 70500, forces command 2
                // and the auth-failed dialog. Anything else, e.g. 6999 with message "x", becomes
                // the toast 错误码:6999，x.
                if (i > 70000 && i < 80000){
                    mainController.receiveCommand(2, null, null);
                    showAuthFailedDialog();
                    break;
                }
                showToast(String.format("错误码:%d，%s", i, errorMessage));
        }
    }

    /**
     * Every confirm dialog here uses the same keys: -6 title, -4 body, -8 and -7 the two button
     * labels. showDialog then adds the dialog class.
     */
    private void showInvalidSessionDialog() {
        Cargo dialogContainer = Cargo.obtain();
        dialogContainer.put(-6, "会话无效");
        dialogContainer.put(-4, "加入会话失败，请重试");
        dialogContainer.put(-8, "取消");
        dialogContainer.put(-7, "重试");
        showDialog(ContentWithTitleConfirmDialog.class, dialogContainer);
    }

    private void handleForceOffline() {
        // Inside a ContainerState, the current activity is finished and StateMain is pushed first.
        // The dialog is posted 1000 ms later on the main looper so it follows the switch to the
        // main state. In any other state it shows at once.
        if (stateManager != null && stateManager.currentState() != null && stateManager.currentState() instanceof ContainerState){
            ActivityThreadManager.getInstance().getCurrentActivity().finish();
            stateManager.pushStateWithOption(StateMain.getInstance(), null, null, true);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKickedOfflineDialog();
                }
            }, 1000L);
            return;
        }
        showKickedOfflineDialog();
    }

    /**
     * Shown on forced offline and on codes 6023 and 6208. Its -7 button label offers to log in
     * again.
     */
    private void showKickedOfflineDialog() {
        Cargo dialogContainer = Cargo.obtain();
        dialogContainer.put(-6, "被踢下线");
        dialogContainer.put(-4, "你的账号已在其它设备登录，如非本人操作，请尽快修改密码");
        dialogContainer.put(-8, "取消");
        dialogContainer.put(-7, "再次登录");
        showDialog(ContentWithTitleConfirmDialog.class, dialogContainer);
    }

    /**
     * Used for codes 70001, 70347, 70221 and 70052 after MainController has already received
     * command 2.
     */
    private void showAccountExpiredDialog(){
        Cargo dialogContainer = Cargo.obtain();
        dialogContainer.put(-6, "账号过期");
        dialogContainer.put(-4, "你的账号长期未登录，请重新登录");
        dialogContainer.put(-8, "取消");
        dialogContainer.put(-7, "重新登录");
        showDialog(ContentWithTitleConfirmDialog.class, dialogContainer);
    }

    /**
     * Used for codes between 70000 and 80000 that have no explicit case.
     */
    private void showAuthFailedDialog(){
        Cargo dialogContainer = Cargo.obtain();
        dialogContainer.put(-6, "账号校验失败");
        dialogContainer.put(-4, "你的账号或密码错误，请尝试修改密码");
        dialogContainer.put(-8, "取消");
        dialogContainer.put(-7, "重新登录");
        showDialog(ContentWithTitleConfirmDialog.class, dialogContainer);
    }

    /**
     * The toast text goes under key -1 as UI command -2, and the cargo is released once the call
     * returns.
     */
    private void showToast(String message){
        Cargo toastCargo = Cargo.obtain();
        toastCargo.put(-1, message);
        uiManager.receiveCommand(-2, toastCargo, null);
        toastCargo.release();
    }

    @SuppressWarnings("unchecked")
    private void showDialog(Class dialog, IContainer container){
        if (container == null) container = Cargo.obtain();
        container.put(-14, dialog);
        uiManager.receiveCommand(-7, container, null);
        container.release();
    }

    @SuppressWarnings("unchecked")
    private void showWaitingDialog(Class waiting, IContainer container){
        if (container == null) container = Cargo.obtain();
        container.put(-14, waiting);
        uiManager.receiveCommand(-8, container, null);
        container.release();
    }

    public void notifyConnectionState() {
        // Posting to the main looper lets any thread call this. The status is read when the post
        // runs, not when it was requested.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Any status other than disconnected counts as connected: connected without a
                // login user gives 3000, connected and logged in gives 3001, and disconnected
                // gives 3002.
                if (TIMManager.getInstance().getNetworkStatus() != TIMNetworkStatus.TIM_NETWORK_STATUS_DISCONNECTED){
                    if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())){
                        uiManager.handleCommand(3000, null, null);
                    }else {
                        uiManager.handleCommand(3001, null, null);
                    }
                }else {
                    uiManager.handleCommand(3002, null, null);
                }
            }
        });
    }

    /**
     * Returns true only when the SDK reports a non-empty login user. Before any successful login
     * it returns false.
     */
    public boolean hasCachedLogin() {
        // The IM SDK is already logged in (the user preferences' flag is the app's own login).
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }
}
