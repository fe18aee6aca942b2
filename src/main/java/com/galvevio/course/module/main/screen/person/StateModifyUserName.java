/*
 * Edits the user's real name as a lazily created shared state that follows the same flow as
 * StateModifyNickName. Entering opens ScreenModifyUserName pre-filled with PersonManager's real
 * name under key 65, and command 2700 passes the edited name from that key to updateUserRealName.
 * Command 2700 and key 65 have the same values in both states, so which update runs depends on
 * which state handles the command. Success posts a message and pops; onFail and onError post a
 * message and keep the screen.
 */
package com.galvevio.course.module.main.screen.person;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateModifyUserName extends State {
    private static StateModifyUserName instance;

    private StateModifyUserName(){

    }

    public static StateModifyUserName getInstance(){
        if(instance == null){
            instance = new StateModifyUserName();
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
        // Reuses a caller's Cargo or obtains one when cargo is null, and releases it in both cases
        // once the screen starts.
        Cargo data = (Cargo) cargo;
        if(data == null){
            data = Cargo.obtain();
        }
        // Key 65 is filled from getRealName here, not from getUsername as in the nickname state.
        data.put(65,PersonManager.getInstance().getRealName());
        startStateWithContainer(ScreenModifyUserName.class,data);
        data.release();
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int command, IContainer cargo, IContainer result) {
        boolean handled = true;
        switch (command){
            case 2700:{
                // Needs a non-null cargo with a String under key 65; there is no null check.
                String name = (String) cargo.get(65);
                updateRealName(name);
            }
            break;
            default:
                handled = false;
        }
        return handled || super.handleCommand(receiver,stateManager,command,cargo,result);
    }

    /**
     * Built with receiver; success casts the ResultBean to UserInfoResultBean without reading it,
     * then posts a message and pops.
     */
    private void updateRealName(String newName){
        NetService.getInstance()
                .getApi()
                .updateUserRealName(newName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        handleUserInfo((UserInfoResultBean)result);
                    }

                    protected void handleUserInfo(@NonNull UserInfoResultBean bean) {
                        postMessage("姓名修改成功");
                        pop();
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        // A null or empty server message is replaced by the fixed retry text; the
                        // state is not popped.
                        postMessage(TextUtils.isEmpty(message) ? "姓名修改失败，请重试":message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Thrown failures go to the superclass first, then the same retry text is
                        // posted and the screen stays open.
                        super.onError(e);
                        postMessage("姓名修改失败，请重试");
                    }
                });
    }

}
