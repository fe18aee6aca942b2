/*
 * Concrete interceptor-capable manager for State entries, created by Controller.newStateManager.
 */
package com.galvevio.base.controler;

public class StateManager extends InterceptorStateManager<State, Controller> {

    public StateManager(Controller controller){
        super(controller);
    }

}
