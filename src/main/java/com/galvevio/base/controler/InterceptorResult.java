/*
 * Holds an interceptor's answer: a replacement state plus replacement input and output cargo, each
 * used only when non-null. alternateContainer has no setter and is set through its public field.
 */
package com.galvevio.base.controler;

import com.galvevio.base.model.IContainer;

public class InterceptorResult<S extends BaseState, C extends IContainer> {

    public C container;

    public C alternateContainer;

    public S state;

    public S getState() {
        return state;
    }

    public void setState(S state) {
        this.state = state;
    }

    public C getContainer() {
        return container;
    }

    public void setContainer(C container) {
        this.container = container;
    }


    public C getAlternateContainer() {
        return alternateContainer;
    }
}
