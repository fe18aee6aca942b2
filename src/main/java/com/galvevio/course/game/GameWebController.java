/*
 * Shows a game as a local web page in an SszWebView added to the parent layout. showGame takes the
 * key-4 GameParams from the container and only then loads the page. Loading records a WebView init
 * event, adds the view and exposes a JsObject bridge named "ssz". On the parent's next queue pass
 * it builds the file URL with token and id query parameters and loads it. endGame asks the page to
 * stop through window.nativeAction, and onDestroy, also reachable from the page through
 * close_web_window, posts removal and teardown of the view; pause, resume and stop do nothing.
 */
package com.galvevio.course.game;

import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.galvevio.base.model.IContainer;
import com.galvevio.base.web.SszWebView;
import com.galvevio.common.web.WebService;
import com.galvevio.course.game.bean.GameParams;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.CPUUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.MemoryUtil;
import com.galvevio.course.utils.NativeGameUtil;
import com.zy.course.module.live.repository.TempRepository;

import java.io.File;

import org.cocos2dx.IGameAction;
import org.cocos2dx.ILiveCycle;

public class GameWebController implements IGameAction<IContainer>, ILiveCycle {
    private ViewGroup mParent;
    private SszWebView mWebView;
    private GameParams param;

    public GameWebController(ViewGroup parent) {
        this.mParent = parent;
    }

    @Override
    public void showGame(String content, IContainer param) {
        // key 4 holds the game parameters
        if (param != null && param.containsKey(4)) {
            // Without key 4 nothing is loaded, because the URL query needs these parameters.
            this.param = (GameParams) param.get(4);
            loadGame(content);
        }
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void endGame() {
        // Does nothing before a load or after destroyWebView has nulled the view.
        if (mWebView == null) {
            return;
        }
        // Sends a game_stop command with empty params to the page's window.nativeAction.
        String url = String.format("javascript:window.nativeAction('{  \"cmdName\": \"game_stop\",  \"params\": {  }}')");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl(url);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        hide();
    }

    private void loadGame(String url) {
        loadGameInternal(url);
    }

    private void loadGameInternal(final String url) {

        mWebView = new SszWebView(mParent.getContext());

        // Records the WebView init event, including the web service's init, download, install and
        // version state, before the view is used.
        SszStatisticsManager.Event().build(new Builder<EventObject.performance.webview.init>() {
            @Override
            public EventObject.performance.webview.init build(EventObject.performance.webview.init init) {
                init.clazz_plan_id = TempRepository.clazzPlanId;
                init.url = "game";
                init.isX5 = String.valueOf(WebService.getInstance().isViewInitFinished());
                init.downloadFinishCode = String.valueOf(WebService.getInstance().getDownloadResult());
                init.installFinishCode = String.valueOf(WebService.getInstance().getInstallResult());
                init.version = String.valueOf(WebService.getInstance().getTbsVersion());
                return init;
            }
        }).record();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mWebView.setLayoutParams(params);

        mParent.addView(mWebView);

        // Registered before any loadUrl so the page can reach the "ssz" object when its scripts
        // run.
        mWebView.addJavascriptInterface(new JsObject(), "ssz");
        // Posted to the parent's queue, so the load runs after the view has been added.
        mParent.post(new Runnable() {
            @Override
            public void run() {
                // Undoes the pauseTimers call made in destroyWebView by an earlier game.
                mWebView.resumeTimers();
                String finalUrl;
                if (url.indexOf('/') != -1) {
                    finalUrl = String.format("file://%sindex.html", url);
                } else {
                    finalUrl = "file:///android_asset/" + url + File.separator + "index.html";
                }
                if (TextUtils.isEmpty(finalUrl)) {
                    return;
                }
                // game_id and gameId carry the same id, together with the access token, live room
                // id and class plan id.
                String urlArgs = String.format("%s?access_token=%s&game_id=%s&gameId=%s&liveroom_id=%s&clazz_plan_id=%s", finalUrl, PersonManager.getInstance().getAccessToken(), param.getGameId(), param.getGameId(), param.getLiveroomId(), param.getClazzPlanId());
                mWebView.loadUrl(urlArgs);
                // Statistics failures are reported and do not affect the load already started.
                try {
                    String cpuUsage = "" + CPUUtil.getInstance().getCpuUsage();
                    String availableMemory = MemoryUtil.formatMegabytes(MemoryUtil.getAvailableMemory(mParent.getContext()));
                    String usedMemory = MemoryUtil.formatMegabytes(MemoryUtil.getUsedMemory(mParent.getContext()));
                    NativeGameUtil.getInstance().getStatistic().reportWebViewLoad(cpuUsage, availableMemory, usedMemory);
                } catch (Exception e) {
                    ExceptionUtil.report(e);
                }
            }
        });
    }

    /**
     * Teardown is posted to the parent's queue, so it runs on the UI thread even when triggered
     * from the JavaScript bridge thread.
     */
    public void hide() {
        mParent.post(new Runnable() {
            @Override
            public void run() {
                destroyWebView();
            }
        });
    }

    public void destroyWebView() {
        // Clears history and cache and loads about:blank before pausing timers and destroying.
        // Nulling the field afterwards makes endGame a no-op.
        mParent.removeView(mWebView);
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.pauseTimers();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public class JsObject {

        /**
         * Called from page script as ssz.close_web_window(), and tears the view down through the
         * posted hide.
         */
        @JavascriptInterface
        public void close_web_window() {
            onDestroy();
        }
    }
}
