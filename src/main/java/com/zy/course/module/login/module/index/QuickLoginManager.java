/*
 * Wraps the phone-number authentication SDK in a process-wide singleton: initPhoneAuth creates the
 * helper, registers the custom banner layout, sets the auth-page UI and starts a prefetch, and
 * must run before isEnvAvailable, requestLoginToken or quitLogin have any SDK effect.
 * requestLoginToken stores one callback and asks for a token; the SDK's TokenResultListener parses
 * each JSON result into TokenRet and routes it to that callback as token, page shown, failure or
 * cancellation. The cardSwitched flag tracks whether the auth page appeared during the current
 * request and picks which failure message is sent; requestLoginToken and quitLogin reset it.
 */
package com.zy.course.module.login.module.index;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.mvvm.function.route.page.helper.JumpHelper;

/**
 * One callback is held at a time: each requestLoginToken replaces it and nothing clears it, so SDK
 * events always go to the latest caller.
 */
public class QuickLoginManager {

    /* _____________________________ members __________________________ */

    private boolean cardSwitched = false;  // 授权页是否已拉起
    /**
     * Null until initPhoneAuth; before that isEnvAvailable returns false and requestLoginToken and
     * quitLogin make no SDK call.
     */
    private PhoneNumberAuthHelper authHelper;
    private OnQuickLoginCallback callback;

    /* _________________________ public methods _______________________ */

    public interface OnQuickLoginCallback {
        void onAuthPageShown();

        /**
         * 一键登录后，返回 token
         *
         * @param token
         */
        void onTokenObtained(String token);

        void onLoginFailed(String message);

        void onLoginCancelled();
    }

    /**
     * Holder-class idiom: the JVM creates the instance once, on first use of Holder in
     * getInstance, without explicit locking.
     */
    protected static final class Holder {
        private static final QuickLoginManager instance = new QuickLoginManager();
    }

    protected QuickLoginManager() {

    }

    /**
     * get instance
     *
     * @return
     */
    public static QuickLoginManager getInstance() {
        return Holder.instance;
    }

    public void initPhoneAuth(Activity activity) {
        // Success results are posted to the main looper before touching the callback; failure
        // results are handled on whichever thread the SDK calls onTokenFailed from.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String json) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.info("", "拉起闪验页回调");
                        // Checked inside the posted runnable, so the callback in place when it
                        // runs is the one used.
                        if (callback == null) return;

                        try {
                            TokenRet ret = new Gson().fromJson(json, TokenRet.class);
                            // Two result codes are acted on: the first passes the token on, the
                            // second marks the page as shown, notifies the callback and records an
                            // auth_page event; other codes do nothing.
                            if (ret.getCode().equals("")) {
                                LogUtil.info("", "拉起闪验页回调 token 获取成功");
                                callback.onTokenObtained(ret.getToken());
                            } else if (ret.getCode().equals("")) {
                                cardSwitched = true;
                                callback.onAuthPageShown();
                                SszStatisticsManager.Event().build(new Builder<EventObject.business.login.auth_page>() {
                                    @Override
                                    public EventObject.business.login.auth_page build(EventObject.business.login.auth_page event) {
                                        return event;
                                    }
                                }).record();
                            }
                        } catch (Exception e) {
                            // Bad JSON or a null code ends here; the error is reported and the
                            // callback hears nothing.
                            ExceptionUtil.report(e);
                        }
                    }
                });
            }

            @Override
            public void onTokenFailed(String json) {
                LogUtil.info("", "" + json);
                // The SDK's loading view is hidden before any branch, whatever the result.
                authHelper.hideLoginLoading();

                if (callback != null) {
                    try {
                        TokenRet ret = new Gson().fromJson(json, TokenRet.class);
                        // Codes containing "7000" take the page-action branch that records
                        // morelogin_click or auth_page_close events; all other codes become
                        // onLoginFailed messages.
                        if (!ret.getCode().contains("7000")) {
                            // Before the page appeared the failure is reported as an unusable
                            // network environment; after it, one code closes the page with the
                            // card-switch message and the rest forward the SDK's message.
                            if (!cardSwitched) {
                                callback.onLoginFailed("当前网络环境下无法使用一键登录，请使用其他方式登录");
                            } else {
                                if (ret.getCode().equals("")) {
                                    authHelper.quitLoginPage();
                                    callback.onLoginFailed("您已切换了上网卡，请使用其他方式登录");
                                } else {
                                    callback.onLoginFailed(ret.getMsg());
                                }
                            }
                        } else {
                            // The first matching code records morelogin_click and calls
                            // onLoginCancelled; the second only records auth_page_close, with no
                            // callback.
                            if (ret.getCode().equals("")) {
                                SszStatisticsManager.Event().build(new Builder<EventObject.business.login.morelogin_click>() {
                                    @Override
                                    public EventObject.business.login.morelogin_click build(EventObject.business.login.morelogin_click event) {
                                        return event;
                                    }
                                }).record();
                                callback.onLoginCancelled();
                            }
                            if (ret.getCode().equals("")) {
                                SszStatisticsManager.Event().build(new Builder<EventObject.business.login.auth_page_close>() {
                                    @Override
                                    public EventObject.business.login.auth_page_close build(EventObject.business.login.auth_page_close event) {
                                        return event;
                                    }
                                }).record();
                            }
                        }
                    } catch (Exception e) {
                        // Unlike the success listener, a parse failure here still reaches the
                        // callback as a failure.
                        ExceptionUtil.report(e);
                        callback.onLoginFailed("");
                    }
                }
            }
        });

        authHelper.setAuthSDKInfo("");
        // Registered custom views are cleared before the banner layout is added, so calling
        // initPhoneAuth again does not stack them.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_login_quick_banner, new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {

                    }
                })
                .build());
        authHelper.setAuthUIConfig(buildUiConfig(activity));
        // Prefetch results are only logged; the rest of the flow does not depend on them.
        authHelper.accelerateLoginPage(1000000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                LogUtil.info("", "预取号成功：" + vendor);
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                LogUtil.info("", "" + vendor + "" + ret);
            }
        });
    }

    public boolean isEnvAvailable() {
        if (authHelper != null) {
            return authHelper.checkEnvAvailable();
        }
        return false;
    }

    /**
     * The callback is stored even when authHelper is null, but then no token request is made.
     */
    public void requestLoginToken(Activity activity, OnQuickLoginCallback callback) {
        this.callback = callback;
        if (authHelper != null) {
            cardSwitched = false;
            // Resetting cardSwitched keeps a page shown in an earlier attempt from changing this
            // attempt's failure message; 3000 is the timeout given to getLoginToken.
            authHelper.getLoginToken(activity, 3000);
        }
    }

    /**
     * 结束闪验页
     */
    public void quitLogin() {
        if (authHelper != null) {
            cardSwitched = false;
            // Resetting here too means failures after quitting are reported as if the page never
            // appeared.
            authHelper.quitLoginPage();
        }
    }

    /* _________________________ private methods ______________________ */

    private AuthUIConfig buildUiConfig(Activity activity) {
        // Only API level 26 gets SCREEN_ORIENTATION_BEHIND; all other versions use sensor
        // portrait.
        int orient = Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_BEHIND : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
                .setScreenOrientation(orient);

        // -- 导航条
        builder.setNavHidden(true);

        // -- logo
        builder.setLogoHidden(false)
                .setLogoImgPath("ic_login_logo")
                .setLogoWidth(72)
                .setLogoHeight(72)
                .setLogoOffsetY(122);

        // 标语
        builder.setSloganHidden(true);

        // --电话区块
        builder.setNumberColor(activity.getResources().getColor(R.color._333333))
                .setNumberSize(22)
                .setNumFieldOffsetY(253);

        // -- 登录按钮
        builder.setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(activity.getResources().getColor(R.color._FFFFFF))
                .setLogBtnTextSize(18)
                .setLogBtnHeight(44)
                .setLogBtnMarginLeftAndRight(20)
                .setLogBtnOffsetY(305)
                .setLogBtnBackgroundPath("bg_login_button_quick");

        // -- 切换账号
        builder.setSwitchAccHidden(false)
                .setSwitchAccText("其他号码登录")
                .setSwitchAccTextColor(activity.getResources().getColor(R.color._BFBFBF))
                .setSwitchAccTextSize(14)
                .setSwitchOffsetY(369);

        // -- 服务协议
        builder.setPrivacyBefore("")
                .setPrivacyEnd("并使用本机号码登录")
                .setAppPrivacyOne("星光学堂用户协议", JumpHelper.URL_USER_AGREEMENT)
                .setAppPrivacyTwo("", JumpHelper.URL_PRIVACY_POLICY)
                .setAppPrivacyColor(activity.getResources().getColor(R.color._333333), activity.getResources().getColor(R.color._98634C))
                .setPrivacyState(false)
                .setCheckboxHidden(true)
                .setLightColor(true)
                .setPrivacyMargin(50)
                .setPrivacyOffsetY_B(21)
                .setPrivacyTextSize(12);

        // Colours are read from the given activity's resources each time initPhoneAuth builds this
        // config.
        return builder.create();
    }
}
