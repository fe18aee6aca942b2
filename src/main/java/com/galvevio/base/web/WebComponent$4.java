package com.galvevio.base.web;

import com.galvevio.base.model.Cargo;

/**
 * Hides the loading overlay and sends event 15 to the observer on both success and error. History
 * is cleared only on success with clearHistory set.
 */
class WebComponent$4 implements SszWebView.LoadListener {
    WebComponent component;
    boolean clearHistory;

    WebComponent$4(WebComponent component, boolean clearHistory) {
        this.component = component;
        this.clearHistory = clearHistory;
    }

    @Override
    public void onPageLoaded(String url) {
        if (component.observer != null) {
            Cargo cargo = Cargo.create();
            component.observer.onWebEvent(15, null, null);
            cargo.clear();
        }
        component.loadingView.hide();
        if (clearHistory) {
            component.webView.clearHistory();
        }
    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {
        component.loadingView.hide();
        if (component.observer != null) {
            Cargo cargo = Cargo.create();
            component.observer.onWebEvent(15, null, null);
            cargo.clear();
        }
    }

}
