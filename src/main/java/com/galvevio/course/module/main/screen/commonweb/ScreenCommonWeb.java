/*
 * Hosts a web page inside a Screen, with an action bar whose title and share button can be changed
 * by the page and by other components. Most of the work flows through receiveCommand, where
 * numeric command ids load pages or scripts, set the title, and toggle the nav bar and share
 * button. Other ids deliver payment results to the page's JavaScript or store share data. Each
 * visibility change is first reported to ActionViewAspect through a prebuilt join point. The
 * static screenCount counts live instances between onScreenCreate and onScreenDestroy, so backing
 * out of the only one can relaunch a stored intent. Resume and pause are relayed to the page as
 * pageLife calls.
 */
package com.galvevio.course.module.main.screen.commonweb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvevio.base.controler.IObserver;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.ui.ActionButton;
import com.galvevio.base.ui.BottomBar;
import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.ui.Screen;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.module.main.dialog.ShareDialog;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.bean.ShareInfo;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.base.GlobalVariable;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class ScreenCommonWeb extends Screen {
	/**
	 * Static join-point descriptions, one per setVisibility call site, are built by initJoinPoints
	 * in the static initializer. Each is paired with its matching call when that call is reported
	 * to ActionViewAspect.
	 */
	private static JoinPoint.StaticPart initActionButtonHidePoint;
	private static JoinPoint.StaticPart navBarShowPoint;
	private static JoinPoint.StaticPart shareButtonShowPoint;
	private static JoinPoint.StaticPart shareButtonHidePoint;
	private static JoinPoint.StaticPart navBarHidePoint;
	private static JoinPoint.StaticPart setNavBarShowPoint;
	private static JoinPoint.StaticPart setNavShareShowPoint;
	private static JoinPoint.StaticPart setNavBarHidePoint;

	/**
	 * Count of instances between onScreenCreate and onScreenDestroy, shared by all instances; a
	 * value of 1 marks the only web screen open.
	 */
	private static int screenCount;
	/**
	 * Page url and title; both serve as fallbacks in getShareInfoCargo when shareInfo lacks a
	 * value.
	 */
	private String url;
	private String title;
	private MainActionBar actionBar;
	private ActionButton shareButton;
	private ScreenCommonWebContentView contentView;
	/**
	 * Share data parsed by command 2114; it stays null until that command succeeds.
	 */
	private ShareInfo shareInfo;

	static {
		initJoinPoints();
		screenCount = 0;
	}

	public ScreenCommonWeb(Context context) {
		super(context);
	}

	public ScreenCommonWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenCommonWeb(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ScreenCommonWeb(Context context, IObserver observer) {
		super(context, observer);
	}

	@Override
	protected ScreenCommonWeb.ScreenStatisticBean getScreenStatisticBean() {
		return new ScreenStatisticBean("ScreenCommonWeb");
	}

	@Override
	public void onScreenCreate() {
		super.onScreenCreate();
		// 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, so a host in any other orientation gets
		// its status bar shown and is switched to portrait.
		if (((Activity) getContext()).getRequestedOrientation() != 1) {
			SystemBarCompat.showStatusBar((Activity) getContext());
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		++screenCount;
	}

	@Override
	protected MainActionBar createActionBar() {
		try {
			this.actionBar = new MainActionBar(this.getContext(), this);
			this.shareButton = new ActionButton(this.getContext());
			this.shareButton.setActionId(1);
			this.shareButton.setText("分享");
			this.shareButton.setTextColor(Color.parseColor("#CC0DAAF9"));
			ActionButton shareButton = this.shareButton;
			// The hide is reported to the aspect with the same value, 8 (View.GONE), before it is
			// applied. The button stays hidden until setNav or command 2110 shows it.
			JoinPoint point = Factory.makeJP(initActionButtonHidePoint, this, shareButton, Conversions.intObject(8));
			ActionViewAspect.aspectOf().onViewShow(point, 8);
			shareButton.setVisibility(View.GONE);

			this.actionBar.setActionButton(this.shareButton);
			return this.actionBar;
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}

	@Override
	protected ViewGroup createContentView() {
		this.contentView = new ScreenCommonWebContentView(this.getContext(), this);
		return this.contentView;
	}

	/**
	 * Does nothing unless the container holds a url under key 28. The request carries the current
	 * access token as an access-token header, and the nav bar is then set from keys 106 and 107 of
	 * the same container.
	 */
	public void loadPage(IContainer container) throws Throwable {
		if (container != null && container.containsKey(28)) {
			this.url = (String) container.get(28);
			this.title = (String) container.get(16);
			Map<String, String> header = new HashMap<>();
			header.put("access-token", PersonManager.getInstance().getAccessToken());
			this.contentView.loadUrlWithHeaders(url, header, true);
			this.setNav(container);
		}

	}


	public boolean receiveCommand(int commandId, IContainer reserved, IContainer convey) {
		try {
			// -1 is handled before the switch. With only one web screen open and a stored intent,
			// it starts that intent and reports the command handled; otherwise it returns false.
			if (commandId == -1) {
				if (screenCount == 1 && GlobalVariable.getInstance().getIntent() != null) {
					try {
						Intent intent = GlobalVariable.getInstance().getIntent();
						this.getContext().startActivity(intent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					return true;
				}

				return false;
			}

			String url;
			switch (commandId) {
				// 22 is accepted with no action, so it still returns true.
				case 22:
					break;
				case 23:
					this.notifyPageHide();
					break;
				case 38:
					this.notifyPageShow();
					break;
				case 2100:
					if (reserved != null && reserved.containsKey(16)) {
						String pageTitle = (String) reserved.get(16);
						this.actionBar.setTitle(pageTitle);
					}
					break;
				case 2102:
					this.loadPage(reserved);
					break;

				// Behaves like -1 but tags the intent with livefrom=webback. Otherwise the result
				// is whether the web view has history to go back through.
				case 2103:
					if (screenCount == 1 && GlobalVariable.getInstance().getIntent() != null) {
						try {
							Intent intent = GlobalVariable.getInstance().getIntent();
							intent.putExtra("livefrom", "webback");
							this.getContext().startActivity(intent);
						} catch (Throwable e) {
							e.printStackTrace();
						}

						return true;
					}

					return this.contentView.canGoBack();
				case 2104:
					// Requires a non-null reserved container holding a Uri under key 42.
					Uri uri = (Uri) reserved.get(42);
					this.contentView.onFileSelected(uri);
					break;
				case 2105:
					String script = (String) reserved.get(52);
					this.contentView.runScript(script);
					break;
				case 2107:
					// Copies the loaded page's own title into the action bar.
					this.actionBar.setTitle(this.contentView.getTitle());
					break;
				case 2109:
					// Replaces the stored url as well, so later share fallbacks use the new page.
					if (reserved != null && reserved.containsKey(142)) {
						url = (String) reserved.get(142);
						this.url = url;
						this.contentView.loadUrl(url);
					}
					break;
				case 2110:
					try {
						// Params are JSON such as
						// {"show_nav":true,"title":"A","allow_share":false}, which shows the bar
						// titled A and hides the share button. A missing key counts as false. A
						// parse failure is reported and the command still returns true.
						String params = (String) reserved.get(102);
						JSONObject json = new JSONObject(params);
						boolean showNav = json.has("show_nav") && json.getBoolean("show_nav");
						if (showNav) {
							MainActionBar navBar = this.actionBar;
							JoinPoint point = Factory.makeJP(navBarShowPoint, this, navBar, Conversions.intObject(0));
							ActionViewAspect.aspectOf().onViewShow(point, 0);
							navBar.setVisibility(View.VISIBLE);
							String title = null;
							if (json.has("title")) {
								title = json.getString("title");
							}
							if (!TextUtils.isEmpty(title)) {
								this.actionBar.setTitle(title);
							}

							boolean isAllowShare = json.has("allow_share") && json.getBoolean("allow_share");
							ActionButton button;
							JoinPoint buttonPoint;
							if (isAllowShare) {
								button = this.shareButton;
								buttonPoint = Factory.makeJP(shareButtonShowPoint, this, button, Conversions.intObject(0));
								ActionViewAspect.aspectOf().onViewShow(buttonPoint, 0);
								button.setVisibility(View.VISIBLE);
							} else {
								button = this.shareButton;
								buttonPoint = Factory.makeJP(shareButtonHidePoint, this, button, Conversions.intObject(8));
								ActionViewAspect.aspectOf().onViewShow(buttonPoint, 8);
								button.setVisibility(View.GONE);
							}
						} else {
							MainActionBar navBar = this.actionBar;
							JoinPoint point = Factory.makeJP(navBarHidePoint, this, navBar, Conversions.intObject(8));
							ActionViewAspect.aspectOf().onViewShow(point, 8);
							navBar.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						ExceptionUtil.report(e);
					}
					break;
				case 2111:

					// Each pay case first notifies React Native with its own event, then calls the
					// page with code 0 here, 1 for failure and 2 for cancel.
					LiveRNManager.getsInstance(LiveApplicationLike.context).sendEventToRN("SSZPaySucNotification", null);

					String orderNo = (String) reserved.get(58);
					String payPlatform = (String) reserved.get(59);
					String payChannel = (String) reserved.get(60);
					String message = (String) reserved.get(61);
					this.sendPayResult(0, payPlatform, payChannel, message);
					break;
				case 2112:

					LiveRNManager.getsInstance(LiveApplicationLike.context).sendEventToRN("SSZPayFailNotification", null);

					String orderNo_fail = (String) reserved.get(58);
					String payPlatform_fail = (String) reserved.get(59);
					String payChannel_fail = (String) reserved.get(60);
					String message_fail = (String) reserved.get(61);
					this.sendPayResult(1, payPlatform_fail, payChannel_fail, message_fail);
					break;
				case 2113:
					LiveRNManager.getsInstance(LiveApplicationLike.context).sendEventToRN("SSZPayCancelNotification", null);
					String orderNo_cancel = (String) reserved.get(58);
					String payPlatform_cancel = (String) reserved.get(59);
					String payChannel_cancel = (String) reserved.get(60);
					String message_cancel = (String) reserved.get(61);
					this.sendPayResult(2, payPlatform_cancel, payChannel_cancel, message_cancel);
					break;
				case 2114:
					try {
						String params = (String) reserved.get(102);
						// Stores the page-supplied ShareInfo for getShareInfoCargo; if fromJson
						// throws, the failure is reported and the previous value is kept.
						this.shareInfo = CustomGson.getGson().fromJson(params, ShareInfo.class);
					} catch (Exception e) {
						ExceptionUtil.report(e);
					}
					break;
				// Unknown ids return false so the caller knows the command was not handled.
				default:
					return false;
			}

			return true;
		} catch (Throwable throwable) {
			// rethrow throws the original throwable unchanged, so checked exceptions from loadPage
			// escape without being declared. This throw is never reached but lets the method end
			// without a return.
			throw rethrow(throwable);
		}
	}

	/**
	 * @param code 0: success, 1: failure, 2: cancelled
	 */
	private void sendPayResult(int code, String payPlatform, String payChannel, String message) {
		// Builds a javascript: URL that calls window.sszClient.app_pay_result only if it exists.
		// For code 2, platform p and message done it runs app_pay_result(2,p,"done").
		// JSONObject.quote escapes and quotes the message, while payPlatform is inserted as is.
		this.contentView.loadUrl("javascript:(function(){ " +
				String.format("window.sszClient && window.sszClient.app_pay_result && window.sszClient.app_pay_result(%s,%s,%s); ", code, payPlatform, JSONObject.quote(message)) +
				" })()");
	}

	private void setNav(IContainer reserved)
			throws Throwable {
		// Flags are compared against the string "true" under keys 106 and 107. When the bar is
		// shown but key 107 is not "true", the share button keeps its current visibility.
		String isShowNav = (String) reserved.get(106);
		MainActionBar navBar;
		JoinPoint point;
		ActionButton button;
		JoinPoint buttonPoint;
		if ("true".equals(isShowNav)) {
			navBar = this.actionBar;
			point = Factory.makeJP(setNavBarShowPoint, this, navBar, Conversions.intObject(0));
			ActionViewAspect.aspectOf().onViewShow(point, 0);
			navBar.setVisibility(View.VISIBLE);
			String isShowShareBtn = (String) reserved.get(107);
			if ("true".equals(isShowShareBtn)) {
				button = this.shareButton;
				buttonPoint = Factory.makeJP(setNavShareShowPoint, this, button, Conversions.intObject(0));
				ActionViewAspect.aspectOf().onViewShow(buttonPoint, 0);
				button.setVisibility(View.VISIBLE);
			}
		} else {
			navBar = this.actionBar;
			point = Factory.makeJP(setNavBarHidePoint, this, navBar, Conversions.intObject(8));
			ActionViewAspect.aspectOf().onViewShow(point, 8);
			navBar.setVisibility(View.GONE);
		}

	}

	private void showShareDialog() {
		// Each channel callback builds a fresh share cargo, points ShareManager at this screen's
		// context, shares, and releases the cargo after the call.
		ShareDialog dialog = new ShareDialog(this.getContext());
		dialog.setListener(new ShareDialog.Listener() {
			public void onWechatClick() {
				ShareManager.getInstance().setContext(ScreenCommonWeb.this.getContext());
				Cargo cargo = ScreenCommonWeb.this.getShareInfoCargo();
				ShareManager.getInstance().share(ShareManager.ShareChannel.WECHAT, ScreenCommonWeb.this.getContext(), cargo);
				cargo.release();
			}

			public void onMomentClick() {
				ShareManager.getInstance().setContext(ScreenCommonWeb.this.getContext());
				Cargo cargo = ScreenCommonWeb.this.getShareInfoCargo();
				ShareManager.getInstance().share(ShareManager.ShareChannel.MOMENT, ScreenCommonWeb.this.getContext(), cargo);
				cargo.release();
			}

			public void onQqClick() {
				ShareManager.getInstance().setContext(ScreenCommonWeb.this.getContext());
				Cargo cargo = ScreenCommonWeb.this.getShareInfoCargo();
				ShareManager.getInstance().share(ShareManager.ShareChannel.QQ, ScreenCommonWeb.this.getContext(), cargo);
				cargo.release();
			}

			public void onQzoneClick() {
				ShareManager.getInstance().setContext(ScreenCommonWeb.this.getContext());
				Cargo cargo = ScreenCommonWeb.this.getShareInfoCargo();
				ShareManager.getInstance().share(ShareManager.ShareChannel.QZONE, ScreenCommonWeb.this.getContext(), cargo);
				cargo.release();
			}
		});
		dialog.show();
	}

	/**
	 * Returns null before the content view exists. Otherwise each field prefers a non-empty
	 * shareInfo value: with an empty shareInfo url and page url u, key 127 gets u. The title falls
	 * back to the web view's current title, and the detail to an empty string.
	 */
	public Cargo getShareInfoCargo() {
		if (this.contentView == null) {
			return null;
		} else {
			if (!TextUtils.isEmpty(this.contentView.getTitle())) {
				this.title = this.contentView.getTitle();
			}

			Cargo ret = Cargo.obtain();
			ret.put(127, this.shareInfo != null && !TextUtils.isEmpty(this.shareInfo.getUrl()) ? this.shareInfo.getUrl() : this.url);
			ret.put(128, this.shareInfo != null && !TextUtils.isEmpty(this.shareInfo.getTitle()) ? this.shareInfo.getTitle() : this.title);
			ret.put(129, this.shareInfo != null && !TextUtils.isEmpty(this.shareInfo.getDetail()) ? this.shareInfo.getDetail() : "");
			ret.put(125, ShareManager.ShareContentType.URL);
			return ret;
		}
	}

	/**
	 * The base screen gets the action first, and the observer is asked only if the base returns
	 * false.
	 */
	@Override
	public boolean handleCommand(int actionId, IContainer reserved, IContainer convey) {
		return super.handleCommand(actionId, reserved, convey) || observer.handleCommand(actionId, reserved, convey);
	}

	@Override
	public void onActionButtonClick(int id, View sender) {
		// Opens the dialog for any action id, since the share button is the only action button
		// created.
		this.showShareDialog();
	}

	public void pauseWebView() {
		this.contentView.pauseWebView();
	}

	@Override
	public void onScreenDestroy() {
		super.onScreenDestroy();
		this.pauseWebView();
		// Dropping the count lets a remaining lone web screen take the relaunch path on -1 or
		// 2103.
		--screenCount;
	}

	@Override
	public void onScreenResume() {
		super.onScreenResume();
		this.notifyPageShow();
	}

	private void notifyPageShow() {
		// pageLife(1) signals show and pageLife(0) signals hide; the && guard skips pages that
		// define no pageLife.
		String js = "javascript:window.pageLife && window.pageLife(1)";
		this.contentView.loadUrl(js);
	}

	@Override
	public void onScreenPause() {
		super.onScreenPause();
		this.notifyPageHide();
	}

	private void notifyPageHide() {
		String js = "javascript:window.pageLife && window.pageLife(0)";
		this.contentView.loadUrl(js);
	}

	@Override
	protected int getPageId() {
		return 94475;
	}

	@Override
	protected BottomBar createBottomBar() {
		return null;
	}

	/**
	 * Builds the static join parts once, before any instance exists, each describing a call to
	 * setVisibility(int) on ActionButton or MainActionBar.
	 */
	private static void initJoinPoints() {
		Factory factory = new Factory("ScreenCommonWeb.java", ScreenCommonWeb.class);
		initActionButtonHidePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.ui.ActionButton", "int", "visibility", "", "void"), 105);
		navBarShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.ui.MainActionBar", "int", "visibility", "", "void"), 221);
		shareButtonShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.ui.ActionButton", "int", "visibility", "", "void"), 232);
		shareButtonHidePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.ui.ActionButton", "int", "visibility", "", "void"), 234);
		navBarHidePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.ui.MainActionBar", "int", "visibility", "", "void"), 237);
		setNavBarShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.ui.MainActionBar", "int", "visibility", "", "void"), 315);
		setNavShareShowPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.ui.ActionButton", "int", "visibility", "", "void"), 317);
		setNavBarHidePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "com.galvevio.base.ui.MainActionBar", "int", "visibility", "", "void"), 320);
	}

	// Rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
