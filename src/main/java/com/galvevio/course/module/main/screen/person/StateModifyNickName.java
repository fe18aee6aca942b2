/*
 * Edits the nickname as a lazily created shared state. Entering opens ScreenModifyNickName
 * pre-filled with PersonManager's username under key 65, and command 2700 sends back the typed
 * name under that same key. A successful update shows a toast and pops this state, which returns
 * to StateEditProfile when it was pushed from there, and that state's onResume refetches the
 * profile; a failure shows a toast and leaves the screen open.
 */
package com.galvevio.course.module.main.screen.person;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateModifyNickName extends State {
    private static StateModifyNickName instance;

    private StateModifyNickName(){

    }

    public static StateModifyNickName getInstance(){
        if(instance == null){
            instance = new StateModifyNickName();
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
        // Reuses the incoming cargo, which the cast requires to be a Cargo, or obtains a new one
        // when it is null; in both cases it is released once the screen has started, including a
        // cargo that came from the caller.
        Cargo data = (Cargo) cargo;
        if(data == null){
            data = Cargo.obtain();
        }
        // Key 65 carries the current username as the starting text, and command 2700 reads the
        // edited value back from the same key.
        data.put(65,PersonManager.getInstance().getUsername());
        startStateWithContainer(ScreenModifyNickName.class,data);
        data.release();
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int command, IContainer cargo, IContainer result) {
        boolean handled = true;
        switch (command){
            case 2700:{
                // Needs a non-null cargo with a String under key 65; there is no null check.
                String name = (String) cargo.get(65);
                updateNickName(name);
            }
                break;
            default:
                handled = false;
        }
        return handled || super.handleCommand(receiver,stateManager,command,cargo,result);
    }

    private void updateNickName(String newName){
        NetService.getInstance()
                .getApi()
                .updateUserInfo(newName,null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        handleUserInfo((UserInfoResultBean)result);
                    }

                    protected void handleUserInfo(@NonNull UserInfoResultBean bean) {
                        showToastTip("昵称修改成功");
                        pop();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        showToastTip(TextUtil.valueOrDefault(message,"昵称修改失败，请重试"));
                    }
                });
    }
}
