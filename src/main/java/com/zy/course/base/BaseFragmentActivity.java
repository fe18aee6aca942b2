/*
 * Base activity that stacks BaseFragment pages in one container, and sends a logged-out user to a
 * landing page unless the requested page is on a no-login whitelist. It tracks the current page
 * only through setCurrentFragment, links each new page to that page, and uses it for result
 * targets, configuration changes and the back-stack loops. From onCreate to onDestroy it keeps a
 * connectivity receiver that calls the abstract network callbacks and retries a stored playback
 * report. Lifecycle hooks feed two analytics services, and activity results go to the Tencent SDK.
 */
package com.zy.course.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.base.util.ReflectUtils;
import com.galvevio.common.permission.SPermission;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.controller.MainDialogFactory;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.PlayBackRecordBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.utils.NetUtil;
import com.galvevio.statistics.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.zy.course.R;
import com.zy.course.module.login.module.index.LandingPageFragment;
import com.zy.course.module.rn.ReactNativeFragment;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public abstract class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it lives as long as the
	 * activity's created state.
	 */
	private NetBroadcastReceiver netReceiver;
	/**
	 * The page currently shown. Only setCurrentFragment writes it, and that setter ignores null,
	 * so once set it is never cleared. It stays null until some page calls the setter, and while
	 * it is null startFragmentForResult starts nothing.
	 */
	private BaseFragment currentFragment;


	/**
	 * 主界面弹窗和悬浮窗用到的弹窗
	 */
	private MainDialogFactory dialogFactory;


	@Override

	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Built first so showDialog and getDialogFactory have a factory; showDialog requires
		// onCreate to have run.
		dialogFactory = new MainDialogFactory(this);

		IntentFilter filter = new IntentFilter();

		// The receiver's onReceive compares the action against this same string.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		netReceiver = new NetBroadcastReceiver();

		registerReceiver(netReceiver, filter);


	}


	@Nullable
	@Override
	public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
		// Runs each time the activity's layout inflater asks it to create a view, so the
		// status-bar flags are applied again on every inflation, not once. Passing true sets the
		// light-status-bar flag, which gives dark icons.
		setLightStatusBar(true, this);
		return super.onCreateView(name, context, attrs);

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// After a configuration change the current page gets onHiddenChanged(false), so it reruns
		// the code it runs when shown; before any page is set nothing happens.
		if (currentFragment == null) {
			return;
		}
		currentFragment.onHiddenChanged(false);

	}


	/**
	 * 是否在不需要登录白名单内
	 *
	 * @return 是：true ; 否：false
	 */
	private boolean isInNoLoginWhiteList(BaseFragment baseFragment) {
		if (baseFragment == null) {
			return false;
		}
		// React Native pages are judged by the module they load, not by class. The arguments must
		// hold a Cargo under "cargo" whose key 21 maps to a HashMap with a non-empty "module"
		// string, and that name is checked against the live whitelist. Any missing piece returns
		// false, and the class-name whitelist is not consulted for these pages.
		if (baseFragment instanceof ReactNativeFragment) {
			Bundle bundle = baseFragment.getArguments();
			if (bundle == null) {
				return false;
			}
			Cargo cargo = (Cargo) bundle.getSerializable("cargo");
			if (cargo == null) {
				return false;
			}
			if (cargo.containsKey(21)) {
				//noinspection unchecked
				HashMap<String,Object> rnInfoMap = (HashMap<String,Object>) cargo.get(21);
				String moduleName = (String) rnInfoMap.get("module");
				if (TextUtils.isEmpty(moduleName)) {
					return false;
				}
				return ConstDef.NO_NEED_LOGIN_WHITE_LIST.isInLiveWhiteList(moduleName);
			}
			return false;
		}
		// Every other page is checked by its runtime class name.
		return ConstDef.NO_NEED_LOGIN_WHITE_LIST.isInFragmentWhiteList(baseFragment.getClass().getName());
	}


	/**
	 * Pushes a page on top of the container. A logged-out user asking for a page that is not
	 * whitelisted gets a new LandingPageFragment instead, and the requested page and its arguments
	 * are dropped. Pages are added rather than replaced, so earlier pages stay beneath, and each
	 * transaction goes on the back stack.
	 */
	public void startFragment(BaseFragment baseFragment) {
		if (baseFragment == null) {
			return;
		}
		LogUtil.info(BaseFragmentActivity.class.getSimpleName(), "startFragment fragment = " + baseFragment.getClass().getName());
		if (!PersonManager.getInstance().isLoggedIn() && !isInNoLoginWhiteList(baseFragment)) {
			baseFragment = new LandingPageFragment();
		}
		// Through ReflectUtils, stores the current page in the new page's mParentFragment field,
		// linking each page to the one it was opened from. A page started while currentFragment is
		// null gets null, which the back-stack loops treat as a root.
		ReflectUtils.setFieldValue(baseFragment.getClass().getName(), "mParentFragment", baseFragment, currentFragment);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, baseFragment)
				.addToBackStack(null)
				.commit();
	}


	/**
	 * The page gets an empty Bundle as its arguments.
	 */
	public void startFragment(Class clsFragment) {
		startFragment(clsFragment, null);
	}


	/**
	 * Instantiates the class through its public no-argument constructor. A null class, or one that
	 * is not a BaseFragment, is ignored. A class without that constructor, or one whose
	 * constructor throws, only prints a stack trace and starts nothing. A null bundle becomes an
	 * empty one, so the page always has arguments.
	 */
	public void startFragment(Class clsFragment, Bundle bundle) {

		if (clsFragment == null || (!BaseFragment.class.isAssignableFrom(clsFragment))) {
			return;
		}

		if (bundle == null) {
			bundle = new Bundle();
		}

		try {
			BaseFragment fragment = (BaseFragment) clsFragment.getConstructor().newInstance();
			fragment.setArguments(bundle);
			startFragment(fragment);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Follows the same construction and failure rules as startFragment(Class, Bundle), but starts
	 * the page through the overload that sets a result target.
	 */
	public void startFragmentForResult(Class clsFragment, Bundle bundle, int requestCode) {
		if (clsFragment == null || (!BaseFragment.class.isAssignableFrom(clsFragment))) {
			return;
		}

		if (bundle == null) {
			bundle = new Bundle();
		}

		try {
			BaseFragment fragment = (BaseFragment) clsFragment.getConstructor().newInstance();
			fragment.setArguments(bundle);
			startFragmentForResult(fragment, requestCode);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Makes the current page the new page's target fragment for requestCode, then starts it
	 * through startFragment. Without a current page it only logs and starts nothing.
	 */
	public void startFragmentForResult(BaseFragment baseFragment, int requestCode) {
		if (currentFragment == null) {
			LogUtil.info(BaseFragmentActivity.class.getSimpleName(), "mCurrentFragment is error, value is null");
			return;
		}
		LogUtil.info(BaseFragmentActivity.class.getSimpleName(), "startFragmentForResult fragment = " + baseFragment.getClass().getSimpleName() +
				", requestCode = " + requestCode);

		baseFragment.setTargetFragment(currentFragment, requestCode);
		startFragment(baseFragment);
	}


	public void showDialog(Class dialogCls, @Nullable IContainer dataContainer, @Nullable IContainer actionContainer) {

		dialogFactory.showDialog(dialogCls, dataContainer, actionContainer);

	}


	/**
	 * Null is ignored, so callers cannot clear the current page. popBackStackUntil detects
	 * progress by watching this field change.
	 */
	public void setCurrentFragment(BaseFragment currentFragment) {
		if (currentFragment != null) {
			this.currentFragment = currentFragment;
		}
	}


	public BaseFragment getCurrentFragment() {
		return currentFragment;
	}


	public MainDialogFactory getDialogFactory() {
		return dialogFactory;
	}


	public void popBackStackUntil(Class whiteClass) {

		// A page that stays on back (a web page asks its script, which can't answer while this
		// loop runs) is taken off the stack. It stops at the root fragment, or when the current
		// class is whiteClass or one of its supertypes.
		while (currentFragment != null && currentFragment.getParentFragment() != null && !currentFragment.getClass().isAssignableFrom(whiteClass)) {

			// Kept to see whether onBackPressed moved the current page; the move only shows if the
			// next page calls setCurrentFragment.
			BaseFragment page = currentFragment;
			onBackPressed();
			// When back left the same page current, the fragment manager is popped directly. If
			// that finds nothing to pop, the loop ends instead of repeating on the same page.
			if (currentFragment == page && !getSupportFragmentManager().popBackStackImmediate()) {
				break;
			}

		}

	}


	/**
	 * Goes back up to count times through onBackPressed and stops early at a root page, one with
	 * no parent. Each press counts even if the page stays. Example: count 3 with A above root R;
	 * one press, and if R then becomes current it has no parent, so the loop stops after 1.
	 */
	public void popBackStack(int count) {
		if (count < 1) {
			return;
		}
		int index = 0;
		while (index < count && currentFragment != null && currentFragment.getParentFragment() != null) {
			onBackPressed();
			index++;
		}
	}


	@Override

	protected void onResume() {

		super.onResume();

		// MobclickAgent session hooks are paired here and in onPause; the statistics manager is
		// also told about onStart, onResume and onStop.
		MobclickAgent.onResume(this);

		SszStatisticsManager.getsInstance().onResume();

	}


	@Override

	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}


	@Override

	protected void onStart() {
		super.onStart();
		SszStatisticsManager.getsInstance().onStart(this);
	}


	@Override

	protected void onStop() {
		super.onStop();
		SszStatisticsManager.getsInstance().onStop();
	}


	@Override

	protected void onDestroy() {

		super.onDestroy();

		// Pairs with registerReceiver in onCreate. Unregistering a receiver that was never
		// registered throws, so this relies on onCreate having completed.
		unregisterReceiver(netReceiver);

	}


	/**
	 * 支持动态权限的处理
	 *
	 * @param requestCode  请求码
	 * @param permissions  权限列表
	 * @param grantResults 请求结果列表
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the request code reaches SPermission's handler; the permission names and grant
		// results are wrapped but not passed on through this call.
		SPermission.callRequestHandler(new SPermission.ActivityPermissionResultEntry(requestCode, permissions, grantResults).getRequestCode());
	}


	/**
	 * True ORs the flag in and false masks it out, leaving all other system UI flags as they were.
	 * On API 23 and up it changes the light-status-bar flag, and on 21 and 22 the
	 * light-navigation-bar flag. Below 21 only the bar-background window flag is added.
	 */
	private static void setLightStatusBar(boolean darkColor, Activity activity) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		int flags = window.getDecorView().getSystemUiVisibility();
		//6.0及以上修改状态栏字体颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (darkColor) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
		}
		//5.0 - 6.0 切换浅色导航栏标志
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (darkColor) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
			}
		}
		window.getDecorView().setSystemUiVisibility(flags);
	}

	/**
	 * Passed to both Tencent SDK result calls in onActivityResult.
	 */
	IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
			
		}

        @Override
        public void onError(UiError uiError) {
			
		}

        @Override
        public void onCancel() {

        }
    };
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to the Tencent SDK first. For request code 10100 with result
		// code 10103, 10104 or 11103, the data is also handed to handleResultData.
		Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);

		if (requestCode == 10100) {
			if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
				Tencent.handleResultData(data, qqListener);
			}

		}
	}

	/**
	 * Reacts to the connectivity action registered in onCreate. Network types 0 and 1 from NetUtil
	 * call onNetworkUnavailable. Any other type calls onNetworkAvailable and, 5000 ms later,
	 * reports the stored playback record if there is one. Only an ok result clears the record, so
	 * a failed or non-ok report leaves it for the next connectivity change.
	 */
	public class NetBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				int netWorkState = NetUtil.getNetworkType(context);
				if (netWorkState == 0 || netWorkState == 1) {
					onNetworkUnavailable();
				} else {
					onNetworkAvailable();
					// Created inside onReceive, so it posts to the looper of the thread delivering
					// the broadcast; for a receiver registered without a handler, that is the main
					// thread.
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PlayBackRecordBean recordBean = StorageService.getInstance(context).getPlayBackPreferences().getPlayBackRecord();
							if (recordBean == null) {
								return;
							}
							NetService.getInstance().getBusinessService().reportPlayBackLog(recordBean)
									.subscribeOn(SchedulersUtil.getThreadPoolScheduler())//指定 被观察者 请求执行异步的线程处理
									.observeOn(AndroidSchedulers.mainThread())//指定 观察者 回调在UI线程处理
									.subscribe(new NetworkSubscriber<ResultBean>() {
										@Override
										protected void onSuccess(@NonNull ResultBean resultBean) {
											if (resultBean.isOk()) {
												//清楚掉当前数据
												StorageService.getInstance(context).getPlayBackPreferences().clearPlayBackRecord();
												Log.d("BaseFragmentActivity", "onSuccess: 上报成功！！");
											}
										}


										@Override
										protected void onFail(int type, String message) {
											Log.d("BaseFragmentActivity", "onSuccess: 上报失败！！");
										}
									});
						}
					}, 5000);
				}
			}
		}
	}


	// 无网络
	public abstract void onNetworkUnavailable();

	// 网络恢复
	public abstract void onNetworkAvailable();


}
