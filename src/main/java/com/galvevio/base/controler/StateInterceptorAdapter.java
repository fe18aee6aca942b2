/*
 * Interceptor base that returns null, so the manager keeps the requested state and cargos unless a
 * subclass overrides intercept.
 */
package com.galvevio.base.controler;

import com.galvevio.base.model.IContainer;

/**
 * 状态拦截器适配器
 */

public abstract class StateInterceptorAdapter<S extends BaseState, P extends IContainer> implements StateInterceptor<S, P> {

    @Override
    public InterceptorResult<S, P> intercept(S currentState, IContainer inputCargo, IContainer outputCargo) {
        return null;
    }
}
