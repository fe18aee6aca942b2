/*
 * Device-test state: entering opens ScreenDeviceTest. Command 33 with a DeviceTestRequestBean
 * under key 4 starts the deviceTest network call. The call runs on the io scheduler and reports
 * back on the Android main thread. A successful response is sent to the screen as command 29 with
 * the response under key 4. An error sends command 29 with no payload, while a server-reported
 * failure only shows a toast.
 */
package com.galvevio.course.module.main.state;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.ScreenDeviceTest;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.DeviceTestRequestBean;
import com.galvevio.course.service.net.bean.DeviceTestResponseBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateDeviceTest extends State {

    /**
     * Created on the first getInstance call and shared by every entry into this state.
     */
    private static StateDeviceTest instance;

    public static StateDeviceTest getInstance() {
        if (instance == null) {
            instance = new StateDeviceTest();
        }
        return instance;
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer variable, IContainer constant) {
        // Base exit handling runs first, then the state finishes through finishWithOption with
        // false.
        super.handleExit(receiver, stateManager, childState, variable, constant);
        finishWithOption(receiver, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State preState, IContainer param, IContainer result) {
        startState(ScreenDeviceTest.class);
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int commandId, IContainer param, IContainer result) {
        boolean isProcessed = false;
        switch (commandId) {
            case 33:
                // Without key 4 no request is made, yet the command still counts as handled and
                // never reaches the base class.
                if (param != null && param.containsKey(4)) {
                    DeviceTestRequestBean requestBean = param.get(4);
                    requestDeviceTest(requestBean);
                }
                isProcessed = true;
                break;
        }
        return isProcessed || super.handleCommand(receiver, stateManager, commandId, param, result);
    }

    private void requestDeviceTest(DeviceTestRequestBean param) {
        // The request is made on the io scheduler and its callbacks run on the main thread, so
        // sendCommand and the toasts happen there.
        NetService.getInstance().getApi()
                .deviceTest(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast relies on the deviceTest API call producing a
                        // DeviceTestResponseBean.
                        sendResult((DeviceTestResponseBean) resultBean);
                    }

                    protected void sendResult(@NonNull DeviceTestResponseBean resultBean) {
                        Cargo cargo = Cargo.obtain();
                        cargo.put(4, resultBean);
                        // Command 29 carries the response under key 4, and the cargo is released
                        // once sendCommand returns.
                        sendCommand(29, cargo, null);
                        cargo.release();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A failure reported by the server only shows a fixed toast, and no
                        // command 29 is sent.
                        showToastTip("服务器异常");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After base error handling, command 29 is sent with a null payload, which
                        // is how an error differs from success.
                        super.onError(e);
                        sendCommand(29, null, null);
                    }
                });
    }

}
