/*
 * Shows a web page inside an action-bar fragment, configured by fragment arguments such as url,
 * title, full_screen, show_nav, show_share, from_goto_see and from_splash. initData relies on
 * actionBar and webView already being set by createActionBar and initViews. It fills URL
 * placeholders, then either loads the page with an access-token header or, for a guest on a page
 * not on the whitelist, sends the user to login and reloads once the fragment is shown again. Back
 * presses first ask the page, through the injected jsMethod, whether it handles them itself. Only
 * after that does the fragment try web history and finally close, posting close events. onDetach
 * may mark the app's first entry and then tears down the web view.
 */
package com.zy.course.module.web;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.common.web.WebService;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.DeviceInfo;
import com.galvevio.statistics.utils.ChannelUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.event.CommonMessage;
import com.zy.course.event.LaunchBusinessMessage;
import com.zy.course.event.TouristMessage;
import com.zy.course.event.WebMessage;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.helper.JumpHelper;
import com.zy.mvvm.function.web.adapter.WebFragmentAdapter;
import com.zy.mvvm.function.web.base.BaseJsInterface;
import com.zy.mvvm.function.web.base.BaseJsMethod;
import com.zy.mvvm.function.web.contract.WebFragmentJsMethod;
import com.zy.mvvm.function.web.widget.WebLoadingView;
import com.zy.mvvm.function.web.x5.X5WebView;
import com.zy.mvvm.utils.ToastUtil;
import com.zy.mvvm.utils.WebUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebFragment extends BaseActionBarFragment {
    /**
     * Set only in createActionBar, and true only when the "beg_praise" argument is exactly "true";
     * otherwise it stays false.
     */
    public boolean begPraise;
    public X5WebView webView;
    public WebLoadingView loadingView;
    public CommonActionBar actionBar;

    /**
     * Created in initViews; it builds the share action and its cache is cleared in onDetach.
     */
    private WebFragmentAdapter adapter;
    /**
     * Stays null until setJsMethod is called; onStart, onResume and onStop skip their page-life
     * call while it is null.
     */
    private WebFragmentJsMethod jsMethod;

    /**
     * url is the "url" argument after placeholder replacement and is used for loading, sharing,
     * the page name, tracking and the first-enter check; title starts as the argument and is
     * replaced by the page title when sharing.
     */
    private String url, title;

    // 未登录的游客需要跳登录页登录后（跳转其他H5才需要登录，注册登录页和账号协议等H5不需要）回到WebFragment
    private boolean needLogin = false;
    /**
     * Set by onHiddenChanged when the fragment reappears while the user is still a guest; goBack
     * then closes directly without asking the page.
     */
    public boolean finishOnResume = false;
    // |fromGotoSee| 是否从登录页面跳转来，用于区别 |fromSplash| （如果需要登录注销了，则关闭页面后不能展示HomeFragment，而应该展示LoginFragment）
    private String fromGotoSee = "false";
    /**
     * Both flags are compared with "true" as strings, so a missing key or any other value acts as
     * false.
     */
    private String fromSplash = "false";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected MainActionBar createActionBar() {
        actionBar = new CommonActionBar(this.context);
        // The page title is read at click time, so sharing follows the title the page currently
        // shows and falls back to the argument title when it is empty.
        actionBar.setOnClickShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(webView.getTitle())) {
                    title = webView.getTitle();
                }
                if (adapter != null) {
                    adapter.handleShare(context, url, title);
                }
            }
        });
        title = getArguments().getString("title");
        if (getArguments().containsKey("beg_praise")) {
            begPraise = getArguments().getString("beg_praise").equals("true");
        }
        // An absent or empty title argument shows the fixed default title instead.
        if (TextUtils.isEmpty(title)) {
            actionBar.setTitle("示例课堂");
        } else {
            actionBar.setTitle(title);
        }

        return actionBar;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initViews(View parent) {
        super.initViews(parent);

        webView = parent.findViewById(R.id.view_web);
        loadingView = parent.findViewById(R.id.view_loading);

        adapter = new WebFragmentAdapter(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        if (getArguments().containsKey("from_goto_see")) {
            fromGotoSee = getArguments().getString("from_goto_see");
        }

        if (getArguments().containsKey("from_splash")) {
            fromSplash = getArguments().getString("from_splash");
        }

        // Only "true" hides the base class's fullStateView; a missing value shows it.
        if ("true".equals(getArguments().getString("full_screen"))) {
            fullStateView.setVisibility(View.GONE);
        } else {
            fullStateView.setVisibility(View.VISIBLE);
        }

        String showNav = getArguments().getString("show_nav");
        String showShare = getArguments().getString("show_share");
        // The share button is only configured when the bar is shown, so show_share has no effect
        // without show_nav being "true".
        if ("true".equals(showNav)) {
            actionBar.setVisibility(View.VISIBLE);
            if ("true".equals(showShare)) {
                actionBar.showShareButton();
            } else {
                actionBar.hideShareButton();
            }
        } else {
            actionBar.setVisibility(View.GONE);
        }

        url = getArguments().getString("url");
        // Placeholders are replaced before the whitelist check, so the lookup sees the final URL.
        replaceUrlPlaceholders();

        // The page loads directly when the URL is whitelisted, when the user is logged in, or when
        // the URL contains "whitelist=true" anywhere.
        if (!JumpHelper.sWhiteListForLogin.contains(url)
                && !PersonManager.getInstance().isLoggedIn()
                && !url.contains("whitelist=true")) {
            // A guest arriving from the login page's browse entry cannot log in here, so the page
            // leaves at once and needLogin stays false.
            if (fromGotoSee.equals("true")) {
                ToastUtil.showToast(context, "去看看不允许跳转非白名单网页");
                goBack();
            } else {
                // Set before routing so that onHiddenChanged reloads the page after login; a
                // routing failure is only reported and leaves the web view empty.
                needLogin = true;
                try {
                    ToastUtil.showToast(context, "请登录后再操作");
                    RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(context, "Web"));
                } catch (Throwable e) {
                    ExceptionUtil.report(e);
                }
            }
        } else {
            needLogin = false;
            Map<String, String> headerMap = new HashMap<>();
            // The current access token travels as the "access-token" request header on the first
            // request only.
            headerMap.put("access-token", PersonManager.getInstance().getAccessToken());
            webView.load(url, headerMap);
            // 统计H5页面配置
            SszStatisticsManager.Event().build(new Builder<EventObject.performance.webview.init>() {
                @Override
                public EventObject.performance.webview.init build(EventObject.performance.webview.init pageInit) {
                    pageInit.url = url;
                    pageInit.isX5 = String.valueOf(WebService.getInstance().isViewInitFinished());
                    pageInit.downloadFinishCode = String.valueOf(WebService.getInstance().getDownloadResult());
                    pageInit.installFinishCode = String.valueOf(WebService.getInstance().getInstallResult());
                    pageInit.version = String.valueOf(WebService.getInstance().getTbsVersion());
                    return pageInit;
                }
            }).record();

            // Tracking runs only on this loading path, not on the reload in onHiddenChanged.
            trackPaperPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is told "1" on both start and resume, and "0" on stop, so it can track its own
        // visibility.
        if (getJsMethod() != null) {
            getJsMethod().setPageLife("1");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getJsMethod() != null) {
            getJsMethod().setPageLife("1");
        }
    }

    @Override
    public void goBack() {
        // In this state the page is not consulted and any web history is skipped.
        if (finishOnResume) {
            popBackStackSafely();
            EventBus.getDefault().post(new WebMessage.CloseWebPage());
            dispatchCloseEvent();
        } else {
            // 由前端判断逻辑做处理
            getJsMethod().goback_interception(new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String switchState) {
                    // 前端已拦截返回
                    if (switchState.equals("true")) {
                        return;
                    }

                    if (!webView.handleBack()) {
                        popBackStackSafely();
                        EventBus.getDefault().post(new WebMessage.CloseWebPage());
                        dispatchCloseEvent();
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible with a login still pending. A logged-in user
        // gets the same load as initData, while a user who is still a guest makes the next back
        // press close the page.
        if (!hidden && needLogin) {
            if (PersonManager.getInstance().isLoggedIn()) {
                // 需要登录的状态此时已经登录
                needLogin = false;
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("access-token", PersonManager.getInstance().getAccessToken());
                webView.load(url, headerMap);
                // 统计H5页面配置
                SszStatisticsManager.Event().build(new Builder<EventObject.performance.webview.init>() {
                    @Override
                    public EventObject.performance.webview.init build(EventObject.performance.webview.init pageInit) {
                        pageInit.url = url;
                        pageInit.isX5 = String.valueOf(WebService.getInstance().isViewInitFinished());
                        pageInit.downloadFinishCode = String.valueOf(WebService.getInstance().getDownloadResult());
                        pageInit.installFinishCode = String.valueOf(WebService.getInstance().getInstallResult());
                        pageInit.version = String.valueOf(WebService.getInstance().getTbsVersion());
                        return pageInit;
                    }
                }).record();
            } else {
                finishOnResume = true;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getJsMethod() != null) {
            getJsMethod().setPageLife("0");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The first entry is marked at most once. It is skipped for the privacy policy and user
        // agreement pages, a pending login, or an entry from the browse path; otherwise it is
        // marked and message 41 is posted.
        if (!StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isFirstEnterMarked()) {
            // 首次启动，打开用户协议或者隐私政策，或者需要再次登录，或者从去看看进来，都不进行首次处理。
            if (!url.equals(JumpHelper.URL_PRIVACY_POLICY)
                    && !url.equals(JumpHelper.URL_USER_AGREEMENT)
                    && !needLogin
                    && !fromGotoSee.equals("true")) {
                StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setFirstEnterMarked(true);
                CommonMessage.post(41, null);
            }
        }
        // The "ssz" interface is removed and history cleared before destroy, since the web view
        // cannot be used after destroy.
        adapter.clearCache();
        webView.removeJavascriptInterface("ssz");
        webView.clearHistory();
        webView.destroy();
    }

    @Override
    public String getPageName() {
        // Appends "$$" plus scheme, "://", host and path, dropping the query and fragment. For
        // example, a URL ending in "/m/paper/do?paper_id=7" contributes only up to "/m/paper/do";
        // a URL that fails to parse keeps the base name.
        String name = super.getPageName();
        try {
            URI uri = new URI(url);
            String urlBase = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
            if (!TextUtils.isEmpty(urlBase)) {
                name += "$$".concat(urlBase);
            }
        } catch (Throwable throwable) {
            // no-op
        }
        return name;
    }

    public void addJsInterface(BaseJsInterface baseJsInterface) {
        webView.addJavascriptInterface(baseJsInterface);
    }

    /**
     * The callback forwards each script built by jsMethod to webView.injectJs, so webView must
     * exist before a method is invoked.
     */
    public void setJsMethod(WebFragmentJsMethod jsMethod) {
        this.jsMethod = jsMethod;
        this.jsMethod.setOnMethodBuildCallback(new BaseJsMethod.OnMethodBuildCallback() {
            @Override
            public void onBuild(String method, final ValueCallback<String> callback) {
                webView.injectJs(method, callback);
            }
        });
    }

    public WebFragmentJsMethod getJsMethod() {
        return this.jsMethod;
    }

    /**
     * 替换URL中的占位参数。
     */
    private void replaceUrlPlaceholders() {
        // 判断 URL 是否需要拼接 appsrc
        if (url.contains("appsrc")) {
            url = url.replace("appsrc", ChannelUtil.channel);
        }
        // 判断 URL 是否需要拼接 appver
        if (url.contains("appver")) {
            String version = DeviceInfo.getVersionName(context);
            url = url.replace("appver", version);
        }
        // 判断 URL 是否需要拼接 appgrade
        if (url.contains("appgrade")) {
            String grade = AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(context).get(), "init_grade");
            if (TextUtils.isEmpty(grade)) {
                grade = "5";
            }
            url = url.replace("appgrade", grade);
        }
    }

    private void dispatchCloseEvent() {
        // fromGotoSee is checked first, so when both flags are "true" only the return-to-login
        // message is posted.
        if (fromGotoSee.equals("true")) {
            EventBus.getDefault().post(new TouristMessage.BackToLogin()); // 返回登录页
        } else if (fromSplash.equals("true")) {
            EventBus.getDefault().post(new LaunchBusinessMessage.FinishSplashRoute()); // 关闭Splash
        }
    }

    private void trackPaperPage() {
        // The "m/paper/do" check runs before "m/paper/review", and each event records the paper_id
        // query parameter of the URL.
        if (url.contains("m/paper/do")) { // 跳到做题页面
            SszStatisticsManager.Event().build(new Builder<EventObject.yuxi.page.enter_dopaper_page>() {
                @Override
                public EventObject.yuxi.page.enter_dopaper_page build(EventObject.yuxi.page.enter_dopaper_page pageable) {
                    pageable.paper_id = WebUtil.getQueryParameter(url, "paper_id");
                    return pageable;
                }
            }).record();
        } else if (url.contains("m/paper/review")) { // 跳到查看解析页面
            SszStatisticsManager.Event().build(new Builder<EventObject.yuxi.page.enter_dopaper_analysis>() {
                @Override
                public EventObject.yuxi.page.enter_dopaper_analysis build(EventObject.yuxi.page.enter_dopaper_analysis pageable) {
                    pageable.paper_id = WebUtil.getQueryParameter(url, "paper_id");
                    return pageable;
                }
            }).record();
        }
    }
}
