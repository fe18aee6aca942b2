/*
 * State manager that lets one optional StateInterceptor redirect every switchState, and so every
 * pushState, before the normal stack handling runs. Pops and setRootState bypass it.
 */
package com.galvevio.base.controler;

import com.galvevio.base.model.IContainer;

/**
 * 带拦截功能的状态管理类
 */

public abstract class InterceptorStateManager <S extends BaseState, C extends BaseController> extends BaseStateManager<S, C> implements IStateInterceptorOperator {

    public InterceptorStateManager(C controller){
        super(controller);
    }

    private StateInterceptor<S, ? extends IContainer> interceptor;

    /**
     * The interceptor gets the requested next state and both cargos. A null result, or a null
     * field in it, keeps the original. The result's container replaces inputCargo and its
     * alternateContainer replaces outputCargo.
     */
    @Override
    public void switchState(S nextState, IContainer inputCargo, IContainer outputCargo, boolean removePrevious, boolean removeDuplicate) {
        if (interceptor != null) {
            InterceptorResult<S, ? extends IContainer> result = interceptor.intercept(nextState, inputCargo, outputCargo);
            if (result != null) {
                // 状态决定权被转移到interceptor
                S interceptState = result.getState();
                if (interceptState != null) {
                    nextState = interceptState;
                }
                IContainer innerCargo = result.getContainer();
                if (innerCargo != null) {
                    inputCargo = innerCargo;
                }
                IContainer alternateContainer = result.getAlternateContainer();
                if (alternateContainer != null) {
                    outputCargo = alternateContainer;
                }

            }
        }

        // 交给父类处理跳转
        super.switchState(nextState, inputCargo, outputCargo, removePrevious, removeDuplicate);
    }

    /**
     * Null turns interception off.
     */
    public void setInterceptor(StateInterceptor interceptor) {
        this.interceptor = interceptor;
    }


}
