/*
 * Turns route requests into navigation: pushing, popping or replacing screen states on the shared
 * StateManager, starting activities, showing dialogs, or forwarding numbered commands to
 * MainController and UiManager. A JSON request goes handleRouteJson → dispatchRoute. dispatchRoute
 * either forwards to the type-string chain in handleRouteCommand through a Cargo (key 21 holds the
 * parameter map, 24 the type string, 25 the tab), or handles React Native pages and chats itself.
 * openUrl hands web content to JumpManager; for "pdf" it opens a local file, downloading it first
 * on an IO thread into a cache named by the URL's MD5. Each Cargo is obtained, filled, handed over
 * and released within the same method.
 */
package com.galvevio.course.module.main.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.controler.UiManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.rn.RNUtil;
import com.galvevio.common.web.WebService;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.module.main.dialog.AppUpdatingDialog;
import com.galvevio.course.module.main.dialog.LiveInteractPermissionCheckDialog;
import com.galvevio.course.module.main.screen.file.StateFileReader;
import com.galvevio.course.module.main.screen.register.StateVerifyPhone;
import com.galvevio.course.module.main.screen.rn.StateRN;
import com.galvevio.course.module.main.state.StateAnswerDetail;
import com.galvevio.course.module.main.state.StateChat;
import com.galvevio.course.module.main.state.StateEditAddress;
import com.galvevio.course.module.main.state.StateFriendsList;
import com.galvevio.course.module.main.state.StateGroupMember;
import com.galvevio.course.module.main.state.StateLivePlayback;
import com.galvevio.course.module.main.state.StateLoadWebPic;
import com.galvevio.course.module.main.state.StateLogin;
import com.galvevio.course.module.main.state.StateMain;
import com.galvevio.course.module.main.state.StatePrivateChat;
import com.galvevio.course.module.main.state.StateShareImage;
import com.galvevio.course.module.main.state.StateVideoPlay;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.bean.AliPaymentResultBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.service.net.bean.WeChatPaymentResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.download.util.MD5Util;
import com.galvevio.pay.PayManager;
import com.galvevio.pay.WechatPayParameter;
import com.tencent.imsdk.TIMConversationType;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.live.LiveRoomFragment;
import com.zy.course.module.sign.SignRecordActivity;
import com.zy.course.ui.dialog.other.NetCheckDialog;
import com.zy.mvvm.function.jump.JumpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds no routing state of its own: every decision reads the current state from stateManager at
 * call time, so the same request can lead to different screens depending on what is showing.
 */
public class RouteController {

    /**
     * The four collaborators are set once by the constructor and shared with whoever created this
     * controller; every route ends in a call on one of them.
     */
    private MainController mainController;
    private Activity activity;
    private UiManager uiManager;
    private StateManager stateManager;

    public RouteController(MainController mainController, Activity activity, UiManager uiManager, StateManager stateManager) {
        this.mainController = mainController;
        this.activity = activity;
        this.uiManager = uiManager;
        this.stateManager = stateManager;
    }

    /**
     * Gson returns null for input such as the JSON literal null. That case is reported under the
     * same "null type" event as a bean whose type field is missing, so both failures look alike in
     * the error reports.
     */
    public void handleRouteJson(@NonNull String json) {
        RouteJsonBean routeJsonBean = CustomGson.getInstance().fromJson(json, RouteJsonBean.class);
        if (routeJsonBean != null){
            dispatchRoute(routeJsonBean);
        } else {
            SszStatisticsManager.ErrorReport().ReactNative().setEventName("error_rn_js").setErrorMessage("null type").record();
        }
    }

    /**
     * Routes a parsed request. With no params, the raw type string goes straight to
     * handleRouteCommand with a null map and null tab; for example {"type":"login"} pushes
     * StateLogin. With params, the type is first mapped to a RouteType to pick a branch.
     */
    public void dispatchRoute(@NonNull RouteJsonBean routeJsonBean) {
        if (routeJsonBean.getType() == null) {
            SszStatisticsManager.ErrorReport().ReactNative().setEventName("error_rn_js").setErrorMessage("null type").record();
            return;
        }
        // The Cargo must carry keys 21, 24 and 25 even when they are null, because
        // handleRouteCommand reads all three unconditionally.
        if (routeJsonBean.getParams() == null) {
            Cargo cargo = Cargo.obtain();
            cargo.put(21, null);
            cargo.put(24, routeJsonBean.getType());
            cargo.put(25, null);
            handleRouteCommand(cargo);
            cargo.release();
            return;
        }
        // Only DEFAULT, WEB, RN_PAGE, GROUP_CHAT and PRIVATE_CHAT have branches; any other
        // RouteType value falls out of the switch and the request is dropped without a report.
        RouteJsonBean.RouteType routeType = RouteJsonBean.RouteType.getTypeByString(routeJsonBean.getType());
        Map<String, Object> params = routeJsonBean.getParams();
        switch (routeType) {
            case DEFAULT:
            case WEB: {
                // The params are serialized back to JSON and parsed into a ReadableMap so
                // handleRouteCommand can read them through the same React Native map API it uses
                // for calls coming from JavaScript. The original type string, not the enum, is
                // passed on, so the string chain decides the screen.
                String paramJson = CustomGson.getInstance().toJson(routeJsonBean.getParams());
                ReadableMap readableMap = RNUtil.jsonToWritableMap(paramJson);
                Cargo cargo = Cargo.obtain();
                cargo.put(21, readableMap);
                cargo.put(24, routeJsonBean.getType());
                cargo.put(25, null);
                handleRouteCommand(cargo);
                cargo.release();
                break;
            }
            case RN_PAGE: {
                // Only a non-empty "module" value opens a page; a missing or empty one ends the
                // branch silently. The module name rides under key 25 and the whole params map
                // under key 21, converted through a Bundle into a WritableMap.
                if (params.containsKey("module") && !TextUtils.isEmpty((CharSequence) params.get("module"))) {
                    Cargo cargo = Cargo.obtain();
                    cargo.put(25, params.get("module"));
                    WritableMap writableMap = Arguments.fromBundle(RNUtil.jsonToBundle(CustomGson.getInstance().toJson((Object) params)));
                    cargo.put(21, writableMap);
                    uiManager.handleCommand(1700, cargo, null);
                    cargo.release();
                }
                break;
            }
            case GROUP_CHAT: {
                // Requires a non-empty chatroom_id; openGroupChat then applies its own checks
                // before any navigation happens.
                if (params.containsKey("chatroom_id") && !TextUtils.isEmpty((CharSequence) params.get("chatroom_id"))) {
                    String groupId = (String) params.get("chatroom_id");
                    openGroupChat(groupId);
                }
                break;
            }
            case PRIVATE_CHAT: {
                // Only chatId is checked; nickName is passed through as found and may be null when
                // the request omits it.
                if (params.containsKey("chatId") && !TextUtils.isEmpty((CharSequence) params.get("chatId"))) {
                    String chatId = (String) params.get("chatId");
                    String nickName = (String) params.get("nickName");
                    openPrivateChat(chatId, nickName);
                }
                break;
            }
        }
    }

    /**
     * Navigates to a group chat only when the id contains "publicroom1_" and a state is showing;
     * any other id is ignored. If the same group is already open nothing happens, and a different
     * group reloads the current state with the new Cargo. From StateLivePlayback the stack is
     * first reset to StateMain and the chat pushed on top, so going back lands on main rather than
     * playback. From any other state gotoState is used.
     */
    private void openGroupChat(String groupId) {
        Cargo cargo = Cargo.obtain();
        cargo.put(7, TIMConversationType.Group);
        cargo.put(6, groupId);
        if (!TextUtils.isEmpty(groupId) && groupId.contains("publicroom1_") && stateManager.currentState() != null) {
            if (stateManager.currentState() instanceof StateChat) {
                if (!((StateChat) stateManager.currentState()).getGroupId().equals(groupId)) {
                    stateManager.reloadState(cargo, null);
                }
            } else if (stateManager.currentState() instanceof StateLivePlayback) {
                stateManager.resetToState(StateMain.getInstance(), null, null);
                stateManager.pushState(StateChat.getInstance(), cargo, null);
            } else {
                stateManager.gotoState(StateChat.getInstance(), cargo, null);
            }

        }
        cargo.release();
    }

    /**
     * Mirrors openGroupChat for one-to-one chats, with no id prefix check. The open chat is
     * compared through getGroupId against chatId. The nickname travels under key 36 beside the id
     * (6) and the C2C conversation type (7).
     */
    private void openPrivateChat(String chatId, String nickName) {
        Cargo cargo = Cargo.obtain();
        cargo.put(7, TIMConversationType.C2C);
        cargo.put(36, nickName);
        cargo.put(6, chatId);
        if (!TextUtils.isEmpty(chatId) && stateManager.currentState() != null) {
            if (stateManager.currentState() instanceof StatePrivateChat) {
                if (!((StatePrivateChat) stateManager.currentState()).getGroupId().equals(chatId)) {
                    stateManager.reloadState(cargo, null);
                }
            } else if (stateManager.currentState() instanceof StateLivePlayback) {
                stateManager.resetToState(StateMain.getInstance(), null, null);
                stateManager.pushState(StatePrivateChat.getInstance(), cargo, null);
            } else {
                stateManager.gotoState(StatePrivateChat.getInstance(), cargo, null);
            }
        }
        cargo.release();
    }

    /**
     * Closes the page a route opened with command 1700 (a pushed StateRN). Returns false when
     * the current state is not such a page.
     */
    public boolean dismissRoute(IContainer container) {
        if (stateManager.currentState() instanceof StateRN) {
            stateManager.popState(container, null);
            return true;
        }
        return false;
    }

    /**
     * Maps a type string to one action and returns whether the type was recognized. True does not
     * mean something opened: "live" with a null map returns true and does nothing. False comes
     * from an unknown or null type, or from a required id that is present but empty; for example
     * "live" with clazz_plan_id "" returns false. The literal-first equals calls keep a null type
     * from throwing; it simply reaches the final else. The first matching branch wins.
     */
    public boolean handleRouteCommand(IContainer container) {
        ReadableMap readableMap = (ReadableMap) container.get(21);
        String type = (String) container.get(24);
        String fromTab = (String) container.get(25);
        if ("login".equals(type)) {
            stateManager.pushState(StateLogin.getInstance(), null, null);
        } else if ("register".equals(type)) {
            stateManager.pushState(StateVerifyPhone.getInstance(), null, null);
        } else if ("my_course".equals(type) || "shop".equals(type) || "me".equals(type)) {
            // Tab types pop back to StateMain unless it is already current, then pass the type to
            // MainController under key 69 with command 2600.
            if (stateManager.currentState() != StateMain.getInstance()) {
                stateManager.popToState(StateMain.getInstance(), null, null);
            }
            Cargo cargo = Cargo.obtain();
            cargo.put(69, type);
            mainController.receiveCommand(2600, cargo, null);
            cargo.release();
        } else if ("native_play_video".equals(type)) {
            if (readableMap != null) {
                // Needs a non-null, non-empty url; otherwise nothing is sent, but the method still
                // returns true.
                String videoUrl = readableMap.getString("url");
                if (videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
                    Cargo cargo = Cargo.obtain();
                    cargo.put(79, videoUrl);
                    mainController.receiveCommand(18, cargo, null);
                    cargo.release();
                }
            }
        } else if ("live".equals(type)) {
            // Starts FragmentContainerActivity hosting LiveRoomFragment and passes the class plan
            // id as an intent extra; the Cargo filled here is released without being handed on.
            if(readableMap != null && readableMap.hasKey("clazz_plan_id")){
                String clazz_plan_id = RNUtil.getValueAsString(readableMap,"clazz_plan_id");
                if(TextUtils.isEmpty(clazz_plan_id)){
                    return false;
                }
                Cargo cargo = Cargo.obtain();
                cargo.put(13, clazz_plan_id);
                cargo.put(25,fromTab);
                Intent intent = new Intent(activity, FragmentContainerActivity.class);
                intent.putExtra("fragement_name", LiveRoomFragment.class);
                intent.putExtra("clazz_plan_id", clazz_plan_id);
                activity.startActivity(intent);
                cargo.release();
            }
        } else if ("replay".equals(type)) {
            // Pushes StateLivePlayback with the class plan id (13), the originating tab (25) and
            // the start_time value (140) read from the same map.
            if(readableMap != null && readableMap.hasKey("clazz_plan_id")){
                String clazz_plan_id = RNUtil.getValueAsString(readableMap,"clazz_plan_id");
                if(TextUtils.isEmpty(clazz_plan_id)){
                    return false;
                }
                Cargo cargo = Cargo.obtain();
                cargo.put(13, clazz_plan_id);
                cargo.put(25,fromTab);
                cargo.put(140,RNUtil.getValueAsString(readableMap,"start_time"));
                stateManager.pushState(StateLivePlayback.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("group_chat".equals(type)) {
            // Unlike the GROUP_CHAT path in dispatchRoute, this pushes StateChat directly, with no
            // id prefix check and no look at the current state. It also passes clazz_id under key
            // 88.
            if(readableMap != null && readableMap.hasKey("chatroom_id")){
                String chatRoomId = RNUtil.getValueAsString(readableMap,"chatroom_id");
                String clazzId = RNUtil.getValueAsString(readableMap,"clazz_id");
                if(TextUtils.isEmpty(chatRoomId)){
                    return false;
                }
                Cargo cargo = Cargo.obtain();
                cargo.put(6, chatRoomId);
                cargo.put(88,clazzId);
                cargo.put(7,TIMConversationType.Group);
                stateManager.pushState(StateChat.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("see_solution".equals(type)) {
            if(readableMap != null){
                String homeworkId = RNUtil.getValueAsString(readableMap,"homework_id");
                String questionNo = RNUtil.getValueAsString(readableMap,"question_no");
                String url = RNUtil.getValueAsString(readableMap,"url");
                Cargo cargo = Cargo.obtain();
                cargo.put(49,homeworkId);
                cargo.put(50,questionNo);
                cargo.put(52,url);
                stateManager.pushState(StateAnswerDetail.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("group_member".equals(type)) {
            if(readableMap != null){
                String chatRoomId = RNUtil.getValueAsString(readableMap,"chatroom_id");
                String courseId = RNUtil.getValueAsString(readableMap,"team_id");
                // Both ids are required; if either is empty the method returns false without
                // navigating.
                if(TextUtils.isEmpty(chatRoomId) || TextUtils.isEmpty(courseId)){
                    return false;
                }
                Cargo cargo = Cargo.obtain();
                cargo.put(33,chatRoomId);
                cargo.put(63,courseId);
                stateManager.pushState(StateGroupMember.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("pre_course".equals(type)) {
            // Takes no parameters; the dialog is shown whatever the map holds.
            new LiveInteractPermissionCheckDialog(activity).show();

        } else if ("pick_address".equals(type)) {
            if(readableMap != null){
                // Neither order id is checked; both are forwarded as read, and StateEditAddress
                // receives them under keys 80 and 93.
                String yzOrderId = RNUtil.getValueAsString(readableMap,"yz_order_id");
                String orderId = RNUtil.getValueAsString(readableMap,"order_id");
                Cargo cargo = Cargo.obtain();
                cargo.put(80,orderId);
                cargo.put(93,yzOrderId);
                stateManager.pushState(StateEditAddress.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("my_course".equals(type) || "shop".equals(type) || "me".equals(type)) {
            Cargo cargo = Cargo.obtain();
            cargo.put(69, type);
            stateManager.popToState(StateMain.getInstance(), cargo, null);
            cargo.release();
        } else if ("net_check".equals(type)) {
            new NetCheckDialog(activity).show();
        } else if ("os_setting".equals(type)) {
            // Forwarded with no Cargo; MainController command 1203 gets no arguments.
            mainController.receiveCommand(1203,null,null);
        } else if ("login".equals(type)) {
            stateManager.pushState(StateLogin.getInstance(), null, null);
        } else if ("register".equals(type)) {
            stateManager.pushState(StateVerifyPhone.getInstance(), null, null);
        } else if ("video_play".equals(type)) {
            // Skipped when StateVideoPlay is already current, so a second player is never stacked
            // on the first; the call still returns true. url and title are copied only when their
            // keys exist.
            if (readableMap != null && !(stateManager.currentState() instanceof StateVideoPlay)) {
                Cargo cargo = Cargo.obtain();
                if (readableMap.hasKey("url")) {
                    cargo.put(18, RNUtil.getValueAsString(readableMap, "url"));
                }
                if (readableMap.hasKey("title")) {
                    cargo.put(16, RNUtil.getValueAsString(readableMap, "title"));
                }
                stateManager.pushState(StateVideoPlay.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("web".equals(type)) {
            // Optional keys are copied only when present, so JumpManager sees an absent key rather
            // than a null value for anything the caller left out. The url goes under key 28, the
            // same key openUrl reads.
            if (readableMap != null) {
                Cargo cargo = Cargo.obtain();
                if (readableMap.hasKey("url")) {
                    cargo.put(28, RNUtil.getValueAsString(readableMap, "url"));
                }
                if (readableMap.hasKey("title")) {
                    cargo.put(16, RNUtil.getValueAsString(readableMap, "title"));
                }
                if (readableMap.hasKey("showNav")) {
                    cargo.put(106, RNUtil.getValueAsString(readableMap, "showNav"));
                }
                if (readableMap.hasKey("showShare")) {
                    cargo.put(107, RNUtil.getValueAsString(readableMap, "showShare"));
                }
                if (readableMap.hasKey("fullScreen")) {
                    cargo.put(149, RNUtil.getValueAsString(readableMap, "fullScreen"));
                }
                JumpManager.getInstance().openCargo(activity, cargo);
                cargo.release();
            }
        } else if ("load_web_pic".equals(type)) {
            if (readableMap != null) {
                Cargo cargo = Cargo.obtain();
                if (readableMap.hasKey("url")) {
                    // Same url and title pattern as video_play, but with the url under key 94 and
                    // StateLoadWebPic as the target.
                    cargo.put(94, RNUtil.getValueAsString(readableMap, "url"));
                }
                if (readableMap.hasKey("title")) {
                    cargo.put(16, RNUtil.getValueAsString(readableMap, "title"));
                }
                stateManager.pushState(StateLoadWebPic.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("go_update".equals(type)) {
            new AppUpdatingDialog(activity).show();
        } else if ("role_story".equals(type)) {
            // role_story and role_progress go to UiManager, not MainController, as bare commands
            // 27 and 28.
            uiManager.receiveCommand(27, null, null);
        } else if ("role_progress".equals(type)) {
            uiManager.receiveCommand(28, null, null);
        } else if ("share_image".equals(type)) {
            if (readableMap != null) {
                Cargo cargo = Cargo.obtain();
                // url, text and form are each optional and land under keys 94, 32 and 146 for
                // StateShareImage.
                if (readableMap.hasKey("url")) {
                    cargo.put(94, RNUtil.getValueAsString(readableMap, "url"));
                }
                if (readableMap.hasKey("text")) {
                    cargo.put(32, RNUtil.getValueAsString(readableMap, "text"));
                }
                if (readableMap.hasKey("form")) {
                    cargo.put(146, RNUtil.getValueAsString(readableMap, "form"));
                }
                stateManager.pushState(StateShareImage.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("single_chat".equals(type)) {
            // Requires the user_id key. It reads "clazzId" and "username", not the snake_case
            // names used by other branches, and pushes StatePrivateChat directly, without the
            // current-state checks of openPrivateChat.
            if (readableMap != null && readableMap.hasKey("user_id")) {
                Cargo cargo = Cargo.obtain();
                cargo.put(6, RNUtil.getValueAsString(readableMap, "user_id"));
                cargo.put(88, RNUtil.getValueAsString(readableMap, "clazzId"));
                cargo.put(36, RNUtil.getValueAsString(readableMap, "username"));
                cargo.put(7, TIMConversationType.C2C);
                stateManager.pushState(StatePrivateChat.getInstance(), cargo, null);
                cargo.release();
            }
        } else if ("master_list".equals(type)) {
            stateManager.pushState(StateFriendsList.getInstance(), null, null);
        } else if ("logout".equals(type)) {
            // Logout goes through dispatchCommand rather than receiveCommand, with true stored
            // under key 137.
            Cargo cargo = Cargo.obtain();
            cargo.put(137, true);
            mainController.dispatchCommand(1300,cargo,null);
            cargo.release();
        } else if ("sign_record".equals(type)) {
            // Starts SignRecordActivity with the class id as an extra; an empty id returns false,
            // while a missing key returns true without navigating.
            if(readableMap != null && readableMap.hasKey("clazz_id")){
                String clazzId = RNUtil.getValueAsString(readableMap,"clazz_id");
                if(TextUtils.isEmpty(clazzId)){
                    return false ;
                }
                Intent intent = new Intent(activity, SignRecordActivity.class);
                intent.putExtra("clazz_id", clazzId);
                activity.startActivity(intent);
            }
        } else if ("login_no_logout".equals(type)) {
            // Pushes the same StateLogin as "login"; this branch does no more than that.
            stateManager.pushState(StateLogin.getInstance(), null, null);
        } else if ("pay_payment".equals(type)) {
            // pay_way selects the provider. The "payment" entry is itself a JSON string, so it is
            // parsed a second time with Gson into the provider's bean. Every failure path here
            // shows an error message and still returns true.
            if (readableMap != null) {
                String payWay = readableMap.getString("pay_way");
                if ("alipay_app".equals(payWay)) {
                    String payMent = RNUtil.getValueAsString(readableMap, "payment");
                    AliPaymentResultBean.AliDataBean aliDataBean = CustomGson.getInstance().fromJson(payMent, AliPaymentResultBean.AliDataBean.class);
                    if (aliDataBean != null) {
                        Cargo cargo = Cargo.obtain();
                        cargo.put(62,aliDataBean.getThirdpartyResponse());
                        // Prefixing "" turns the payment id into text, so 123 becomes "123"; it
                        // travels with the provider response to MainController command 10.
                        cargo.put(59,""+aliDataBean.getPaymentId());
                        mainController.receiveCommand(10,cargo,null);
                        cargo.release();
                    } else {
                        showErrorToast("获取订单参数失败");
                    }
                } else if ("wxpay_app".equals(payWay)) {
                    String payMent = RNUtil.getValueAsString(readableMap, "payment");
                    WeChatPaymentResultBean.WeChatDataBean weChatDataBean = CustomGson.getInstance().fromJson(payMent, WeChatPaymentResultBean.WeChatDataBean.class);
                    if (weChatDataBean != null && weChatDataBean.getWechatPayParameter() != null) {
                        WechatPayParameter wxParam = weChatDataBean.getWechatPayParameter();
                        // The payment id is copied onto the parameter object before the call, so
                        // the payment layer receives it with the rest of the request.
                        wxParam.setPaymentId("" + weChatDataBean.getPaymentId());
                        // wechatPay returning false leads to an error message, and an
                        // SSZPayFailNotification event is sent to React Native so the JavaScript
                        // side learns the payment did not start.
                        if (!PayManager.getInstance().wechatPay(wxParam)) {
                            showErrorToast("请检查是否安装微信");
                            LiveRNManager.getsInstance(LiveApplicationLike.appContext).sendEventToRN("SSZPayFailNotification", null);
                        }
                    } else {
                        showErrorToast("获取订单参数失败");
                    }
                } else {
                    showErrorToast("暂不支持这种支付方式");
                }
            } else {
                showErrorToast("获取参数失败");
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens the URL under key 28, choosing by the file type under key 55. Only "pdf" takes the
     * document path; any other type, null included, hands the whole container to JumpManager. Both
     * an empty URL (after showing an error) and a successful hand-off return true.
     */
    public boolean openUrl(IContainer container) {
        String url = (String) container.get(28);
        String fileType = (String) container.get(55);
        boolean closeAfterFileIsOpen = false;
        // Key 144 is read only when present and non-null, so a missing flag leaves the default
        // false.
        if (container != null && container.containsKey(144) &&
                container.get(144) != null) {
            closeAfterFileIsOpen = (Boolean) container.get(144);
        }
        if (!TextUtils.isEmpty(url)) {
            if ("pdf".equals(fileType)) {
                openDocument(url, fileType);
            } else {
                JumpManager.getInstance().openCargo(activity, container);
            }
        } else {
            showErrorToast("url为空，打开失败");
            return true;
        }
        return true;
    }

    /**
     * The URL is first tried as a local path. If a file exists there, it opens at once. Otherwise
     * it is treated as remote and downloaded. The fileSuffix becomes the extension of the cached
     * copy.
     */
    private void openDocument(String url, final String fileSuffix) {
        final File file = new File(url);
        if (file.exists()) {
            if (WebService.getInstance().isFileReaderAvailable()) {
                openFileReader(url);
            } else {
                openFileByController(url);
            }
        } else {
            downloadAndOpen(url, fileSuffix);
        }
    }

    private void downloadAndOpen(final String url, final String extension) {
        // The map step runs on the IO scheduler, so the blocking download stays off the main
        // thread. The result is delivered on the main thread, where states can be pushed.
        Subscription subscription = Observable.just(url)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String remoteUrl) {
                        return resolveCachedFile(remoteUrl);
                    }

                    // Downloads the file into the local cache unless it is already there
                    public String resolveCachedFile(String remoteUrl) {
                        // The cache name is the document directory plus the URL's MD5 plus the
                        // extension. For a pdf URL that is "<md5>.pdf", so opening the same URL
                        // again finds the file and skips the download.
                        String localFile = FileUtil.Path.DOCUMENT + MD5Util.md5(url) + "." + extension;
                        if (!FileUtil.fileExists(localFile)) {
                            try {
                                downloadFile(remoteUrl, localFile);
                            } catch (IOException e) {
                                // A failed download deletes the partial file, so a later call does
                                // not find it by name and treat it as a complete cached copy.
                                new File(localFile).delete();
                                Exceptions.propagate(e);
                            }
                        }
                        return localFile;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>() {
                    @Override
                    public void onNext(String localFile) {
                        openResolvedFile(localFile);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading message appears before the IO work begins; onCompleted and
                        // onError both hide it, so it is cleared on success and on failure.
                        showLoadingMessage("正在打开...");
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    // Makes the same reader choice as openDocument, applied to the cached local
                    // path.
                    public void openResolvedFile(String localFile) {
                        if (WebService.getInstance().isFileReaderAvailable()) {
                            openFileReader(localFile);
                        } else {
                            openFileByController(localFile);
                        }
                    }
                });
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(subscription);
    }

    /**
     * Key 9 carries the path both here and in openFileByController, so either opener receives it
     * the same way.
     */
    private void openFileReader(String url) {
        Cargo cargo = Cargo.obtain();
        cargo.put(9, url);
        stateManager.pushState(StateFileReader.getInstance(), cargo, null);
        cargo.release();
    }

    private void openFileByController(String url) {
        Cargo cargo = Cargo.obtain();
        cargo.put(9, url);
        mainController.receiveCommand(17, cargo, null);
        cargo.release();
    }

    /**
     * Command 1700 here goes to MainController with the text under key -4. It is a different
     * receiver from the UiManager 1700 used for RN pages in dispatchRoute.
     */
    private void showLoadingMessage(String message) {
        Cargo cargo = Cargo.obtain();
        cargo.put(-4, message);
        mainController.receiveCommand(1700, cargo, null);
        cargo.release();
    }

    private void hideLoading() {
        mainController.receiveCommand(1701, null, null);
    }

    /**
     * Performs a blocking OkHttp GET. Android forbids network calls on the main thread, so this
     * must run only on a background thread, as downloadAndOpen arranges. A non-2xx reply throws; a
     * 404 gives "Unexpected response code 404", which sends the caller into its cleanup.
     */
    private void downloadFile(String url, String localFile) throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = builder.build();
        HttpUrl httpUrl = HttpUrl.parse(url)
                .newBuilder()
                .build();
        Request request = new Request.Builder()
                .url(httpUrl)
                .get()
                .build();
        Call call = okHttpClient.newCall(request);
        Response response = call.execute();
        if (response.isSuccessful()) {
            InputStream inputStream = response.body().byteStream();
            // The file is created through FileUtil before the stream is opened, so the stream
            // writes into a file that already exists at the cache path.
            FileUtil.createFile(localFile);
            File file = new File(localFile);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            FileUtil.copyStream(inputStream, fileOutputStream);
            fileOutputStream.flush();
        } else {
            throw new IOException("Unexpected response code " + response.code());
        }
    }

    /**
     * Puts the message under key -1 and sends MainController command -2; the payment, URL and
     * download paths all report their errors this way.
     */
    private void showErrorToast(String msg) {
        Cargo downloadFailCargo = Cargo.obtain();
        downloadFailCargo.put(-1, msg);
        mainController.receiveCommand(-2, downloadFailCargo, null);
        downloadFailCargo.release();
    }
}
