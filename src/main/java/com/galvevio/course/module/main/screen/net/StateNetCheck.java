/*
 * A state that shows the network-check screen on entry, closes it on exit and answers three of
 * that screen's commands, passing every other command to the base State.
 */
package com.galvevio.course.module.main.screen.net;

import android.net.Uri;

import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;

public class StateNetCheck extends State {

    @Override
    protected void handleExit(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer container, IContainer extra) {
        finishWithOption(commandReceiver, false);
    }

    @Override
    protected void handlePause(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer container, IContainer extra) {

    }

    @Override
    protected void handleEnter(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer container, IContainer extra) {
        startStateWithContainer(ScreenNetCheck.class, container);
    }

    @Override
    protected void handleResume(ICommandReceiver commandReceiver, StateManager manager, State sender, IContainer container, IContainer extra) {

    }

    @Override
    public boolean handleCommand(ICommandReceiver commandReceiver, StateManager manager, int commandName, IContainer params, IContainer extra) {
        boolean isDone = false;
        // Command 3600 is forwarded as command 13 with the same params and extra. 3601 posts a
        // feedback confirmation message. 3602 sends command 14 carrying a parsed web address under
        // key 42.
        switch (commandName) {
            case 3600:
                sendCommand(13,params, extra);
                isDone = true;
                break;
            case 3601:
                // feedback
                postMessage("反馈成功");
                isDone = true;
                break;
            case 3602:
                // web
                Cargo cargo = Cargo.obtain();
                cargo.put(42,Uri.parse("https://www.baidu.com/"));
                sendCommand(14,cargo, extra);
                // The pooled cargo goes back to the pool once sendCommand returns, so it is not
                // touched after this point.
                cargo.release();
                isDone = true;
                break;
        }
        // Short-circuit evaluation means the base class sees the command only when no case above
        // handled it.
        return isDone || super.handleCommand(commandReceiver,manager,commandName,params,extra);
    }

    private StateNetCheck() {

    }
}
