/*
 * Acts as the shared home state. On entry it opens ScreenMain, requests the launch config and asks
 * AgreementManager for the agreement. On each resume it stamps the main-tab start time, and after
 * returning from the login, verify, profile, RN and similar states it reloads the profile.
 * handleCommand maps numeric commands to state pushes, RN pages chosen by module name, network
 * calls and statistics. It returns true for every listed case, so only unlisted commands reach
 * super. Profile data goes from PersonManager.fetchProfile through sendProfileCommand as command
 * 11, together with the fromPhoneVerify flag held in the singleton.
 */
package com.galvevio.course.module.main.state;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.module.main.screen.person.StateCreateAvatar;
import com.galvevio.course.module.main.screen.person.StateEditProfile;
import com.galvevio.course.module.main.screen.person.StateSchoolGrade;
import com.galvevio.course.module.main.screen.register.StateVerifyPhone;
import com.galvevio.course.module.main.screen.rn.StateRN;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.LaunchConfig;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.pay.PayManager;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.zy.mvvm.function.agreement.AgreementManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateMain extends State {

    private static StateMain instance;
    /**
     * Set only when resuming from StateVerifyPhone with key 135 present; otherwise it keeps its
     * last value, which is sent with every profile command.
     */
    private boolean fromPhoneVerify;

    private StateMain() {
    }

    public static StateMain getInstance() {
        if (instance == null) {
            instance = new StateMain();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
        // Finishes the receiver with option false and, unlike StateLogin, does not call the base
        // handleExit.
        finishWithOption(receiver, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {

        // The screen is started before the launch-config request, whose success callback may send
        // 2605.
        startState(ScreenMain.class);

        initMain();
        loadLaunchConfig();

        // 请求协议
        AgreementManager.requestAgreement(manager);

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
        SszStatisticsManager.EventStorage().setMainTabStartTime(System.currentTimeMillis());
        // Coming back from phone verification, the flag is read from key 135. The cached profile
        // from PersonManager.getProfile is then sent at once, before the fresh fetch started
        // below.
        if (fromState instanceof StateVerifyPhone) {
            if (null != ownerParams) {
                if (ownerParams.containsKey(135)) {
                    fromPhoneVerify = (Boolean) ownerParams.get(135);
                }
            }
            sendProfileCommand(PersonManager.getInstance().getProfile());
        }
        // StateVerifyPhone is in this list too, so a return from verification both sends the
        // cached profile and starts a network fetch.
        if (fromState instanceof StateEditProfile || fromState instanceof StateVerifyPhone || fromState instanceof StateCreateAvatar || fromState instanceof StateRN || fromState instanceof StatePassWordLogin
                || fromState instanceof StateLogin || fromState instanceof StateSchoolGrade || fromState instanceof StateAboutMe) {
            loadProfile();
        }
        // An id under key 69 is passed on to the receiver as command 2600 under the same key.
        if (ownerParams != null && ownerParams.containsKey(69)) {
            String openId = (String) ownerParams.get(69);
            Cargo cargo = Cargo.obtain();
            cargo.put(69, openId);
            receiver.receiveCommand(2600, cargo, null);
            cargo.release();
        }
        checkStorageReady();
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State toState, IContainer ownerParams, IContainer fromParams) {
    }

    @Override
    protected void pop() {
        if (isAttached()) {
            receiver.receiveCommand(4, null, null);
        }
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int command, IContainer ownerParams, IContainer fromParams) {
        // Starts true so every listed case counts as consumed; only the default branch clears it.
        boolean isConsumed = true;
        switch (command) {
            // 1703, and 1704 below, are consumed with no action, so they never reach super.
            case 1703:

                break;
            case 12:
                receiver.receiveCommand(2601, null, null);
                break;
            case 11:
                loadProfile();
                checkStorageReady();
                break;
            case 26:
                // 26, 31, 32 and 35 are relayed as 21, 27, 28 and 30 with no parameters; 38 is
                // relayed as 33 with ownerParams.
                sendCommand(21, (IContainer) null, (IContainer) null);
                break;
            case 1300:
                SszStatisticsManager.Click().setEventClass("personal_center").setEventName("logout").record();
                // Sends receiver command 34 only when key 137 holds true; a missing key or null
                // container falls back to command 2.
                if (ownerParams != null && ownerParams.containsKey(137) && (Boolean) ownerParams.get(137)) {
                    receiver.receiveCommand(34, null, null);
                } else {
                    receiver.receiveCommand(2, null, null);
                }
                break;
            case 31:
                sendCommand(27, (IContainer) null, (IContainer) null);
                break;
            case 18:
                checkStorageReady();
                break;
            case 23:
                // The id for binding is read from key 60, so ownerParams must be non-null.
                bindWechatAccount((String) ownerParams.get(60));
                break;
            case 34:
                if (!PayManager.getInstance().isWechatInstalled()) {
                    postMessage("请检查是否安装微信");
                }
                break;
            case 32:
                sendCommand(28, (IContainer) null, (IContainer) null);
                break;
            case 35:
                sendCommand(30, (IContainer) null, (IContainer) null);
                break;
            case 38:
                sendCommand(33, ownerParams, null);
                break;
            case 1302:

                // Both the error and the success callbacks push StateChat with the same group
                // parameters, so the chat opens whether or not the join succeeds.
                TIMGroupManager.getInstance().applyJoinGroup("chatroom_1", "!", new SszTIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        super.onError(i, s);

                        Cargo c = Cargo.obtain();
                        // Key 7 carries the conversation type and key 6 the group id.
                        c.put(7, TIMConversationType.Group);
                        c.put(6, "chatroom_1");
                        ((StateManager) StateMain.this.manager).pushState(StateChat.getInstance(), c, null);
                        c.release();
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();

                        Cargo c = Cargo.obtain();
                        c.put(7, TIMConversationType.Group);
                        c.put(6, "chatroom_1");
                        ((StateManager) StateMain.this.manager).pushState(StateChat.getInstance(), c, null);
                        c.release();
                    }
                });
                break;
            case 1308:
                checkRnBundleUpdate();
                break;
            case 1306:
                // Logged-in users get StateEditProfile; everyone else is sent to StateLogin with
                // the same containers.
                if (PersonManager.getInstance().isLoggedIn()) {
                    manager.pushState(StateEditProfile.getInstance(), ownerParams, fromParams);
                } else {
                    manager.pushState(StateLogin.getInstance(), ownerParams, fromParams);
                }
                break;
            case 2607:
                manager.pushState(StateFillUserName.getInstance(), null, null);
                break;
            case 2606:
                manager.pushState(StateEditProfile.getInstance(), null, null);
                break;
            case 1311:
                manager.pushState(StateDownloadCenter.getInstance(), ownerParams, fromParams);
                break;
            case 1316:
                manager.pushState(StateSetting.getInstance(), null, null);
                break;
            case 1310:
                manager.pushState(StateAbout.getInstance(), null, null);
                break;
            case 1305:
                loadProfile();
                break;
            case 1317:
                // The banner is read from key 4, so both ownerParams and the banner must be
                // non-null. Its router is serialized to JSON and sent as command 24. When login is
                // needed and the user is logged out, StateLogin is pushed instead and the banner
                // action is not repeated here.
                ClientConfigResultBean.DataBean.BannerBean bannerBean = (ClientConfigResultBean.DataBean.BannerBean) ownerParams.get(4);

                if (bannerBean.isNeedLogin()) {
                    if (PersonManager.getInstance().isLoggedIn()) {
                        Cargo cargo = Cargo.obtain();
                        cargo.put(4, CustomGson.getInstance().toJson(bannerBean.getRouter()));
                        this.receiver.receiveCommand(24, cargo, null);
                        cargo.release();
                    } else {
                        manager.pushState(StateLogin.getInstance(), null, null);
                    }
                } else {
                    Cargo cargo = Cargo.obtain();
                    cargo.put(4, CustomGson.getInstance().toJson(bannerBean.getRouter()));
                    this.receiver.receiveCommand(24, cargo, null);
                    cargo.release();
                }

                break;
            case 1318:
                manager.pushState(StateLiveInteractPermissionCheck.getInstance(), null, null);
                break;
            case 1321:
                // When the user is already logged in, this command does nothing.
                if (!PersonManager.getInstance().isLoggedIn()) {
                    manager.pushState(StateLogin.getInstance(), null, null);
                }
                break;
            case 1320: {
                // The RN page is chosen by the name under key 25; 1312 and 1309 below follow the
                // same pattern with their own names.
                Cargo cargo = Cargo.obtain();
                cargo.put(25, "LiveMyNotes");
                manager.pushState(StateRN.create(), cargo, fromParams);
                cargo.release();
                break;
            }
            case 1312: {
                Cargo cargo = Cargo.obtain();
                cargo.put(25, "LiveTrialCourse");
                manager.pushState(StateRN.create(), cargo, fromParams);
                cargo.release();
                break;
            }
            case 1309: {
                Cargo cargo = Cargo.obtain();
                cargo.put(25, "LiveNoDisturbing");
                manager.pushState(StateRN.create(), cargo, fromParams);
                cargo.release();
                break;
            }
            case 1314:
                manager.pushState(StateRobotName.getInstance(), ownerParams, null);
                break;
            case 1319: {
                Cargo cargo = Cargo.obtain();
                // Opens StateVerifyPhone with key 136 set to true.
                cargo.put(136, true);
                manager.pushState(StateVerifyPhone.getInstance(), cargo, null);
                cargo.release();
                break;
            }
            case 1315: {
                if (PersonManager.getInstance().isLoggedIn()) {
                    Cargo cargo = Cargo.obtain();
                    // The helper URL goes under key 28, and key 106 holds the string "true", not a
                    // Boolean.
                    cargo.put(28, StorageService.getInstance(LiveApplicationLike.context).getUserPreferences().getHelperUrl());
                    cargo.put(106, "true");
                    manager.pushState(StateCommonWeb.getInstance(), cargo, null);
                    cargo.release();
                } else {
                    manager.pushState(StateLogin.getInstance(), null, null);
                }
                break;
            }

            case 1704:
                break;
            default:
                isConsumed = false;
                break;
        }
        // Listed commands return true without calling super; only unlisted ones are handed to
        // super.handleCommand.
        return isConsumed || super.handleCommand(receiver, manager, command, ownerParams, fromParams);
    }

    private void bindWechatAccount(String openid) {
        // On success the profile is reloaded so the screen sees the new binding; a server failure
        // shows its own message or the default text, and errors show a fixed network message.
        NetService.getInstance().getApiService()
                .bindWechat(openid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        StateMain.this.postMessage("绑定成功");
                        StateMain.this.loadProfile();
                    }

                    @Override
                    protected void onFail(int i, String message) {
                        StateMain.this.postMessage(TextUtil.valueOrDefault(message, "绑定失败"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        StateMain.this.postMessage("绑定失败，请检查网络");
                    }
                });
    }

    private void loadProfile() {
        // No scheduler operators are added here, so callbacks run on whatever threads fetchProfile
        // uses. Errors go only to the base subscriber and send no profile.
        PersonManager.getInstance().fetchProfile()
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Object object) {
                        onProfile((ProfileBean) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void onProfile(ProfileBean profile) {
                        StateMain.this.sendProfileCommand(profile);
                    }
                });
    }

    private void sendProfileCommand(ProfileBean profile) {
        // Key 4 holds the profile and key 135 the current fromPhoneVerify flag.
        Cargo cargo = Cargo.obtain();
        cargo.put(4, profile);
        cargo.put(135, fromPhoneVerify);
        sendCommand(11, cargo, null);
        cargo.release();
    }

    private void checkStorageReady() {
        if (!StorageService.getInstance(LiveApplicationLike.context).getCacheFileService().isReady()) {
            return;
        }
    }

    private void checkRnBundleUpdate() {
        // The result is cast to boolean; command 8 is sent only when it is true, and errors are
        // printed and otherwise ignored.
        LiveRNManager.getsInstance(LiveApplicationLike.context)
                .getJenkinsBundleService()
                .checkUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object object) {
                        onUpdateChecked((boolean) object);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    public void onUpdateChecked(boolean isHaveNewVersion) {
                        if (isHaveNewVersion) {
                            StateMain.this.sendCommand(8, (IContainer) null, (IContainer) null);
                        }
                    }
                });
    }

    public void loadLaunchConfig() {
        // The subscriber is built with the receiver, and a server failure shows the message as a
        // toast.
        NetService.getInstance().getApiService()
                .getLaunchConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleLaunchConfig((LaunchConfig) resultBean);
                    }

                    protected void handleLaunchConfig(@NonNull LaunchConfig config) {

                        try {
                            // A null data or animation throws inside the try, so 2605 is sent only
                            // after show() returns normally.
                            LaunchConfig.Animation animation = config.getData().getAnimation();
                            if (animation.needShowed()) {
                                animation.show();
                                StateMain.this.sendCommand(2605, (IContainer) null, (IContainer) null);
                            }

                        } catch (Exception e) {
                            // the launch animation is optional; incomplete config is ignored
                        }
                    }

                    @Override
                    protected void onFail(int i, String message) {
                        showToastTip(message);
                    }
                });
    }

    private void initMain() {
    }

}
