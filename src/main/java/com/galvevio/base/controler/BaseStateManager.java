/*
 * Keeps one controller's stack of states and drives their lifecycle: a new top is entered, the
 * state it covers is paused, a removed state exits, and the state a pop uncovers is resumed. Each
 * call hands the state the controller as receiver, this manager and the caller's cargo. pushState
 * and pushStateWithOption go through switchState, which subclasses override to redirect them.
 */
package com.galvevio.base.controler;

import com.galvevio.base.model.IContainer;

import java.util.Stack;

/**
 * 状态管理器基类
 */

public abstract class BaseStateManager<S extends BaseState, C extends BaseController> {

    private C controller;

    private Stack<S> stateStack = new Stack<>();


    public BaseStateManager(C controller){
        this.controller = controller;
    }

    public C getController(){
        return controller;
    }

    public S currentState(){
        return stateStack.isEmpty() ? null : stateStack.peek();
    }



    /**
     * States already on the stack are dropped without exit being called; resetToState pops them
     * first.
     */
    public void setRootState(S defaultState, IContainer inputCargo, IContainer outputCargo){
        stateStack.clear();
        stateStack.push(defaultState);
        defaultState.enter(controller, this, null, inputCargo, outputCargo);
    }


    public void pushState(S nextState, IContainer inputCargo, IContainer outputCargo){
        switchState(nextState, inputCargo, outputCargo, false, true);
    }


    public void pushStateWithOption(S nextState, IContainer inputCargo, IContainer outputCargo, boolean removePrevious){
        switchState(nextState, inputCargo, outputCargo, removePrevious, true);
    }

    /**
     * Any exception from peek, onPause or exit is swallowed. On an empty stack peek throws, so
     * previousState stays null and the new state gets no parent.
     */
    public void switchState(S nextState, IContainer inputCargo, IContainer outputCargo, boolean removePrevious, boolean removeDuplicate){
        S previousState = null;
        try {
            previousState = stateStack.peek();
            previousState.onPause(controller, this, nextState, inputCargo, outputCargo);
            if (removePrevious) {
                // 替换当前状态
                stateStack.pop();
                previousState.exit(controller, this, nextState, inputCargo, outputCargo);
            }
        } catch (Exception e) {

        }

        // if the nextState is already in the stack and it is asked to process it,
        // then remove it from the stack and let it exit
        if(removeDuplicate && stateStack.contains(nextState)) {
            stateStack.remove(nextState);
            nextState.exit(controller, this, nextState, inputCargo, outputCargo);
        }
        // push the next state onto the stack and enter it
        stateStack.push(nextState);
        nextState.enter(controller, this, previousState, inputCargo, outputCargo);
    }

    public void popState(IContainer inputCargo, IContainer outputCargo){
        // Expects a non-empty stack; a sole state exits with a null successor and leaves the stack
        // empty.
        if (stateStack.size() == 1) {
            S removedState = stateStack.pop();
            removedState.exit(controller, this, null, inputCargo, outputCargo);
        } else {
            // remove the current state
            S removedState = stateStack.pop();
            // let it exit and resume the one below it
            S resumingState = stateStack.peek();
            removedState.exit(controller, this, resumingState, inputCargo, outputCargo);
            // send onResume to the resumed state
            resumingState.onResume(controller, this, removedState, inputCargo, outputCargo);
        }
    }


    /**
     * Pops one state at a time, so each state on the way exits and each uncovered one is resumed.
     * With toState already on top nothing happens.
     */
    public boolean popToState(S toState, IContainer inputCargo, IContainer outputCargo){
        if (!this.stateStack.contains(toState)) {
            return false;
        }
        while (toState != stateStack.peek()) {
            popState(inputCargo, outputCargo);
        }
        return true;
    }


    public void popStates(int count, IContainer inputCargo, IContainer outputCargo){
        // Never removes the last state: with three states and count 5, two are popped.
        for (int i = 0; i < count; ++i) {
            if (stateStack.size() > 1)
                popState(inputCargo, outputCargo);
        }
    }

    /**
     * With two or more states, the one below is resumed, then paused again and made the parent.
     * With one state the stack empties and the state returns with no parent. Only the push gets
     * the cargo.
     */
    public void reloadState(IContainer inputCargo, IContainer outputCargo){
        if(!stateStack.isEmpty()){
            S tmp = currentState();
            popState(null, null);
            pushState(tmp, inputCargo, outputCargo);
        }

    }


    /**
     * A state already on the stack is uncovered and resumed, not entered again.
     */
    public void gotoState(S state, IContainer inputCargo, IContainer outputCargo){
        if (stateStack.contains(state)) {
            popToState(state, inputCargo, outputCargo);
        } else {
            pushState(state, inputCargo, outputCargo);
        }
    }

    public void resetToState(S root, IContainer inputCargo, IContainer outputCargo){
        while(stateStack.size() != 0){
            popState(inputCargo, outputCargo);
        }
        setRootState(root, inputCargo, outputCargo);
    }

    public int getStackSize(){
        return stateStack.size();
    }

}
