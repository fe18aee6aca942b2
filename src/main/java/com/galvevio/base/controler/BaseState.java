/*
 * Base for one entry on a state manager's stack: the manager calls enter when it is pushed and
 * exit when it is removed, and the state holds its receiver, manager and parent only between those
 * calls. While attached, its helpers ask for navigation by sending numbered commands to the
 * receiver, with the target class and flags in a pooled Cargo. The receiver decides what each
 * command does.
 */
package com.galvevio.base.controler;

import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 控制器内部状态基类
 */

public abstract class BaseState<S extends BaseState, M extends BaseStateManager>  implements IUserEventProcessor<M> {

    protected M manager;
    protected ICommandReceiver receiver;
    protected S parentState;

    /**
     * Cancelled as a whole in exit and never replaced. In RxJava 1 an unsubscribed
     * CompositeSubscription unsubscribes anything added to it later at once, so an instance
     * entered a second time keeps that behaviour.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();



    public BaseState(){

    };

    /**
     * Fields are cleared before onExit runs, so inside onExit isAttached is false and sendCommand
     * and pop do nothing; use the receiver and manager parameters instead.
     */
    void exit(ICommandReceiver receiver, M manager, S newState, IContainer inputCargo, IContainer outputCargo){
        this.subscriptions.unsubscribe();

        this.receiver = null;
        this.manager = null;
        this.parentState = null;

        onExit(receiver, manager, newState, inputCargo, outputCargo);
    }

    // 状态建立时的处理,这里默认为配置
    void enter(ICommandReceiver receiver, M manager, S parentState, IContainer inputCargo, IContainer outputCargo){
        // Fields are set before onEnter, so sendCommand and pop already work inside it.
        this.receiver = receiver;
        this.manager = manager;
        this.parentState = parentState;
        onEnter(receiver, manager, parentState, inputCargo, outputCargo);
    };



    protected abstract void onEnter(ICommandReceiver receiver, M manager, S parentState, IContainer inputCargo, IContainer outputCargo);


    protected abstract void onPause(ICommandReceiver receiver, M manager, S newState, IContainer inputCargo, IContainer outputCargo);

    protected abstract void onExit(ICommandReceiver receiver, M manager, S newState, IContainer inputCargo, IContainer outputCargo);


    protected abstract void onResume(ICommandReceiver receiver, M manager, S oldState, IContainer inputCargo, IContainer outputCargo);


    /**
     * Only the ACTION_DOWN of the back key counts as handled; BaseController.dispatchKeyUp calls
     * this but discards the result.
     */
    public boolean handleKeyEvent(ICommandReceiver receiver, M manager, KeyEvent event){
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            return true;
        }
        return false;
    }

    public boolean onTouchEvent(ICommandReceiver receiver, M manager, MotionEvent event){
        return false;
    }



    /**
     * Subscriptions passed with cancel false are neither stored nor cancelled on exit.
     */
    protected void addSubscription(Subscription subscription, boolean cancel){
        if(cancel){
            subscriptions.add(subscription);
        }
    }

    protected void pop(){
        if(manager != null){
            manager.popState(null, null);
        }
    }


    protected boolean isAttached(){
        return this.receiver != null && this.manager != null;
    }

    protected void sendCommand(int commandId, IContainer inputCargo, IContainer outputCargo){
        if(isAttached()){
            receiver.receiveCommand(commandId, inputCargo, outputCargo);
        }
    }

    /**
     * The cargo is released as soon as receiveCommand returns, so the receiver must copy anything
     * it keeps.
     */
    @Deprecated
    protected void sendMessage(ICommandReceiver receiver, String msg){
        if(receiver != null){
            Cargo cargo = Cargo.obtain();
            cargo.put(-1, msg);
            receiver.receiveCommand(-2, cargo, null);
            cargo.release();
        }
    }

    public void postMessage(String msg){
        sendMessage(receiver, msg);
    }


    protected void startState(@NonNull Class stateClass){
        startStateWithContainer(stateClass, null);
    }

    protected void startStateWithContainer(@NonNull Class stateClass, @Nullable IContainer inputCargo) {
        startStateWithOptions(stateClass, inputCargo, false);
    }

    /**
     * The class goes under key -14 and needProcess under -16 in command -5. The cargo is released
     * afterwards, even one the caller passed and even when no receiver is attached, so a passed
     * cargo must not be used again.
     */
    protected void startStateWithOptions(@NonNull Class stateClass, @Nullable IContainer inputCargo, boolean needProcess) {
        if (inputCargo == null) {
            inputCargo = Cargo.obtain();
        }
        // -14 携带目标状态类
        inputCargo.put(-14, stateClass);
        inputCargo.put(-16, needProcess);
        if (this.receiver != null) {
            this.receiver.receiveCommand(-5, inputCargo, null);
        }
        inputCargo.release();
    }

    protected void finishWith(@NonNull ICommandReceiver receiver) {
        finishWithCommand(receiver, null, null, true);
    }

    protected void finishWithOption(@NonNull ICommandReceiver receiver, boolean needProcess) {
        finishWithCommand(receiver, null, null, needProcess);
    }

    /**
     * needProcess goes under -15 in command -6. inputCargo is released as above, while outputCargo
     * is left to the caller.
     */
    protected void finishWithCommand(@NonNull ICommandReceiver receiver, @Nullable IContainer inputCargo, @Nullable IContainer outputCargo, boolean needProcess) {
        if (inputCargo == null) {
            inputCargo = Cargo.obtain();
        }
        inputCargo.put(-15, needProcess);
        if (receiver != null) {
            receiver.receiveCommand(-6, inputCargo, outputCargo);
        }
        inputCargo.release();
    }



    protected void replaceState(@NonNull Class stateClass){
        replaceStateWithContainer(stateClass, null);
    };

    protected void replaceStateWithContainer(@NonNull Class stateClass, @Nullable IContainer inputCargo){
        if(inputCargo == null){
            inputCargo = Cargo.obtain();
        }
        inputCargo.put(-14, stateClass);
        if(this.receiver != null){
            this.receiver.receiveCommand(-7, inputCargo, null);
        }
        inputCargo.release();
    }

    protected void popToState(@NonNull Class stateClass){
        popToStateWith(this.receiver, stateClass);
    }

    protected void popToStateWith(@NonNull ICommandReceiver receiver, @NonNull Class stateClass){
        popToStateCommand(receiver, stateClass, true);
    }

    /**
     * Builds its own cargo, with the class under -14 and needProcess under -15, for command -8;
     * popToState uses the attached receiver and true.
     */
    protected void popToStateCommand(@NonNull ICommandReceiver receiver, @NonNull Class stateClass, boolean needProcess) {
        Cargo cargo = Cargo.obtain();
        cargo.put(-14, stateClass);
        cargo.put(-15, needProcess);
        if (receiver != null) {
            receiver.receiveCommand(-8, cargo, null);
        }
        cargo.release();
    }



    /**
     * True while attached and while the manager's stack holds more than one state.
     */
    protected boolean hasPreviousState(){
        return this.manager != null && this.manager.getStackSize() > 1;
    }

}
