/*
 * Backs the landing screen: it fetches the home banner off the main thread and caches its goto-see
 * entry for the skip control, and it runs quick login. Quick login first checks the network type
 * and QuickLoginManager availability, falling back to the regular login page, then waits for any
 * showing splash dialog to close before requesting a token. A token is passed to
 * LoginManager.loginWithAuth; failures and cancels close the quick-login page and route to the
 * login page with the failed flag true or false. detachView clears the view reference, which the
 * callbacks check before touching the view.
 */
package com.zy.course.module.login.module.index;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.utils.NetUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.manager.LoginManager;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.splash.SplashManager;

import rx.android.schedulers.AndroidSchedulers;

public class LandingPagePresenter implements LandingPageContract.IPresenter {
	/**
	 * Cleared by detachView; asynchronous callbacks check it before use.
	 */
	private LandingPageFragment view;

	/**
	 * Null until the banner request succeeds while the view is attached; read by the fragment's
	 * skip click.
	 */
	private HomeBannerResultBean.GotoSee gotoSeeData;

	public LandingPagePresenter(LandingPageFragment view) {
		this.view = view;
	}

	@Override
	public void loadHomeBanner() {
		// Network work runs on the shared thread pool, and results are delivered on the main
		// thread.
		NetService.getInstance().getBusinessService().getHomeBannerData()
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("activity/get_home_page_banner", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean result) {
						handleBanner((HomeBannerResultBean) result);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}

					@Override
					protected void onFail(int errCode, String errMsg) {
					}

					protected void handleBanner(@NonNull HomeBannerResultBean result) {
						// Skips caching once the view has detached.
						if (view != null) {
							gotoSeeData = result.getData().gotoSeeData;
						}
					}
				});
	}

	@Override
	public void quickLogin(Activity activity) {
		// Returns with no feedback when the network type is 0 or 1.
		if (NetUtil.getNetworkType(activity) == 0 || NetUtil.getNetworkType(activity) == 1) {
			return;
		}

		// When quick login cannot run here, the regular login page opens in failed mode.
		if (!QuickLoginManager.getInstance().isEnvAvailable()) {
			LogUtil.info("dev_log", "闪验不可用");

			if (view != null) {
				view.gotoLogin(true);
			}

			return;
		}

		// While the splash dialog is showing, the token request waits for its dismissal; this path
		// never shows the button's loading state.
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
							LogUtil.info("dev_log", "token obtained");

							QuickLoginManager.getInstance().quitLogin();

							LoginManager.getInstance((BaseFragmentActivity) activity).loginWithAuth(token);
						}

						@Override
						public void onLoginFailed(String msg) {
							if (view != null) {
								QuickLoginManager.getInstance().quitLogin();

								if (view != null) {
									view.gotoLogin(true);
								}
							}
						}

						@Override
						public void onLoginCancelled() {
							if (view != null) {
								QuickLoginManager.getInstance().quitLogin();

								if (view != null) {
									view.gotoLogin(false);
								}
							}
						}
					});
				}
			});
		} else {
			// Loading stays on until the auth page appears or the attempt fails or is cancelled.
			view.setLoginLoading(true);

			QuickLoginManager.getInstance().requestLoginToken(activity, new QuickLoginManager.OnQuickLoginCallback() {
				@Override
				public void onAuthPageShown() {
					if (view != null) {
						view.setLoginLoading(false);
					}
				}

				@Override
				public void onTokenObtained(String token) {
					// The quick-login page is closed before the token is exchanged through
					// LoginManager.
					QuickLoginManager.getInstance().quitLogin();

					LoginManager.getInstance((BaseFragmentActivity) activity).loginWithAuth(token);
				}

				@Override
				public void onLoginFailed(String msg) {
					if (view != null) {
						QuickLoginManager.getInstance().quitLogin();

						view.setLoginLoading(false);

						if (view != null) {
							view.gotoLogin(true);
						}
					}
				}

				@Override
				public void onLoginCancelled() {
					if (view != null) {
						QuickLoginManager.getInstance().quitLogin();

						view.setLoginLoading(false);

						if (view != null) {
							view.gotoLogin(false);
						}
					}
				}
			});
		}
	}

	@Override
	public HomeBannerResultBean.GotoSee getGotoSee() {
		return gotoSeeData;
	}

	@Override
	public void detachView() {
		view = null;
	}
}
