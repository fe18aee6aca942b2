/*
 * Runs password login as a shared state. On entry it builds the parameters for
 * ScreenPassWordLogin: it keeps a caller-supplied return state from key 72 with a copy of the
 * parameters, fills key 1 with the stored phone number when missing, and sets key 71 from
 * hasPreviousState(). Screen commands become pushes to verify-phone or retrieve-password states, a
 * forwarded login command, or, on success (11), a statistics record and a pop. handleExit clears
 * the remembered return state so the singleton starts empty on the next entry.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.login.ScreenPassWordLogin;
import com.galvevio.course.module.main.screen.password.StateRetrievePassword;
import com.galvevio.course.module.main.screen.register.StateVerifyPhone;
import com.galvevio.course.statistic.SszStatisticsManager;

public class StatePassWordLogin extends State {
    private static StatePassWordLogin instance;
    private State returnState;
    private IContainer pendingParams;

    private StatePassWordLogin() {
    }

    public static StatePassWordLogin getInstance() {
        if (instance == null) {
            instance = new StatePassWordLogin();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
        finishWithOption(receiver, false);
        returnState = null;
        pendingParams = null;
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
        // The cast requires ownerParams to be a Cargo or null; a null container is replaced by a
        // fresh one.
        Cargo c = (Cargo) ownerParams;
        if (c == null) {
            c = Cargo.obtain();
        }
        if (c.containsKey(72)) {
            returnState = (State) c.get(72);
            // A copy is kept because c is released at the end of this method.
            pendingParams = c.copy();
        }
        // prefill the phone number when none was passed in
        if (!c.containsKey(1)) {
            c.put(1, PersonManager.getInstance().getPhone());
        }
        // Key 71 tells the screen whether a previous state exists.
        c.put(71, hasPreviousState());
        startStateWithContainer(ScreenPassWordLogin.class, c);
        c.release();
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State fromState, IContainer ownerParams, IContainer fromParams) {
        // Only a resume that brings a phone number under key 1 passes both containers to the
        // receiver as command 3000.
        if (ownerParams != null && ownerParams.containsKey(1)) {
            receiver.receiveCommand(3000, ownerParams, fromParams);
        }
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State toState, IContainer ownerParams, IContainer fromParams) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int command, IContainer ownerParams, IContainer fromParams) {
        // Starts false and is set only by listed cases, so unlisted commands go to super.
        boolean isConsumed = false;
        switch (command) {
            case 1000:
                sendCommand(0, ownerParams, null);
                isConsumed = true;
                break;
            case 11:
                SszStatisticsManager.Click().setEventClass("login_register").setEventName("password_login_success").record();
                // With a return state set, one pop goes back to it; otherwise the stack is unwound
                // to StateMain with both containers.
                if (returnState != null) {
                    manager.popState(null, null);
                } else {
                    manager.popToState(StateMain.getInstance(), ownerParams, fromParams);

                }
                isConsumed = true;
                break;
            case 1004:
                manager.pushStateWithOption(StateVerifyPhone.getInstance(), ownerParams, null, true);
                isConsumed = true;
                break;
            case 1002:
                manager.pushState(StateRetrievePassword.getInstance(), ownerParams, null);
                isConsumed = true;
                break;
            case 1001:
                manager.gotoState(StateVerifyPhone.getInstance(), ownerParams, null);
                isConsumed = true;
                break;
            case 23:
                forwardPhoneLogin((String) ownerParams.get(60));
                isConsumed = true;
                break;
            default:
                break;
        }
        return isConsumed || super.handleCommand(receiver, manager, command, ownerParams, fromParams);
    }

    private void forwardPhoneLogin(String phoneNumber) {
        // When the state is detached the phone number is dropped; otherwise it is sent on as
        // command 19 under key 60.
        if (isAttached()) {
            Cargo cargo = Cargo.obtain();
            cargo.put(60, phoneNumber);
            receiver.receiveCommand(19, cargo, null);
            cargo.release();
        }
    }
    protected void onPause(ICommandReceiver receiver, StateManager manager, State toState, IContainer ownerParams, IContainer fromParams, boolean unused) {
    }
}
