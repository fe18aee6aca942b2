/*
 * Runs the phone-login flow as one shared state. On entry it opens ScreenLogin with the caller's
 * parameters. From then on it turns numeric commands from the screen into StateManager navigation,
 * statistics records or verify-code requests. requestSmsCode and requestVoiceCode call
 * getVerifyCode on an RxJava io thread and handle the result on the Android main thread. There
 * each subscriber sends a loading command when it starts, hides it on every outcome, saves a
 * LastVerifyRequestBean to user preferences on success, and raises command 3601 or 3602. Each
 * Cargo built here is obtained, filled, sent and released within one method.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.statistics.utils.ChannelUtil;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.screen.login.ScreenLogin;
import com.galvevio.course.module.main.screen.register.StateVerifyPhone;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.pay.PayManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateLogin extends State {
    private static StateLogin instance;
    private State returnState;

    private StateLogin() {
    }

    /**
     * Creates the instance on the first call without locking, so every caller shares one object
     * and its fields across logins.
     */
    public static StateLogin getInstance() {
        if (instance == null) {
            instance = new StateLogin();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
        super.handleExit(receiver, manager, fromState, ownerParams, fromParams);
        finishWithOption(receiver, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
        // The entry parameters are handed to ScreenLogin unchanged, so whatever the caller put in
        // ownerParams reaches the screen.
        startStateWithContainer(ScreenLogin.class, ownerParams);
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State toState, IContainer ownerParams, IContainer fromParams) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int command, IContainer ownerParams, IContainer fromParams) {
        // No case returns early, so a recognized command runs its action and is then still passed
        // to super.handleCommand, whose result becomes the return value; unlisted commands go to
        // super only.
        switch (command) {
            case 1011:
                // Command 1011 is sent on as command 0 with the same owner parameters.
                sendCommand(0, ownerParams, null);
                break;
            case 1001:
                // 1001 switches to StateVerifyPhone with gotoState; 1004 reaches the same state
                // through pushStateWithOption with flag true.
                manager.gotoState(StateVerifyPhone.getInstance(), ownerParams, null);
                break;
            case 1004:
                manager.pushStateWithOption(StateVerifyPhone.getInstance(), ownerParams, null, true);
                break;
            case 11:
                // On command 11 the success statistic is recorded first. Then, when returnState is
                // set, only one state is popped; otherwise the stack is popped back to StateMain,
                // passing both containers.
                SszStatisticsManager.Click().setEventClass("login_register").setEventName("phone_login_success").record();
                if (returnState != null) {
                    manager.popState(null, null);
                } else {
                    manager.popToState(StateMain.getInstance(), ownerParams, fromParams);

                }
                break;
            case 1005:
                manager.pushState(StatePassWordLogin.getInstance(), ownerParams, null);
                break;
            case 1003:
                checkWechatInstalled();
                break;
            case 23:
                // Reads the phone number under key 60, so ownerParams must be non-null here or get
                // throws a NullPointerException.
                forwardPhoneLogin((String) ownerParams.get(60));
                break;
            case 1010:
                // SMS and voice requests both take the phone number from key 122.
                requestSmsCode((String) ownerParams.get(122));
                break;
            case 1006:
                requestVoiceCode((String) ownerParams.get(122));
                break;
            case 1007:
                manager.popState(null, null);
                break;
            default:
                break;
        }
        return super.handleCommand(receiver, manager, command, ownerParams, fromParams);
    }

    private void checkWechatInstalled() {
        if (!PayManager.getInstance().isWechatInstalled()) {
            postMessage("请检查是否安装微信");
        }
    }

    private void forwardPhoneLogin(String phoneNumber) {
        // When the state is detached the phone number is dropped with no message.
        if (isAttached()) {
            Cargo cargo = Cargo.obtain();
            cargo.put(60, phoneNumber);
            // Sends the number on as command 19 under the same key 60; the cargo is released once
            // receiveCommand returns.
            receiver.receiveCommand(19, cargo, null);
            cargo.release();
        }
    }

    private void requestSmsCode(String phoneNumber) {
        // The arguments "3", "1", "app" and the channel match requestVoiceCode; only the fourth
        // differs, 0 here against 1 there.
        NetService.getInstance().getApiService()
                .getVerifyCode(phoneNumber, "3", "1", 0, "app", ChannelUtil.channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    public void onStart() {
                        // onStart runs when subscribe is called, before any result arrives, so the
                        // loading command always comes before the matching hide.
                        super.onStart();
                        StateLogin.this.showLoading("获取验证码...");
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // Casts the result to MsgCodeBean; any other ResultBean type would throw
                        // ClassCastException.
                        handleCodeBean((MsgCodeBean) resultBean);
                    }

                    protected void handleCodeBean(@NonNull MsgCodeBean bean) {
                        // Every callback path hides the loading indicator first, so it is never
                        // left showing after a response.
                        StateLogin.this.hideLoading();
                        // Records the phone number, the current time in milliseconds, the server
                        // code, and the server message or the fixed default text from
                        // TextUtil.valueOrDefault.
                        LastVerifyRequestBean lastVerifyRequestBean = new LastVerifyRequestBean(
                                phoneNumber,
                                System.currentTimeMillis(),
                                bean.getCode(),
                                TextUtil.valueOrDefault(bean.getMsg(), "客户端未知异常"));
                        // Saved before command 3601 is sent, so a handler of 3601 can already read
                        // the stored request.
                        StorageService.getInstance(LiveApplicationLike.context)
                                .getUserPreferences()
                                .setLastVerifyRequest(lastVerifyRequestBean);
                        StateLogin.this.sendCommand(3601, (IContainer) null, (IContainer) null);
                    }

                    @Override
                    protected void onFail(int i, String message) {
                        StateLogin.this.hideLoading();
                        StateLogin.this.notifyLoginFailure(i, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors are reported with code -1 and the fixed
                        // client message.
                        super.onError(e);
                        StateLogin.this.hideLoading();
                        StateLogin.this.notifyLoginFailure(-1, "客户端未知异常");
                    }
                });
    }

    private void requestVoiceCode(String phoneNumber) {
        NetService.getInstance().getApiService()
                .getVerifyCode(phoneNumber, "3", "1", 1, "app", ChannelUtil.channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        StateLogin.this.showLoading("获取验证码...");
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleCodeBean((MsgCodeBean) resultBean);
                    }

                    // Handles success like the SMS path, but raises 3602 instead of 3601.
                    protected void handleCodeBean(@NonNull MsgCodeBean bean) {
                        StateLogin.this.hideLoading();
                        LastVerifyRequestBean lastVerifyRequestBean = new LastVerifyRequestBean(
                                phoneNumber,
                                System.currentTimeMillis(),
                                bean.getCode(),
                                TextUtil.valueOrDefault(bean.getMsg(), "客户端未知异常"));
                        StorageService.getInstance(LiveApplicationLike.context)
                                .getUserPreferences()
                                .setLastVerifyRequest(lastVerifyRequestBean);
                        StateLogin.this.sendCommand(3602, (IContainer) null, (IContainer) null);
                        // A toast showing the caller number appears only when the response carries
                        // data; the number is boxed with Long.valueOf and inserted through %s.
                        if (bean.getData() != null) {
                            Toast.makeText(
                                    LiveApplicationLike.context,
                                    String.format("语音验证码已发送\n请留意电话%s", Long.valueOf(bean.getData().getCaller())),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }

                    @Override
                    protected void onFail(int i, String message) {
                        StateLogin.this.hideLoading();
                        StateLogin.this.postMessage(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        StateLogin.this.hideLoading();
                        StateLogin.this.notifyLoginFailure(-1, "客户端未知异常");
                    }
                });
    }

    /**
     * Sends command 1700 with the text under key -4; hideLoading clears it with 1701 and no
     * parameters.
     */
    private void showLoading(String message) {
        Cargo c = Cargo.obtain();
        c.put(-4, message);
        sendCommand(1700, c, null);
        c.release();
    }

    private void hideLoading() {
        sendCommand(1701, (IContainer) null, (IContainer) null);
    }

    /**
     * Puts the boxed code under key 70 and the text under key 40, then sends 3600. For example,
     * onError gives {70: -1, 40: fixed client message}.
     */
    private void notifyLoginFailure(int errorCode, String errorMsg) {
        Cargo c = Cargo.obtain();
        c.put(70, Integer.valueOf(errorCode));
        c.put(40, errorMsg);
        sendCommand(3600, c, null);
        c.release();
    }
}
