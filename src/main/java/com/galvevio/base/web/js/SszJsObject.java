/*
 * Base class for JavaScript bridge objects. Subclasses call postMessage to wrap an action id and
 * two containers in a BridgerBean and pass it to a Handler, so work that web script starts is
 * handled on the handler's thread. If no handler is set, messages are dropped.
 */
package com.galvevio.base.web.js;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.web.BridgerBean;

public class SszJsObject {
    private Handler mHandler;

    public SszJsObject() {

    }

    public SszJsObject(Handler handler) {
        mHandler = handler;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    protected void postMessage(int msg, IContainer firstContainer, IContainer secondContainer) {
        BridgerBean bean = new BridgerBean();
        bean.setAction(msg);
        bean.setFirstContainer(firstContainer);
        bean.setSecondContainer(secondContainer);

        if (mHandler != null) {
            // The message's what is always 1; the action id travels inside the bean, so receivers
            // must read it from there.
            Message message = mHandler.obtainMessage(1, bean);
            message.sendToTarget();
        }
    }

    @Override
    @JavascriptInterface
    public String toString() {
        return "JsObject";
    }
}
