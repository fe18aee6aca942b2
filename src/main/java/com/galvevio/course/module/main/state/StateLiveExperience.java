/*
 * Runs a trial live-class screen. Entry clears leaveConfirmed, starts the screen and fetches
 * experience info from the network, which reaches the receiver as command 3700. handleCommand
 * routes screen commands: answers go to submitAnswer, whose coin count is shown in a
 * VoteRewardDialog. A picture file opens StatePhotoEdit, and onResume returns the edited path as
 * 3702, or 3704 when there is none. Leaving goes through the overridden pop, which shows a confirm
 * dialog until command 4003 sets leaveConfirmed; command -1201 pops directly. Exit also clears the
 * live helpers' shared state.
 */
package com.galvevio.course.module.main.state;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.permission.listener.PermissionRequestTarget;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.chat.message.custom.CoinRewardElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentElem;
import com.galvevio.course.module.chat.message.custom.PraiseStudentsElem;
import com.galvevio.course.module.main.dialog.SingleContentConfirmDialog;
import com.galvevio.course.module.main.dialog.VoteRewardDialog;
import com.galvevio.course.module.main.screen.ScreenLiveExperience;
import com.galvevio.course.module.main.screen.liveroom.helper.BonusHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.LiveCommonHelper;
import com.galvevio.course.module.main.screen.liveroom.helper.MicConnectHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveExperienceInfoResultBean;
import com.galvevio.course.service.net.bean.LiveExperienceRequestBean;
import com.galvevio.course.service.net.bean.LiveExperienceResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StateLiveExperience extends State implements PermissionRequestTarget {

    private static StateLiveExperience instance;

    public static StateLiveExperience getInstance() {
        if (instance == null) {
            instance = new StateLiveExperience();
        }
        return instance;
    }

    /**
     * Set by command 4003 and cleared on each entry of this singleton.
     */
    private boolean leaveConfirmed;

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
            IContainer postCargo) {
        leaveConfirmed = false;
        startState(ScreenLiveExperience.class);
        loadExperienceInfo();
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
            IContainer postCargo) {
        super.handleExit(receiver, manager, postState, preCargo, postCargo);
        finishWithOption(receiver, false);
        // These helper calls are static, so without them their context and connecting state would
        // outlive this screen.
        LiveCommonHelper.clearContext();
        MicConnectHelper.clearConnecting();
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
            IContainer postCargo) {

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
            IContainer postCargo) {
        // Only returns from StatePhotoEdit are handled. Key 43 holds the edited image path, and
        // when it is absent, 3704 is sent with no cargo.
        if (preState instanceof StatePhotoEdit) {
            if (preCargo != null && preCargo.containsKey(43)) {
                String path = (String) preCargo.get(43);
                // The path is copied into a fresh cargo rather than forwarding preCargo, so only
                // key 43 reaches the screen.
                Cargo cargo = Cargo.obtain();
                cargo.put(43, path);
                sendCommand(3702, cargo, null);
                cargo.release();
            } else {
                sendCommand(3704, (IContainer) null, (IContainer) null);
            }
        }
    }

    // Asks for confirmation before leaving, unless the user already confirmed.
    @Override
    protected void pop() {
        if (leaveConfirmed) {
            super.pop();
        } else {
            // Instead of popping, this shows a dialog asking whether to leave the class, with its
            // two button texts. The cargo is released right after showDialog returns.
            Cargo cargo = Cargo.obtain();
            cargo.put(-4, "确定要离开课堂吗");
            cargo.put(-8, "取消");
            cargo.put(-7, "确定");

            showDialog(SingleContentConfirmDialog.class, cargo);
            cargo.release();
        }
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int command, IContainer preCargo,
            IContainer postCargo) {
        boolean isHandled = false;

        switch (command) {
            case -1201:
                // Calls super.pop directly, so this exit skips the confirmation whatever
                // leaveConfirmed holds.
                super.pop();
                isHandled = true;
                break;
            // Command 28 is consumed with no action, so the base handler never sees it.
            case 28:
                isHandled = true;
                break;
            case 4001:
                sendCommand(3701, (IContainer) null, (IContainer) null);
                isHandled = true;
                break;
            case 0:
                // preCargo is read without a null check, so command 0 needs a cargo whose key 5
                // holds a File.
                openPhotoEdit((File) preCargo.get(5));
                isHandled = true;
                break;
            case -11:
                try {
                    // Key 64 must hold an int. A missing or other-typed value throws,
                    // ExceptionUtil reports it, and the command still counts as handled.
                    int isPushOpenSettingToast = (int) preCargo.get(64);
                    if (isPushOpenSettingToast == 1) {
                        // For value 1, one item goes through the io thread and back to the main
                        // thread, and onCompleted then shows the praise dialog. Any other value
                        // forwards the same cargo as 3703.
                        Observable.just(true)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseSubscriber<Boolean>() {
                                    @Override
                                    public void onNext(Boolean value) {
                                        handleResult(value);
                                    }

                                    private void handleResult(Boolean value) {

                                    }

                                    @Override
                                    public void onCompleted() {
                                        showPraiseStudents();
                                    }
                                });
                    } else {
                        sendCommand(3703, preCargo, null);
                    }
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                }
                isHandled = true;
                break;
            case 4002:
                // Key 64 becomes the course type, 29 the test number and 15 the answer text. The
                // Integer values are unboxed into int parameters, so a missing 64 or 29 throws
                // here.
                submitAnswer((Integer) preCargo.get(64),
                        (Integer) preCargo.get(29),
                        (String) preCargo.get(15));
                isHandled = true;
                break;
            case 4003:
                leaveConfirmed = true;
                isHandled = true;
                break;
        }

        // Commands not matched above fall through to the base State handler.
        return isHandled || super.handleCommand(receiver, manager, command, preCargo, postCargo);
    }

    private void submitAnswer(int courseType, int validId, String content) {
        LiveExperienceRequestBean liveExperienceRequestBean = new LiveExperienceRequestBean();

        liveExperienceRequestBean.setCourseStatus(courseType);
        liveExperienceRequestBean.setTestNum(validId);
        liveExperienceRequestBean.setAnswer(content);

        NetService.getInstance()
                .getApi()
                .submitLiveExperience(liveExperienceRequestBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        // The cast assumes the submit API hands back a LiveExperienceResultBean.
                        LiveExperienceResultBean liveExperienceResultBean = (LiveExperienceResultBean) result;
                        handleExperienceResult(liveExperienceResultBean);
                    }

                    private void handleExperienceResult(@NonNull LiveExperienceResultBean result) {
                        int coinNum = result.getData().getCoinNum();
                        // courseType is the submitAnswer argument captured by this subscriber.
                        showCoinReward(coinNum, courseType);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // On failure only the server message is shown as a toast, and no reward
                        // dialog appears.
                        showToastTip(msg);
                    }
                });
    }

    public void showCoinReward(int coinNum, int courseType) {
        // Style depends on course type: 3 gives 9, 4 gives 8, and any other gives the default 6.
        // For example, courseType 2 shows style 6.
        int style = 6;
        if (courseType == 3) {
            style = 9;
        } else if (courseType == 4) {
            style = 8;
        }
        final CoinRewardElem coinRewardElem = new CoinRewardElem(style, coinNum, "", "");

        Cargo cargo = Cargo.obtain();
        cargo.put(4, coinRewardElem);
        // The course type travels with the reward element to the dialog.
        cargo.put(64, courseType);

        showDialog(VoteRewardDialog.class, cargo);
    }

    public void showPraiseStudents() {
        // The praise list holds one entry, built from the current user's avatar and real name.
        List<PraiseStudentElem> studentElems = new ArrayList<>();
        PraiseStudentElem studentElem = new PraiseStudentElem();
        studentElem.setAvatar_url(PersonManager.getInstance().getAvatarUrl());
        studentElem.setStudent_name(PersonManager.getInstance().getRealName());
        studentElems.add(studentElem);

        BonusHelper.showPraiseStudentsWithDismiss(new PraiseStudentsElem(studentElems),
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // When the praise dialog is dismissed, 3703 is sent with key 64 set to
                        // 2019. That is the same command the -11 branch sends for values other
                        // than 1.
                        Cargo cargo = Cargo.obtain();
                        cargo.put(64, 2019);
                        sendCommand(3703, cargo, null);
                    }
                });
    }

    private void openPhotoEdit(File pictureFile) {
        // The editor is pushed only while this state is attached; otherwise the picture is
        // ignored. Key 38 carries the file as a Uri and key 39 the path from
        // FileUtil.getTempImagePath().
        if (isAttached()) {
            Cargo cargo = Cargo.obtain();
            cargo.put(38, Uri.fromFile(pictureFile));
            cargo.put(39, FileUtil.getTempImagePath());
            ((StateManager) manager).pushState(StatePhotoEdit.getInstance(), cargo, null);
            cargo.release();
        }
    }

    public void loadExperienceInfo() {
        NetService.getInstance()
                .getApi()
                .getLiveExperienceInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber(receiver) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        LiveExperienceInfoResultBean liveExperienceResultBean = (LiveExperienceInfoResultBean) result;
                        handleExperienceInfo(liveExperienceResultBean);
                    }

                    private void handleExperienceInfo(@NonNull LiveExperienceInfoResultBean result) {
                        Cargo cargo = Cargo.obtain();
                        cargo.put(4, result.getData());
                        // The payload goes out as 3700 under key 4, and the cargo is released once
                        // receiveCommand returns.
                        receiver.receiveCommand(3700, cargo, null);
                        cargo.release();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // A failed load only shows a toast and leaves the screen open without
                        // data.
                        showToastTip(msg);
                    }
                });
    }

}
