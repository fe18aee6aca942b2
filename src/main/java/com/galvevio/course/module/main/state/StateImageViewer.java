/*
 * Shows an image viewer. On entry it starts the viewer screen and, when the incoming cargo holds
 * key -12, forwards that same cargo as command -1902; otherwise it pops at once. Exit finishes the
 * screen with option false, and pause and resume do nothing.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.ScreenImageViewer;

public class StateImageViewer extends State {

    private static StateImageViewer instance;

    public static StateImageViewer getInstance() {
        if (instance == null) {
            instance = new StateImageViewer();
        }
        return instance;
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
            IContainer postCargo) {
        startState(ScreenImageViewer.class);
        // With no cargo, or no key -12, there is nothing to show, so the state leaves right after
        // starting the screen.
        if (preCargo != null && preCargo.containsKey(-12)) {
            sendCommand(-1902, preCargo, postCargo);
        } else {
            pop();
        }
    }

    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
            IContainer postCargo) {
        finishWithOption(receiver, false);
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State postState, IContainer preCargo,
            IContainer postCargo) {

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State preState, IContainer preCargo,
            IContainer postCargo) {

    }
}
