/*
 * Opens ScreenShareImage with the enter container unchanged, so whatever the caller put in it
 * reaches the screen. Pausing and resuming do nothing, and exiting calls finishWithOption with
 * false.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.main.ScreenShareImage;

public class StateShareImage extends State {

    private static StateShareImage instance;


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
        startStateWithContainer(ScreenShareImage.class,enterContainer);
    }

    /**
     * Each call after the first returns the same object, so every entry reuses one state instance.
     */
    public static StateShareImage getInstance() {
        if (instance == null) {
            instance = new StateShareImage();
        }
        return instance;
    }
}
