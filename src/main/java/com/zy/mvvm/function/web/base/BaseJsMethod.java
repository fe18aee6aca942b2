package com.zy.mvvm.function.web.base;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Base of the native-to-page calls: each call builds a javascript string and hands it to the page
 * holder, which injects it into its web view.
 */
public abstract class BaseJsMethod {

    private OnMethodBuildCallback onMethodBuildCallback;

    public void setOnMethodBuildCallback(OnMethodBuildCallback onMethodBuildCallback) {
        this.onMethodBuildCallback = onMethodBuildCallback;
    }

    /**
     * Dropped while no callback is set.
     */
    protected void buildMethodUrl(String method) {
        buildMethodUrl(method, null);
    }

    /**
     * callback receives the script's result; null runs the script without a result.
     */
    protected void buildMethodUrl(String method, ValueCallback<String> callback) {
        if (onMethodBuildCallback != null) {
            onMethodBuildCallback.onBuild(method, callback);
        }
    }

    public interface OnMethodBuildCallback {

        void onBuild(String method, ValueCallback<String> callback);
    }
}
