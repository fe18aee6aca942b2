/*
 * Shows the landing screen with a login/register button, a clickable agreement line and, when the
 * stored function switch allows it, a skip control in the action bar. initData creates a
 * LandingPagePresenter, which loads the home banner so the skip click can read its goto-see route,
 * and registers with EventBus; onDetach unregisters and detaches the presenter. Login results
 * arrive as LoginMessage events: code 1000 marks the user logged in and calls goBack, and code 12
 * reopens the login page flagged as failed. goBack picks where the back stack returns to from
 * allowSkipLogin, canBack, isLogin, backPage and the route saved by the skip click.
 */
package com.zy.course.module.login.module.index;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.event.TouristMessage;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.video.module.audition.AuditionFragment;
import com.zy.course.module.web.WebFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.agreement.AgreementManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LandingPageFragment extends BaseActionBarFragment implements LandingPageContract.IView {
	/**
	 * Created in initData, so anything that calls into it must run after that.
	 */
	private LandingPageContract.IPresenter presenter;
	private CommonActionBar commonActionBar;

	private TextView protocolText;
	private CommonButton loginButton;

	/**
	 * Lets the first goBack with skipping allowed run the routing below; every later call falls
	 * through to the base class.
	 */
	private boolean canBack = true;
	/**
	 * Set from the function switch in setupSkipButton or by a successful login event; while false,
	 * goBack sends the task to the background instead of navigating.
	 */
	private boolean allowSkipLogin = false;
	/**
	 * Set only by the code 1000 login event; it selects the backPage branch in goBack.
	 */
	private boolean isLogin = false;

	/**
	 * Read from the "back_page" argument; an empty value becomes "Main" when login succeeds, and
	 * any value not matched in goBack takes its default branch.
	 */
	private String backPage = "";

	/**
	 * Goto-see route saved by the skip click; goBack's not-logged-in branch uses it to decide what
	 * the EnterHome event carries.
	 */
	private RouteJsonBean route = null;

	@Override
	protected int getContentLayoutId() {
		return R.layout.fragment_landing_page;
	}

	@Override
	protected MainActionBar createActionBar() {
		//初始化自定义的ActionBar, 传一个上下文
		commonActionBar = new CommonActionBar(context);
		commonActionBar.setWhiteBackground();
		// Needs commonActionBar assigned above, since setupSkipButton writes its control text and
		// click listener.
		setupSkipButton();

		return commonActionBar;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);

		//找到控件
		loginButton = rootView.findViewById(R.id.btn_login);
		protocolText = rootView.findViewById(R.id.tv_protocol);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
		// A missing arguments bundle throws here; the error is reported and backPage keeps its
		// empty default.
		try {
			backPage = getArguments().getString("back_page");
		} catch (Throwable throwable) {
			ExceptionUtil.report(throwable);
		}
		//初始化
		presenter = new LandingPagePresenter(this);

		// Registered here and unregistered in onDetach; both @Subscribe handlers below depend on
		// it.
		EventBus.getDefault().register(this);

		//设置按钮状态
		loginButton.setSizeAndStyle(1, 1);
		loginButton.setText("登录/注册");
		loginButton.setButtonState(1);
		loginButton.setOnClickButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the hosting activity to the presenter, which either starts quick login or
				// routes to the login page.
				presenter.quickLogin((FragmentContainerActivity) context);
			}
		});

		setupAgreementText();

		// The banner loads asynchronously; until it finishes, getGotoSee returns null and the skip
		// click just goes back.
		presenter.loadHomeBanner();
		AgreementManager.checkPrivacyAgreement((FragmentContainerActivity) context);

		// Records the page-load event with no extra fields.
		SszStatisticsManager.Event().build(new Builder<EventObject.business.login.load_page>() {
			@Override
			public EventObject.business.login.load_page build(EventObject.business.login.load_page eventObject) {
				return eventObject;
			}
		}).record();
	}

	@Override
	public void onDetach() {
		super.onDetach();

		EventBus.getDefault().unregister(this);
		presenter.detachView();
	}


	/**
	 * Skipping is enabled and the skip control attached only when the stored switch equals 1; an
	 * exception while reading the switch is reported and leaves skipping disabled.
	 */
	private void setupSkipButton() {
		try {
			if (StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch().getAllowSkipLogin() == 1) {
				allowSkipLogin = true;
				commonActionBar.setControlText("直接进入");
				commonActionBar.setOnClickControlListener(new DebounceClickListener() {
					@Override
					protected void onDebounceClick(View v) {
						try {
							SszStatisticsManager.Event().build(new Builder<EventObject.business.login.load_page_inclick>() {
								@Override
								public EventObject.business.login.load_page_inclick build(EventObject.business.login.load_page_inclick eventObject) {
									// Banner and A/B test ids are added to the click event only
									// once banner data has loaded.
									if (presenter.getGotoSee() != null) {
										eventObject.banner_id = String.valueOf(presenter.getGotoSee().getId());
										eventObject.ab_test_id = String.valueOf(presenter.getGotoSee().getAbTestId());
									}

									return eventObject;
								}
							}).record();

							// With a goto-see route, it is saved in route and tagged
							// isFromGotoSee; a web route opens directly and any other type goes
							// back so goBack can pass it on. Without a route, or on any error, it
							// simply goes back.
							if (presenter.getGotoSee() != null && presenter.getGotoSee().getRoute() != null) {
								route = presenter.getGotoSee().getRoute();
								route.getParams().put("isFromGotoSee", true);

								if (route.getType().equals(RouteJsonBean.RouteType.WEB.getType())) {
									RouteManager.getInstance().parseRoute(context, route);
								} else {
									goBack();
								}
							} else {
								goBack();
							}
						} catch (Exception e) {
							ExceptionUtil.report(e);
							goBack();
						}
					}
				});
			}
		} catch (Exception throwable) {
			ExceptionUtil.report(throwable);
		}
	}

	@Override
	public void goBack() {
		// Without skip permission, back sends the whole task to the background instead of leaving
		// this page; if that fails, the error is reported and a toast asks the user to press Home.
		if (!allowSkipLogin) {
			try {
				this.getActivity().moveTaskToBack(false);
			} catch (Throwable throwable) {
				ExceptionUtil.report(throwable);
				ToastUtil.showToast(context, "出现未知异常，请点击Home键返回桌面");
			}
		} else {
			// Only the first call with skipping allowed routes anywhere. For example, the skip
			// click sets canBack to false and pops to the main fragment, and a second back press
			// then just calls super.goBack().
			if (canBack) {
				canBack = false;
			} else {
				super.goBack();
				return;
			}

			// After login, backPage picks the fragment the stack pops back to; "Main" and the
			// default case also post a code 1003 LoginMessage after popping, and "Service" also
			// opens customer service.
			if (isLogin) {
				switch (backPage) {
					case "Main":
						((FragmentContainerActivity) context).popBackStackUntil(NetSchoolMainFragment.class);

						LoginMessage message = new LoginMessage();
						message.setCode(1003);
						EventBus.getDefault().post(message);
						break;
					case "Web":
						((FragmentContainerActivity) context).popBackStackUntil(WebFragment.class);
						break;
					case "AuditionFragment":
						((FragmentContainerActivity) context).popBackStackUntil(AuditionFragment.class);
						break;
					case "Service":
						((FragmentContainerActivity) context).popBackStackUntil(NetSchoolMainFragment.class);
						RouteManager.getInstance().parseRoute(new FunctionRoute.OpenCustomerService(context));
						break;
					default:
						((FragmentContainerActivity) context).popBackStackUntil(NetSchoolMainFragment.class);

						message = new LoginMessage();
						message.setCode(1003);
						EventBus.getDefault().post(message);
						break;
				}
			} else {
				((FragmentContainerActivity) context).popBackStackUntil(NetSchoolMainFragment.class);

				// A web route was already opened by the skip click, so the event carries null; any
				// other route is sent in the EnterHome event, and with no route nothing is posted.
				if (route != null) {
					if (route.getType().equals(RouteJsonBean.RouteType.WEB.getType())) {
						EventBus.getDefault().post(new TouristMessage.EnterHome(null));
					} else {
						EventBus.getDefault().post(new TouristMessage.EnterHome(route));
					}
				}
			}
		}
	}

	/**
	 * Marks the user logged in and enables skip routing so goBack pops to the backPage destination
	 * instead of backgrounding; if the skip control was used earlier, canBack is already false and
	 * goBack only calls super.goBack().
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(LoginMessage message) {
		Cargo cargo = (Cargo) message.getData();

		if (message.getCode() == 1000) {
			allowSkipLogin = true;
			isLogin = true;

			if (TextUtils.isEmpty(backPage)) {
				backPage = "Main";
			}

			goBack();
		} else if (message.getCode() == 12) {
			LogUtil.info("dev_log", "LandingPageFragment 登录失败");

			// Handled only while this fragment is on top; the failure reason stored in the cargo
			// under key 40 is recorded as a click event before the login page reopens in failed
			// mode.
			if (isCurrentFragment()) {
				String msg = (String) cargo.get(40);

				SszStatisticsManager.Click()
						.setEventClass("login_register")
						.setEventName("phone_login_fail")
						.setKey2("fail_reason", msg)
						.record();

				gotoLogin(true);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(TouristMessage.BackToLogin touristMessage) {
		goBack();
	}

	/**
	 * Builds the agreement line from two clickable spans that open the user agreement and privacy
	 * policy pages.
	 */
	private void setupAgreementText() {
		//添加文本
		SpannableStringBuilder builder = new SpannableStringBuilder("登录代表您同意 ");
		SpannableString string = new SpannableString("《用户协议》");

		string.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color._98634C));//颜色
				ds.setUnderlineText(false);//下划线
			}

			@Override
			public void onClick(View widget) {
				RouteManager.getInstance().parseRoute(new PageRoute.UserAgreement(getContext()));
			}
		}, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString string1 = new SpannableString("《隐私政策》");
		string1.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color._98634C));//颜色
				ds.setUnderlineText(false);//下划线
			}

			@Override
			public void onClick(View widget) {
				RouteManager.getInstance().parseRoute(new PageRoute.PrivacyPolicy(getContext()));
			}
		}, 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.append(string);
		builder.append(" 和 ");
		builder.append(string1);
		protocolText.setText(builder);
		// The transparent highlight hides the tap highlight on the links; LinkMovementMethod is
		// what lets the ClickableSpans receive taps.
		protocolText.setHighlightColor(Color.TRANSPARENT);
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void gotoLogin(boolean isFailed) {
		// Routes to the login index page, passing the failure flag as the string "true" or
		// "false".
		RouteManager.getInstance().parseRoute(new PageRoute.LoginIndex(context, String.valueOf(isFailed)));
	}

	public void setLoginLoading(boolean isLoading) {
		// The presenter turns this on while waiting for the quick-login auth page and off when it
		// appears, fails or is cancelled.
		loginButton.setProgressVisible(isLoading);
	}
}
