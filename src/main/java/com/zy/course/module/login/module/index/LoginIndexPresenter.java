/*
 * Drives the login index screen: it loads banner data for the view, starts one-tap carrier login
 * through the QuickLoginManager singleton, and requests verification codes for a typed phone
 * number. Each network call runs on the thread-pool scheduler and delivers its result on the
 * Android main thread, so the fragment is only touched there. The view reference is the shared
 * state: detachView nulls it, and most callbacks that use it check for null first, so responses
 * arriving after the screen has gone are dropped. A successful code request saves the phone
 * number, time and server code to user preferences before the view is told.
 */
package com.zy.course.module.login.module.index;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.galvevio.base.util.TextUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.MsgCodeBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.NetUtil;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.utils.ChannelUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.manager.LoginManager;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.splash.SplashManager;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Talks to the view only through the LoginIndexFragment passed in, and keeps the banner's gotoSee
 * data once the banner call succeeds.
 */
public class LoginIndexPresenter implements LoginIndexContract.IPresenter {

    /**
     * Set by the constructor and cleared by detachView; null means results must no longer reach
     * the screen.
     */
    private LoginIndexFragment loginView;
    /**
     * Overwritten from the banner response's gotoSeeData on each successful checkLoginState while
     * a view is attached, possibly with null; null before the first success.
     */
    private HomeBannerResultBean.GotoSee gotoSeeInfo;

    public LoginIndexPresenter(LoginIndexFragment loginView) {
        this.loginView = loginView;
    }

    @Override
    public void checkLoginState() {
        // The request runs off the main thread but is observed on it, because handleBanner calls
        // into the fragment.
        NetService.getInstance().getBusinessService().getHomeBannerData()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber("", null) {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The subscriber only sees the base ResultBean, so the cast relies on this
                        // endpoint emitting HomeBannerResultBean.
                        handleBanner((HomeBannerResultBean) resultBean);
                    }

                    protected void handleBanner(@NonNull HomeBannerResultBean resultBean) {
                        if (loginView != null) {
                            // The login banner is optional: the view shows one only when the
                            // response carries it, while gotoSeeInfo is replaced either way.
                            if (resultBean.getData().getLoginRegisterBanner() != null) {
                                loginView.showBanner(resultBean.getData().getLoginRegisterBanner());
                            }
                            gotoSeeInfo = resultBean.getData().gotoSeeData;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage) {

                    }
                });
    }

    @Override
    public void quickLogin(Activity activity) {

        // One-tap login is tried only when getNetworkType returns neither 0 nor 1 and the SDK
        // reports a usable environment; in every other case no login UI is shown, and an unusable
        // environment is only logged.
        if (NetUtil.getNetworkType(activity) != 0 && NetUtil.getNetworkType(activity) != 1) {
            if (QuickLoginManager.getInstance().isEnvAvailable()) {
                // While the splash dialog is showing, the token request waits for its dismiss
                // listener so the auth page opens after the splash; this path shows no loading
                // indicator.
                if (SplashManager.getInstance().getDialog() != null && SplashManager.getInstance().getDialog().isShowing()) {
                    SplashManager.getInstance().addDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            QuickLoginManager.getInstance().requestLoginToken(activity, new QuickLoginManager.OnQuickLoginCallback() {
                                @Override
                                public void onAuthPageShown() {

                                }

                                @Override
                                public void onTokenObtained(String token) {
                                    LogUtil.info("", "");
                                    // The auth page is closed before the token goes to
                                    // LoginManager, and the cast requires the caller to pass a
                                    // BaseFragmentActivity.
                                    QuickLoginManager.getInstance().quitLogin();
                                    LoginManager.getInstance((BaseFragmentActivity) activity).loginWithAuth(token);
                                }

                                @Override
                                public void onLoginFailed(String message) {
                                    if (loginView != null) {
                                        QuickLoginManager.getInstance().quitLogin();
                                        loginView.showToastMessage("");
                                    }
                                }

                                @Override
                                public void onLoginCancelled() {
                                    if (loginView != null) {
                                        QuickLoginManager.getInstance().quitLogin();
                                        loginView.showToastMessage("");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The loading indicator stays up until the SDK reports the auth page shown, or
                    // until a failure or cancel hides it.
                    loginView.showLoading("");
                    LogUtil.info("", "");
                    QuickLoginManager.getInstance().requestLoginToken(activity, new QuickLoginManager.OnQuickLoginCallback() {
                        @Override
                        public void onAuthPageShown() {
                            loginView.hideLoading();
                        }

                        @Override
                        public void onTokenObtained(String token) {
                            LogUtil.info("", "");
                            QuickLoginManager.getInstance().quitLogin();
                            LoginManager.getInstance((BaseFragmentActivity) activity).loginWithAuth(token);
                        }

                        @Override
                        public void onLoginFailed(String message) {
                            if (loginView != null) {
                                // quitLogin closes any open auth page and resets
                                // QuickLoginManager's page-shown flag before the view reports the
                                // failure.
                                QuickLoginManager.getInstance().quitLogin();
                                loginView.showToastMessage("");
                                loginView.hideLoading();
                            }
                        }

                        @Override
                        public void onLoginCancelled() {
                            if (loginView != null) {
                                QuickLoginManager.getInstance().quitLogin();
                                loginView.showToastMessage("");
                                loginView.hideLoading();
                            }
                        }
                    });
                }
            } else {
                LogUtil.info("", "");
            }
        }
    }

    @Override
    public void loginWithAccount(String phoneNumber) {
        // Requests a code for phoneNumber; the fourth argument, 0 here and 1 in loginWithToken, is
        // the only request difference, and success here ends in onCodeSent.
        NetService.getInstance()
                .getBusinessService()
                .getVerifyCode(phoneNumber, "", "", 0, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleCodeResponse((MsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs at subscribe time, before the request, so this check covers
                        // a view detached before the call started.
                        if (loginView == null) return;
                        loginView.showLoading("");
                    }

                    protected void handleCodeResponse(@NonNull MsgCodeBean resultBean) {
                        if (loginView == null) {
                            return;
                        }
                        loginView.hideLoading();
                        // The record is saved before onCodeSent so it already exists when the view
                        // reacts; a null server message is stored as the default via
                        // TextUtil.valueOrDefault.
                        StorageService.getInstance(LiveApplicationLike.application)
                                .getUserPreferences()
                                .setLastVerifyRequest(new LastVerifyRequestBean(phoneNumber, System.currentTimeMillis(), resultBean.getCode(), TextUtil.valueOrDefault(resultBean.getMsg(), "")));
                        loginView.onCodeSent();
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage) {
                        if (loginView == null) {
                            return;
                        }
                        loginView.hideLoading();
                        // Server-side failures pass the server's own code and message on to the
                        // view.
                        loginView.onLoginError(errorCode, errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loginView == null) {
                            return;
                        }
                        loginView.hideLoading();
                        // Transport errors carry no server code, so -1 is passed to keep them
                        // apart from the server codes sent by onFail.
                        loginView.onLoginError(-1, "");
                    }

                });


    }

    @Override
    public void loginWithToken(String phoneNumber) {
        // Same request as loginWithAccount with 1 as the fourth argument; success calls
        // onVoiceCodeSent and shows a toast formatted with the response data's caller value.
        NetService.getInstance()
                .getBusinessService()
                .getVerifyCode(phoneNumber, "", "", 1, "app", ChannelUtil.channel)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleCodeResponse((MsgCodeBean) resultBean);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (loginView == null) return;
                        loginView.showLoading("");
                    }

                    protected void handleCodeResponse(@NonNull MsgCodeBean resultBean) {
                        if (loginView == null) {
                            return;
                        }
                        loginView.hideLoading();
                        StorageService.getInstance(LiveApplicationLike.application)
                                .getUserPreferences()
                                .setLastVerifyRequest(new LastVerifyRequestBean(phoneNumber, System.currentTimeMillis(), resultBean.getCode(), TextUtil.valueOrDefault(resultBean.getMsg(), "")));

                        loginView.onVoiceCodeSent();
                        loginView.showToastMessage(String.format("", resultBean.getData().getCaller()));

                    }

                    @Override
                    protected void onFail(int errorCode, String errorMessage) {
                        if (loginView == null) {
                            return;
                        }
                        loginView.hideLoading();
                        // Unlike loginWithAccount, a server failure here is shown as a toast of
                        // the server message instead of going to onLoginError.
                        loginView.showToastMessage(errorMessage);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (loginView == null) {
                            return;
                        }
                        loginView.hideLoading();
                        loginView.onLoginError(-1, "");
                    }

                });
    }

    @Override
    public void detachView() {
        // Only the reference is cleared; subscriptions already made keep running and skip their
        // view updates through the null checks.
        loginView = null;
    }

}
