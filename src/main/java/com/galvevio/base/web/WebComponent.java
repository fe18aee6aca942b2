/*
 * Hosts a web page in a FrameLayout with a loading overlay, an error overlay and a right-side
 * refresh button stacked on top of it. The constructor builds the child views first and then wires
 * listeners, because the listeners use webView and refreshButton. Calls from the page reach a
 * bridge that tries handleBridgeEvent first and then the WebObserver set through setWebObserver.
 * Load-state callbacks from the web view show or hide the loading overlay and report finished
 * pages to the observer. Subclasses supply setBindJsInjectObjs, which is called inside this
 * constructor, before the subclass's own field initializers have run.
 */
package com.galvevio.base.web;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.helper.ResourcesManager;

import java.util.Map;

public abstract class WebComponent extends FrameLayout implements WebViewErrorView.OnRetryListener{
    /**
     * Created in initViews, so it is non-null once the constructor returns; protected so
     * subclasses can reach the page directly.
     */
    protected SszWebView webView = null;
    /**
     * Starts hidden; shown when a load starts, and hidden when it finishes or fails, including by
     * HideLoadingListener.
     */
    WebViewLoadingView loadingView;
    private WebViewErrorView errorView;
    /**
     * Shown on bridge event 12 and hidden again whenever reloadPage runs.
     */
    private RefreshButton refreshButton;
    private final int timeoutSeconds = 20;
    private NetErrorUpload netErrorUpload;
    /**
     * May stay null; every place that uses it checks for null first.
     */
    WebObserver observer = null;

    public WebComponent(Context context, NetErrorUpload netErrorUpload) throws Throwable {
        super(context);
        this.netErrorUpload = netErrorUpload;
        // Must follow initViews, since the listeners attach to webView and refreshButton.
        initViews();
        initListeners();
    }

    public void setWebObserver(WebObserver observer) {
        this.observer = observer;
    }

    private void initViews() throws Throwable {
        Context context = getContext();
        webView = new SszWebView(context);
        webView.setNetErrorUpload(netErrorUpload);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        loadingView = new WebViewLoadingView(context);
        errorView = new WebViewErrorView(context);
        refreshButton = new RefreshButton(context);
        // Wraps its content in width, is fixed at 36dp high, and is pinned to the right edge at
        // mid height.
        LayoutParams lpRefreshButton = new LayoutParams(LayoutParams.WRAP_CONTENT,
                ResourcesManager.getInstance().dpToPx(36.0f));
        lpRefreshButton.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        refreshButton.setLayoutParams(lpRefreshButton);
        refreshButton.setVisibility(GONE);

        errorView.setOnRetryListener(this);
        // FrameLayout draws later children on top, so this order puts the web view at the bottom
        // and the refresh button above every other layer.
        addView(webView);
        addView(loadingView);
        addView(errorView);
        addView(refreshButton);
    }

    private void initListeners() {
        final WebBridge bridge = new WebBridge() {
            @Override
            public boolean handle(int event, IContainer cargo, IContainer result) {
                // handleBridgeEvent returns false in both of its branches, so the observer still
                // receives every event, including 12.
                if (handleBridgeEvent(event, cargo, result)) {
                    return true;
                }

                if (observer != null) {
                    return observer.onWebEvent(event, cargo, result);
                }
                // With no observer, the event counts as unhandled.
                return false;
            }
        };

        // Runs during construction, so the subclass receives the binder before any of its own
        // fields are set.
        setBindJsInjectObjs(new WebBinder<>(bridge));

        webView.setSszWebListener(new SszWebView.SszWebListener() {
            @Override
            public void onPageLoaded(String url) {
                if (observer != null) {
                    observer.onPageFinished(url);
                }
            }

            @Override
            public void onStateChanged(boolean isLoading) {
                // Both paths only toggle visibility; a finished page is reported separately
                // through onPageLoaded.
                if (loadingView != null) {
                    if (isLoading) {
                        loadingView.show();
                    } else {
                        loadingView.hide();
                    }
                }
            }
        });

        // Tapping the button reloads the page and hides the button again.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadPage();
            }
        });
    }

    // 事件 12 时显示刷新按钮，事件继续交给 observer 处理
    private boolean handleBridgeEvent(int event, IContainer cargo, IContainer result) {
        if (event == 12) {
            showRefreshButton();
            return false;
        }

        return false;
    }

    private void showRefreshButton() {
        refreshButton.setVisibility(VISIBLE);
    }

    /**
     * Receives the binder that wraps this component's bridge; it is called exactly once, from the
     * constructor.
     */
    protected abstract void setBindJsInjectObjs(WebBinder binder);

    private void reloadPage() {
        webView.reload();
        refreshButton.setVisibility(GONE);
    }

    /**
     * The colour goes on the web view, and the container is set to 0, which is fully transparent
     * in ARGB, so only the web view's colour shows.
     */
    public void setWebBackgoundColor(int color) {
        webView.setBackgroundColor(color);
        setBackgroundColor(0);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * isPost posts an empty body to the url (headers are not sent then); otherwise a GET with the
     * headers.
     */
    public void loadUrl(String url, Map<String, String> headers, boolean isPost) {
        // A page load in a reused screen starts a fresh history once it has loaded.
        webView.setLoadListener(new HideLoadingListener(this, true));
        if (isPost) {
            webView.postUrl(url, new byte[0]);
        } else if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Runs the script in the page; a "javascript:" prefix is added when missing.
     */
    public void evaluateJavascript(String script) {
        // For example, "alert(1)" becomes "javascript:alert(1)", while "javascript:alert(1)"
        // passes through unchanged; a null script throws NullPointerException at startsWith.
        webView.loadUrl(script.startsWith("javascript:") ? script : "javascript:" + script);
    }

    /**
     * Same path as the refresh button, so a visible refresh button is hidden too.
     */
    public void reload() {
        reloadPage();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * Hands the file picked for the page's file input to it; null cancels the pick.
     */
    public void onFileSelected(Uri uri) {
        webView.notifyFileChooser(uri);
    }

    public String getTitle() {
        return webView.getTitle();
    }

    /**
     * Pauses the page (timers, media) when its screen goes away.
     */
    public void pauseWebView() {
        webView.onPause();
    }

    /**
     * Holds the component directly. When a page loads, it reports event 15, hides the loading
     * overlay and, if clearHistory is set, clears history after that load so the loaded page
     * becomes the first entry.
     */
    private static class HideLoadingListener implements SszWebView.LoadListener {
        WebComponent component;
        boolean clearHistory;

        HideLoadingListener(WebComponent component, boolean clearHistory) {
            this.component = component;
            this.clearHistory = clearHistory;
        }

        @Override
        public void onPageLoaded(String url) {
            if (component.observer != null) {
                Cargo cargo = Cargo.create();
                // The event is sent with null cargo and result, and the observer's return value is
                // ignored.
                component.observer.onWebEvent(15, null, null);
                cargo.clear();
            }
            component.loadingView.hide();
            if (clearHistory) {
                component.webView.clearHistory();
            }
        }

        /**
         * On failure, the overlay is hidden and the same event 15 is reported, but history is left
         * as it was.
         */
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

    /**
     * Clears history on each successful load and does nothing on error.
     */
    private static class ClearHistoryListener implements SszWebView.LoadListener {
        WebComponent component;

        ClearHistoryListener(WebComponent component) {
            this.component = component;
        }

        @Override
        public void onPageLoaded(String url) {
            component.webView.clearHistory();
        }

        @Override
        public void onError(int errorCode, String description, String failingUrl) {
        }
    }
}
