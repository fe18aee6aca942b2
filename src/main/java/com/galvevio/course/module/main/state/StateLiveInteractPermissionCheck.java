/*
 * Gates entry to the trial live class. It starts the permission-check screen and then reacts to
 * two of its commands. Command 27 pushes StateLiveExperience with option true, and command 28 is
 * answered by sending command 22. Every other command goes to the base handler, and exit finishes
 * the screen with option false.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.ScreenLiveInteractPermissionCheck;

public class StateLiveInteractPermissionCheck extends State {

    private static StateLiveInteractPermissionCheck instance;

    public static StateLiveInteractPermissionCheck getInstance() {
        if (instance == null) {
            instance = new StateLiveInteractPermissionCheck();
        }
        return instance;
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
                           IContainer postCargo) {
        startState(ScreenLiveInteractPermissionCheck.class);
    }


    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int command, IContainer preCargo, IContainer postCargo) {
        boolean isHandled = false;
        switch (command) {
            case 28:
                // Command 28 is consumed here and turned into command 22, so the base handler
                // never sees 28.
                sendCommand(22, (IContainer) null, (IContainer) null);
                isHandled = true;
                break;
            case 27:
                // Pushes the shared StateLiveExperience instance. Its onEnter resets the leave
                // flag and reloads the info each time, so earlier visits do not carry over.
                manager.pushStateWithOption(StateLiveExperience.getInstance(), null, null, true);
                isHandled = true;
                break;
        }
        // Commands other than 27 and 28 go to the base State handler.
        return isHandled || super.handleCommand(receiver, manager, command, preCargo, postCargo);
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
                           IContainer postCargo) {

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
                            IContainer postCargo) {

    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State postState,
                              IContainer preCargo, IContainer postCargo) {
        // The base exit runs before the screen is finished with option false.
        super.handleExit(receiver, manager, postState, preCargo, postCargo);
        finishWithOption(receiver, false);
    }
}
