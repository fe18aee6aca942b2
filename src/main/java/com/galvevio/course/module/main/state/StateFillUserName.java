/*
 * Drives the step where the user enters their name. Entering shows ScreenFillUserName, and command
 * 27 with a string under key 65 sends that name to updateUserInfo on an IO thread, with results
 * handled on the main thread. On success it shows a toast, starts a profile refresh without
 * waiting for it, and pushes StateFillSchoolInfo as the next step. Failures only show a toast, so
 * the user stays on this screen to retry.
 */
package com.galvevio.course.module.main.state;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.person.ScreenFillUserName;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateFillUserName extends State {

    private static StateFillUserName instance;

    private StateFillUserName() {
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static StateFillUserName getInstance() {
        if (instance == null) {
            instance = new StateFillUserName();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State nextState, IContainer data, IContainer sideData) {
        // Leaving closes the screen opened in onEnter, passing false as the finish option.
        finishWithOption(receiver, false);
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer data, IContainer sideData) {
        startState(ScreenFillUserName.class);
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State preState, IContainer data, IContainer sideData) {
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State nextState, IContainer data, IContainer sideData) {
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int cmd, IContainer data, IContainer sideData) {
        boolean handled = false;
        switch (cmd) {
            // Command 27 is always marked handled, even when no name is supplied, so it never
            // reaches the superclass.
            case 27:
                handled = true;
                // Without a key 65 entry nothing is sent; the cast expects the value to be a
                // String.
                if (data != null && data.containsKey(65)) {
                    updateUserName((String) data.get(65));
                }
                break;

            default:
                break;
        }

        return handled || super.handleCommand(receiver, manager, cmd, data, sideData);
    }

    private void updateUserName(String username) {
        // Only the name is sent; the second argument to updateUserInfo is passed as null.
        NetService.getInstance().getApi().updateUserInfo(username, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        // The cast expects the success bean from updateUserInfo to be a
                        // UserInfoResultBean.
                        onNameUpdated((UserInfoResultBean) bean);
                    }

                    protected void onNameUpdated(@NonNull UserInfoResultBean bean) {
                        showToastTip("姓名修改成功");
                        // The refresh starts before the push and is not awaited, so the next state
                        // can appear before the new profile arrives.
                        refreshProfile();
                        ((StateManager) manager).pushStateWithOption(StateFillSchoolInfo.getInstance(),
                                null, null, true);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Shows the server message when TextUtil.valueOrDefault keeps it, and
                        // otherwise a fixed retry prompt.
                        showToastTip(TextUtil.valueOrDefault(msg, "姓名修改失败，请重试"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Base error handling runs first, then the same retry prompt that onFail
                        // uses.
                        super.onError(e);
                        showToastTip("姓名修改失败，请重试");
                    }
                });
    }


    private void refreshProfile() {
        // No schedulers are applied here, so delivery runs on whatever schedulers fetchProfile's
        // observable already uses.
        PersonManager.getInstance().fetchProfile().subscribe(new BaseSubscriber<ProfileBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ProfileBean profileBean) {
                onProfileLoaded(profileBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void onProfileLoaded(ProfileBean profileBean) {
            }
        });
    }
}
