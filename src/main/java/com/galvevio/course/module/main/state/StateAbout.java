/*
 * Shows the about screen as one shared state: entering opens ScreenAbout and checks whether the
 * cache file service is ready, and exiting runs the base exit and then finishWith to close it.
 * Command 3700 is absorbed here and 3703 is passed on to the receiver as 2604.
 */
package com.galvevio.course.module.main.state;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.main.screen.about.ScreenAbout;
import com.galvevio.course.service.storage.StorageService;

public class StateAbout extends State {

    /**
     * Built lazily on the first getInstance call, with no locking around the null check.
     */
    private static StateAbout instance;

    public static StateAbout getInstance() {
        if (instance == null) {
            instance = new StateAbout();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver router, StateManager stateManager, State exitState, IContainer inContainer, IContainer outContainer) {
        // The base exit runs before finishWith closes the screen.
        super.handleExit(router, stateManager, exitState, inContainer, outContainer);
        finishWith(router);
    }

    @Override
    protected void onEnter(ICommandReceiver router, StateManager stateManager, State previousState, IContainer inContainer, IContainer outContainer) {
        startState(ScreenAbout.class);
        checkStorage();
    }

    @Override
    protected void onPause(ICommandReceiver router, StateManager stateManager, State resumeState, IContainer outContainer, IContainer inContainer) {

    }

    @Override
    protected void onResume(ICommandReceiver router, StateManager stateManager, State pauseState, IContainer outContainer, IContainer inContainer) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver router, StateManager manager, int command, IContainer inContainer, IContainer outContainer) {
        boolean handled = true;

        switch (command) {
            // Marked handled with no action, so the base state never receives command 3700.
            case 3700:
                handled = true;
                break;
            case 3703:
                // Relayed to the receiver as command 2604 instead of going to the router.
                receiver.receiveCommand(2604, (IContainer) null, (IContainer) null);
                handled = true;
                break;
            default:
                handled = false;
                break;
        }

        return handled || super.handleCommand(router, manager, command, inContainer, outContainer);
    }

    private void checkStorage() {
        if (!StorageService.getInstance(LiveApplicationLike.context).getCacheFileService().isReady()) {
            return;
        }
    }

}
