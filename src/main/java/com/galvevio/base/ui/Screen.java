/*
 * Base screen that builds its own view tree during construction. A full-size frame stacks a
 * vertical column (optional status bar, action bar, content, bottom bar) beneath a hidden guide
 * overlay. Subclasses supply the bars, the content view and a statistic bean. Back handling pops
 * the hosting activity's fragment back stack, and Rx subscriptions can be collected so that
 * unsubscribeAll cancels them together.
 */
package com.galvevio.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galvevio.R;
import com.galvevio.base.controler.IObserver;
import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.constant.PageId;
import com.tencent.bugly.crashreport.CrashReport;
import com.zy.course.base.BaseFragmentActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class Screen extends BaseScreen<BottomBar, MainActionBar> {

	/**
	 * Holds only subscriptions passed to addSubscription with cancel true.
	 */
	protected CompositeSubscription subscriptions = new CompositeSubscription();
	protected LinearLayout contentLayout;
	protected FrameLayout contentFrame;
	protected View statusBarView;
	private ViewGroup contentView;
	private FrameLayout guardView;

	protected abstract MainActionBar createActionBar();

	protected abstract BottomBar createBottomBar();

	/**
	 * Every constructor calls initialize right after super, so subclass overrides such as
	 * createContentView run before the subclass's own field initializers.
	 */
	public Screen(Context context) {
		super(context);
		initialize();
	}

	public Screen(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public Screen(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	public Screen(Context context, IObserver observer) {
		super(context, observer);
		initialize();
	}

	public void checkStatistic() {
		if (getScreenStatisticBean() == null) {
			return;
		}
	}

	/**
	 * Tags crash reports with the screen's page id; with the default getPageId of 0, or any value
	 * of 0 or below, PageId.pageIdSeven is used instead.
	 */
	public void reportPageScene() {
		ScreenStatisticBean screenStatisticBean = getScreenStatisticBean();
		int pageid = getPageId();
		if (pageid > 0) {
			CrashReport.setUserSceneTag(getContext(), pageid);
		} else {
			CrashReport.setUserSceneTag(getContext(), PageId.pageIdSeven);
		}
	}

	protected int getPageId() {
		return 0;
	}

	protected abstract ScreenStatisticBean getScreenStatisticBean();

	public class ScreenStatisticBean {

		private final String pageName;

		public ScreenStatisticBean(String pageName) {
			this.pageName = pageName;
		}

		public String getPageName() {
			return pageName;
		}
	}

	/**
	 * Clickable lets the screen consume taps so they do not reach views beneath it; buildLayout
	 * runs before onInit so that the hook can use the bars and layouts.
	 */
	protected void initialize() {
		this.setClickable(true);

		buildLayout();
		onInit();
		setSwipeBackListener(this);
		setSwipeBackEnable(false);
	}

	protected void onInit() {
	}

	protected abstract ViewGroup createContentView();

	/**
	 * Add order sets the vertical order of the column, and the guide frame is added after the
	 * column so it draws on top of it when visible.
	 */
	private void buildLayout() {
		//设置屏幕根布局
		Context context = getContext();
		contentFrame = new FrameLayout(context);
		contentFrame.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		//设置引导页布局
		guardView = createGuardLayout();
		//设置屏幕内容
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		statusBarView = createStatusBar();
		if (statusBarView != null) {
			statusBarView.setTag("bar_full_state");
			contentLayout.addView(statusBarView);
		}
		actionBar = createActionBar();
		bottomBar = createBottomBar();
		if (actionBar != null) {
			ResourcesManager.getInstance().dpToPx(44);
			contentLayout.addView(actionBar);
			actionBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		attachContentView();//居中显示区
		if (bottomBar != null) {
			// At density 3.0 the height is 50*3+0.5 = 150.5, truncated to 150 px; the +0.5 makes
			// the cast round to the nearest pixel.
			contentLayout.addView(bottomBar);
			// The bottom bar height is 50 dp, converted to pixels.
			bottomBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (50 * getResources().getDisplayMetrics().density + 0.5f)));
		}

		contentFrame.addView(contentLayout);
		contentFrame.addView(guardView);

		addView(contentFrame);
		setContentView(contentFrame);
	}

	/**
	 * 设置屏幕透明
	 * @param alpha
	 */
	protected void setAlpha(int alpha) {
		// Acts on the white background drawable set in buildLayout; the Drawable alpha range is 0
		// to 255.
		contentLayout.getBackground().setAlpha(alpha);
	}

	/**
	 * A weight of 1 lets the content take whatever height the status, action and bottom bars
	 * leave; a null result leaves contentView null so that ensureContentView can try again.
	 */
	private void attachContentView() {
		contentView = createContentView();
		if (contentView != null) {
			contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, 1));
			contentLayout.addView(contentView);
		}
	}

	public void ensureContentView() {
		if (contentView == null) {
			attachContentView();
		}
	}

	@Override
	protected void onError(Exception exception) {
	}

	/**
	 * Subclasses may return null to omit the status bar, since buildLayout skips a null view.
	 */
	protected View createStatusBar() {
		return SystemBarCompat.createStatusBarView(getContext(), ResourcesManager.getInstance().getColor(R.color.colorPrimaryDark));
	}

	@Override
	public void onActionButtonClick(int id, View view) {
	}

	@Override
	public void onBottomBarSelect(int index) {

	}

	@Override
	public void onMainActionBarEvent() {
	}

	@Override
	public void onBack() {
		popFragment();
	}


	public void setSwipeBackEnable(boolean enable) {
		this.setEnableGesture(false);
	}

	/**
	 * 设置引导页布局
	 * @return
	 */
	protected FrameLayout createGuardLayout() {
		// The tag lets other code find the overlay with findViewWithTag; it starts hidden, and a
		// click anywhere on it hides it again.
		FrameLayout guardLayout = new FrameLayout(getContext());
		guardLayout.setTag("layout_guide");
		guardLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		guardLayout.setVisibility(View.GONE);
		guardLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guardLayout.setVisibility(View.GONE);
			}
		});
		return guardLayout;
	}

	/**
	 * Requires the screen's context to be an Activity; any other context throws
	 * ClassCastException.
	 */
	@Override
	public void onBackPressed() {
		((Activity) getContext()).onBackPressed();
	}

	/**
	 * A context that is not a BaseFragmentActivity, or a failed pop, is caught and printed, so a
	 * back press then does nothing instead of crashing.
	 */
	protected void popFragment() {
		try {
			((BaseFragmentActivity) getContext()).getSupportFragmentManager().popBackStackImmediate();
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	public void onHidden() {

	}

	/**
	 * The RxJava composite stays unsubscribed afterwards, so a later addSubscription with cancel
	 * true unsubscribes the new subscription at once.
	 */
	public void unsubscribeAll() {
		subscriptions.unsubscribe();
	}

	protected MainActionBar getMainActionBar() {
		return actionBar;
	}

	/**
	 * With cancel false the subscription is not tracked, and the caller must end it.
	 */
	public void addSubscription(Subscription subscription, boolean cancel) {
		if (cancel) {
			this.subscriptions.add(subscription);
		}
	}
}
