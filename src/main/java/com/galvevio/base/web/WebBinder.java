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
                if (msg.what == 1) {

                    BridgerBean bean = ((BridgerBean)msg.obj);
                    int action = bean.getAction();
                    IContainer container = bean.getFirstContainer();
                    IContainer container1 = bean.getSecondContainer();
                    WebBinder.this.bridge.handle(action, container, container1);

                    if (container != null) {
                        container.clear();
                    }
                    if (container1 != null) {
                        container1.clear();
                    }
                }
            }
        };
    }

    public void bind(WebView v, String nickName, @NonNull T obj) {
        if (obj != null) {
            obj.setHandler(handler);
            switch (nickName) {
                case "ssz":
                    v.addJavascriptInterface(obj, nickName);
                    break;
            }
        }
    }
}
