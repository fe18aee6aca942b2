/*
 * Turns calls made from page script into messages handled on the thread that built this object.
 * Subclasses call sendMessage with a command id and optional containers. The Handler, tied to the
 * constructing thread's Looper, unpacks the JsMessageBean and passes it to the listener. It then
 * clears both containers.
 */
package com.zy.mvvm.function.web.base;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.galvevio.base.model.IContainer;
import com.zy.mvvm.function.web.bean.JsMessageBean;
import com.zy.mvvm.function.web.contract.JsInterfaceContract;

public class BaseJsInterface {

    /**
     * Only tags messages from sendMessage; the command id itself travels inside the bean.
     */
    private final int JS_MESSAGE = -1;

    protected Handler mMessageHandler;

    public BaseJsInterface(final JsInterfaceContract.OnMessageListener listener) {
        this.mMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == JS_MESSAGE) {
                    JsMessageBean jsMessageBean = (JsMessageBean) msg.obj;
                    int messageId = jsMessageBean.getMessageId();
                    IContainer paramsContainer = jsMessageBean.getParamsContainer();
                    IContainer resultContainer = jsMessageBean.getResultContainer();
                    // The listener's boolean result is ignored, and both containers are cleared
                    // right after it returns, so it must copy anything it needs later.
                    listener.handleMessage(messageId, paramsContainer, resultContainer);
                    if (paramsContainer != null) {
                        paramsContainer.clear();
                    }
                    if (resultContainer != null) {
                        resultContainer.clear();
                    }
                }
            }

        };
    }

    protected void sendMessage(int messageId, IContainer paramsContainer, IContainer resultContainer) {
        JsMessageBean jsMessageBean = new JsMessageBean();
        jsMessageBean.setMessageId(messageId);
        jsMessageBean.setParamsContainer(paramsContainer);
        jsMessageBean.setResultContainer(resultContainer);
        mMessageHandler.obtainMessage(JS_MESSAGE, jsMessageBean).sendToTarget();
    }

    /**
     * Exposed to script, so a page calling toString on the injected object gets this fixed name.
     */
    @Override
    @JavascriptInterface
    public String toString() {
        return "JsObject";
    }
}
