/*
 * Wraps the IM SDK for the app: it sets up the SDK once in the main process, logs the current user
 * in as "im_" plus the stored user id, and turns SDK events into chat bus posts, React Native
 * events, toasts and dialogs. A singleton keeps the most recent activity in a static field, and
 * every toast and dialog it shows uses that activity. Callers drive it through dispatchAction or
 * the public methods. Login failures and errors passed in from elsewhere go through handleError,
 * which records a statistics event and then reacts by code. Connection changes end in
 * refreshConnectionState, which reports the current state on the main thread.
 */
package com.zy.course.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.coursepush.ThirdPushTokenMgr;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.BaseDialog;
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
import com.galvevio.course.module.main.dialog.CoinReceiveDialog;
import com.galvevio.course.module.main.dialog.ContentWithTitleConfirmDialog;
import com.galvevio.course.module.main.dialog.WaitingDialog;
import com.galvevio.course.module.main.screen.chat.bean.NotificationChangeBean;
import com.galvevio.course.rn.LiveRNManager;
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
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.ChatMessage;
import com.zy.course.module.live.LiveRoomFragment;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.dialog.exercises.ExercisesCommonBonusDialog;
import com.zy.course.ui.dialog.exercises.ExercisesFinishBonusDialog;
import com.zy.mvvm.function.splash.SplashManager;
import com.zy.mvvm.utils.ToastUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class IMManager {

    // IM SDK AppID
    private static final int IM_SDK_APP_ID_DEBUG = 0;
    /**
     * Selected in initSdk whenever AppUtil.isDebug() returns false.
     */
    private static final int IM_SDK_APP_ID_RELEASE = 0;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile IMManager instance;
    /**
     * Built and reused by showWaitingDialog and closed after a successful login;
     * waitingDialogActivity records which activity it was built for.
     */
    private WaitingDialog waitingDialog;
    private BaseFragmentActivity waitingDialogActivity;

    /**
     * Static and overwritten by every getInstance call, so toasts, dialogs and the live-room
     * fragment checks all use the activity passed most recently, not the one the singleton was
     * created with.
     */
    private static BaseFragmentActivity activity;
    /**
     * Id of the last message the listener looked at; a message is skipped only when its id equals
     * the one just before it, so only back-to-back repeats are dropped.
     */
    private String lastMsgId = "";

    private IMManager(@NonNull BaseFragmentActivity activity) {
        IMManager.activity = activity;
    }

    /**
     * Stores the given activity even when the instance already exists, then creates the singleton
     * at most once under the class lock.
     */
    public static IMManager getInstance(BaseFragmentActivity context) {
        IMManager.activity = context;
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 初始化 IM SDK
     */
    public static void initSdk(Context context) {
        // 初始化IM SDK
        if (TIMManager.getInstance().isInited()) {
            // The SDK is set up once per process, so the repeated calls from login do nothing
            // after the first.
            return;
        }

        // The app id depends only on the build type reported by AppUtil.isDebug().
        int imAppId;
        if (AppUtil.isDebug()) {
            imAppId = IM_SDK_APP_ID_DEBUG;
        } else {
            imAppId = IM_SDK_APP_ID_RELEASE;
        }

        // Only the main process sets up the SDK. In other processes isInited stays false, and
        // login then only refreshes the state and returns.
        boolean isMainProcess = SessionWrapper.isMainProcess(context);
        if (isMainProcess) {// 主进程初始化
            TIMSdkConfig config = new TIMSdkConfig(imAppId)
                    .enableLogPrint(true)
                    .setLogLevel(3);
            TIMManager.getInstance().init(context, config);
            // The offline push listener is registered only here, in the main process, and hands
            // each notification to PushManager.
            TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                @Override
                public void handleNotification(TIMOfflinePushNotification timOfflinePushNotification) {
                    PushManager.getInstance().handleOfflineNotification(timOfflinePushNotification);
                }
            });
        }
    }

    /**
     * Runs one of four actions chosen by number and returns true when the number matched one of
     * them, false for any other number.
     */
    public boolean dispatchAction(int action, IContainer params, IContainer result) {
        boolean hasResult = true;
        switch (action) {
            case 2400:
                addListeners();
                break;
            case 2401:
                login();
                break;
            case 2402:
                // The error action expects an Integer code under -18 and a String under -19; a
                // missing code makes the unboxing throw NullPointerException. params is passed on,
                // which is the only way the 80001 branch in handleError gets a message to work
                // with.
                int code = (Integer) params.get(-18);
                String message = (String) params.get(-19);
                handleError(code, message, params);
                break;
            case 2403:
                refreshConnectionState();
                break;
            default:
                hasResult = false;
        }

        return hasResult;
    }

    /**
     * Registers a message listener with the SDK and builds a user config holding the status,
     * refresh, group event and connection listeners.
     */
    public void addListeners() {

        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                // A null or empty batch returns before lastMsgId is read or changed.
                if (msgs == null || msgs.isEmpty()) return false;

                // 收集新消息所在的会话
                List<TIMConversation> conversations = new ArrayList<>();
                for (TIMMessage msg : msgs) {
                    // Example: ids A, A, B handle A, skip the second A, then handle B; A, B, A
                    // handle all three because each id differs from the one before it.
                    if (lastMsgId.equals(msg.getMsgId())) {
                        continue;
                    } else {
                        lastMsgId = msg.getMsgId();
                    }

                    if (msg == null || msg.getConversation() == null)
                        continue;

                    // Only one-to-one conversations whose first element is a custom element get
                    // extra handling; all other messages just mark their conversation for refresh.
                    final SszIMConversation conversation = new SszIMConversation(msg.getConversation());
                    if (conversation.getConversationType() == TIMConversationType.C2C) {
                        if (msg.getElement(0) instanceof TIMCustomElem) {
                            final CustomMessage customMessage = new CustomMessage(msg);
                            // A custom message without a parsed element still refreshes its
                            // conversation; the continue skips the add at the end of the loop so
                            // this message adds it once.
                            if (customMessage.getElem() == null) {
                                conversations.add(conversation.getConversation());
                                continue;
                            }
                            switch (customMessage.getType()) {
                                case SEND_COIN:// 弹出金币领取对话框
                                    // The coin dialog is not shown now but queued as a dismiss
                                    // listener on SplashManager; when that listener runs it shows
                                    // CoinReceiveDialog with the element and the message's send
                                    // time, then marks the whole conversation read.
                                    SplashManager.getInstance().addDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            Cargo cargo = Cargo.create();
                                            cargo.put(4, customMessage.getElem());
                                            cargo.put(31, customMessage.getMessage().timestamp());// 获取消息发送时间
                                            cargo.put(-14, CoinReceiveDialog.class);
                                            showDialog(CoinReceiveDialog.class, cargo);
                                            conversation.markAllRead();
                                            cargo.clear();
                                        }


                                    });
                                    break;
                                case COIN_REWARD:
                                    CoinRewardElem coinRewardElem = (CoinRewardElem) customMessage.getElem();
                                    // Reward types 1 and 9 show the finish-bonus dialog and type 0
                                    // the common-bonus dialog, each for 3000 ms; any other type
                                    // shows nothing, though the conversation is still refreshed
                                    // below.
                                    if (coinRewardElem.getType() == 1 || coinRewardElem.getType() == 9) {
                                        new ExercisesFinishBonusDialog(activity, coinRewardElem)
                                                .showForDuration(3000L);
                                    } else if (coinRewardElem.getType() == 0) {
                                        new ExercisesCommonBonusDialog(activity, coinRewardElem)
                                                .showForDuration(3000L);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    // Reached by every message that was not skipped and has a conversation,
                    // including the coin cases after their switch breaks.
                    conversations.add(conversation.getConversation());

                }
                // 通知会话刷新
                if (!conversations.isEmpty()) {
                    notifyConversations(conversations);
                }

                return false;
            }
        });

        // The listeners below reach the SDK only through setUserConfig at the end of this method.
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        // 被强制下线，显示下线对话框
                        refreshConnectionState();
                        showKickedDialog();
                        LoginManager.getInstance(activity).logoutWithCallback(null);
                    }

                    @Override
                    public void onUserSigExpired() {
                        //用户签名过期了
                        refreshConnectionState();
                        // An expired signature shows a toast rather than the kicked dialog, then
                        // also logs the app user out.
                        showToast("您的账号长期未登录，请重新登录");
                        LoginManager.getInstance(activity).logoutWithCallback(null);
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                    }


                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        // SDK conversation refreshes take the same path as new messages: a chat
                        // bus post plus unread counts sent to React Native.
                        notifyConversations(conversations);
                    }
                })
                .setGroupEventListener(new TIMGroupEventListener() {
                    @Override
                    public void onGroupTipsEvent(TIMGroupTipsElem elem) {

                        // The tip is stamped with the current time in seconds (milliseconds
                        // divided by 1000); when from returns null the tip is ignored.
                        NotificationChangeBean bean = NotificationChangeBean.from(
                                elem,
                                System.currentTimeMillis() / 1000L
                        );

                        if (bean != null) {
                            // 存储
                            StorageService.getInstance(LiveApplicationLike.application)
                                    .getPersonPreferences()
                                    .put(bean.getGroupId(), bean);
                            Cargo cargo = Cargo.create();
                            cargo.put(4, bean);
                            // 通知更新
                            ChatMessage.post(9, cargo);
                            cargo.clear();
                        }
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        // Connect and disconnect both ignore the passed details and re-read the
                        // SDK state in refreshConnectionState.
                        refreshConnectionState();
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        refreshConnectionState();
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        // The network name the SDK reports is shown as the toast text.
                        showToast(name);
                    }
                });
        // 设置用户配置
        TIMManager.getInstance().setUserConfig(userConfig);

    }

    /**
     * Posts the conversation list on the chat bus, then sends each conversation's unread count to
     * React Native; a null or empty list does nothing.
     */
    private void notifyConversations(List<TIMConversation> conversations) {
        if (conversations == null || conversations.isEmpty())
            return;

        Cargo cargo = Cargo.create();
        cargo.put(37, conversations);
        ChatMessage.post(6, cargo);
        cargo.clear();

        sendUnreadCounts(conversations);

    }

    /**
     * 通知 RN 会话未读数变化
     */
    private void sendUnreadCounts(List<TIMConversation> conversations) {
        for (TIMConversation imcon : conversations) {
            // The count is narrowed to int and clamped at zero: -1 becomes 0, 5 stays 5.
            int unReadMessageNum = (int) imcon.getUnreadMessageNum() < 0 ? 0 : (int) imcon.getUnreadMessageNum();
            // Group conversations are reported by chatroom_id and one-to-one conversations by
            // user_id; any other conversation type sends no event.
            if (imcon.getType() == TIMConversationType.Group) {
                // 通知rn ui 有变化
                WritableMap finalMap = Arguments.createMap();
                finalMap.putString("chatroom_id", imcon.getPeer());
                finalMap.putInt("unread_count", unReadMessageNum);
                LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("im_group_chat_info_change", finalMap);
            } else if (imcon.getType() == TIMConversationType.C2C) {
                // 通知rn ui 有变化
                WritableMap finalMap = Arguments.createMap();
                finalMap.putString("user_id", imcon.getPeer());
                finalMap.putInt("unread_count", unReadMessageNum);
                LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("im_single_chat_info_change", finalMap);
            }
        }
    }

    /**
     * Returns at once if the SDK is already logged in as this user, sets up the SDK, stops with a
     * state refresh if the SDK is still not set up, then logs in with the "im_" identifier and the
     * signature from PersonManager.
     */
    public void login() {
        if (isLoggedIn()) {// 已经登录过了
            return;
        }

        initSdk(LiveApplicationLike.application);
        if (!TIMManager.getInstance().isInited()) {
            refreshConnectionState();
            return;
        }

        // Example: user id 42 gives the identifier im_42, the same string isLoggedIn compares with
        // the SDK's login user.
        String mIdentifier = "im_" + StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getUserId();//identifier 为用户实际帐号
        String mUserSig = PersonManager.getInstance().getImSig();

        TIMManager.getInstance().login(
                mIdentifier,//用户帐号
                mUserSig,//用户签名
                new SszTIMCallBack() {//回调接口
                    @Override
                    public void onError(int code, String desc) {//错误码 code 和错误描述 desc，可用于定位请求失败原因
                        super.onError(code, desc);
                        // Login failures pass no params, so for them the 80001 branch of
                        // handleError does nothing.
                        handleError(code, desc, null);
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        // Offline push is switched on only after a successful login.
                        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
                        settings.setEnabled(true);
                        TIMManager.getInstance().setOfflinePushSettings(settings);

                        /**
                         * 更新我的头像缓存
                         */
                        TIMFriendshipManager
                                .getInstance()
                                .getSelfProfile(new SszValueCallBack<TIMUserProfile>() {
                                    @Override
                                    public void onSuccess(TIMUserProfile profile) {
                                        super.onSuccess(profile);
                                        // The face URL is cached only if the app user is still
                                        // logged in when the profile arrives, since the callback
                                        // can come back after a logout.
                                        if (PersonManager.getInstance().isLoggedIn()) {
                                            StorageService
                                                    .getInstance(LiveApplicationLike.application)
                                                    .getPersonPreferences()
                                                    .setFaceUrl(profile.getFaceUrl());
                                        }

                                        // The push token upload runs only when the profile request
                                        // succeeds.
                                        ThirdPushTokenMgr.getInstance().uploadPushToken();
                                    }
                                });
                        // Closes the waiting dialog that handleError shows while reconnecting,
                        // then reports the new state.
                        dismissWaitingDialog();
                        refreshConnectionState();
                    }
                });
    }

    /**
     * The connection state is refreshed from the success callback of the SDK logout.
     */
    public void logout() {
        TIMManager.getInstance().logout(new SszTIMCallBack() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                refreshConnectionState();
            }
        });
    }

    /**
     * Every error is first recorded as a statistics event with the code, the message and the
     * current class plan id, then handled by code; codes without their own case go to the default
     * branch.
     */
    private void handleError(final int code, final String errorMessage, @Nullable IContainer params) {
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.error_report.im.error_im_error_code>() {
                    @Override
                    public EventObject.error_report.im.error_im_error_code build(EventObject.error_report.im.error_im_error_code event) {
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        event.code = String.valueOf(code);
                        event.error_message = errorMessage;
                        return event;
                    }
                }).record();
        switch (code) {

            // 重新连接聊天服务
            case 6011:
            case 6013:
            case 6014:
            case 6015:
            case 6016:
            case 6017:
            case 6018:
            case 6207:
            case 6026:
                // These are the reconnect codes. Inside the live room only the chat input box is
                // shown. Elsewhere login is called again, which returns at once if the stored
                // login flag is set, and a waiting dialog is shown.
                if (activity.getCurrentFragment() instanceof LiveRoomFragment) {
                    LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                        @Override
                        public void onResult(ChatPresenter target) {
                            target.showInputBox();
                        }
                    });
                } else {
                    // login runs before the waiting dialog is shown; a successful login closes
                    // that dialog through dismissWaitingDialog.
                    login();
                    Cargo cargo = Cargo.create();
                    cargo.put(-8, "稍后再试");
                    cargo.put(-7, "网络诊断");
                    cargo.put(-6, "正在连接聊天服务器");
                    showWaitingDialog(cargo);
                    cargo.clear();
                }
                break;

            // 网络请求超时
            case 6012:
            case 6200:
            case 6201:
            case 6205:
            case 6209:
                // Timeouts show a toast and also add the same text to the live chat as a system
                // message.
                showToast("网络请求超时，请检查您的网络设置");
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter target) {
                        target.onMessage(new TextMessage("网络请求超时，请检查您的网络设置", TextMessage.TextType.SYSTEM));

                    }
                });
                break;

            case 6206:
                // This code only shows a toast; the status listener's onUserSigExpired also logs
                // the user out.
                showToast("用户签名已过期");
                break;

            // 被踢下线
            case 6208:
            case 6023:
                // Here the app logout runs before the kicked dialog, while onForceOffline shows
                // the dialog first.
                LoginManager.getInstance(activity).logoutWithCallback(null);
                showKickedDialog();
                break;
            case 6004:
                showSessionInvalidDialog();
                break;
            case 10007:
                showToast("未加入该班群，请联系客服");
                break;
            case 10010:
                showToast("班群不存在或已经被解散");
                break;
            case 10015:
                showToast("班群ID错误，请联系客服");
                break;
            case 10016:
                showToast("本次操作被拒绝，请联系客服");
                break;
            case 10017:
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter target) {
                        target.onMessage(new TextMessage("发送失败，你已被禁言", TextMessage.TextType.SYSTEM));
                    }
                });
                break;
            case 10020:
                showToast("消息内容过长，请联系客服");
                break;
            case 70347:
            case 70221:
            case 70052:
            case 70001:
                // These account codes have their own case, so they get the expired-account dialog
                // instead of the auth-failed dialog the default branch gives the rest of the 70000
                // to 80000 range.
                LoginManager.getInstance(activity).logoutWithCallback(null);
                showAccountExpiredDialog();
                break;
            case 70107:
                // Inside the live room the problem appears as a chat system message; elsewhere the
                // waiting dialog is reused with the error as its text.
                if (activity.getCurrentFragment() instanceof LiveRoomFragment) {
                    LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                        @Override
                        public void onResult(ChatPresenter target) {
                            target.onMessage(new TextMessage("未注册聊天服务，请联系客服", TextMessage.TextType.SYSTEM));
                        }
                    });
                } else {
                    Cargo cargo = Cargo.create();
                    cargo.put(-8, "稍后再试");
                    cargo.put(-7, "网络诊断");
                    cargo.put(-6, "未注册聊天服务，请联系客服");
                    showWaitingDialog(cargo);
                }
                break;
            default:
                // Other codes strictly between 70000 and 80000 log out and show the auth-failed
                // dialog, except 70398, which is ignored; for example 70500 logs out, while 70000
                // itself falls through to the toast.
                if (code > 70000 && code < 80000) {
                    if (code != 70398) {
                        LoginManager.getInstance(activity).logoutWithCallback(null);
                        showAuthFailedDialog();
                    }
                } else if (code == -1000) {
                    // 不处理
                } else if (code == 80001) {
                    // Acts only when params holds the failed message under key 76, which only
                    // happens through the dispatchAction route.
                    if (params != null && params.containsKey(76)) {
                        TIMMessage _msg = (TIMMessage) params.get(76);
                        Message message = MessageFactory.create(_msg);
                        if (message instanceof TextMessage
                                && activity.getCurrentFragment() instanceof LiveRoomFragment) {
                            try {
                                // 校验错误信息格式
                                String messageContent = errorMessage.split("\\|")[1];
                            } catch (Exception e) {
                                final Exception _e = e;
                                SszStatisticsManager.Event()
                                        .build(new Builder<EventObject.error_report.im.error_im_error_message_format>() {
                                            @Override
                                            public EventObject.error_report.im.error_im_error_message_format build(EventObject.error_report.im.error_im_error_message_format event) {
                                                event.clazz_plan_id = TempRepository.clazzPlanId;
                                                event.error_message = _e.toString();
                                                event.text = errorMessage;
                                                return event;
                                            }
                                        }).record();
                            }
                        }
                        // The failed message is removed whenever key 76 was present, whether or
                        // not it was text or the live room was showing.
                        message.getMessage().remove();
                    }
                } else {
                    // Example: code 123 with message "x" shows 错误码:123，x.
                    showToast(String.format("错误码:%d，%s", code, errorMessage));
                }
                break;
        }
    }

    /**
     * Example: user id 42 counts as logged in only when the SDK's login user is exactly im_42;
     * another user or no SDK login gives false.
     */
    public boolean isLoggedIn() {
        // The IM SDK is already logged in as the current user (the user preferences' flag is the
        // app's own login).
        return ("im_" + StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getUserId()).equals(TIMManager.getInstance().getLoginUser());
    }

    /**
     * Shown for code 6004; the cargo carries the texts for ContentWithTitleConfirmDialog.
     */
    private void showSessionInvalidDialog() {
        Cargo cargo = Cargo.create();
        cargo.put(-6, "会话无效");
        cargo.put(-4, "加入会话失败，请重试");
        cargo.put(-8, "取消");
        cargo.put(-7, "重试");
        showDialog(ContentWithTitleConfirmDialog.class, cargo);
        cargo.clear();
    }

    /**
     * 显示被踢下线弹窗
     */
    private void showKickedDialog() {
        try {
            // Pops the live room off the back stack first, so the dialog appears over the previous
            // screen; any exception here is printed and the remaining steps are skipped.
            if (activity.getCurrentFragment() instanceof LiveRoomFragment) {
                activity.getSupportFragmentManager().popBackStackImmediate();
            }
            CommonNotificationDialog dialog = new CommonNotificationDialog(activity,
                    "被踢下线通知",
                    "你的账号已在其它设备登录，如非本人操作，请尽快修改密码");
            dialog.showDoubleButton("取消", "再次登录", new CommonNotificationDialog.OnDoubleButtonClickListener() {
                @Override
                public void onLeftClick(View v) {
                    LoginManager.getInstance(activity).logoutWithCallback(null);
                }

                @Override
                public void onRightClick(View v) {
                    // Logs in again with the saved username and password through LoginManager.
                    Cargo cargo = Cargo.create();
                    cargo.put(1, PersonManager.getInstance().getSavedUsername());
                    cargo.put(73, PersonManager.getInstance().getSavedPassword());
                    LoginManager.getInstance(activity).loginFromContainer(cargo);
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * One WaitingDialog is reused while the activity stays the same. It is built again when the
     * current activity has changed since it was built.
     */
    private void showWaitingDialog(Cargo cargo) {
        if (waitingDialog == null || waitingDialogActivity != activity) {
            waitingDialog = new WaitingDialog(activity);
            waitingDialogActivity = activity;
        }
        // Data is set before every show, including when the existing dialog is reused.
        waitingDialog.onShowData(cargo,null);
        waitingDialog.show();
    }
    private void dismissWaitingDialog(){
        // Does nothing when no waiting dialog has been built yet.
        if (waitingDialog != null)
            waitingDialog.dismiss();
    }

    /**
     * 显示帐号过期弹窗
     */
    private void showAccountExpiredDialog() {
        // Shown for codes 70347, 70221, 70052 and 70001, after the app logout.
        Cargo cargo = Cargo.create();
        cargo.put(-6, "账号过期");
        cargo.put(-4, "你的账号长期未登录，请重新登录");
        cargo.put(-8, "取消");
        cargo.put(-7, "重新登录");
        showDialog(ContentWithTitleConfirmDialog.class, cargo);
        cargo.clear();
    }

    /**
     * 显示认证失败弹窗
     */
    private void showAuthFailedDialog() {
        // Shown for the remaining codes between 70000 and 80000 other than 70398.
        Cargo cargo = Cargo.create();
        cargo.put(-6, "账号校验失败");
        cargo.put(-4, "你的账号或密码错误，请尝试修改密码");
        cargo.put(-8, "取消");
        cargo.put(-7, "重新登录");
        showDialog(ContentWithTitleConfirmDialog.class, cargo);
        cargo.clear();
    }

    private void showToast(String text) {
        // Uses the activity last passed to getInstance.
        ToastUtil.showToast(activity, text);
    }

    /**
     * Builds the dialog by reflection, so clazz must declare a constructor taking one Context,
     * which setAccessible lets be non-public, and must extend BaseDialog; null data becomes an
     * empty Cargo. Any exception is caught and no dialog is shown.
     */
    private void showDialog(Class<?> clazz, IContainer data) {
        try {
            if (data == null) {
                data = Cargo.create();
            }

            Constructor<?> ctor = clazz.getDeclaredConstructor(Context.class);
            ctor.setAccessible(true);
            BaseDialog dialog = (BaseDialog) ctor.newInstance(activity);
            dialog.setData(data);
            dialog.receiveCommand(-7, null, null);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 刷新连接界面
     */
    public void refreshConnectionState() {
        // Posted to the main looper so it can be called from any thread while the UI work runs on
        // the main thread; the state is read when the runnable runs, not when this is called.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Three outcomes: disconnected posts 3002 with a server-lost toast; connected
                // without an SDK login user posts 3000, shows a logging-in toast and the input
                // box; connected and logged in posts 3001, reconnects the presenter and shows a
                // connected toast.
                if (TIMManager.getInstance().getNetworkStatus() == TIMNetworkStatus.TIM_NETWORK_STATUS_DISCONNECTED) {
                    ChatMessage.post(3002, null);

                    LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                        @Override
                        public void onResult(ChatPresenter target) {
                            target.showToast2("服务器中断");
                        }
                    });

                } else {
                    // A null or empty SDK login user both count as not logged in.
                    if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                        ChatMessage.post(3000, null);

                        LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                            @Override
                            public void onResult(ChatPresenter target) {
                                target.showToast2("登录中");
                                target.showInputBox();
                            }
                        });

                    } else {
                        ChatMessage.post(3001, null);

                        LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                            @Override
                            public void onResult(ChatPresenter target) {
                                target.reconnect();
                                target.showToast2("已连接");
                            }
                        });
                    }
                }
            }
        });
    }
}
