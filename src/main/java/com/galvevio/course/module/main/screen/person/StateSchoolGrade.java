/*
 * Runs the school-and-grade editing screen as a lazily created singleton state. Entering starts
 * ScreenSchoolGrade, and handleCommand routes that screen's commands in one of three ways: to
 * other states (school info, grade dialog), back to the receiver as new command ids, or into a
 * network update of grade and school. The update runs on an IO thread and reports on the main
 * thread. On success the state leaves through the base pop, while the overridden pop only signals
 * the receiver. Commands not matched here fall through to the base State handling.
 */
package com.galvevio.course.module.main.screen.person;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.dialog.GradeSelectDialog;
import com.galvevio.course.module.main.state.StateFillSchoolInfo;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateSchoolGrade extends State {

    /**
     * Single shared instance, created on the first getInstance call; there is no locking around
     * the null check.
     */
    private static StateSchoolGrade instance;

    private StateSchoolGrade() {

    }

    public static StateSchoolGrade getInstance() {
        if (instance == null) {
            instance = new StateSchoolGrade();
        }
        return instance;
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager
            stateManager, int commandId, IContainer data, IContainer outData) {
        boolean result = false;

        switch (commandId) {
            // Command 2615 uses the base State pop. Command 36 goes through the override below,
            // which does not pop but sends command 3702 to the receiver.
            case 2615:
                super.pop();
                result = true;
                break;
            case 36:
                pop();
                result = true;
                break;
            // Pushes the school info state on top of this one, passing the incoming data and
            // outData through unchanged.
            case 2610:
                stateManager.pushState(StateFillSchoolInfo.getInstance(), data, outData);
                result = true;
                break;
            case 2609:
                replaceState(GradeSelectDialog.class);
                result = true;
                break;
            // Expects the edited user under key 4. A grade of -1 means none was chosen, so a
            // message is posted and no request is sent. The command counts as handled even when
            // data is null or lacks key 4.
            case 2614:
                if (data != null && data.containsKey(4)) {
                    ProfileBean.UserBean userBean = (ProfileBean.UserBean) data.get(4);
                    if (userBean.getGrade() != -1) {
                        updateGradeAndSchool(userBean);
                    } else {
                        postMessage("年级不能为空");
                    }
                }
                result = true;
                break;
            // Hands the incoming data back to the receiver as command 3700 without reading it.
            case 2613:
                this.receiver.receiveCommand(3700, data, null);
                result = true;
                break;
        }

        // Any command not claimed by the switch leaves result false and is offered to the base
        // State.
        return result || super.handleCommand(receiver, stateManager, commandId, data, outData);
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State prevState, IContainer data, IContainer outData) {
        // Each resume forwards the resume data to the receiver as command 3701.
        this.receiver.receiveCommand(3701, data, null);
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State nextState, IContainer data, IContainer outData) {
        finishWithOption(receiver, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State prevState, IContainer data, IContainer outData) {
        startState(ScreenSchoolGrade.class);
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State nextState, IContainer data, IContainer outData) {

    }

    /**
     * 更新年级和学校
     */
    private void updateGradeAndSchool(ProfileBean.UserBean userBean) {
        // Sends the grade and school id in one request. Subscribing on the IO scheduler and
        // observing on the main thread lets the callbacks touch the state and post messages.
        NetService.getInstance().getApiService().updateUserGradeAndSchool(userBean.getGrade(),
                userBean.getSchoolId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean data) {
                        handleUpdateSuccess((UserInfoResultBean) data);
                    }

                    // Runs only while the state is still attached: it records the success event,
                    // leaves via the base pop (not the 3702 override), then posts the success
                    // message.
                    protected void handleUpdateSuccess(@NonNull UserInfoResultBean resultBean) {
                        if (isAttached()) {
                            SszStatisticsManager.Click()
                                    .setEventClass("login_register")
                                    .setEventName("register_info_2_sure_success")
                                    .record();
                            StateSchoolGrade.super.pop();
                            postMessage("修改成功");
                        }
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        // A non-empty server message is used, otherwise the default retry text.
                        // Command 31 goes to the receiver first, then the chosen text is recorded
                        // as the fail reason and posted.
                        if (isAttached()) {
                            String error = "修改失败，请重试";
                            if (!TextUtils.isEmpty(message)) {
                                error = message;
                            }
                            StateSchoolGrade.this.receiver.receiveCommand(31, null, null);
                            SszStatisticsManager.Click()
                                    .setEventClass("login_register")
                                    .setEventName("register_info_2_sure_fail")
                                    .setKey2("fail_reason", error)
                                    .record();
                            postMessage(error);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Base error handling runs first. The retry message is posted whether or
                        // not the state is attached, while command 31 and the failure event need
                        // attachment. The fail reason is the throwable's own message, which may be
                        // null.
                        super.onError(throwable);
                        postMessage("修改失败，请重试");
                        if (isAttached()) {
                            StateSchoolGrade.this.receiver.receiveCommand(31, null, null);
                            SszStatisticsManager.Click()
                                    .setEventClass("login_register")
                                    .setEventName("register_info_2_sure_fail")
                                    .setKey2("fail_reason", throwable.getMessage())
                                    .record();
                        }
                    }
                });
    }

    /**
     * Overrides the base pop so that pop() calls here notify the receiver with command 3702
     * instead of popping directly.
     */
    @Override
    protected void pop() {
        receiver.receiveCommand(3702, null, null);
    }
}
