/*
 * Acts on live-room commands by looking up a presenter through LiveRouter and calling it. Chat
 * status updates and incoming messages go to ChatPresenter; heartbeat start, stop and re-request
 * go to LivePresenter. A command it marks as handled stops here. Every other command, including
 * the heartbeat ones it acts on, then falls through to the base State's handleCommand. The enter,
 * exit and reenter hooks do nothing, and no key event is consumed.
 */
package com.zy.course.base;

import android.view.KeyEvent;

import com.galvevio.base.controler.BaseStateManager;
import com.galvevio.base.controler.ICommandReceiver;
import com.galvevio.base.controler.State;
import com.galvevio.base.controler.StateManager;
import com.galvevio.base.model.IContainer;
import com.galvevio.course.module.chat.message.Message;
import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.LivePresenter;
import com.zy.course.module.live.module.chat.ChatPresenter;
import com.zy.course.module.live.repository.TempRepository;

public class ContainerState extends State {

    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager stateManager, State fromState, IContainer inputCargo, IContainer outputCargo) {
    }

    @Override
    protected void onExit(ICommandReceiver receiver, StateManager stateManager, State toState, IContainer inputCargo, IContainer outputCargo) {
    }
    protected void onReenter(ICommandReceiver receiver, StateManager stateManager, State state, IContainer inputCargo, IContainer outputCargo) {
    }

    @Override
    public boolean handleCommand(ICommandReceiver receiver, StateManager stateManager, int command, final IContainer condition, IContainer outputCargo) {
        // Stays false for codes not listed in the switch, so those codes reach the base State.
        boolean handled = false;
        switch (command) {
            // Shows a warning text and then refreshes the chat state.
            case 3000:
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter module) {
                        module.showWarning("登录中");
                        module.refreshState();
                    }
                });
                handled = true;
                break;
            // Reconnects first, then shows the warning text.
            case 3001:
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter module) {
                        module.reconnect();
                        module.showWarning("已连接");
                    }
                });
                handled = true;
                break;
            // Only refreshes the chat state; no warning is shown.
            case 3003:
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter module) {
                        module.refreshState();
                    }
                });
                handled = true;
                break;
            // Marked as handled even when condition is null or has no key 4. Such a command is
            // dropped without reaching the base State.
            case 1604:
                // key 4 carries the chat message to add
                if (condition != null && condition.containsKey(4)) {
                    LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                        @Override
                        public void onResult(ChatPresenter module) {
                            // condition is final so that this callback can read it. The value
                            // under key 4 must be a Message, or the cast throws.
                            module.onMessage((Message) condition.get(4));
                        }
                    });
                }
                handled = true;
                break;
            // Shows the warning only; the chat state is not refreshed here.
            case 3002:
                LiveRouter.resolve(new LiveRouter.Target<ChatPresenter>() {
                    @Override
                    public void onResult(ChatPresenter module) {
                        module.showWarning("服务器中断");
                    }
                });
                handled = true;
                break;
            case 1632:
                // lastPlayTime is reset whether or not the room is in the foreground.
                TempRepository.lastPlayTime = 0L;
                // Same handling as LiveRoomFragment's network message: while in the foreground,
                // the heartbeat is requested again at once.
                if (TempRepository.isForeground) {
                    LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                        @Override
                        public void onResult(LivePresenter module) {
                            module.requestHeartBeat();
                        }
                    });
                }
                // Left false so that the base State also handles this command after the heartbeat
                // request.
                handled = false;
                break;
            case 1633:
                // Same as 1632: reset the play time, request the heartbeat if in the foreground,
                // then pass the command on to the base State.
                TempRepository.lastPlayTime = 0L;
                // Same handling as LiveRoomFragment's network message: while in the foreground,
                // the heartbeat is requested again at once.
                if (TempRepository.isForeground) {
                    LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                        @Override
                        public void onResult(LivePresenter module) {
                            module.requestHeartBeat();
                        }
                    });
                }
                handled = false;
                break;
            // Both 4201 and 4202 act on the presenter and still go on to the base State, because
            // handled stays false.
            case 4201:
                LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                    @Override
                    public void onResult(LivePresenter module) {
                        // The presenter's startHeartBeat is what the room runs when it comes back
                        // (LiveRoomFragment.onStart): the heartbeat restarts.
                        module.startHeartBeat();
                    }
                });
                handled = false;
                break;
            case 4202:
                LiveRouter.resolve(new LiveRouter.Target<LivePresenter>() {
                    @Override
                    public void onResult(LivePresenter module) {
                        // Its stopTimer is what the room runs when it goes away
                        // (LiveRoomFragment.onStop).
                        module.stopTimer();
                    }
                });
                handled = false;
                break;
        }
        // A handled command returns true without consulting the base State.
        if(handled){
            return true;
        }else{
            return super.handleCommand(receiver, stateManager, command, condition, outputCargo);
        }
    }

    @Override
    public boolean handleKeyEvent(ICommandReceiver receiver, StateManager stateManager, KeyEvent event) {
        // No key event is consumed here; onKeyEvent passes this false back to its caller.
        return false;
    }

    /**
     * Passes the key event on to handleKeyEvent.
     */
    @Override
    public boolean onKeyEvent(ICommandReceiver receiver, StateManager stateManager, KeyEvent e) {
        return handleKeyEvent(receiver, stateManager, e);
    }

}
