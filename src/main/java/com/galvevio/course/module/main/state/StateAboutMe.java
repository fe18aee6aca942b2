/*
 * Runs the profile step that collects sex and birthday. Entering opens ScreenAboutMe; command 27
 * checks the UserBean and sends it to the server, and a successful reply pushes the shared
 * StateSchoolGrade state. Failures are recorded under login_register statistics, shown as a
 * message and reported to the receiver as command 31. The overridden pop sends command 3702
 * instead of leaving, while command 2615 calls the base pop.
 */
package com.galvevio.course.module.main.state;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.person.ScreenAboutMe;
import com.galvevio.course.module.main.screen.person.StateSchoolGrade;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateAboutMe extends State {

    /**
     * Created lazily by getInstance, with no locking around the null check.
     */
    private static StateAboutMe instance;

    public static StateAboutMe getInstance() {
        if (instance == null) {
            instance = new StateAboutMe();
        }
        return instance;
    }

    @Override
    protected void onEnter(@NonNull ICommandReceiver router, @NonNull StateManager stateManager, State previousState, IContainer inContainer, IContainer outContainer) {
        startState(ScreenAboutMe.class);
    }

    @Override
    protected void handleExit(ICommandReceiver router, StateManager stateManager, State exitState, IContainer inContainer, IContainer outContainer) {
        super.handleExit(router, stateManager, exitState, inContainer, outContainer);
        finishWith(router);
    }

    @Override
    protected void onPause(@NonNull ICommandReceiver router, @NonNull StateManager stateManager, State resumeState, IContainer outContainer, IContainer inContainer) {

    }

    @Override
    protected void onResume(@NonNull ICommandReceiver router, @NonNull StateManager stateManager, State pauseState, IContainer outContainer, IContainer inContainer) {

    }

    @Override
    public boolean handleCommand(@NonNull ICommandReceiver router, @NonNull StateManager manager, int command, IContainer inContainer, IContainer outContainer) {
        boolean handled = true;
        switch (command) {
            case 36:
                ((StateManager) manager).pushStateWithOption(StateSchoolGrade.getInstance(), null, null, true);
                break;
            case 27:
                // Needs a UserBean under key 4; a sex of -1 or an empty birthday blocks the
                // request with a message, and a missing key leaves the command to the base state.
                if (inContainer != null && inContainer.containsKey(4)) {
                    ProfileBean.UserBean bean = (ProfileBean.UserBean) inContainer.get(4);
                    if (bean.getSex() != -1 && !TextUtils.isEmpty(bean.getBirthday())) {
                        updateSexAndBirthday(bean);
                    } else {
                        postMessage("生日跟性别不能空");
                    }
                } else {
                    handled = false;
                }
                break;
            case 2615:
                // Calls the base pop directly, bypassing this class's override that only sends
                // 3702.
                super.pop();
                break;
            default:
                handled = false;
                break;
        }

        return handled || super.handleCommand(router, manager, command, inContainer, outContainer);
    }

    private void updateSexAndBirthday(ProfileBean.UserBean bean) {
        // The request runs on the io scheduler and its callbacks on the main thread, so the state
        // push and messages happen on the UI thread.
        NetService.getInstance().getApi()
                .updateUserSexAndBirthday(bean.getSex(), bean.getBirthday())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean data) {
                        // The result is cast to UserInfoResultBean; success records the event,
                        // pushes StateSchoolGrade and shows a message.
                        onUserInfoSuccess((UserInfoResultBean) data);
                    }

                    protected void onUserInfoSuccess(@NonNull UserInfoResultBean data) {
                        SszStatisticsManager.Click().setEventClass("login_register").setEventName("register_info_1_sure_success").record();
                        manager.pushStateWithOption(StateSchoolGrade.getInstance(), null, null, true);
                        postMessage("修改成功");
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage) {
                        // An empty server message is replaced by a default retry text, so neither
                        // the shown message nor fail_reason is blank.
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "修改失败，请重试";
                        }
                        SszStatisticsManager.Click().setEventClass("login_register").setEventName("register_info_1_sure_fail").setKey2("fail_reason", errorMessage).record();
                        // Command 31 is sent only while receiver is set.
                        if (receiver != null) {
                            receiver.receiveCommand(31, null, null);
                        }
                        postMessage(errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors call the base handler first, then show the fixed retry
                        // text and record e.getMessage() as the fail reason.
                        super.onError(e);
                        postMessage("修改失败，请重试");
                        if (receiver != null) {
                            receiver.receiveCommand(31, null, null);
                        }
                        SszStatisticsManager.Click().setEventClass("login_register").setEventName("register_info_1_sure_fail").setKey2("fail_reason", e.getMessage()).record();
                    }
                });
    }

    @Override
    protected void pop() {
        receiver.receiveCommand(3702, null, null);
    }
}
