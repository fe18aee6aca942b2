/*
 * Runs the check of the current phone number as a lazily created singleton state. On entry it
 * hands the stored phone to ScreenVerifyOldPhone. Command 2800 from that screen pushes
 * StateModifyPhone, and other commands go to the base State.
 */
package com.galvevio.course.module.main.screen.person;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.manage.PersonManager;

public class StateVerifyOldPhone extends State {

    private static StateVerifyOldPhone instance;

    private StateVerifyOldPhone() {

    }

    public static StateVerifyOldPhone getInstance() {
        if (instance == null) {
            instance = new StateVerifyOldPhone();
        }
        return instance;
    }


    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager stateManager, State nextState, IContainer data, IContainer outData) {
        finishWithOption(receiver, false);
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager stateManager, State prevState, IContainer data, IContainer outData) {

    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager stateManager, State nextState, IContainer data, IContainer outData) {

    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State prevState, IContainer data, IContainer outData) {
        // Uses the incoming Cargo or a newly obtained one and puts the phone from PersonManager
        // under key 1. It starts the screen with that cargo, then releases it.
        Cargo cargo = (Cargo) data;
        if (cargo == null) {
            cargo = Cargo.obtain();
        }
        cargo.put(1, PersonManager.getInstance().getPhone());
        startStateWithContainer(ScreenVerifyOldPhone.class, cargo);
        cargo.release();
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager
            stateManager, int commandId, IContainer data, IContainer outData) {
        boolean result = true;

        switch (commandId) {
            // Pushes the modify-phone state on top of this one, passing the incoming data and
            // outData unchanged.
            case 2800:
                stateManager.pushState(StateModifyPhone.getInstance(), data, outData);
                break;
            default:
                result = false;
                break;
        }
        return result || super.handleCommand(receiver, stateManager, commandId, data, outData);
    }
}
