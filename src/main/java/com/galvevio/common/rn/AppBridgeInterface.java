package com.galvevio.common.rn;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

/**
 * The commands a React Native page sends to the app. page_id is the token RNManager gave the page
 * when it started it, so the receiver can find that page's AppBridgeAdapter.
 */
public interface AppBridgeInterface {

    void openUrlForResult(String route, ReadableMap params, Boolean getResult, String page_id);

    void callNative(String cmd, ReadableMap params, String page_id, Callback success);

    void openUrl(String route, ReadableMap params, String page_id);

    void goBack(Boolean getResult, String page_id);

    void goBackSteps(int count, Boolean getResult, String page_id);

    void notifyPage(String page_id);
}
