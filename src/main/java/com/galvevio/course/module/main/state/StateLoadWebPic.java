/*
 * Shows the ScreenLoadWebPic screen as a singleton state, passing along the container it was
 * entered with; it closes the screen on exit, and pause and resume do nothing.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.main.screen.loadwebpic.ScreenLoadWebPic;

public class StateLoadWebPic extends State {

    private static StateLoadWebPic instance;

    /**
     * Lazily creates one shared instance on the first call and returns it afterwards.
     */
    public static StateLoadWebPic getInstance() {
        if (null == instance) {
            instance = new StateLoadWebPic();
        }
        return instance;
    }
    @Override
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State toStateClass, IContainer toContainer, IContainer fromContainer) {
        // The parent exit handling runs first, and then finishWith closes the receiver.
        super.handleExit(receiver, manager, toStateClass, toContainer, fromContainer);
        finishWith(receiver);
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State toState, IContainer toContainer, IContainer fromContainer) {

    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State toState, IContainer toContainer, IContainer fromContainer) {
    }

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State fromState, IContainer fromContainer, IContainer toContainer) {
        // The incoming container is forwarded unchanged to the screen.
        startStateWithContainer(ScreenLoadWebPic.class, fromContainer);
    }
}
