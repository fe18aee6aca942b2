/*
 * Default state base used with StateManager. Each lifecycle callback is routed to a handleXxx
 * hook, and the back key is turned into command -1 for the receiver. handleCommand reads a fixed
 * set of negative command ids as navigation requests. Helpers send dialog, message and
 * coded-message commands through the attached receiver.
 */
package com.galvevio.base.controler;

import android.view.KeyEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.galvevio.base.constant.DebugConstant;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.permission.SPermission;
import com.galvevio.course.module.main.state.StateDebug;

/**
 * 控制器内部状态类
 */

public abstract class State extends BaseState<State, StateManager> {

    public State(){
        super();
    }

    /**
     * Enter, pause, resume and exit go to the handleXxx hooks; a state overrides either those or
     * the onXxx methods themselves.
     */
    @Override
    protected void onEnter(ICommandReceiver receiver, StateManager manager, State parentState, IContainer inputCargo, IContainer outputCargo){
        handleEnter(receiver, manager, parentState, inputCargo, outputCargo);
    }

    @Override
    protected void onPause(ICommandReceiver receiver, StateManager manager, State newState, IContainer inputCargo, IContainer outputCargo){
        handlePause(receiver, manager, newState, inputCargo, outputCargo);
    }

    @Override
    protected void onResume(ICommandReceiver receiver, StateManager manager, State oldState, IContainer inputCargo, IContainer outputCargo){
        handleResume(receiver, manager, oldState, inputCargo, outputCargo);
    }

    @Override
    protected void onExit(ICommandReceiver receiver, StateManager manager, State newState, IContainer inputCargo, IContainer outputCargo){
        // newState is null when the last state is popped.
        handleExit(receiver, manager, newState, inputCargo, outputCargo);
    }

    /**
     * The hooks do nothing by default, except handleExit.
     */
    protected void handleEnter(ICommandReceiver receiver, StateManager manager, State parentState, IContainer inputCargo, IContainer outputCargo){
    }

    protected void handlePause(ICommandReceiver receiver, StateManager manager, State newState, IContainer inputCargo, IContainer outputCargo){
    }

    protected void handleResume(ICommandReceiver receiver, StateManager manager, State oldState, IContainer inputCargo, IContainer outputCargo){
    }


    @Override
    public boolean onKeyEvent(ICommandReceiver receiver, StateManager manager, KeyEvent event){
        return handleBackKey(receiver, manager, event);
    }

    /**
     * Every exit resets SPermission; an override that does not call super skips that reset.
     */
    protected void handleExit(ICommandReceiver receiver, StateManager manager, State newState, IContainer inputCargo, IContainer outputCargo){
        SPermission.reset();
    }



    /**
     * Returns true for each listed id, even when the cargo lacks key -14, and false for any other
     * id so a subclass can handle it. For -9 the incoming inputCargo is passed on and released by
     * replaceStateWithContainer, so the caller must not use it afterwards.
     */
    @CallSuper
    public boolean handleCommand(ICommandReceiver receiver, StateManager manager, int commandID, IContainer inputCargo, IContainer outputCargo){
        switch (commandID){
            case -9:{
                if(inputCargo != null && inputCargo.containsKey(-14)){
                    Class stateClass = (Class) inputCargo.get(-14);
                    replaceStateWithContainer(stateClass, inputCargo);
                }
                return true;
            }

            case -10: {
                if(inputCargo != null && inputCargo.containsKey(-14)){
                    Class stateClass = (Class) inputCargo.get(-14);
                    popToState(stateClass);
                }
                return true;
            }
            // Both ids pop the top state.
            case -2:
            case -1:
            {
                pop();
                return true;
            }


            // Pushes the debug state only when the debug flag is on; the id is consumed either
            // way.
            case -1300:{
                if(DebugConstant.debugInsider){
                    ((StateManager) this.manager).pushState(StateDebug.getInstance(), null, null);
                }
                return true;
            }

            // Consumed without any action.
            case -1301:{

                return true;
            }
        }
        return false;
    }


    /**
     * Acts only on the ACTION_UP of the back key. Command -1 goes to the receiver first, and pop
     * runs only when that returns false. The event is reported as handled in both cases.
     */
    public boolean handleBackKey(ICommandReceiver receiver, StateManager manager, KeyEvent event){
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
            if(!receiver.receiveCommand(-1, null, null)) {
                pop();
            }
            return true;
        }
        return false;
    }

    /**
     * Ends this state the way finishWith does; nothing happens while detached.
     */
    protected void finish(){
        if(receiver != null){
            finishWith(receiver);
        }
    }

    /**
     * Shows a dialog of the class through the UI (command -7, class under key -14) with the values
     * of cargo; the caller keeps and releases its cargo.
     */
    protected void showDialog(Class dialogClass, IContainer cargo){
        if(cargo == null){
            Cargo temp = Cargo.obtain();
            temp.put(-14, dialogClass);
            sendCommand(-7, temp, null);
            temp.release();
            return;
        }
        cargo.put(-14, dialogClass);
        sendCommand(-7, cargo, null);
    }

    /**
     * Tells the user msg; by default as a toast (command -2).
     */
    protected void showTipDialog(String msg){
        postMessage(msg);
    }

    protected void sendCodedMessage(int code, String msg){
        sendCodedMessageWith(code, msg, null);
    }

    /**
     * The code goes under key -18 and msg under -19 in command 2402. Without a receiver nothing is
     * sent and no cargo is obtained. Otherwise the cargo is released after the call, including one
     * the caller supplied.
     */
    protected void sendCodedMessageWith(int code, String msg, @Nullable IContainer inputCargo){
        if(receiver != null){
            if(inputCargo == null){
                inputCargo = Cargo.obtain();
            }
            inputCargo.put(-18, code);
            inputCargo.put(-19, msg);
            receiver.receiveCommand(2402, inputCargo, null);
            inputCargo.release();
        }
    }

}
