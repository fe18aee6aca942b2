/*
 * Carries one action code and up to two containers from a JavaScript object to WebBinder's
 * Handler, which passes them to WebBridge.handle and then clears both containers.
 */
package com.galvevio.base.web;

import com.galvevio.base.model.IContainer;

public class BridgerBean {

    private int action;
    private IContainer firstContainer;
    private IContainer secondContainer;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public IContainer getFirstContainer() {
        return firstContainer;
    }

    public void setFirstContainer(IContainer firstContainer) {
        this.firstContainer = firstContainer;
    }

    public IContainer getSecondContainer() {
        return secondContainer;
    }

    public void setSecondContainer(IContainer secondContainer) {
        this.secondContainer = secondContainer;
    }
}
