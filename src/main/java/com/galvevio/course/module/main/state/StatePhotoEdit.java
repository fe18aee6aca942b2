/*
 * Takes a picked photo as a Uri under key 42 (command 2200) and turns it into a file path with
 * FileUtil.getRealFilePath. It returns the path under key 43 by popping the stack when the parent
 * is an edit-profile, create-avatar or live-experience state; for any other parent it calls pop()
 * without the path. onEnter, onResume and onPause do nothing, so this one command is the state's
 * only behaviour.
 */
package com.galvevio.course.module.main.state;

import android.net.Uri;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.person.StateCreateAvatar;
import com.galvevio.course.module.main.screen.person.StateEditProfile;
import com.galvevio.course.service.storage.file.FileUtil;

public class StatePhotoEdit extends State {
    private static StatePhotoEdit instance;

    public static StatePhotoEdit getInstance() {
        if (instance == null) {
            instance = new StatePhotoEdit();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
        finishWithOption(receiver, false);
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State toState, IContainer ownerParams, IContainer fromParams) {

    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int command, IContainer ownerParams, IContainer fromParams) {
        boolean isConsumed = false;
        switch (command) {
            case 2200:
                // ownerParams must be non-null and hold a Uri under key 42, or this throws.
                Uri uri = (Uri) ownerParams.get(42);
                String path = FileUtil.getRealFilePath(PersonManager.getInstance().getContext(), uri);

                handlePhotoPath(path);
                isConsumed = true;
                break;
            default:
                break;
        }
        return isConsumed || super.handleCommand(receiver, manager, command, ownerParams, fromParams);
    }

    private boolean isEditProfileState() {
        return parentState instanceof StateEditProfile;
    }

    public boolean isCreateAvatarState() {
        return parentState instanceof StateCreateAvatar;
    }

    public boolean isLiveExperienceState() {
        return parentState instanceof StateLiveExperience;
    }

    // hands the photo path back to the state that asked for it
    private void handlePhotoPath(String path) {
        // For example, under a StateEditProfile parent the stack is popped with {43: path}.
        if (isEditProfileState() || isCreateAvatarState() || isLiveExperienceState()) {
            Cargo cargo = Cargo.obtain();
            cargo.put(43, path);
            ((StateManager) manager).popState(cargo, null);
            cargo.release();
        } else {
            pop();
        }
    }
}
