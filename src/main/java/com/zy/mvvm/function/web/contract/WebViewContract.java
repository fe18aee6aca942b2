/*
 * Shared constants and callback types for the X5 web views: the bridge name, a load timeout,
 * listener hooks and the IWebView operations that BaseX5WebView implements.
 */
package com.zy.mvvm.function.web.contract;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

import java.util.Map;

public class WebViewContract {

    public static final int LOAD_TIME_OUT = 20; //超时时间

    /**
     * Page script reaches the bridge as window.ssz through this name.
     */
    public static final String JS_INTERFACE_NAME_SSZ = "ssz";

    /**
     * A class with empty bodies, so listeners override only the hooks they need.
     */
    public static class OnLoadListener {
        public void onPageStart(String url){};
        public void onPageFinish(){};
        public void onProgressComplete(){};
        public void onTimeOut(){};
    }

    public interface OnClientCallback {

        void onPageStart(String url); //url

        void onPageFinish();

        void onTimeOut();

        void onReceivedError(int errorCode, String msg, String url);
    }

    public interface OnChromeClientCallback {

        void onProgressComplete();

        void onOpenFileChooser(String acceptType);

    }

    public interface IWebView {
        /**
         * BaseX5WebView's shorter load overloads forward here with null headers and false.
         */
        void load(String url, Map<String, String> additionalHttpHeaders, boolean isControlOverUrlLoading);
        void injectJs(String method, ValueCallback valueCallback);
        boolean handleBack();
        void notifyChosenFile(Uri uri);
        void resetFileChooser();
        void resetWebView();
    }
}
