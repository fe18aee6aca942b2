package com.galvevio.common.rn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

/**
 * Default AppBridgeInterface of one page: it does nothing but keep the success callback of the
 * last callNative, which callback answers. Pages override the commands they handle.
 */
public class AppBridgeAdapter implements AppBridgeInterface {

    private Callback successCallback;

    @Override
    public void openUrlForResult(String route, ReadableMap params, Boolean getResult, String page_id) {
    }

    @Override
    public void callNative(String cmd, ReadableMap params, String page_id, Callback success) {
        successCallback = success;
    }

    @Override
    public void openUrl(String route, ReadableMap params, String page_id) {
    }

    @Override
    public void goBack(Boolean getResult, String page_id) {
    }

    @Override
    public void goBackSteps(int count, Boolean getResult, String page_id) {
    }

    @Override
    public void notifyPage(String page_id) {
    }

    /**
     * Answers the last callNative. A JS callback may be invoked only once, so it is dropped after
     * use.
     */
    public void callback(Object... args) {
        Callback success = successCallback;
        successCallback = null;
        if (success != null) {
            success.invoke(args);
        }
    }
}
