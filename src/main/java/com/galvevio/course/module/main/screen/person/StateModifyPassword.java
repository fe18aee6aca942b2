/*
 * Changes the password with an SMS code, as a lazily created shared state. Entering opens
 * ScreenModifyPassword with PersonManager's phone under key 1. Command 2900 requests a code for
 * the phone in key 1 and reports to the screen with command 2301 on success, or with 2300 and a
 * message under key 8 on failure. Command 2901 submits phone, code and new password; success shows
 * a toast and pops, and failure shows a toast and stays.
 */
package com.galvevio.course.module.main.screen.person;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateModifyPassword extends State {
    private static StateModifyPassword instance;


    private StateModifyPassword(){

    }

    public static StateModifyPassword getInstance(){
        if(instance == null){
            instance = new StateModifyPassword();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State popState, IContainer cargo, IContainer result) {
        finishWithOption(receiver,false);
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State fromState, IContainer cargo, IContainer result) {

    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State popState, IContainer cargo, IContainer result) {

    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State fromState, IContainer cargo, IContainer result) {
        // Reuses a caller's Cargo or obtains one when cargo is null; either way it is released
        // after the screen starts.
        Cargo data = (Cargo) cargo;
        if(data == null){
            data = Cargo.obtain();
        }
        data.put(1,PersonManager.getInstance().getPhone());
        startStateWithContainer(ScreenModifyPassword.class,data);
        data.release();
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int command, IContainer cargo, IContainer result) {
        boolean handled = true;
        switch (command){
            case 2900:
                // Needs a non-null cargo with the phone as a String under key 1.
                sendResetSms((String) cargo.get(1));
                break;
            case 2901:
                // Keys map as 1 phone, 3 code, 2 password. resetPassword receives (phone, code,
                // password), but the API takes (phone, "3", password, code), so mind the order
                // when editing either side.
                resetPassword((String) cargo.get(1),(String) cargo.get(3),(String) cargo.get(2));
                break;
            default:
                handled = false;
        }
        return handled || super.handleCommand(receiver,stateManager,command,cargo,result);
    }

    private void sendResetSms(String phone) {
        // The same literal "3" is sent again by resetPassword, so changing it in one request and
        // not the other would make the two requests disagree.
        NetService.getInstance().getApi().resetPasswordSms(phone, "3",0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<MsgCodeBean>() {
                    @Override
                    protected void onSuccess(@NonNull MsgCodeBean result) {
                        handleMsgCode(result);
                    }

                    // The returned MsgCodeBean is not read; success only tells the screen that the
                    // code was sent.
                    protected void handleMsgCode(@NonNull MsgCodeBean result){
                        notifySmsSent();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A null or empty server message becomes the fixed retry text before it is
                        // sent to the screen.
                        notifySmsFailed(TextUtils.isEmpty(message) ? "获取验证码失败，请重试":message);
                    }
                });
    }

    /**
     * Sends the failure text to the screen under key 8 with command 2300 and releases the Cargo
     * once sendCommand returns.
     */
    private void notifySmsFailed(String msg){
        Cargo data = Cargo.obtain();
        data.put(8,msg);
        sendCommand(2300,data,null);
        data.release();
    }

    private void notifySmsSent(){
        // Success carries no data, so both containers are null; the casts give the null arguments
        // the IContainer parameter types.
        sendCommand(2301,(IContainer)null,(IContainer)null);
    }


    /**
     * Calls the API as phone, "3", password, code. On success the state pops back to the caller;
     * on failure it only shows a toast and stays on screen.
     */
    private void resetPassword(String phone, String verifyCode, String password){
        NetService.getInstance().getApi().resetPassword(phone,"3",password,verifyCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        showToastTip("密码修改成功");
                        pop();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showToastTip(TextUtil.valueOrDefault(message,"密码修改失败，请重试"));
                    }
                });
    }
}
