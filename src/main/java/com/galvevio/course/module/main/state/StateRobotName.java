/*
 * Shows ScreenRobotName. When command 27 delivers a name under key 32, it submits that name to the
 * receiveRobot endpoint. On success the state pops itself; on failure the server message appears
 * as a toast. If the enter container set key 51 to true, submission is skipped and the state stays
 * on the stack.
 */
package com.galvevio.course.module.main.state;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.main.ScreenRobotName;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateRobotName extends State {

    private static StateRobotName instance;
    /**
     * Set from key 51 only when that key is present; otherwise the value from a previous entry of
     * this singleton remains.
     */
    private boolean skipRobotName;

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
        // The screen is started before key 51 is read; the flag matters only once command 27
        // arrives.
        startState(ScreenRobotName.class);
        if (enterContainer != null && enterContainer.containsKey(51)) {
            skipRobotName = (boolean) enterContainer.get(51);
        }

    }

    public static StateRobotName getInstance() {
        if (instance == null) {
            instance = new StateRobotName();
        }
        return instance;
    }
    @Override
    public boolean handleCommand(ICommandReceiver iCommandReceiver, StateManager stateManager, int cmdId, IContainer params, IContainer response) {
        boolean isConsume = false;
        switch (cmdId){
            // Command 27 is consumed even when params lacks key 32, in which case nothing is
            // submitted.
            case 27:
                if (params!=null&&params.containsKey(32)){
                    String nickName = (String)params.get(32);
                    receiveRobotName(nickName);
                }
                isConsume = true;
                break;
        }

        return isConsume ||super.handleCommand(iCommandReceiver, stateManager, cmdId, params, response);
    }

    private void receiveRobotName(String name) {
        // With skipRobotName true the method does nothing: no request, no pop and no feedback to
        // the screen.
        if (!skipRobotName){
            NetService.getInstance().getApi().receiveRobot(name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetworkSubscriber<ResultBean>(receiver) {
                        @Override
                        protected void onSuccess(@NonNull ResultBean resultBean) {
                            StateRobotName.this.pop();
                        }

                        @Override
                        protected void onFail(int i, String s) {
                            showToastTip(s);
                        }

                    });
        }

    }

}
