/*
 * Opens the ScreenFileReader screen when this state is entered and finishes it when the state is
 * left. One instance, created on the first getInstance call, is shared by all callers, so it holds
 * no per-use data; the container given on entry is passed straight to the screen.
 */
package com.galvevio.course.module.main.screen.file;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;

public class StateFileReader extends State {

    private static StateFileReader instance;

    public static StateFileReader getInstance() {

        // The check is not synchronized; callers are expected to use it from one thread.
        if (instance == null) {
            instance = new StateFileReader();
        }
        return instance;
    }

    @Override
    protected void handleExit(ICommandReceiver commandReceiver, StateManager manager, State nextState, IContainer arg1, IContainer arg2) {
        // Runs the base handling first, then calls finishWithOption(commandReceiver, false).
        super.handleExit(commandReceiver, manager, nextState, arg1, arg2);
        // The false option is passed on exit every time, so leaving this state never varies how
        // the screen is finished.
        finishWithOption(commandReceiver, false);
    }

    @Override
    protected void onPause(ICommandReceiver commandReceiver, StateManager manager, State nextState, IContainer data1, IContainer data2) {

    }

    @Override
    protected void onEnter(ICommandReceiver commandReceiver, StateManager manager, State nextState, IContainer data1, IContainer data2) {
        // Shows ScreenFileReader with data1 only. data2 is ignored, and onPause and onResume do nothing.
        startStateWithContainer(ScreenFileReader.class, data1);
    }

    @Override
    protected void onResume(ICommandReceiver commandReceiver, StateManager manager, State nextState, IContainer data1, IContainer data2) {

    }

}
