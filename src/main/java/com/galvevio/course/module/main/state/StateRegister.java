/*
 * Drives the registration and phone-binding flow behind ScreenRegister. handleCommand maps screen
 * commands to network requests for an SMS or voice code, account registration, a binding code and
 * phone binding. Each request runs on the io scheduler and reports back on the main thread.
 * Progress is bracketed by commands 1700 and 1701. Results go back as further commands: 2801 when
 * a code step succeeds, 2800 or 2802 on failure, 2803 with the bind result, and 0 with the
 * credentials after registration. isBindMode, taken from the enter container, travels with those
 * credentials.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.statistics.utils.ChannelUtil;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.activity.MainActivity;
import com.galvevio.course.module.main.dialog.LoginReActivstionAccountDialog;
import com.galvevio.course.module.main.screen.person.StateCreateAvatar;
import com.galvevio.course.module.main.screen.register.ScreenRegister;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.LoginResultBean;
import com.galvevio.course.service.net.bean.RegisterMsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SendBindSmsResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateRegister extends State {

    private static StateRegister instance;
    /**
     * Read from key 136 on entry only when that key is present, so without the key the value from
     * an earlier entry of this singleton stays.
     */
    private boolean isBindMode;

    public static StateRegister getInstance() {
        if (instance == null) {
            instance = new StateRegister();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver iCommandReceiver, StateManager stateManager, State toState, IContainer enterContainer, IContainer exitOption) {
        finishWithOption(iCommandReceiver, false);
    }

    @Override
    protected void onPause(ICommandReceiver iCommandReceiver, StateManager stateManager, State fromState, IContainer enterContainer, IContainer enterOption) {

    }

    @Override
    protected void onResume(ICommandReceiver iCommandReceiver, StateManager stateManager, State fromState, IContainer enterContainer, IContainer enterOption) {

    }

    @Override
    protected void onEnter(ICommandReceiver iCommandReceiver, StateManager stateManager, State fromState, IContainer enterContainer, IContainer enterOption) {
        // enterContainer is dereferenced without a null check, so callers must always pass one.
        if (enterContainer.containsKey(136)) {
            isBindMode = (boolean) enterContainer.get(136);
        }
        startStateWithContainer(ScreenRegister.class,enterContainer);
    }

    /**
     * Returns true for every listed command even when its request later fails; any other id falls
     * through to State.handleCommand.
     */
    @Override
    public boolean handleCommand(ICommandReceiver iCommandReceiver, StateManager stateManager,
                                 int cmdId, IContainer params, IContainer response) {
        boolean isConsume = false;
        switch (cmdId) {
            case 1102:
                requestSmsCode((String) params.get(1));
                isConsume = true;
                break;
            // The voice request reads the mobile number from key 122, not key 1 as the SMS case
            // does.
            case 1006:
                requestVoiceCode((String) params.get(122));
                isConsume = true;
                break;
            case 1101:
                String mobile = (String) params.get(1);
                String password = (String) params.get(2);
                String verifyCode = (String) params.get(65);
                String nickname = (String) params.get(3);
                String platformType = (String) params.get(59);
                String channel = (String) params.get(74);
                // Keys 1, 2, 65, 3, 59 and 74 hold mobile, password, code, nickname, platform type
                // and channel, in the order register expects.
                register(mobile, password, verifyCode, nickname, platformType, channel);
                isConsume = true;
                break;
            case 1103://请求发送绑定手机号验证码
                // The second argument, named bindId in sendBindSms, is the value under key 59.
                sendBindSms((String) params.get(1), (String) params.get(59));
                isConsume = true;
                break;
            // Here key 3 holds the verification code, whereas command 1101 reads the nickname from
            // key 3; key 59 is the platform type in both.
            case 1104://绑定手机号
                bindPhone((String) params.get(1), (String) params.get(3), (String) params.get(59));
                isConsume = true;
                break;
            // Key 51 is optional and defaults to false. params is written to without a null check,
            // so this command needs non-null params. The state first pops back to StateMain with
            // key 135 set to true. Only then does it push StateCreateAvatar, so the avatar screen
            // sits on top of main. When key 51 is true, main stays on top.
            case 11:
                boolean isFirstAppLaunch = false;
                if (params != null && params.containsKey(51)) {
                    isFirstAppLaunch = (boolean) params.get(51);
                }
                params.put(135, true);
                stateManager.popToState(StateMain.getInstance(), params, response);
                if (!isFirstAppLaunch){
                    stateManager.pushState(StateCreateAvatar.getInstance(), params, response);
                }
                isConsume = true;
                break;
        }
        return isConsume || super.handleCommand(iCommandReceiver, stateManager, cmdId, params, response);
    }


    //获取语音验证码
    private void requestVoiceCode(String mobile) {
        // The third argument is 1 here and 0 in requestSmsCode; the other arguments of the two
        // code requests match.
        NetService.getInstance().getApi().registerSms(mobile, "3", 1, "app", ChannelUtil.channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        onMsgCodeReceived((RegisterMsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StateRegister.this.showLoading("获取验证码...");
                    }

                    @Override
                    public void onCompleted() {
                        // Loading is hidden on completion rather than in the success handler, so
                        // it closes after onMsgCodeReceived has run.
                        super.onCompleted();
                        StateRegister.this.hideLoading();
                    }

                    protected void onMsgCodeReceived(@NonNull RegisterMsgCodeBean msgCodeBean) {
                        // Stores the mobile number, request time, returned code and message in
                        // user preferences, with a fixed fallback text when the message is null.
                        StorageService.getInstance(LiveApplicationLike.appContext).getUserPreferences().setLastVerifyRequest(new LastVerifyRequestBean(mobile,
                                System.currentTimeMillis(), msgCodeBean.getCode(), TextUtil.valueOrDefault(msgCodeBean.getMsg(), "客户端未知异常")));
                        // Command 3602 goes out even when data is null; only the toast depends on
                        // data.
                        StateRegister.this.sendCommand(3602, (IContainer) null, (IContainer) null);
                        if (msgCodeBean.getData() != null) {
                            Toast.makeText(MainActivity.activityContext, String.format("语音验证码已发送\n请留意电话%s",
                                    msgCodeBean.getData().getCaller()),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // Command 2800 carries the failure code under key 70 and its text under
                        // key 40.
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyFailure(i, TextUtil.valueOrDefault(s, s));
                    }

                });
    }

    /*
    绑定手机号
     */
    private void bindPhone(String phone, String registCode, String platformType) {

        // Unlike the code requests, bind and register failures go through notifyRegisterFailure as
        // command 2802, and a thrown error is reported with code -1.
        NetService.getInstance().getApi().bindPhone(phone, "3", registCode, platformType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        onLoginReceived((LoginResultBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StateRegister.this.showLoading("绑定中...");
                    }

                    protected void onLoginReceived(@NonNull LoginResultBean loginResultBean) {
                        StateRegister.this.hideLoading();
                        Cargo cargo = Cargo.obtain();
                        cargo.put(4, loginResultBean);
                        // The bind result goes straight to the receiver as command 2803 under key
                        // 4, not through sendCommand.
                        StateRegister.this.receiver.receiveCommand(2803, cargo, null);
                        cargo.release();
                    }

                    @Override
                    public void onFail(int i, String s) {
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyRegisterFailure(i, TextUtil.valueOrDefault(s, s));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyRegisterFailure(-1, "客户端未知异常");
                    }
                });
    }

    /*
          请求发送绑定手机号验证码
           */
    private void sendBindSms(String mobile, String bindId) {
        NetService.getInstance().getApi().sendBindSms(mobile, "3", bindId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        onBindSmsResultReceived((SendBindSmsResultBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StateRegister.this.showLoading("获取验证码...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        StateRegister.this.hideLoading();
                    }

                    protected void onBindSmsResultReceived(@NonNull SendBindSmsResultBean sendBindSmsResultBean) {
                        // A sent binding code reports command 2801, the same command
                        // requestSmsCode sends through onVerifyPassed.
                        StateRegister.this.onBindSmsSent();
                    }


                    @Override
                    public void onFail(int code, String error) {
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyFailure(code, TextUtil.valueOrDefault(error, error));
                    }
                });
    }

    private void onBindSmsSent() {
        sendCommand(2801, (IContainer) null, (IContainer) null);
    }

    //获取短信验证码
    private void requestSmsCode(String mobile) {
        NetService.getInstance().getApi().registerSms(mobile, "3", 0, "app", ChannelUtil.channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        onMsgCodeReceived((RegisterMsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        StateRegister.this.showLoading("获取验证码...");
                    }

                    protected void onMsgCodeReceived(@NonNull RegisterMsgCodeBean msgCodeBean) {
                        // This request overrides no onCompleted, so each handler hides loading
                        // itself.
                        StateRegister.this.hideLoading();
                        // An account whose is_destroy_account equals 1 first sees the reactivation
                        // dialog, and command 2801 follows only when that dialog is dismissed; any
                        // other value, or no data, sends 2801 at once.
                        if (msgCodeBean.getData() != null && msgCodeBean.getData().getIs_destroy_account() == 1) {
                            LoginReActivstionAccountDialog loginReActivstionAccountDialog = new LoginReActivstionAccountDialog(MainActivity.activityContext);
                            loginReActivstionAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    StateRegister.this.onVerifyPassed(mobile);
                                }
                            });
                            loginReActivstionAccountDialog.show();
                        } else {
                            StateRegister.this.onVerifyPassed(mobile);
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyFailure(i, TextUtil.valueOrDefault(s, s));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyFailure(-1, "客户端未知异常");
                    }
                });
    }

    /**
     * Key -4 carries the loading text for command 1700; the cargo is released as soon as
     * sendCommand returns.
     */
    private void showLoading(String message) {
        Cargo cargo = Cargo.obtain();
        cargo.put(-4, message);
        sendCommand(1700, cargo, null);
        cargo.release();
    }

    private void hideLoading() {
        sendCommand(1701, (IContainer) null, (IContainer) null);
    }

    private void onVerifyPassed(String mobile) {
        sendCommand(2801, (IContainer) null, (IContainer) null);
    }


    /**
     * Same keys as notifyRegisterFailure but command 2800; the three code requests report through
     * this one.
     */
    private void notifyFailure(int code, String msg) {
        Cargo cargo = Cargo.obtain();
        cargo.put(70, code);
        cargo.put(40, msg);
        sendCommand(2800, cargo, null);
        cargo.release();
    }

    private void register(String mobile, String password, String verifyCode, String nickname, String platformType, String channel) {
        // The argument order differs from this method's own: the fixed "3" comes second and
        // verifyCode precedes password, followed by "app" and the channel.
        NetService.getInstance().getApi().register(mobile, "3", verifyCode, password, nickname, platformType, "app", channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StateRegister.this.showLoading("注册中...");
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // Success ignores the response body and hands the typed mobile and
                        // password on through notifyLogin.
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyLogin(mobile, password);
                    }

                    @Override
                    protected void onFail(int i, String s) {
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyRegisterFailure(i, TextUtil.valueOrDefault(s, s));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        StateRegister.this.hideLoading();
                        StateRegister.this.notifyRegisterFailure(-1, "客户端未知异常");
                    }
                });
    }

    private void notifyRegisterFailure(int code, String msg) {
        Cargo cargo = Cargo.obtain();
        cargo.put(70, code);
        cargo.put(40, msg);
        sendCommand(2802, cargo, null);
        cargo.release();
    }

    /**
     * Command 0 carries mobile under key 1, password under key 2 and isBindMode under key 136, the
     * same key onEnter read it from.
     */
    private void notifyLogin(String mobile, String password) {
        Cargo cargo = Cargo.obtain();
        cargo.put(1, mobile);
        cargo.put(2, password);
        cargo.put(136, isBindMode);//是否为绑定，登入
        sendCommand(0, cargo, null);
        cargo.release();
    }

}
