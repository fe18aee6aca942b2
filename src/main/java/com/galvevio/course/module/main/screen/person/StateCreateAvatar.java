/*
 * A shared state for creating an avatar. On entry it shows the avatar screen and fetches the
 * profile for it. A picked photo goes to the photo-edit state, and the edited file path handed
 * back on resume is uploaded. Results return to the screen as commands (11 for the profile, 2900
 * for the new avatar URL) plus posted messages. Command 3400 returns to the main state and opens
 * the about-me state on top.
 */
package com.galvevio.course.module.main.screen.person;

import android.net.Uri;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.TextUtil;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.state.StateAboutMe;
import com.galvevio.course.module.main.state.StateMain;
import com.galvevio.course.module.main.state.StatePhotoEdit;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.service.storage.file.FileUtil;

import java.io.File;

import rx.Subscriber;

public class StateCreateAvatar extends State {

    private static StateCreateAvatar instance;

    private StateCreateAvatar() {

    }

    public static StateCreateAvatar getInstance() {
        if (instance == null) {
            instance = new StateCreateAvatar();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer info, IContainer extra) {
        finishWithOption(commandReceiver, false);
    }

    @Override
    protected void handlePause(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer info, IContainer extra) {

    }

    @Override
    protected void handleEnter(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer info, IContainer extra) {
        // The incoming container is reused when present, otherwise a pooled one is taken. Key 71
        // carries hasPreviousState(). The cargo is released after the screen starts, including one
        // passed in by the caller.
        Cargo cargo = (Cargo) info;
        if (cargo == null) {
            cargo = Cargo.obtain();
        }
        cargo.put(71, Boolean.valueOf(hasPreviousState()));
        startStateWithContainer(ScreenCreateAvatar.class, cargo);
        cargo.release();
        // fetchProfile runs after the screen starts. Its result arrives later as command 11 with
        // the profile under key 4.
        fetchProfile();
    }

    @Override
    protected void handleResume(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer info, IContainer extra) {
        // upload the photo path handed back by the photo editor
        if (sender instanceof StatePhotoEdit) {
            // Only a resume from the photo editor with a path under key 43 triggers an upload;
            // other resumes do nothing.
            if (info != null && info.containsKey(43)) {
                uploadAvatar((String) info.get(43));
            }
        }
    }

    @Override
    public boolean handleCommand(ICommandReceiver commandReceiver, StateManager manager, int commandName, IContainer info, IContainer extra) {
        boolean isDone = false;
        switch (commandName) {
            case 0:
                openPhotoEdit((File) info.get(5));
                isDone = true;
                break;
            case 3400:
                // The stack is unwound to the main state before the about-me state is pushed onto
                // it; reversing the calls would pop the new state again.
                manager.popToState(StateMain.getInstance(), info, extra);
                manager.pushState(StateAboutMe.getInstance(), null, null);
                isDone = true;
                break;
        }
        return isDone || super.handleCommand(commandReceiver, manager, commandName, info, extra);
    }

    private void fetchProfile() {
        PersonManager.getInstance().fetchProfile()
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object resultBean) {
                        handleProfile((ProfileBean) resultBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void handleProfile(ProfileBean resultBean) {
                        Cargo cargo = Cargo.obtain();
                        cargo.put(4, resultBean);
                        sendCommand(11, cargo, null);
                        cargo.release();
                    }

                    // Completion is ignored; only onNext produces output.
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void openPhotoEdit(File photoFile) {
        // Nothing happens when the state is not attached. Key 38 holds the source photo as a file
        // Uri, and key 39 holds a temporary image path from FileUtil.
        if(isAttached()){
            Cargo cargo = Cargo.obtain();
            cargo.put(38, Uri.fromFile(photoFile));
            cargo.put(39,FileUtil.getTempImagePath());
            ((StateManager)manager).pushState(StatePhotoEdit.getInstance(), cargo, null);
            cargo.release();
        }
    }

    private void uploadAvatar(String path) {
        // Loading is shown on start and hidden on completion or error. No scheduler calls are made
        // here, so threading follows whatever uploadAndUpdateAvatar returns.
        PersonManager.getInstance().uploadAndUpdateAvatar(path).subscribe(new Subscriber() {
            @Override
            public void onStart() {
                super.onStart();
                StateCreateAvatar.this.showLoading("头像上传中...");
            }

            @Override
            public void onCompleted() {
                StateCreateAvatar.this.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                StateCreateAvatar.this.hideLoading();
                StateCreateAvatar.this.postMessage("创建头像失败");
            }

            @Override
            public void onNext(Object resultBean) {
                handleAvatarResult((UserInfoResultBean) resultBean);
            }

            public void handleAvatarResult(UserInfoResultBean resultBean) {
                // A response that is not ok posts the server message or a fixed failure text. An
                // ok one posts success and sends the avatar URL to the screen as command 2900
                // under key 52.
                if (resultBean.isOk()) {
                    StateCreateAvatar.this.postMessage("创建头像成功");
                    Cargo cargo = Cargo.obtain();
                    cargo.put(52, resultBean.getData().getAvatarUrl());
                    StateCreateAvatar.this.sendCommand(2900, cargo, null);
                    cargo.release();
                } else {
                    StateCreateAvatar.this.postMessage(TextUtil.valueOrDefault(resultBean.getMsg(), "创建头像失败"));
                }
            }
        });
    }

    private void showLoading(String withMessage) {
        // Same loading protocol as the reset state: command 1700 with the message under key -4,
        // and command 1701 to hide it.
        Cargo cargo = Cargo.obtain();
        cargo.put(-4, withMessage);
        sendCommand(1700, cargo, null);
        cargo.release();
    }

    private void hideLoading() {
        sendCommand(1701, (IContainer) null, (IContainer) null);
    }
}
