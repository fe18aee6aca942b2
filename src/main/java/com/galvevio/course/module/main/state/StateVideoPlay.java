/*
 * Opens ScreenVideoPlay and passes the enter container on unchanged. The private constructor
 * leaves getInstance as the only way to obtain the state. On exit the base State handling runs
 * before finishWithOption with false, and pause or resume do nothing.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.videoplay.ScreenVideoPlay;

public class StateVideoPlay extends State {

    private static StateVideoPlay instance;

    /**
     * Private, so other classes must go through getInstance and share its one instance.
     */
    private StateVideoPlay() {

    }

    public static StateVideoPlay getInstance() {
        if (instance == null) {
            instance = new StateVideoPlay();
        }
        return instance;
    }


    @Override
    protected void handleExit(ICommandReceiver iCommandReceiver, StateManager stateManager, State toState, IContainer enterContainer, IContainer exitOption) {
        super.handleExit(iCommandReceiver, stateManager, toState, enterContainer, exitOption);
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
        // The caller's container reaches the screen as-is; this state reads no keys from it
        // itself.
        startStateWithContainer(ScreenVideoPlay.class,enterContainer);
    }

}
