/*
 * Runs the grade picker as a lazily created singleton state. On entry it passes the user's current
 * grade to ScreenSelectGrade. When the screen reports a chosen Grade through command 27, the state
 * sends that grade to the server. It then shows a toast and pops on success, or shows the error
 * text on failure.
 */
package com.galvevio.course.module.main.screen.person;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateSelectGrade extends State {

    private static StateSelectGrade instance;

    private StateSelectGrade() {

    }

    public static StateSelectGrade getInstance() {
        if (instance == null) {
            instance = new StateSelectGrade();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State nextState, IContainer data, IContainer outData) {
        finishWithOption(receiver, false);
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State prevState, IContainer data, IContainer outData) {

    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State nextState, IContainer data, IContainer outData) {

    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State prevState, IContainer data, IContainer outData) {
        // Reuses the incoming container as a Cargo, or obtains a fresh one when it is null. The
        // current grade from PersonManager is stored under key 65, and the cargo is released once
        // the screen has been started.
        Cargo cargo = (Cargo) data;
        if (cargo == null) {
            cargo = Cargo.obtain();
        }
        cargo.put(65, PersonManager.getInstance().getGrade());
        startStateWithContainer(ScreenSelectGrade.class, cargo);
        cargo.release();
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager
            stateManager, int commandId, IContainer data, IContainer outData) {
        // Starts as handled, so only the default branch needs to clear it and defer to the base
        // State.
        boolean result = true;

        switch (commandId) {
            case 27:
                // A null data, a missing key 4 or a value that is not a Grade throws here. The
                // exception is reported and swallowed, and the command still counts as handled.
                try {
                    Grade grade = (Grade) data.get(4);
                    updateGrade(grade);
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                }
                break;
            default:
                result = false;
                break;
        }

        return result || super.handleCommand(receiver, stateManager, commandId, data, outData);
    }

    /**
     * 更新年级
     */
    private void updateGrade(Grade grade) {
        // The server value is the enum position plus one, so the first Grade constant is sent as 1
        // and the third as 3.
        NetService.getInstance().getApiService().updateUserGrade(grade.ordinal() + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean data) {
                        handleUpdateSuccess((UserInfoResultBean) data);
                    }

                    protected void handleUpdateSuccess(@NonNull UserInfoResultBean resultBean) {
                        // Shows the toast first, then leaves the picker through this state's pop.
                        showToastTip("年级修改成功");
                        StateSelectGrade.this.pop();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Uses the server message when it is non-empty, otherwise the default
                        // retry text.
                        String error = "年级修改失败，请重试";
                        if (!TextUtils.isEmpty(message)) {
                            error = message;
                        }
                        showToastTip(error);
                    }
                });
    }
}
