/*
 * Registers a SszJsObject with a WebView and routes that object's messages to a WebBridge. The
 * Handler is created with no Looper argument, so it runs on the thread that built the binder. A
 * message with what == 1 carries a BridgerBean: its action and containers go to bridge.handle,
 * then both containers are cleared.
 */
package com.galvevio.base.web;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.web.js.SszJsObject;
import com.tencent.smtt.sdk.WebView;

public class WebBinder<T extends SszJsObject> {
    private Handler handler;
    private WebBridge bridge;

    public WebBinder(WebBridge bridge) {
        this.bridge = bridge;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes are dropped; the boolean from handle is not used here.
                if (msg.what == 1) {

                    BridgerBean bean = ((BridgerBean)msg.obj);
                    int action = bean.getAction();
                    IContainer firstContainer = bean.getFirstContainer();
                    IContainer secondContainer = bean.getSecondContainer();
                    WebBinder.this.bridge.handle(action, firstContainer, secondContainer);

                    // Clearing happens after handle returns, so the bridge must finish with the
                    // containers during the call.
                    if (firstContainer != null) {
                        firstContainer.clear();
                    }
                    if (secondContainer != null) {
                        secondContainer.clear();
                    }
                }
            }
        };
    }

    public void bind(WebView v, String nickName, @NonNull T obj) {
        // The handler is set before the object is exposed to JavaScript.
        if (obj != null) {
            obj.setHandler(handler);
            // Only the name "ssz" is exposed to the page; any other name still gets the handler,
            // but no interface is added.
            switch (nickName) {
                case "ssz":
                    v.addJavascriptInterface(obj, nickName);
                    break;
            }
        }
    }
}
