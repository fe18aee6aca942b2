/*
 * Base controller that builds its UI manager and state manager through subclass factory methods
 * and passes key and touch input to the state on top of the stack. Lifecycle callbacks are empty
 * hooks for subclasses. initUi must run after construction to build the views. dispatchCommand
 * receives the commands that BaseUiManager.handleCommand forwards.
 */
package com.galvevio.base.controler;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.model.IContainer;

/**
 * 控制器基类，处理业务逻辑
 */

public abstract class BaseController <U extends BaseUiManager, S extends BaseStateManager> implements ICommandReceiver, IObserver, IUserEventManager{
    public Activity activity;
    // UI manager
    public U uiManager;
    // statemanger
    protected S stateManager;

    /**
     * Both factory methods run inside this constructor, before any subclass field initializer has
     * run, so they must not depend on subclass fields. The UI manager is built first.
     */
    public BaseController(Activity activity){
        this.activity = activity;
        uiManager = createUiManager();
        stateManager = createStateManager();
    }

    @NonNull
    protected abstract S createStateManager();

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void onCreate(){

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){

    }

    public void onSaveState(){

    }

    public void onNewIntent(@Nullable Intent intent){

    }

    public void onLowMemory(){

    }

    public void initUi(){
        uiManager.initViews();
    }

    /**
     * The top state's onKeyEvent decides the result; with an empty stack false is returned.
     */
    @Override
    public boolean dispatchKeyDown(KeyEvent event){
        if(stateManager.currentState() != null){
            return stateManager.currentState().onKeyEvent(this, stateManager, event);
        }
        return false;
    }
    /**
     * The result of handleKeyEvent is ignored, so this always returns false.
     */
    @Override
    public boolean dispatchKeyUp(KeyEvent event){
        if(stateManager.currentState() != null){
            stateManager.currentState().handleKeyEvent(this, stateManager, event);
        }
        return false;
    }

    /**
     * The touch result is discarded in the same way.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        if(stateManager.currentState() != null){
            stateManager.currentState().onTouchEvent(this, stateManager, event);
        }
        return false;
    }


    /**
     * Key events before the input method sees them; none is consumed.
     */
    @Override
    public boolean onKeyPreIme(KeyEvent event){
        return false;
    }

    /**
     * Commands coming from the UI: returns true when one of the handlers consumed it.
     */
    public abstract boolean dispatchCommand(int commandId, IContainer inputCargo, IContainer outputCargo);

    public void onWindowFocusChanged(boolean hasFocus){

    }

    public void onStart(){

    }

    public void onResume(){

    }

    public void onPause(){

    };

    public void onStop(){

    }

    public void onDestroy(){

    }

    @NonNull
    protected abstract U createUiManager();


}
