/*
 * Lets a state manager swap the state and cargo of a requested switch.
 */
package com.galvevio.base.controler;

import com.galvevio.base.model.IContainer;

/**
 * 状态拦截器
 */

public interface StateInterceptor<S extends BaseState, P extends IContainer> {

    InterceptorResult<S, P> intercept(S currentState, IContainer inputCargo, IContainer outputCargo);

}
