/*
 * Connects the app's React Native pages to native features through a single shared instance. The
 * constructor configures the shared RN runtime, network, upload storage and bundle service.
 * `preloadReactInstanceManager` registers the native packages and statistics hooks.
 * `startReactApplication` then mounts pages one at a time, and each page's bridge adapter turns JS
 * commands and routes into native navigation, sharing, downloads, calls and broadcast messages.
 * The remaining methods push lifecycle and login events to JS, and read, cache or download the
 * bundle version info kept under the app files directory.
 */
package com.galvevio.course.rn;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.BV.LinearGradient.LinearGradientPackage;
import com.RNFetchBlob.RNFetchBlobPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.airbnb.android.react.lottie.ReactNativeImageDelegate;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.reflect.TypeToken;
import com.horcrux.svg.SvgPackage;
import com.lmy.smartrefreshlayout.SmartRefreshLayoutPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.rnfs.RNFSPackage;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.net.NetManager;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.rn.AppBridgeAdapter;
import com.galvevio.common.rn.AppBridgeInterface;
import com.galvevio.common.rn.JenkinsBundleService;
import com.galvevio.common.rn.RNManager;
import com.galvevio.common.rn.RNUtil;
import com.galvevio.common.rn.bean.JenkinsBundleInfoBean;
import com.galvevio.common.utils.BitmapUtil;
import com.galvevio.common.utils.FileUtils;
import com.galvevio.common.utils.RestartUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.application.crash.handler.strategy.RNExceptionStrategy;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.module.main.screen.WeChatHelp;
import com.galvevio.course.service.net.bean.LoginResultBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.service.net.bean.route.RouteMiniProgram;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.download.db.entity.TaskEntity;
import com.galvevio.download.main.TaskStatus;
import com.galvevio.download.main.tasks.BaseTask;
import com.galvevio.download.main.tasks.DownloadTask;
import com.galvevio.pay.PayManager;
import com.galvevio.react_native_pdf.RCTPdfView;
import com.galvevio.react_native_shadow.RNShadowPackage;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.utils.ChannelUtil;
import com.smallnew.smartassets.RNSmartassetsPackage;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.CommonMessage;
import com.zy.course.manager.LoginManager;
import com.zy.mvvm.function.download.CourseDownloader;
import com.zy.mvvm.function.download.task.ReplayCommonDownloadTask;
import com.zy.mvvm.function.download.task.ReplayM3U8DownloadTask;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.RNMapUtil;
import com.zy.mvvm.utils.ToastUtil;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class LiveRNManager
{
	private static final String TAG = "LiveRNManager";

	public static final String REQUEST_PERMISSION = "request_permission";//请求权限
	public static final String CMD_PhoneCall = "phone_call";
	public static final String CMD_ShareCommon = "share_common";
	public static final String CmdRobotStory = "role_story";
	public static final String CmdRobotProgress = "role_progress";
	public static final String CMD_GET_PROFILE_INFO = "get/profile_info";
	public static final String CMD_GET_LOGIN_STATE = "get/login_state";
	public static final String CMD_KEFU = "kefu";
	public static final String CMD_OPEN_GRADE_SELECT_DIALOG = "open_grade_select_dialog";
	public static final String CMD_SET_TABAR_VISIBLE = "set_tabar_visible";
	public static final String CMD_GET_REPLAY_PROGRESS = "get/replay_progress";
	public static final String CMD_PAY_PAYMENT = "pay_payment";
	public static final String CMD_UPLOAD_SOLUTION = "upload_solution";
	public static final String CMD_SHOW_NET_ERR_BAR = "show_net_err_bar";
	public static final String CMD_SAVEPIC_TO_ALBUM = "save_pic";
	public static final String CMD_DOWNLOAD = "download/";
	public static final String CMD_GET_DOWNLOAD_TASK_INFO = "get/download_task_info";
	public static final String CMD_GET_IM_GROUP_CHAT_INFO = "get/im_group_chat_info";
	public static final String GET_SINGLE_UNREAD_INFO = "get/im_single_unread_info";
	public static final String CMD_GET_IM_GROUP_UNREAD_INFO = "get/im_group_unread_info";
	public static final String CmdWechatAuth = "wechat_auth";
	public static final String CmdWechatApp = "go_wechat_app";
	public static final String CmdShareImage = "share_image";
	public static final String CMD_CHANGE_STATUS_BAR_COLOR = "change_status_bar_color";
	public static final String CMD_SET_STATUS_BAR_VISIBILITY = "set_status_bar_color_visibility";
	public static final String URL_RN_PAGE = "rn_page";

	/**
	 * Built lazily by `getsInstance` using double-checked locking; `volatile` makes sure another
	 * thread never sees a partly built instance.
	 */
	private static volatile LiveRNManager sInstance;
	private boolean mUseRN = true;
	/**
	 * True while an RN page start is in flight. `inStartReactApplication` checks and sets it, and
	 * `nextReactApplication` clears it, so only one page starts at a time.
	 */
	private boolean mStartingReactApplication = false;

	/**
	 * Used as the context for every `RNManager` lookup and as the target of back presses,
	 * navigation and toasts. Set it with `setActivity` before preloading or starting pages.
	 */
	private BaseFragmentActivity mActivity;
	/**
	 * Only the first call's context reaches the constructor; later calls ignore their argument and
	 * return the same instance.
	 */
	public static LiveRNManager getsInstance(Context context) {
		if (sInstance == null) {
			synchronized(LiveRNManager.class) {
				if (sInstance == null) {
					sInstance = new LiveRNManager(context);
				}
			}
		}
		return sInstance;
	}

	private JenkinsBundleService mJenkinsBundleService;

	private JenkinsBundleInfoBean mCurrentBundleInfoBean;
	private JenkinsBundleInfoBean mNewBundleInfoBean;
	private ArrayList<JenkinsBundleInfoBean> mBundleInfoList;

	/**
	 * Pending page starts keyed by root view, kept in insertion order so queued pages start
	 * first-come-first-served. Putting a view that is already queued replaces its arguments but
	 * keeps its original place in the queue.
	 */
	private Map<ReactRootView, ReactApplicationContext> mRACMap = new LinkedHashMap<>();

	/**
	 * Holds the arguments of one `startReactApplication` call so a start that had to wait can be
	 * replayed later with the same values.
	 */
	class ReactApplicationContext {
		ReactRootView rootView;
		Bundle initialBundle;
		Bundle launchBundle;
		ReadableMap params;
		String moduleName;
		RNManager.OnStartReactAppListener startListener;

		public ReactApplicationContext(ReactRootView rootView, Bundle initialBundle, Bundle launchBundle, ReadableMap params, String moduleName, RNManager.OnStartReactAppListener startListener) {
			this.rootView = rootView;
			this.initialBundle = initialBundle;
			this.launchBundle = launchBundle;
			this.params = params;
			this.moduleName = moduleName;
			this.startListener = startListener;
		}
	}

	private LiveRNManager(Context context) {

		// Each time the RN module path changes, the image delegate is pointed at the new path and
		// initialised again, so images resolve against the active bundle.
		RNManager.getInstance(context).setModulePathCallBack(new RNManager.GetModulePathCallBack() {
			@Override
			public void onModulePathChanged(String path) {
				ReactNativeImageDelegate.setResourcePath(path);
				ReactNativeImageDelegate.init(LiveApplicationLike.application);
			}
		});
		RNManager rnManager = RNManager.getInstance(context);
		rnManager.setUpdateMode(2);
		rnManager.setAppType(3);
		rnManager.setUseDeveloperSupport(false);
		rnManager.setChannel(ChannelUtil.channel);
		rnManager.setRootPath(FileUtil.Path.Internal.filesDir);

		// The access token is read once here, when the singleton is built, not on each request.
		NetManager.getInstance().setAccessToken(PersonManager.getInstance().getAccessToken());
		NetManager.getInstance().setBaseUrl(ConstDef.apiHost);
		NetManager.getInstance().setTokenPath("/api/1/auth/get_upload_token");

		OSSManager.init(context, "https://oss-cn-hangzhou.aliyuncs.com", "static-example");

		// The bundle service downloads version JSON and release packages from the remote history
		// folder into the app's internal files directory; `updateRNVersion` uses it.
		mJenkinsBundleService = new JenkinsBundleService.Builder()
				.setHost("ftp.example")
				.setPort(21)
				.setUser("ftp_user")
				.setPassword("YOUR_FTP_PASSWORD")
				.setLocalPath(FileUtil.Path.Internal.filesDir)
				.setRemotePath("app_rn_package/live/androidhistory")
				.build();
	}

	/**
	 * Also passes the activity to the shared `RNManager`, so both managers work against the same
	 * screen.
	 */
	public void setActivity(BaseFragmentActivity activity) {
		mActivity = activity;
		RNManager.getInstance(activity).setCurrentActivity(activity);
	}

	public boolean isUseRN() {
		return mUseRN;
	}

	/**
	 * Returns whatever adapter `RNManager` registered for this page token, or null if it has none;
	 * the bridge methods below drop the call when it is null.
	 */
	private AppBridgeAdapter getAppBridgeAdapterByPageId(String page_id) {
		return RNManager.getInstance(mActivity).getBridgeAdapter(page_id);
	}

	//记录RN_SDK加载错误
	public void setRNLoadPageStatistic() {
		RNManager.getInstance(LiveApplicationLike.application).setLoadStatistic(new RNManager.RNLoadPageStatistic() {
			@Override
			public void onLoadError(Throwable e) {
				SszStatisticsManager.Event()
						.build(new Builder<EventObject.rn.error.common>() {
							@Override
							public EventObject.rn.error.common build(EventObject.rn.error.common entity) {
								if (e != null){
									entity.error = e.getLocalizedMessage();
								} else {
									entity.error = "";
								}
								return entity;
							}
						})
						.record();
				RNExceptionStrategy.handleRnCrash(e);
			}
		});
	}

	//上报RN更新结果
	public void setRNUpdateStatistic() {
		RNManager.getInstance(LiveApplicationLike.application).setUpdateStatistic(new RNManager.RNUpdateStatistic() {
			@Override
			public void onUpdateSuccess(String module) {
				SszStatisticsManager.Event()
						.build(new Builder<EventObject.rn.update.success>() {
							@Override
							public EventObject.rn.update.success build(EventObject.rn.update.success entity) {
								entity.module = module;
								return entity;
							}
						})
						.record();
			}

			@Override
			public void onDownloadFail(String module, String error) {
				SszStatisticsManager.Event()
						.build(new Builder<EventObject.rn.update.download_fail>() {
							@Override
							public EventObject.rn.update.download_fail build(EventObject.rn.update.download_fail entity) {
								entity.module = module;
								entity.error = error;
								return entity;
							}
						})
						.record();
			}

			@Override
			public void onVerifyFail(String module, String error) {
				SszStatisticsManager.Event()
						.build(new Builder<EventObject.rn.update.zip_md5_fail>() {
							@Override
							public EventObject.rn.update.zip_md5_fail build(EventObject.rn.update.zip_md5_fail entity) {
								entity.module = module;
								entity.error = error;
								return entity;
							}
						})
						.record();
			}

			@Override
			public void onUnzipFail(String module, String error) {
				SszStatisticsManager.Event()
						.build(new Builder<EventObject.rn.update.unzip_fail>() {
							@Override
							public EventObject.rn.update.unzip_fail build(EventObject.rn.update.unzip_fail entity) {
								entity.module = module;
								entity.error = error;
								return entity;
							}
						})
						.record();
			}

			@Override
			public void onUpdateFail(String module, String error) {
				SszStatisticsManager.Event()
						.build(new Builder<EventObject.rn.update.dir_fail>() {
							@Override
							public EventObject.rn.update.dir_fail build(EventObject.rn.update.dir_fail entity) {
								entity.module = module;
								entity.error = error;
								return entity;
							}
						})
						.record();
			}
		});
	}

	/**
	 * Hooks up statistics before `initReactNative`, so errors and update results from the first
	 * load are already reported.
	 */
	public void preloadReactInstanceManager(RNManager.OnRNOperaListenerAdapter onRNOperaListenerAdapter) {

		setRNUpdateStatistic();

		setRNLoadPageStatistic();

		// The single bridge JS talks to. Every call carries a page_id, and the call is forwarded
		// to the adapter registered for that page, so each mounted page gets its own native
		// handling.
		SszReactPackage sszReactPackage = new SszReactPackage(new AppBridgeInterface(){

			@Override
			public void openUrlForResult(String route, ReadableMap params, Boolean getResult, String page_id) {
				AppBridgeAdapter adapter = getAppBridgeAdapterByPageId(page_id);
				if (adapter != null)
					adapter.openUrlForResult(route, params, getResult, page_id);
			}

			@Override
			public void callNative(String cmd, ReadableMap params, String page_id, Callback success) {
				AppBridgeAdapter adapter = getAppBridgeAdapterByPageId(page_id);
				if (adapter != null)
					adapter.callNative(cmd, params, page_id, success);
			}

			@Override
			public void openUrl(String route, ReadableMap params, String page_id) {
				AppBridgeAdapter adapter = getAppBridgeAdapterByPageId(page_id);
				if (adapter != null)
					adapter.openUrl(route, params, page_id);
			}

			@Override
			public void goBack(Boolean getResult, String page_id) {
				AppBridgeAdapter adapter = getAppBridgeAdapterByPageId(page_id);
				if (adapter != null)
					adapter.goBack(getResult, page_id);
			}

			@Override
			public void goBackSteps(int count, Boolean getResult, String page_id) {
				AppBridgeAdapter adapter = getAppBridgeAdapterByPageId(page_id);
				if (adapter != null)
					adapter.goBackSteps(count, getResult, page_id);
			}

			@Override
			public void notifyPage(String page_id) {
				AppBridgeAdapter adapter = getAppBridgeAdapterByPageId(page_id);
				if (adapter != null)
					adapter.notifyPage(page_id);
			}
		});

		// The app bridge package is added first, followed by the third-party view and storage
		// packages, and the whole list goes to `RNManager` in one call.
		List<ReactPackage> packages = new ArrayList<ReactPackage>();

		packages.add(sszReactPackage);
		packages.add(new SvgPackage());
		packages.add(new RNFSPackage());
		packages.add(new RNFetchBlobPackage());
		packages.add(new RCTPdfView());
		packages.add(new LinearGradientPackage());
		packages.add(new RNViewShotPackage());
		packages.add(new RNShadowPackage());
		packages.add(new AsyncStoragePackage());
		packages.add(new RNCViewPagerPackage());
		packages.add(new RNSmartassetsPackage());
		packages.add(new LottiePackage());
		packages.add(new SmartRefreshLayoutPackage());
		RNManager.getInstance(mActivity).initReactNative(packages, onRNOperaListenerAdapter);
	}

	/**
	 * Queues the request before trying to start it. If another page is still starting,
	 * `inStartReactApplication` returns at once and the entry waits in `mRACMap` until
	 * `nextReactApplication` picks it up.
	 */
	public void startReactApplication(ReactRootView rootView, @Nullable Bundle initialBundle,
			@Nullable Bundle launchBundle,@Nullable ReadableMap params, @Nullable String moduleName,  final RNManager.OnStartReactAppListener startListener) {
		mRACMap.put(rootView, new ReactApplicationContext(rootView, initialBundle, launchBundle, params, moduleName, startListener));
		inStartReactApplication(rootView, initialBundle, launchBundle, params, moduleName, 1, startListener);
	}

	/**
	 * Called when a start finishes, whether it worked or failed. It drops the finished view,
	 * clears the busy flag and starts the oldest waiting entry. Example: requests for A, B and C
	 * while A is starting leave the map as A,B,C; when A finishes, A is removed and B starts; when
	 * B finishes, C starts; when C finishes, the map is empty and nothing more runs.
	 */
	private void nextReactApplication(ReactRootView removeView) {
		mRACMap.remove(removeView);

		mStartingReactApplication = false;

		Iterator<Map.Entry<ReactRootView, ReactApplicationContext>> iterator = mRACMap.entrySet().iterator();
		if (iterator.hasNext()) {
			ReactApplicationContext ctx = iterator.next().getValue();
			inStartReactApplication(ctx.rootView, ctx.initialBundle, ctx.launchBundle, ctx.params, ctx.moduleName, 2, ctx.startListener);
		}
	}

	private void inStartReactApplication(ReactRootView rootView, @Nullable Bundle initialBundle,
			@Nullable Bundle launchBundle,@Nullable ReadableMap appParams, @Nullable String moduleName, int i,  final RNManager.OnStartReactAppListener startListener) {
		// A second start while one is pending is ignored here, but its entry stays queued in
		// `mRACMap`, so it runs later.
		if (mStartingReactApplication) return;

		mStartingReactApplication = true;

		// The access token and profile JSON are read at the moment each page starts, so a page
		// that waited in the queue gets the values current when it actually starts.
		RNManager.getInstance(mActivity).startReactApp(rootView, initialBundle, launchBundle, appParams, moduleName, PersonManager.getInstance().getAccessToken(),
				CustomGson.getInstance().toJson(PersonManager.getInstance().getProfile()), new AppBridgeAdapter() {

					@Override
					public void goBack(Boolean getResult, String page_id) {
						// Lets the base adapter handle the call first, then closes the current
						// screen.
						super.goBack(getResult, page_id);

						mActivity.onBackPressed();
					}

					@Override
					public void callNative(String cmd, ReadableMap params, String page_id, Callback success) {
						super.callNative(cmd, params, page_id, success);

						LogUtil.info(TAG, "cmd = " + cmd);
						// Commands are matched in order against the `cmd` string; a command that
						// matches no branch falls through to the final `else`.
						if (cmd.equals("logout")) {
							LoginManager.getInstance(mActivity).logoutWithCallback((SszTIMCallBack) null);
						} else if (cmd.equals(CMD_UPLOAD_SOLUTION)) {

							// Wraps the JS parameters as a hash map and broadcasts them in a
							// message; the cargo is cleared once posted.
							Cargo cargo = Cargo.create();
							cargo.put(21, params.toHashMap());
							CommonMessage.post(1303, cargo);
							cargo.clear();
						} else if (cmd.equals(CMD_SHOW_NET_ERR_BAR)) {
							((FragmentContainerActivity) mActivity).onNetworkUnavailable();
						} else if (cmd.equals(CMD_CHANGE_STATUS_BAR_COLOR)) {
							// Does nothing unless a color is supplied; the color string is
							// broadcast unchanged for the status bar to pick up.
							if (params != null && params.hasKey("color")) {
								String color = params.getString("color");
								Cargo cargo = Cargo.create();
								cargo.put(77, color);
								CommonMessage.post(15, cargo);
								cargo.clear();
							}
						} else if (cmd.equals(CMD_SET_STATUS_BAR_VISIBILITY)) {
							if (params != null && params.hasKey("is_show")) {
								boolean is_show = params.getBoolean("is_show");
								Cargo cargo = Cargo.create();
								cargo.put(78, is_show);
								CommonMessage.post(16, cargo);

								cargo.clear();
							}
						} else if (cmd.equals(CMD_KEFU)) {
							SszStatisticsManager.Click()
									.setEventClass("my_course")
									.setEventName("consult")
									.record();

							// Records the consult click before opening the help center page.
							RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(mActivity));
						} else if (cmd.equals(CMD_PhoneCall)) {
							// On a device with a SIM card, the number in phone_num is dialed if
							// present; with no SIM card, the help center opens instead.
							boolean hasSim = AppUtil.hasSim(mActivity);
							if (hasSim) {
								if (params != null && params.hasKey("phone_num")) {
									callphone(params.getString("phone_num"));
								}

							}else {
								RouteManager.getInstance().parseRoute(new PageRoute.HelpCenter(mActivity));
							}
						} else if (cmd.equals("forward_play_back")) {

							// Needs both keys. An empty start time ends the call without opening
							// the replay page, and the plan id is read as a string whatever its JS
							// type.
							if (params != null && params.hasKey("start_time") && params.hasKey("clazz_plan_id")) {
								String startTime = params.getString("start_time");
								String clazzPlanId = RNMapUtil.getValueAsString(params, "clazz_plan_id");
								if (TextUtils.isEmpty(startTime)) {
									return;
								}
								RouteManager.getInstance().parseRoute(new PageRoute.VideoReplay(mActivity, clazzPlanId,
										startTime));

							}

						} else if (cmd.equals("see_big_pic")) {

							if (params != null && params.hasKey("oss_url")) {
								String oss_url = params.getString("oss_url");
								if (TextUtils.isEmpty(oss_url)) {
									return;
								}
								RouteManager.getInstance().parseRoute(new FunctionRoute.OpenPicture(mActivity, oss_url));

							}

						}
						else if (cmd.equals(CmdRobotStory)) {
						} else if (cmd.equals(CmdRobotProgress)) {
						} else if (cmd.equals(CMD_ShareCommon)) {
							// Builds the share content from shareType, then sends it to the
							// channel chosen by platform. Platform values 1 to 4 each pick a
							// channel; any other value shares nothing, and the cargo is cleared
							// either way.
							if (params != null) {
								ShareManager.getInstance().setContext(LiveApplicationLike.application);
								Cargo cargo = Cargo.create();
								switch (params.getInt("shareType")) {
									case 2:
										// Type 2 shares a link: content holds the URL, and title
										// and desc fill in the card text.
										cargo.put(127, params.getString("content"));
										cargo.put(128, params.getString("title"));
										cargo.put(129, params.getString("desc"));
										cargo.put(125, ShareManager.ShareContentType.URL);
										break;
									case 1:
										// Type 1 shares a cached image. Only the last path segment
										// of content is used to find it: for example,
										// "img/share/poster.png" looks up cacheDir/poster.png. If
										// the file is missing, a toast is shown and the cargo has
										// no image content.
										String[] urls = params.getString("content").split("/");
										if (urls != null && urls.length != 0) {
											String fileName = urls[urls.length - 1];
											File localPicFile = new File(LiveApplicationLike.application.getCacheDir() + "/" + fileName);
											if (localPicFile.exists()) {
												cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
												cargo.put(126, BitmapUtil.decodeFileSampled(localPicFile.getPath()));
											} else {
												ToastUtil.showToast(LiveApplicationLike.application, "找不到本地图片");
											}

										}

								}
								switch (params.getInt("platform")) {
									case 1:
										ShareManager.getInstance().share(ShareManager.ShareChannel.WECHAT, LiveApplicationLike.application, cargo);
										break;
									case 2:
										ShareManager.getInstance().share(ShareManager.ShareChannel.MOMENT, LiveApplicationLike.application, cargo);
										break;
									case 4:
										ShareManager.getInstance().share(ShareManager.ShareChannel.QZONE, LiveApplicationLike.application, cargo);
										break;
									case 3:
										ShareManager.getInstance().share(ShareManager.ShareChannel.QQ, LiveApplicationLike.application, cargo);
										break;
								}
								cargo.clear();
							}
						} else if (cmd.startsWith(CMD_DOWNLOAD)) {
							// When no download directory has been set, the command is answered
							// through `callback` with a storage-full message instead of being
							// queued.
							if (!CourseDownloader.getInstance().isDownloadDirSet()) {
								String content = "手机空间不足，无法进行任务下载";
								callback(content, String.valueOf(80), String.valueOf(0));
							} else if (null != params) {
								// Copies url, plus duration, task_id and file_size when present,
								// into the cargo that `handleDownload` and `establishDownloadTask`
								// read back.
								Cargo cargo = Cargo.create();
								cargo.put(81, params.getString("url"));
								if (params.hasKey("duration")) {
									cargo.put(82, params.getInt("duration"));
								}
								if (params.hasKey("task_id")) {
									cargo.put(89, params.getInt("task_id"));
								}
								if (params.hasKey("file_size")) {
									cargo.put(83, params.getString("file_size"));
								}

								// Everything after the first slash is the download type:
								// "download/replay" gives "replay", and "download/a/b" gives
								// "a/b".
								String type = cmd.substring(cmd.indexOf('/') + 1, cmd.length());
								// Non-replay downloads keep the suffix "normal". Replays use the
								// URL's file extension, and `establishDownloadTask` checks it for
								// "m3u8" to pick the task class.
								String suffix = "normal";
								if (type.equals("replay")) {

									suffix = FileUtils.getFileExtension(params.getString("url"));
									if (params.hasKey("clazz_info")) {
										cargo.put(85, params.getString("clazz_info"));
									}
									if (params.hasKey("clazz_plan_info")) {
										String planInfo = params.getString("clazz_plan_info");
										// The plan id is taken from the JSON's id field for the
										// cargo and the download statistic. If the JSON does not
										// parse, only the stack trace is printed, and the raw plan
										// info is still stored below.
										try {
											JSONObject jsonObject = new JSONObject(planInfo);
											int clazz_plan_id = jsonObject.getInt("id");
											cargo.put(13, String.valueOf(clazz_plan_id));
											SszStatisticsManager.Map().put("clazz_plan_id", String.valueOf(clazz_plan_id))
													.setEventClass("lesson")
													.setEventAction("click")
													.setEventName("download_video")
													.record();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										cargo.put(86, planInfo);
									}

								}
								cargo.put(58, suffix);
								cargo.put(84, type);

								handleDownload(cargo);

								cargo.clear();
							}
						} else if (cmd.equals(CmdWechatAuth)) {
							// A false return from the auth request means it could not be sent, and
							// the user is told to check that the app is installed.
							boolean isSuc = PayManager.getInstance().sendAuthRequest();
							if (!isSuc) {
								ToastUtil.showToast(mActivity, "请检查是否安装微信");
							}
						} else if (cmd.equals(CmdWechatApp)) {
							try {
								WeChatHelp.openWeChat(mActivity);
							} catch (Exception e) {
								ToastUtil.showToast(mActivity, "请检查是否安装微信");
							}
						} else if(cmd.equals(CMD_PAY_PAYMENT)){
						} else if (cmd.equals(CMD_SET_TABAR_VISIBLE)) {
							if (params != null && params.hasKey("visible")) {
								int isVisible = params.getInt("visible");
								Cargo cargo = Cargo.create();
								// Only a visible value of exactly 1 shows the tab bar; any other
								// number hides it.
								cargo.put(147, isVisible == 1 ? true : false);
								CommonMessage.post(1325, cargo);
								cargo.clear();
							}
						} else if (cmd.equals(CMD_SAVEPIC_TO_ALBUM)) {
							if (params != null && params.hasKey("img_url")) {
								// The gallery save runs on the thread-pool scheduler, so file work
								// stays off the calling thread; the outcome is reported as a
								// toast.
								Observable.just(params.getString("img_url")).subscribeOn(SchedulersUtil.getThreadPoolScheduler())
										.map(imgPath -> saveImage(imgPath))
										.subscribe(new Subscriber<Boolean>() {
											@Override
											public void onCompleted() {
											}

											@Override
											public void onError(Throwable e) {
												ToastUtil.showToast(mActivity, "图片保存失败，请重试");

											}

											@Override
											public void onNext(Boolean success) {

												showSaveResult(success);
											}

											private void showSaveResult(Boolean success) {
												if (success) {
													ToastUtil.showToast(mActivity, "保存成功");
												} else {
													ToastUtil.showToast(mActivity, "图片保存失败，请重试");
												}
											}
										});
							}
						}else if(cmd.equals(CMD_OPEN_GRADE_SELECT_DIALOG)){
							if (params != null && params.hasKey("selected_grade")) {
								SszStatisticsManager.Event()
										.build(new Builder<EventObject.activity.button.button_grade>() {
											@Override
											public EventObject.activity.button.button_grade build(EventObject.activity.button.button_grade entity) {
												return entity;
											}
										})
										.record();
								// When a grade is picked, JS gets a selected_grade event with
								// grade_id. A result of -1 sends the event with null data, which
								// JS can treat as a cancelled dialog.
								int selected_grade = params.getInt("selected_grade");
								GradeManager.getInstance()
										.showGradeDialog(mActivity, selected_grade, new GradeManager.OnSelectGradeListener() {
											@Override
											public void onGradeSelected(int grade) {
												WritableMap data = null;
												if(grade != -1){
													data = Arguments.createMap();
													data.putInt("grade_id", grade);
												}

												LiveRNManager.getsInstance(mActivity).sendEventToRN("selected_grade", data);
											}
										});
							}
						}
						else{
							// unknown commands are routed with the parameters the page was started with
							if (appParams != null) {
								RouteJsonBean routeJsonBean = new RouteJsonBean(cmd);
								routeJsonBean.setParams(appParams.toHashMap());
								RouteManager.getInstance().parseRoute(mActivity, routeJsonBean);
							}

						}

					}

					private Boolean saveImage(String url) {
						return FileUtil.saveImageToGallery(mActivity, url);
					}

					@Override
					public void openUrl(String route, ReadableMap params, String page_id) {
						super.openUrl(route, params, page_id);

						// If a main-tab start time is being tracked, it is reset to -1 on any
						// navigation. The switch has only a default branch, so every tab position
						// gets the same reset.
						if (SszStatisticsManager.EventStorage().getMainTabStartTime() != -1) {
							switch (SszStatisticsManager.EventStorage().getMainTabPosition()) {
								default:
									SszStatisticsManager.EventStorage().setMainTabStartTime(-1);
									break;
							}
						}

						Log.d("Open_Url", route);
						// "web" needs params to route; without them nothing opens. Routes without
						// their own branch still open when params are null.
						if ("web".equals(route)) {
							if (params != null) {

								RouteJsonBean routeJsonBean = new RouteJsonBean("web");
								routeJsonBean.setParams(params.toHashMap());
								RouteManager.getInstance().parseRoute(mActivity, routeJsonBean);

							}
						} else if ("origin_trial_clazz".equals(route)) {

							// The demo id is read as a string whatever its JS type, and the
							// audition page opens only when demoId is present.
							if (params != null && params.hasKey("demoId")) {
								String demoId = RNUtil.getValueAsString(params, "demoId");
								RouteManager.getInstance().parseRoute(new PageRoute.VideoAudition(mActivity, demoId));

							}
						} else if("mini_program".equals(route)){
							ShareManager.getInstance().openMiniProgram(mActivity, RouteMiniProgram.buildFromReadableMap(params));
						} else {

							RouteJsonBean routeJsonBean = new RouteJsonBean(route);
							if (params != null) {
								routeJsonBean.setParams(params.toHashMap());
							}
							RouteManager.getInstance().parseRoute(mActivity, routeJsonBean);

						}

					}

					@Override
					public void goBackSteps(int count, Boolean getResult, String page_id) {
						super.goBackSteps(count, getResult, page_id);

						// Pops count entries from the activity's back stack after the base adapter
						// has handled the call.
						mActivity.popBackStack(count);
					}
				}, new RNManager.OnStartReactAppListener() {
					// The queue moves on before the caller's listener runs, so any start requested
					// from inside the listener joins the queue and is not dropped by the busy
					// flag.
					@Override
					public void onStarted() {
						nextReactApplication(rootView);

						if (startListener != null) {
							startListener.onStarted();
						}
					}

					@Override
					public void onStartFailed() {
						nextReactApplication(rootView);

						if (startListener != null) {
							startListener.onStartFailed();
						}
					}
				});
	}

	/**
	 * Before API 23 the permission is granted at install time, so it is only checked before
	 * dialing. From API 23 on it is requested at runtime, and dialing happens in the granted
	 * callback. Any throwable is reported instead of thrown.
	 */
	public void callphone(String bizCode) {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bizCode));
				if(ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				mActivity.startActivity(intent);
			} else {
				PermissionManager
						.requestPermissions(
								mActivity,
								new PermissionManager.OnPermissionListener() {

									@Override
									public void onGranted() {
										try {
											Intent intent = new Intent(Intent.ACTION_CALL,
													Uri.parse("tel:" + bizCode));
											// Checked again after the grant so that the call to
											// `startActivity` only happens with the permission
											// actually held.
											if(ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
												return;
											}
											mActivity.startActivity(intent);
										} catch (Throwable throwable) {
											ExceptionUtil.report(throwable);
										}

									}

									@Override
									public void onDenied() {
										ToastUtil.Temp.make(
												mActivity,
												mActivity
														.getResources()
														.getString(
																com.galvevio.course.R.string.call_denied),
												Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onAlwaysDenied() {

									}
								},
								new PermissionManager.Model(
										"callphone",
										"拨打电话",
										"无法拨打电话"),
								Manifest.permission.CALL_PHONE);
			}
		} catch (Throwable throwable) {
			ExceptionUtil.report(throwable);
		}
	}

	/**
	 * Acts as a toggle for the download button. A missing task is created, a running one is
	 * paused, a paused or failed one is queued again, and a finished one opens the replay page.
	 * Other statuses do nothing.
	 */
	private void handleDownload(Cargo cargo) {

		// The cast to `Object` selects `String.valueOf(Object)`; if key 89 holds null, the lookup
		// id becomes the text "null" rather than throwing.
		String taskId = String.valueOf((Object) cargo.get(89));
		BaseTask task = CourseDownloader.getInstance().getTaskById(taskId);
		if (task == null) {
			establishDownloadTask(task, cargo);
		} else {
			int status = task.getEntity().getTaskStatus();
			if (TaskStatus.isDownloading(status)) {
				CourseDownloader.getInstance().pauseTask(task);
			} else if (TaskStatus.isPausedOrFailed(status)) {
				CourseDownloader.getInstance().enqueueTask(task);
				notifyDownloadTaskAdded(task);
			} else if (TaskStatus.isFinished(status)) {
				RouteManager.getInstance().parseRoute(new PageRoute.VideoReplay(mActivity, taskId, null));
			}
		}
	}

	private void notifyDownloadTaskAdded(BaseTask task) {
		Cargo cargo = Cargo.create();
		cargo.put(90, task);
		CommonMessage.post(22, cargo);
		cargo.clear();
	}

	/**
	 * The `task` argument arrives as null from `handleDownload` and is only used as a local here.
	 * The entity id is the URL's `hashCode` written in decimal; for example, a hash of -42 gives
	 * the id "-42".
	 */
	private void establishDownloadTask(BaseTask task, IContainer cargo) {

		String type = (String)cargo.get(58);
		String url = (String)cargo.get(81);
		String taskType = (String)cargo.get(84);

		TaskEntity.Builder builder = new TaskEntity.Builder();
		TaskEntity taskEntity = builder.withUrl(url).withTaskId(String.valueOf(url.hashCode())).build();
		// Replay downloads use the M3U8 task when the suffix is exactly "m3u8" and the common
		// replay task for any other suffix; all other types use a plain `DownloadTask`.
		if(taskType.equals("replay")) {
			String clazzInfo = String.valueOf((Object) cargo.get(85));
			String clazzPlanInfo = String.valueOf((Object) cargo.get(86));
			String userId = PersonManager.getInstance().getUserIdString();
			if (type.equals("m3u8")) {
				task = new ReplayM3U8DownloadTask(userId, taskEntity, clazzInfo, clazzPlanInfo);
			} else {
				task = new ReplayCommonDownloadTask(taskEntity, userId, clazzInfo, clazzPlanInfo);
			}
		} else {
			task = new DownloadTask(taskEntity);
		}
		// Queued first, then broadcast, so listeners get a task that the downloader already holds.
		CourseDownloader.getInstance().enqueueTask(task);
		notifyDownloadTaskAdded(task);
		ToastUtil.showToast(mActivity, "添加下载任务成功");
	}

	/**
	 * Dropping the view from the queue as well means a page that was waiting to start is not
	 * started after it has been unmounted.
	 */
	public void unmountReactApplication(ReactRootView rootView) {
		mRACMap.remove(rootView);

		RNManager.getInstance(mActivity).unmountRootView(rootView);
	}

	public void recreateReactContextInBackground() {
		RNManager.getInstance(mActivity).recreateReactContext();
	}

	public void sendEventToRN(String event, @Nullable WritableMap params) {
		RNManager.getInstance(mActivity).sendEvent(event, params);
	}


	/**
	 * Sends will_appear and then did_appear with the same page token, but only while a React
	 * instance exists. Exceptions from the token lookup or the sends are swallowed, so a failure
	 * here never reaches the screen code.
	 */
	public void sendAppearEventToRN(ReactRootView rootView) {
		if (rootView != null && RNManager.getInstance(mActivity).hasReactInstance()) {
			try {
				String page_id;
				page_id = this.getPageId(rootView);
				WritableMap willParams = Arguments.createMap();
				willParams.putString("page_id", page_id);
				sendEventToRN("will_appear", willParams);

				WritableMap didParams = Arguments.createMap();
				didParams.putString("page_id", page_id);
				sendEventToRN("did_appear", didParams);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The disappear counterpart of `sendAppearEventToRN`: will_disappear and then did_disappear,
	 * under the same conditions and with the same exception handling.
	 */
	public void sendDisAppearEventToRN(ReactRootView rootView) {
		if (rootView != null && RNManager.getInstance(mActivity).hasReactInstance()) {
			try {
				String page_id;
				page_id = this.getPageId(rootView);
				WritableMap willParams = Arguments.createMap();
				willParams.putString("page_id", page_id);
				sendEventToRN("will_disappear", willParams);


				WritableMap didParams = Arguments.createMap();
				didParams.putString("page_id", page_id);
				sendEventToRN("did_disappear", didParams);

			} catch (Exception e) {

			}
		}
	}


	public void sendDidLoginEvent(LoginResultBean loginResultBean) {
		if (loginResultBean == null) return;

		sendDidLoginEvent(loginResultBean.getProfileBean());
	}

	/**
	 * The profile is serialized to JSON and turned into a map for the did_login event; the event
	 * is skipped when there is no profile or no React instance.
	 */
	public void sendDidLoginEvent(ProfileBean profileBean) {
		if (profileBean == null) return;

		if (RNManager.getInstance(mActivity).hasReactInstance()) {
			sendEventToRN("did_login", RNUtil.jsonToWritableMap(CustomGson.getInstance().toJson(profileBean)));
		}
	}

	public void sendDidLogoutEvent() {
		sendEventToRN("did_logout", null);
	}

	public void sendAppChangeEvent(String state) {
		if (RNManager.getInstance(mActivity).hasReactInstance()) {
			WritableMap params = Arguments.createMap();
			params.putString("state", state);
			sendEventToRN("app_change", params);
		}
	}


	/**
	 * The page id is the token `RNManager` assigned to the root view, the same value the bridge
	 * uses to find a page's adapter.
	 */
	public String getPageId(ReactRootView rootView) {
		return RNManager.getInstance(mActivity).getRootViewToken(rootView);
	}

	public JenkinsBundleService getJenkinsBundleService() {
		return mJenkinsBundleService;
	}

	/**
	 * Parsed lazily and cached. A null result is not cached, so each call reads the file again
	 * until it holds parseable JSON.
	 */
	public JenkinsBundleInfoBean getJenkinsBundleCurrent() {
		if (mCurrentBundleInfoBean == null) {
			mCurrentBundleInfoBean = parse(FileUtil.Path.releaseJenkinsJsonPath);
		}

		return mCurrentBundleInfoBean;
	}

	public JenkinsBundleInfoBean getJenkinsBundleNew() {
		if (mNewBundleInfoBean == null) {
			mNewBundleInfoBean = parse(FileUtil.Path.releaseJenkinsJsonPath);
		}

		return mNewBundleInfoBean;
	}

	public ArrayList<JenkinsBundleInfoBean> getJenkinsBundleList() {
		if (mBundleInfoList == null) {
			mBundleInfoList = parseList(FileUtil.Path.androidJenkinsHistoryPath);
		}
		return mBundleInfoList;
	}

	/**
	 * Returns an empty string when no version info can be read; otherwise the version number as
	 * text.
	 */
	public String getCurrentVersion() {
		JenkinsBundleInfoBean infoBean = getJenkinsBundleCurrent();
		if (infoBean == null) {
			return "";
		}

		return String.valueOf(getJenkinsBundleCurrent().getVersion());
	}

	public String getNewVersion() {
		JenkinsBundleInfoBean infoBean = getJenkinsBundleNew();
		if (infoBean == null) {
			return "";
		}

		return String.valueOf(getJenkinsBundleNew().getVersion());
	}

	/**
	 * A missing or empty file gives null; otherwise the JSON is mapped onto a single bean.
	 */
	private JenkinsBundleInfoBean parse(String localPath) {

		File version = new File(localPath);
		String jsonVersion = FileUtil.readFileAsString(version.getPath());
		if (TextUtils.isEmpty(jsonVersion)) {
			return null;
		}
		return CustomGson.getInstance().fromJson(jsonVersion, JenkinsBundleInfoBean.class);
	}

	private ArrayList<JenkinsBundleInfoBean> parseList(String localPath) {
		File version = new File(localPath);
		String jsonVersion = FileUtil.readFileAsString(version.getPath());
		if (TextUtils.isEmpty(jsonVersion)) {
			return null;
		}
		// A `TypeToken` keeps the element type, so Gson builds `JenkinsBundleInfoBean` items
		// instead of generic maps.
		Type type = new TypeToken<ArrayList<JenkinsBundleInfoBean>>(){}.getType();
		return CustomGson.getInstance().fromJson(jsonVersion, type);
	}

	public void update(JenkinsBundleInfoBean infoBean) {
		if (needUpdate()) {
			updateRNVersion(infoBean);
		} else {
			ToastUtil.showToast(mActivity, "已经是最新版资源了");
		}
	}
	/**
	 * Downloads the version JSON, then the release package. The first download's result is not
	 * checked before the second begins. Both run on the thread pool, and results arrive on the
	 * main thread.
	 */
	private void updateRNVersion(JenkinsBundleInfoBean bean) {
		LiveRNManager.getsInstance(LiveApplicationLike.application).getJenkinsBundleService()
				.downloadJenkinsJson(bean)
				.flatMap(new Func1<Boolean, Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call(Boolean result) {
						return LiveRNManager.getsInstance(LiveApplicationLike.application)
								.getJenkinsBundleService()
								.downloadReleaseInapp(bean);
					}
				})
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Boolean>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(Boolean downloadResult) {
						// 下载成功
						if (Boolean.TRUE.equals(downloadResult)) {
							onDownloadSuccess(downloadResult);
						}
					}

					// A successful package download schedules an app restart after 500 ms so the
					// new bundle is loaded on the next launch.
					private void onDownloadSuccess(Boolean downloadResult) {
						ToastUtil.showToast(mActivity, "资料包下载成功，正在重启。。。");
						RestartUtil.restart(mActivity, 500L);
					}
				});
	}

	private void deleteTempConfig() {
		FileUtils.deleteFile(FileUtil.Path.releaseJenkinsOldPath);
		FileUtils.renameFile(FileUtil.Path.releaseJenkinsJsonPath, FileUtil.Path.releaseJenkinsOldPath);
		FileUtils.deleteFile(FileUtil.Path.releaseJenkinsJsonPath);
	}
	public boolean needUpdate() {
		return true;
	}

	public interface RN_PAGE {

	}

	public interface NativePage {


	}

	public interface Param {

	}

	public interface AppChangeState{

	}
}
