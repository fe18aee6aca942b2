/*
 * Concrete controller base using StateManager, so state switches can be redirected by one
 * interceptor, with a helper for UI text messages.
 */
package com.galvevio.base.controler;

import android.app.Activity;

import com.galvevio.base.model.Cargo;

/**
 * 控制器类，处理业务逻辑
 */

public abstract class Controller extends BaseController implements IStateInterceptorOperator{

    public Controller(Activity activity){
        super(activity);
    }

    @Override
    protected BaseStateManager createStateManager(){
        return newStateManager();
    }

    /**
     * Override point; it runs inside the BaseController constructor.
     */
    protected StateManager newStateManager(){
        return new StateManager(this);
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    public void addStateInterceptor(StateInterceptor interceptor){
        ((StateManager)stateManager).setInterceptor(interceptor);
    }

    /**
     * Uses key -1 and command -2 as BaseState.sendMessage does, but goes straight to a UiManager;
     * the cargo is released after the call.
     */
    protected void sendUiMessage(String msg){
        Cargo cargo = Cargo.obtain();
        cargo.put(-1, msg);
        ((UiManager)uiManager).receiveCommand(-2, cargo, null);
        cargo.release();
    }


}
