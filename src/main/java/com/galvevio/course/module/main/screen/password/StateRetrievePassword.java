/*
 * A shared state that drives the password-reset flow: it shows the reset screen on entry and turns
 * the screen's commands into network calls. These calls request an SMS or voice verification code
 * or submit a new password. Each call runs on an IO thread with results observed on the main
 * thread, and its subscriber shows a loading indicator on start and hides it on completion or
 * failure. Outcomes go back as commands through small helpers that pack a pooled Cargo, send it
 * and release it. Command 11 leaves the flow for the main state.
 */
package com.galvevio.course.module.main.screen.password;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.state.StateMain;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateRetrievePassword extends State {

    private static StateRetrievePassword instance;

    /**
     * Created on the first call and reused afterwards, so every caller shares one instance.
     */
    public static StateRetrievePassword getInstance() {
        if (instance == null) {
            instance = new StateRetrievePassword();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer container, IContainer extra) {
        finishWithOption(commandReceiver, false);
    }

    @Override
    protected void handlePause(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer container, IContainer extra) {

    }

    @Override
    protected void handleEnter(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer container, IContainer extra) {
        startStateWithContainer(ScreenRetrievePassword.class, container);
    }

    @Override
    protected void handleResume(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer container, IContainer extra) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver commandReceiver, StateManager manager, int commandName, IContainer params, IContainer extra) {
        boolean isDone = false;

        // Commands 1200 and 1006 read the login id under keys 1 and 122 and expect params to be
        // present. 1201 reads mobile, code and new password under keys 1, 2 and 3; when params is
        // null it does nothing but still counts as handled.
        switch (commandName) {
            case 1200:
                String loginId = (String) params.get(1);
                requestSmsCode(loginId);
                isDone = true;
                break;
            case 1201:
                if (params != null) {
                    String mobile = (String) params.get(1);
                    String msgCode = (String) params.get(2);
                    String newPassword = (String) params.get(3);
                    submitNewPassword(mobile, msgCode, newPassword);
                }
                isDone = true;
                break;
            case 11:
                ((StateManager)manager).gotoState(StateMain.getInstance(),null,null);
                isDone = true;
                break;
            case 1006:
                String voiceLoginId = (String) params.get(122);
                requestVoiceCode(voiceLoginId);
                isDone = true;
                break;
        }
        return isDone || super.handleCommand(commandReceiver, manager, commandName, params, extra);
    }

    private void requestVoiceCode(String loginId){
        // Same request as requestSmsCode except the last argument, 1 here and 0 there. On success
        // it records the request and shows a toast instead of notifying the screen of a sent code.
        NetService.getInstance().getApi().resetPasswordSms(loginId, "3", 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StateRetrievePassword.this.showLoading("获取验证码...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        StateRetrievePassword.this.hideLoading();
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleMsgCode((MsgCodeBean) resultBean);
                    }

                    protected void handleMsgCode(@NonNull MsgCodeBean resultBean) {
                        // Saves a record of this request in user preferences: the login id, the
                        // current time in milliseconds, the server code, and the server message
                        // with a fixed fallback text when none is given. Command 3602 follows with
                        // no data.
                        StorageService.getInstance(LiveApplicationLike.appContext)
                                .getUserPreferences()
                                .setLastVerifyRequest(new LastVerifyRequestBean(loginId,
                                        System.currentTimeMillis(),
                                        resultBean.getCode(),
                                        TextUtil.valueOrDefault(resultBean.getMsg(), "客户端未知异常")));

                        StateRetrievePassword.this.sendCommand(3602, (IContainer) null, (IContainer) null);
                        // The toast naming the calling number is shown only when the response
                        // carries data.
                        if (resultBean.getData() != null) {
                            Toast.makeText(LiveApplicationLike.appContext,
                                    String.format("语音验证码已发送\n请留意电话%s", resultBean.getData().getCaller()),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Failure hides the loading indicator here as well, then shows the message
                        // as a toast.
                        StateRetrievePassword.this.hideLoading();
                        showToastTip(TextUtil.valueOrDefault(msg,msg));
                    }
                });
    }

    private void requestSmsCode(String loginId) {
        NetService.getInstance().getApi().resetPasswordSms(loginId, "3", 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StateRetrievePassword.this.showLoading("获取验证码...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        StateRetrievePassword.this.hideLoading();
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleMsgCode((MsgCodeBean) resultBean);
                    }

                    protected void handleMsgCode(@NonNull MsgCodeBean resultBean) {
                        // A successful SMS request only tells the screen that the code was sent,
                        // via command 3101 with no data.
                        StateRetrievePassword.this.notifyCodeSent(loginId);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        StateRetrievePassword.this.hideLoading();
                        // Failures reach the screen as command 3100, carrying the error code and
                        // message.
                        StateRetrievePassword.this.notifyCodeFailed(code, TextUtil.valueOrDefault(msg, msg));
                    }
                });
    }

    private void showLoading(String withMessage) {
        // The message travels under key -4 with command 1700, while hideLoading sends 1701 with
        // nothing. The cargo is released right after sending, so receivers must not keep a
        // reference to it.
        Cargo cargo = Cargo.obtain();
        cargo.put(-4, withMessage);
        sendCommand(1700, cargo, null);
        cargo.release();
    }

    private void hideLoading() {
        sendCommand(1701, (IContainer) null, (IContainer) null);
    }

    private void notifyCodeSent(String toLoginId) {
        sendCommand(3101, (IContainer) null, (IContainer) null);
    }

    private void notifyCodeFailed(int code, String reason) {
        Cargo cargo = Cargo.obtain();
        // Keys 70 and 40 carry the error code and reason. notifyResetFailed uses the same layout
        // with command 3102.
        cargo.put(70, code);
        cargo.put(40, reason);
        sendCommand(3100, cargo, null);
        cargo.release();
    }

    private void submitNewPassword(final String loginId, final String verifyCode, final String newPassword) {
        // Posts the new password with the login id and verification code. On success,
        // notifyPasswordReset sends command 0 with the login id and password; on failure,
        // notifyResetFailed sends command 3102.
        NetService.getInstance().getApi().resetPassword(loginId, "3", verifyCode, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        StateRetrievePassword.this.showLoading("设置新密码...");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        StateRetrievePassword.this.hideLoading();
                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        StateRetrievePassword.this.notifyPasswordReset(loginId, newPassword);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        StateRetrievePassword.this.hideLoading();
                        StateRetrievePassword.this.notifyResetFailed(code, TextUtil.valueOrDefault(msg, msg));
                    }
                });
    }

    private void notifyPasswordReset(String loginId, String password) {
        Cargo cargo = Cargo.obtain();
        // Key 1 holds the login id as in commands 1200 and 1201, and key 2 holds the new password.
        cargo.put(1, loginId);
        cargo.put(2, password);
        sendCommand(0, cargo, null);
        cargo.release();
    }

    private void notifyResetFailed(int code, String reason) {
        Cargo cargo = Cargo.obtain();
        cargo.put(70, code);
        cargo.put(40, reason);
        sendCommand(3102, cargo, null);
        cargo.release();
    }
}
