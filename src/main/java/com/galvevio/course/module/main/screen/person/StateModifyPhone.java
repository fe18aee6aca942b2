/*
 * Changes the bound phone number in two steps, as a lazily created shared state. Entering opens
 * ScreenModifyPhone with the incoming cargo passed as is. Command 3500 requests an SMS code for
 * the number under key 1 and answers the screen with 3202 on success, or with 3201 and a message
 * under key 40 on failure or error. Command 3501 submits the code under key 3; success returns to
 * StateEditProfile, and failure sends 3200 with the message under key 40.
 */
package com.galvevio.course.module.main.screen.person;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *更改绑定手机
 */
public class StateModifyPhone extends State {
    private static StateModifyPhone instance;

    public static StateModifyPhone getInstance(){
        if(instance == null){
            instance = new StateModifyPhone();
        }
        return instance;
    }


    private StateModifyPhone(){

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
        // Unlike the other modify states, this one adds nothing to the cargo and does not release
        // it, so the caller's container is forwarded untouched.
        startStateWithContainer(ScreenModifyPhone.class,cargo);
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int command, IContainer cargo, IContainer result) {
        boolean handled = true;
        switch (command){
            case 3500:
                // Both cases need a non-null cargo. Key 1 holds the new phone for the SMS request,
                // and step two sends only the code under key 3 together with "3", not the phone.
                sendPhoneSms((String) cargo.get(1));
                break;
            case 3501:
                updatePhone((String) cargo.get(3));
                break;
            default:
                handled = false;
        }
        return handled || super.handleCommand(receiver,stateManager,command,cargo,result);
    }


    private void sendPhoneSms(String phone){
        // Only this SMS request overrides onError, so a thrown failure still reaches the screen as
        // command 3201 with a fixed client-side message.
        NetService.getInstance().getApi().updatePhoneSms(phone,"3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        notifyPhoneSmsSent();
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        notifyPhoneSmsFailed(TextUtil.valueOrDefault(message,message));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        notifyPhoneSmsFailed("客户端未知异常");
                    }
                });
    }

    /**
     * Failures from both steps use key 40 but different commands, 3201 for the SMS step and 3200
     * for the update, so the screen can tell which step failed.
     */
    private void notifyPhoneSmsFailed(String msg){
        Cargo data = Cargo.obtain();
        data.put(40,msg);
        sendCommand(3201,data,null);
        data.release();
    }

    private void notifyPhoneSmsSent(){
        sendCommand(3202,(IContainer)null,(IContainer)null);
    }


    private void updatePhone(String verifyCode){
        NetService.getInstance().getApi().updatePhone(verifyCode,"3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        showToastTip("手机号修改成功");
                        // Needs an attached state because manager is cast to StateManager.
                        // popToState goes back to the StateEditProfile singleton, rather than the
                        // single pop() that the other modify states use.
                        if(isAttached()) {
                            ((StateManager)manager).popToState(StateEditProfile.getInstance(), null, null);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        notifyPhoneUpdateFailed(TextUtil.valueOrDefault(message,message));
                    }
                });
    }

    private void notifyPhoneUpdateFailed(String msg){
        Cargo data = Cargo.obtain();
        data.put(40,msg);
        sendCommand(3200,data,null);
        data.release();
    }
}
