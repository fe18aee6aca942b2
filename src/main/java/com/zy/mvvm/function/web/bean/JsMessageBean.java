/*
 * Plain holder for one script command while it crosses the Handler: the id from
 * JsInterfaceContract plus parameter and result containers, either of which may be null.
 * BaseJsInterface fills it in sendMessage and reads it in handleMessage.
 */
package com.zy.mvvm.function.web.bean;

import com.galvevio.base.model.IContainer;

public class JsMessageBean {

    private int mMessageId;
    private IContainer mParamsContainer;
    private IContainer mResultContainer;

    public int getMessageId() {
        return mMessageId;
    }

    public void setMessageId(int messageId) {
        this.mMessageId = messageId;
    }

    public IContainer getParamsContainer() {
        return mParamsContainer;
    }

    public void setParamsContainer(IContainer paramsContainer) {
        this.mParamsContainer = paramsContainer;
    }

    public IContainer getResultContainer() {
        return mResultContainer;
    }

    public void setResultContainer(IContainer resultContainer) {
        this.mResultContainer = resultContainer;
    }
}
