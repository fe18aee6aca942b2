/*
 * School-selection state: entering opens ScreenFillSchoolInfo and reads a grade-flow flag from key
 * 133. Command 27 with a school id under key 59 either saves the school through updateUserSchool
 * or, in the grade flow, pops back to StateSchoolGrade with the same param. The save posts a
 * message in both outcomes. Only a successful save closes the state.
 */
package com.galvevio.course.module.main.state;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.person.ScreenFillSchoolInfo;
import com.galvevio.course.module.main.screen.person.StateSchoolGrade;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateFillSchoolInfo extends State {

    private static StateFillSchoolInfo instance;

    /**
     * Set only when key 133 is present and never reset. Because the instance is shared, an entry
     * without that key keeps the previous entry's value.
     */
    private boolean gradeFlow;

    private StateFillSchoolInfo() {
    }

    public static StateFillSchoolInfo getInstance() {
        if (instance == null) {
            instance = new StateFillSchoolInfo();
        }
        return instance;
    }


    @Override protected void onResume(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override protected void onPause(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer param, IContainer result) {

    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State childState, IContainer variable, IContainer constant) {
        // Finishes through finishWithOption with false, with no result payload.
        finishWithOption(receiver, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State preState, IContainer param, IContainer result) {
        if (param != null && param.containsKey(133)) {
            // Key 133 holds a boolean flag. It is read before the screen starts.
            this.gradeFlow = param.get(133);
        }
        startState(ScreenFillSchoolInfo.class);
    }


    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int commandId, IContainer param, IContainer result) {
        boolean isProcessed = false;
        switch (commandId) {
            case 27:
                if (param != null && param.containsKey(59)) {
                    // Key 59 holds an int school id, which is passed as is to updateUserSchool.
                    int schoolId = param.get(59);
                    if (!gradeFlow) {
                        updateSchool(schoolId);
                    } else {
                        // Hand the chosen school back to the grade flow
                        stateManager.popToState(StateSchoolGrade.getInstance(), param, null);
                    }
                }
                // Counted as handled even when param or key 59 is missing, so the base class never
                // sees command 27.
                isProcessed = true;
                break;
        }
        return isProcessed || super.handleCommand(receiver, stateManager, commandId, param, result);
    }

    private void updateSchool(int schoolId) {
        NetService.getInstance()
                .getApi()
                .updateUserSchool(schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast relies on updateUserSchool producing a UserInfoResultBean. Its
                        // contents are not used beyond triggering the success path.
                        onUserInfo((UserInfoResultBean) resultBean);
                    }

                    protected void onUserInfo(@NonNull UserInfoResultBean userInfoResultBean) {
                        postMessage("学校修改成功");
                        // The state closes only after the server accepted the change.
                        pop();
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        // Shows the server's message when there is one, otherwise a fixed retry
                        // prompt.
                        postMessage(TextUtils.isEmpty(message) ? "学校修改失败，请重试" : message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After base error handling, the same fixed retry prompt as an empty
                        // onFail is posted, and the state stays open.
                        super.onError(throwable);
                        postMessage("学校修改失败，请重试");
                    }
                })
        ;
    }
}
