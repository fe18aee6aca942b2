/*
 * Connects a WebFragment's page to native features. A load listener drives the loading view and
 * title. Numbered commands sent from page script go to handlers for navigation, nav-bar setup,
 * photo-answer upload, payment, sharing, clipboard, logout and image saving. Results return to the
 * page through the fragment's JS method object. Share outcomes arrive later as ShareStatusMessage
 * events on the EventBus and are matched to the pending page request through
 * mShareCallbackChannel. The constructor registers with the EventBus, and clearCache unregisters
 * and drops the fragment, after which null-checked callbacks do nothing.
 */
package com.zy.mvvm.function.web.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.react.bridge.ReadableMap;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.model.IContainer;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.rn.RNUtil;
import com.galvevio.common.utils.ViewUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.manage.ShareManager;
import com.galvevio.course.module.main.dialog.BegAPraiseDialog;
import com.galvevio.course.module.main.dialog.SingleContentTipDialog;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.GetUploadAnswerPictureResultBean;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.service.net.bean.ShareInfo;
import com.galvevio.course.service.net.bean.UploadAnswerStatus;
import com.galvevio.course.service.net.bean.WXShareBean;
import com.galvevio.course.service.net.bean.WXShareCallbackBean;
import com.galvevio.course.service.net.bean.route.RouteMiniProgram;
import com.galvevio.course.service.storage.file.FileUtil;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.AppUtil;
import com.galvevio.course.utils.BitmapUtil;
import com.galvevio.course.utils.ExceptionUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.ShareStatusMessage;
import com.zy.course.manager.LoginManager;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.web.WebFragment;
import com.zy.course.module.web.bean.OssFileBean;
import com.zy.course.module.web.bean.UploadAnswerPictureBean;
import com.zy.course.ui.dialog.common.CommonShareDialog;
import com.zy.mvvm.function.pay.PayResultManager;
import com.zy.mvvm.function.photo.PhotoManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.share.widget.ShareImageDialog;
import com.zy.mvvm.function.web.bean.JsOpenWindowBean;
import com.zy.mvvm.function.web.contract.JsInterfaceContract;
import com.zy.mvvm.function.web.contract.WebFragmentJsInterface;
import com.zy.mvvm.function.web.contract.WebFragmentJsMethod;
import com.zy.mvvm.function.web.contract.WebViewContract;
import com.zy.mvvm.utils.OSSUtils;
import com.zy.mvvm.utils.RNMapUtil;
import com.zy.mvvm.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class WebFragmentAdapter {
	/**
	 * Set in the constructor and nulled by clearCache; many asynchronous callbacks below test it
	 * for null so that results arriving after teardown are dropped.
	 */
	private WebFragment mWebFragment;
	/**
	 * Holds "wechat_session" or "wechat_timeline" while a share started by the page awaits its
	 * outcome; onMessageEvent uses it to pick the page callback and then resets it to null, as
	 * does a failure while starting the share.
	 */
	private String mShareCallbackChannel = null;
	/**
	 * Title sent by the page through the set-nav command; once non-empty it keeps onPageFinish
	 * from overwriting the action bar with the document title.
	 */
	private String mTitle;

	/**
	 * Share data from command 10 or from the page reply in handleShare; its non-empty url, title
	 * and detail override the defaults passed to handleShare.
	 */
	private ShareInfo mShareInfo;

	/**
	 * Registers for share events before wiring the load listener, the script interface and a new
	 * JS method object; the owner must call clearCache later so the EventBus registration is
	 * removed.
	 */
	public WebFragmentAdapter(final WebFragment webFragment) {
		EventBus.getDefault().register(this);
		mWebFragment = webFragment;

		mWebFragment.webView.setOnLoadListener(new WebViewContract.OnLoadListener() {
			@Override
			public void onPageStart(String url) {
				// Each listener method calls the base implementation first and then returns early
				// if the adapter was already cleared.
				super.onPageStart(url);
				if (mWebFragment == null)
					return;

				// Loads whose URL starts with javascript do not show the loading view; every other
				// start does.
				if (!url.startsWith("javascript")) {
					mWebFragment.loadingView.show();
				}
			}

			@Override
			public void onPageFinish() {
				super.onPageFinish();
				if (mWebFragment == null)
					return;

				mWebFragment.loadingView.hide();
				// A title set by the page wins; only when none was set does the web view's
				// document title fill the action bar.
				if (TextUtils.isEmpty(mTitle)){
					mWebFragment.actionBar.setTitle(mWebFragment.webView.getTitle());
				}

			}

			@Override
			public void onProgressComplete() {
				super.onProgressComplete();
				if (mWebFragment == null)
					return;

				// The loading view is hidden both here and in onPageFinish, whichever callback
				// comes first.
				mWebFragment.loadingView.hide();
			}

			@Override
			public void onTimeOut() {
				// A timeout only runs the base behaviour; the loading view is left as it is.
				super.onTimeOut();
			}
		});

		mWebFragment.addJsInterface(new WebFragmentJsInterface(new JsInterfaceContract.OnMessageListener() {
			// Every command reads its argument string from slot 1 of data, and extraData is never
			// read. The method returns false for every command, and unknown numbers fall through
			// the switch with no effect.
			@Override
			public boolean handleMessage(int command, IContainer data, IContainer extraData) {
				if (mWebFragment == null)
					return false;
				switch (command) {
					case 1:
						handleBack(false);
						break;
					case 2:
						String params = (String) data.get(1);
						handleOpenWindow(params);
						break;
					case 9:
						params = (String) data.get(1);
						handleSetNav(params);
						break;
					case 3:
						params = (String) data.get(1);
						handleSelectPhoto(params);
						break;
					case 4:
						params = (String) data.get(1);
						handlePay(params);
						break;
					// Command 5 is accepted and ignored.
					case 5:
						break;
					case 11:
						handleBack(true);
						break;
					case 7:
						params = (String) data.get(1);
						handleCancelUploadAnswer(params);
						break;

					case 8:
						params = (String) data.get(1);
						PhotoManager.getInstance().openPictureRoute(mWebFragment.getActivity(), params);
						break;

					// Reads paper_id and is_redo with optString and optBoolean, so missing keys
					// give an empty id and false; malformed JSON is reported and the status
					// refresh still runs with those defaults.
					case 6:
						params = (String) data.get(1);
						if (!TextUtils.isEmpty(params)) {
							String paper_id = "";
							boolean is_redo = false;
							try {
								JSONObject jsonObject = new JSONObject(params);
								paper_id = jsonObject.optString("paper_id");
								is_redo = jsonObject.optBoolean("is_redo");
							} catch (JSONException e) {
								ExceptionUtil.report(e);
							}

							mWebFragment.getJsMethod().setUploadStatusData(paper_id, is_redo);
						}
						break;

					case 18:
						params = (String) data.get(1);
						handleShareImageWithOutShow(params);
						break;

					case 17:
						params = (String) data.get(1);
						handleCopyContent(params);
						break;

					// A parse failure is reported and leaves the previously stored share data in
					// place.
					case 10:
						try {
							String shareParams = (String) data.get(1);
							mShareInfo = CustomGson.getInstance().fromJson(shareParams, ShareInfo.class);
						} catch (Exception e) {
							ExceptionUtil.report(e);
						}
						break;
					case 12:
						params = (String) data.get(1);
						handleShareImage(params);
						break;
					case 13:
						params = (String) data.get(1);
						handleLogout(params);
						break;

					case 14:
						params = (String) data.get(1);
						handleJumpMiniProgram(params);
						break;

					case 15:
						params = (String) data.get(1);
						handleJumpBegPraise(params);
						break;
					case 16:
						params = (String) data.get(1);
						handleShopEnd(params);
						break;
					case 24:
						params = (String) data.get(1);
						handleShareToWechatSession(params);
						break;
					case 25:
						params = (String) data.get(1);
						handleShareToWechatTimeline(params);
						break;
					case 26:
						params = (String) data.get(1);
						handleSaveImage(params);
						break;
					case 27:
						handleBackToHome();
						break;
				}
				return false;
			}
		}));

		// The handlers below reach the page through this object via getJsMethod.
		mWebFragment.setJsMethod(new WebFragmentJsMethod());
	}

	/**
	 * Call when the fragment is torn down; afterwards EventBus stops delivering share events here,
	 * and callbacks guarded by a null check on mWebFragment do nothing.
	 */
	public void clearCache() {
		EventBus.getDefault().unregister(this);
		mWebFragment = null;
	}

	/**
	 * Copies the content field; a missing field copies an empty string because optString defaults
	 * to it, and malformed JSON is only reported.
	 */
	public void handleCopyContent(String params) {
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				AppUtil.copyToClipboard(jsonObject.optString("content"), mWebFragment.getContext());
			} catch (JSONException e) {
				ExceptionUtil.report(e);
			}
		}
	}

	/**
	 * Asks the page for its share data asynchronously, then builds one Cargo with fallbacks and
	 * opens the share dialog. The reply arrives as a quoted script string, so one leading and one
	 * trailing quote are cut and all backslashes removed before parsing; for example
	 * "{\"title\":\"a\"}" becomes {"title":"a"}.
	 */
	public void handleShare(final Context context, final String url, final String title) {
		mWebFragment.getJsMethod().get_app_share_info(new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String jsonData) {
				try {
					// An empty reply skips parsing and keeps the earlier mShareInfo, so data
					// stored by command 10 still applies.
					if (!TextUtils.isEmpty(jsonData)) {
						if (jsonData.startsWith("\""))
							jsonData = jsonData.substring(1);
						if (jsonData.endsWith("\""))
							jsonData = jsonData.substring(0, jsonData.length() - 1);

						jsonData = jsonData.replace("\\", "");
						mShareInfo = CustomGson.getInstance().fromJson(jsonData, ShareInfo.class);
					}

					Cargo cargo = Cargo.create();
					// Each field prefers the non-empty page value; otherwise url and title fall
					// back to this method's arguments and detail falls back to an empty string.
					cargo.put(127, mShareInfo != null && !TextUtils.isEmpty(mShareInfo.getUrl()) ? mShareInfo.getUrl() : url);
					cargo.put(128, mShareInfo != null && !TextUtils.isEmpty(mShareInfo.getTitle()) ? mShareInfo.getTitle() : title);
					cargo.put(129, mShareInfo != null && !TextUtils.isEmpty(mShareInfo.getDetail()) ? mShareInfo.getDetail() : "");
					cargo.put(125, ShareManager.ShareContentType.URL);

					CommonShareDialog dialog = new CommonShareDialog(context);
					// All four channels share this single Cargo and clear it after sharing, so the
					// dialog's data is consumed by the first share.
					dialog.setShareListener(new CommonShareDialog.OnClickShareListener() {
						@Override
						public void onShareWechat() {
							ShareManager.getInstance().setContext(context);
							ShareManager.getInstance().share(ShareManager.ShareChannel.WECHAT, context, cargo);
							cargo.clear();
						}

						@Override
						public void onShareMoment() {
							ShareManager.getInstance().setContext(context);
							ShareManager.getInstance().share(ShareManager.ShareChannel.MOMENT, context, cargo);
							cargo.clear();
						}

						@Override
						public void onShareQQ() {
							ShareManager.getInstance().setContext(context);
							ShareManager.getInstance().share(ShareManager.ShareChannel.QQ, context, cargo);
							cargo.clear();
						}

						@Override
						public void onShareQZone() {
							ShareManager.getInstance().setContext(context);
							ShareManager.getInstance().share(ShareManager.ShareChannel.QZONE, context, cargo);
							cargo.clear();
						}
					});
					dialog.show();
				} catch (Throwable tr) {
					ExceptionUtil.report(tr);
				}
			}
		});
	}

	/**
	 * Opens the share dialog for the img_url field; the image is downloaded only after the user
	 * picks a channel, through loadBitmapAndShare.
	 */
	public void handleShareImageWithOutShow(String params) {
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				final String imgUrl = jsonObject.optString("img_url");
				final Context context = mWebFragment.getContext();
				CommonShareDialog dialog = new CommonShareDialog(context);
				dialog.show();
				dialog.setShareListener(new CommonShareDialog.OnClickShareListener() {
					@Override
					public void onShareWechat() {
						loadBitmapAndShare(context, imgUrl, ShareManager.ShareChannel.WECHAT);
					}

					@Override
					public void onShareMoment() {
						loadBitmapAndShare(context, imgUrl, ShareManager.ShareChannel.MOMENT);
					}

					@Override
					public void onShareQQ() {
						loadBitmapAndShare(context, imgUrl, ShareManager.ShareChannel.QQ);
					}

					@Override
					public void onShareQZone() {
						loadBitmapAndShare(context, imgUrl, ShareManager.ShareChannel.QZONE);
					}
				});
			} catch (JSONException e) {
				ExceptionUtil.report(e);
			}
		}
	}

	/**
	 * The loading dialog is shown only for a valid activity, and dismissed once the bitmap
	 * arrives or the load fails.
	 */
	public void loadBitmapAndShare(final Context context, String imageUrl, final ShareManager.ShareChannel shareChannel) {
		// Message Cargo for the progress dialog; it is shown only when the activity check passes.
		Cargo message = Cargo.create();
		message.put(-4, "正在调起分享...");
		if (!ViewUtil.isActivityInvalid(mWebFragment.getActivity())) {
			((BaseFragmentActivity) mWebFragment.getActivity()).getDialogFactory()
					.getProgressDialog().showWithMessage(message);
		}
		// Glide decodes the URL into a Bitmap asynchronously and reports the result on one of the
		// two callbacks below.
		Glide.with(context)
				.load(imageUrl)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						// On success the bitmap itself goes into a fresh Cargo as byte-image
						// content and is shared on the channel picked in the dialog; nothing is
						// shared if the adapter was cleared meanwhile.
						if (mWebFragment != null) {
							((BaseFragmentActivity) mWebFragment.getActivity()).getDialogFactory()
									.getProgressDialog().dismiss();
							Cargo cargo = Cargo.create();
							cargo.put(125, ShareManager.ShareContentType.IMAGE_FROM_BYTE);
							cargo.put(126, resource);
							ShareManager.getInstance().setContext(context);
							ShareManager.getInstance().share(shareChannel, context, cargo);
							cargo.clear();
						}
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						if (mWebFragment != null && !ViewUtil.isActivityInvalid(mWebFragment.getActivity())) {
							((BaseFragmentActivity) mWebFragment.getActivity()).getDialogFactory()
									.getProgressDialog().dismiss();
						}
					}
				});
	}

	/**
	 * Shows the praise dialog tagged with a fixed source and records a popup statistics event; it
	 * runs after a successful share when the fragment's begPraise flag is set.
	 */
	private void showBegPraiseDialog() {
		new BegAPraiseDialog(mWebFragment.getContext())
				.setSource("know_guo_rou")
				.show();

		SszStatisticsManager.Event().build(new Builder<EventObject.activity.popup.popup_kown_pop>() {
			@Override
			public EventObject.activity.popup.popup_kown_pop build(EventObject.activity.popup.popup_kown_pop object) {
				return null;
			}
		}).record();
	}

	/**
	 * Sets finishOnResume before triggering the activity's back handling; command 11 passes true
	 * and command 1 passes false.
	 */
	private void handleBack(boolean finishOnResume) {
		mWebFragment.finishOnResume = finishOnResume;
		mWebFragment.getActivity().onBackPressed();
	}

	/**
	 * The host must be a FragmentContainerActivity, otherwise the cast throws ClassCastException;
	 * the back stack is popped down to the main fragment.
	 */
	private void handleBackToHome() {
		((FragmentContainerActivity) mWebFragment.getActivity()).popBackStackUntil(NetSchoolMainFragment.class);
	}

	/**
	 * A type of web opens the nested URL as an in-app web page. Any other type is parsed again as
	 * a RouteJsonBean and handed to RouteManager. Any exception, such as a missing type or params,
	 * is reported and not rethrown.
	 */
	private void handleOpenWindow(String params) {
		try {
			if (!TextUtils.isEmpty(params)) {
				JsOpenWindowBean bean = CustomGson
						.getInstance().fromJson(params, JsOpenWindowBean.class);
				if ("web".equals(bean.getType())) {
					if (mWebFragment != null && mWebFragment.getContext() != null)
						RouteManager.getInstance().parseRoute(new PageRoute.Web(mWebFragment.getContext(), bean.getParams().getUrl(), ""));
				} else {
					RouteJsonBean routeBean = CustomGson.getInstance().fromJson(
							params, RouteJsonBean.class);

					// These three route types, and a params module of LiveMyCourseDetail, set
					// finishOnResume on this fragment before routing; other routes leave the flag
					// unchanged.
					if (routeBean.getType().equals("shop") ||
							routeBean.getType().equals("my_course") ||
							routeBean.getType().equals("me")) {
						mWebFragment.finishOnResume = true;
					}

					if (routeBean.getParams() != null && "LiveMyCourseDetail".equals(routeBean.getParams().get("module"))) {
						mWebFragment.finishOnResume = true;
					}

					if (mWebFragment.getContext() != null) {
						RouteManager.getInstance().parseRoute(mWebFragment.getContext(), routeBean);
					}

				}
			}
		} catch (Exception e) {
			ExceptionUtil.report(e);
		}
	}

	/**
	 * Missing boolean keys count as false. For example {"show_nav":true,"allow_share":true} shows
	 * the bar and its share button, keeps the current title and leaves the full-state view
	 * visible, while {} hides the bar.
	 */
	private void handleSetNav(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			boolean shownNav = jsonObject.has("show_nav") && jsonObject.getBoolean("show_nav");
			if (shownNav) {
				mWebFragment.actionBar.setVisibility(View.VISIBLE);
				String title = null;
				if (jsonObject.has("title")) {
					title = jsonObject.getString("title");
				}
				// An empty or absent title keeps whatever title is already shown.
				if (!TextUtils.isEmpty(title)) {
					mTitle = title;
					mWebFragment.actionBar.setTitle(mTitle);
				}
				boolean allowShare = jsonObject.has("allow_share") && jsonObject.getBoolean("allow_share");
				if (allowShare) {
					mWebFragment.actionBar.showShareButton();
				} else {
					mWebFragment.actionBar.hideShareButton();
				}
			} else {
				mWebFragment.actionBar.setVisibility(View.GONE);
			}

			boolean full_screen = jsonObject.has("full_screen") && jsonObject.getBoolean("full_screen");
			// full_screen true hides fullStateView; false or absent shows it.
			mWebFragment.fullStateView.setVisibility(full_screen ? View.GONE : View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.report(e);
		}
	}

	/**
	 * Opens the picker bound to the web view. A chosen photo starts the answer upload with the
	 * page's original JSON, and a cancel passes null to notifyChosenFile.
	 */
	private void handleSelectPhoto(final String uploadJson) {
		PhotoManager.getInstance()
				.showPhotoPicker(mWebFragment.getActivity(), mWebFragment.webView, new PhotoManager.OnPhotoSelectCallback() {

					@Override
					public void onSuccess(String photoPath) {
						uploadAnswerPicture(uploadJson, photoPath);
					}

					@Override
					public void onCancel() {
						if (mWebFragment != null && mWebFragment.webView != null) {
							mWebFragment.webView.notifyChosenFile(null);
						}
					}

				});
	}

	/**
	 * Runs the answer upload in stages. The arguments are validated first. On a pool thread the
	 * image is compressed, its storage key built, a pending answer recorded and the page
	 * refreshed. On the main thread the file is then sent through NetService.uploadToOss, and
	 * success continues in uploadAnswerToServer. Each failure records a failed answer with its
	 * step number and reports an error event.
	 */
	private void uploadAnswerPicture(String uploadJson, final String imagePath) {
		UploadAnswerPictureBean bean = UploadAnswerPictureBean.fromJson(uploadJson);
		if (bean == null) {
			// An unparsable upload JSON only shows a toast; no answer record is created.
			ToastUtil.showToast(mWebFragment.getActivity(), "上传数据解析异常");
			return;
		}

		final String paperId = bean.getPaperId();
		final String questionId = bean.getQuestionId();
		final int redoAnswer = bean.getIsRedoAnswer();
		// Only the value 1 counts as a redo; any other number is a first answer.
		final boolean isRedoAnswer = redoAnswer == 1;

		// Storage is checked before the path. Both checks toast, report and return without
		// creating an answer record.
		if (!FileUtil.isStorageAvailable()) {
			ToastUtil.showToast(mWebFragment.getActivity(), "请检查是否授予该应用存储权限或SD卡是否可用");
			SszStatisticsManager.ErrorReport().HomeWork()
					.setEventName("error_upload_image")
					.setId(paperId)
					.setQuestionId(questionId)
					.setErrorMessage("请检查是否授予该应用存储权限或SD卡是否可用！")
					.setFailStep("存储权限或SD卡错误")
					.record();
			return;
		}
		if (imagePath == null) {
			ToastUtil.showToast(mWebFragment.getActivity(), "获取图片异常");
			SszStatisticsManager.ErrorReport().HomeWork()
					.setEventName("error_upload_image")
					.setId(paperId)
					.setQuestionId(questionId)
					.setErrorMessage("imagePath 为 null！")
					.setFailStep("图片路径为空")
					.record();
			return;
		}

		Observable.just(imagePath)
				.map(new Func1<String, OssFileBean>() {
					@Override
					public OssFileBean call(String localPath) {
						// If compressing into a new camera image path succeeds, the compressed
						// copy is uploaded; otherwise the original file is.
						String newPath = FileUtil.newCameraImagePath();
						boolean result = BitmapUtil.compressImage(localPath, newPath, false);
						if (result) {
							localPath = newPath;
						}

						// The key is derived from the homework_answer folder and the file that
						// will actually be uploaded.
						String key = OSSUtils.buildOssPathForFile("homework_answer", localPath);

						return new OssFileBean(key, localPath);
					}
				})
				.map(new Func1<OssFileBean, OssFileBean>() {
					@Override
					public OssFileBean call(OssFileBean ossFileBean) {
						// The answer is stored with status 10, progress 1 and the current time
						// before any network work, so the page can show it as pending when told to
						// refresh.
						String ossFilePath = ossFileBean != null ? ossFileBean.url : "";
						PersonManager.getInstance().putAnswer(paperId, isRedoAnswer, new UploadAnswerStatus(questionId, 10, 1, "", isRedoAnswer, System.currentTimeMillis(), ossFilePath));
						mWebFragment.getJsMethod().setUploadStatusData(paperId, isRedoAnswer);
						return ossFileBean;
					}
				})
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<OssFileBean>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						// A failure in either map stage ends here as step 1, with the exception
						// class name and text appended to the stored message.
						if (e != null && e.getClass() != null && e.getClass().getName() != null) {
							uploadAnswerFailed(0, isRedoAnswer, paperId, questionId, "上传图片到OSS失败 " + e.getClass().getName() + e.toString(), 1);
						} else {
							uploadAnswerFailed(0, isRedoAnswer, paperId, questionId, "上传图片到OSS失败", 1);
						}

						SszStatisticsManager.ErrorReport().HomeWork()
								.setEventName("error_upload_image")
								.setId(paperId)
								.setQuestionId(questionId)
								.setErrorMessage(e != null ? e.getLocalizedMessage() : "上传图片到OSS失败")
								.setFailStep("上传到OSS 1")
								.record();

						if (mWebFragment != null) {
							mWebFragment.getJsMethod().setUploadStatusData(paperId, isRedoAnswer);
						}
					}

					@Override
					public void onNext(final OssFileBean ossFileBean) {
						if (ossFileBean != null) {
							// The listener may report progress, success, failure or cancellation.
							// Success marks the bean and forwards the file type reported by the
							// upload to the server stage.
							NetService.getInstance().uploadToOss(questionId, ossFileBean.key, ossFileBean.url, new OSSManager.UploadListener() {
								@Override
								public void onSuccess(int assetFileType) {
									ossFileBean.success = true;
									uploadAnswerToServer(assetFileType, paperId, questionId, isRedoAnswer, ossFileBean);
								}

								@Override
								public void onFailure(int assetFileType, String msg) {
									// Step 2 records a failed upload to storage.
									uploadAnswerFailed(assetFileType, isRedoAnswer, paperId, questionId, msg, 2);

									SszStatisticsManager.ErrorReport().HomeWork()
											.setEventName("error_upload_image")
											.setId(paperId)
											.setQuestionId(questionId)
											.setErrorMessage(msg)
											.setFailStep("上传到OSS 2")
											.record();

									if (mWebFragment != null) {
										mWebFragment.getJsMethod().setUploadStatusData(paperId, isRedoAnswer);
									}
								}

								@Override
								public void onProgress(float progress) {
									// Each progress report stores the new fraction with status 1
									// and refreshes the page, so the page is refreshed once per
									// report.
									PersonManager.getInstance().updateAnswer(0, isRedoAnswer, paperId, questionId, progress, 1, "", "", -1);

									if (mWebFragment != null) {
										mWebFragment.getJsMethod().setUploadStatusData(paperId, isRedoAnswer);
									}
								}

								@Override
								public void onCancel(int assetFileType) {
									// A cancelled upload is recorded as a step-2 failure, with a
									// toast and an error event.
									uploadAnswerFailed(assetFileType, isRedoAnswer, paperId, questionId, "已取消上传图片", 2);

									ToastUtil.showToast(mWebFragment.getActivity(), "已取消上传图片");

									SszStatisticsManager.ErrorReport().HomeWork()
											.setEventName("error_upload_image")
											.setId(paperId)
											.setQuestionId(questionId)
											.setErrorMessage("已取消上传图片")
											.setFailStep("上传到OSS 2")
											.record();
								}
							});
						}
					}
				});
	}

	/**
	 * Sends the storage key to the server only when the upload succeeded and the key is non-empty.
	 * A transport error is step 3, and a non-ok response or a missing URL is step 4. Results are
	 * dropped once the adapter is cleared, and, except for a non-ok response, also when the
	 * fragment is detached.
	 */
	private void uploadAnswerToServer(final int fileType, final String paperId, final String questionId,
	                                  final boolean isRedoAnswer, OssFileBean fileBean) {
		Observable.just(fileBean)
				.flatMap(new Func1<OssFileBean, Observable<GetUploadAnswerPictureResultBean>>() {
					@Override
					public Observable<GetUploadAnswerPictureResultBean> call(OssFileBean ossFilePath) {
						if (ossFilePath != null) {
							String key = ossFilePath.key;
							if (ossFilePath.success && !TextUtils.isEmpty(key)) {
								return NetService.getInstance().uploadAnswerPicture(key, paperId, questionId, isRedoAnswer);
							}
						}

						return null;
					}
				})
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<GetUploadAnswerPictureResultBean>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						if (mWebFragment == null)
							return;

						if (!mWebFragment.isDetached()) {
							if (e != null && e.getClass() != null && e.getClass().getName() != null) {
								uploadAnswerFailed(fileType, isRedoAnswer, paperId, questionId, "同步到示例服务器失败" + e.getClass().getName() + e.toString(), 3);
							} else {
								uploadAnswerFailed(fileType, isRedoAnswer, paperId, questionId, "同步到示例服务器失败", 3);
							}

							SszStatisticsManager.ErrorReport().HomeWork()
									.setEventName("error_upload_image")
									.setId(paperId)
									.setQuestionId(questionId)
									.setErrorMessage(e != null ? e.getLocalizedMessage() : "同步到示例服务器失败")
									.setFailStep("同步到示例服务器 3")
									.record();

							mWebFragment.getJsMethod().setUploadStatusData(paperId, isRedoAnswer);
						}
					}

					@Override
					public void onNext(GetUploadAnswerPictureResultBean resultBean) {
						if (mWebFragment == null)
							return;

						// An ok response carrying a URL marks the answer done and passes the URL,
						// answer id, paper id and a redo flag of 1 or 0 to the page.
						if (resultBean.isOk()) {
							if (!mWebFragment.isDetached()) {
								GetUploadAnswerPictureResultBean.DataBean dataBean = resultBean.getData();
								if (dataBean != null && dataBean.getUrl() != null) {
									uploadAnswerSucceed(fileType, isRedoAnswer, paperId, questionId, dataBean.getUrl());
									mWebFragment.getJsMethod().uploadProcessSuccess(questionId, dataBean.getUrl(), dataBean.getStudentUploadAnswerId(),
											paperId, isRedoAnswer ? 1 : 0);
								} else {
									uploadAnswerFailed(fileType, isRedoAnswer, paperId, questionId, "同步到示例服务器失败", 4);

									SszStatisticsManager.ErrorReport().HomeWork()
											.setEventName("error_upload_image")
											.setId(paperId)
											.setQuestionId(questionId)
											.setErrorMessage("同步到示例服务器失败")
											.setFailStep("同步到示例服务器 4")
											.record();
								}

								// The page refreshes its upload status after either outcome of an
								// ok response.
								mWebFragment.getJsMethod().setUploadStatusData(paperId, isRedoAnswer);
							}
						} else {
							uploadAnswerFailed(fileType, isRedoAnswer, paperId, questionId, "同步到示例服务器失败" + resultBean.getMsg(), 4);

							SszStatisticsManager.ErrorReport().HomeWork()
									.setEventName("error_upload_image")
									.setId(paperId)
									.setQuestionId(questionId)
									.setErrorMessage("同步到示例服务器失败" + resultBean.getMsg())
									.setFailStep("同步到示例服务器 4")
									.record();

							mWebFragment.getJsMethod().setUploadStatusData(paperId, isRedoAnswer);
						}
					}
				});
	}

	/**
	 * Records completion as progress 100 with status 3 and stores the given value in the id slot.
	 */
	private void uploadAnswerSucceed(int fileType, boolean isRedoAnswer, String paperId, String questionId, String studentUploadAnswerId) {
		PersonManager.getInstance().updateAnswer(fileType, isRedoAnswer, paperId, questionId, 100, 3, studentUploadAnswerId, "", -1);
	}

	/**
	 * Records failure as progress -1 with status 2, keeping the message and the failing step: 1
	 * for the local stage, 2 for the storage upload, 3 for a server transport error and 4 for a
	 * bad server response.
	 */
	private void uploadAnswerFailed(int fileType, boolean isRedoAnswer, String paperId, String questionId, String message, int failStep) {
		PersonManager.getInstance().updateAnswer(fileType, isRedoAnswer, paperId, questionId, -1, 2, "", message, failStep);
	}

	/**
	 * Each outcome first sends a named event to React Native, then reports a code to the page (0
	 * success, 1 fail, 2 cancel) with the pay type and params, and then shows a tip dialog. An
	 * error shows the message as a toast and the failure tip but sends no page result.
	 */
	private void handlePay(String payJson) {
		PayResultManager.getInstance().startPay(
				mWebFragment.getActivity(),
				payJson,
				new PayResultManager.OnPayResultListener() {

					@Override
					public void onSuccess(String payType, String paySuccessLink, String paySuccessParams) {
						LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("SSZPaySucNotification", null);
						if (mWebFragment != null)
							mWebFragment.getJsMethod().payResult(0, payType, paySuccessParams);
						showTipsDialog("支付成功");
					}

					@Override
					public void onFail(String payType, String payFailLink, String payFailParams) {
						LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("SSZPayFailNotification", null);
						if (mWebFragment != null)
							mWebFragment.getJsMethod().payResult(1, payType, payFailParams);
						showTipsDialog("支付失败");
					}

					@Override
					public void onCancel(String payType, String payCancelLink, String payCancelParams) {
						LiveRNManager.getsInstance(LiveApplicationLike.application).sendEventToRN("SSZPayCancelNotification", null);
						if (mWebFragment != null)
							mWebFragment.getJsMethod().payResult(2, payType, payCancelParams);
						showTipsDialog("支付取消");
					}

					@Override
					public void onError(String msg) {
						if (mWebFragment != null)
							ToastUtil.showToast(mWebFragment.getActivity(), msg);
						showTipsDialog("支付失败");
					}
				}
		);
	}

	/**
	 * Builds a one-button tip Cargo and shows it through the container activity, which must be a
	 * FragmentContainerActivity; the Cargo is cleared right after showDialog returns.
	 */
	private void showTipsDialog(String title) {
		if (mWebFragment == null)
			return;

		Cargo message = Cargo.create();
		message.put(-4, title);
		message.put(-5, "确定");
		((FragmentContainerActivity) mWebFragment.getActivity()).showDialog(SingleContentTipDialog.class, message, null);
		message.clear();
	}

	/**
	 * All three keys are required here, unlike command 6. If one is missing, the error is reported
	 * and the cancel and removal still run with what was parsed, defaults otherwise; for example
	 * {"paper_id":"p1"} cancels question "" with redo false.
	 */
	private void handleCancelUploadAnswer(String params) {
		if (!TextUtils.isEmpty(params)) {
			String paperId = "";
			String questionId = "";
			boolean isRedoAnswer = false;
			try {
				JSONObject jsonObject = new JSONObject(params);
				paperId = jsonObject.getString("paper_id");
				questionId = jsonObject.getString("question_id");
				isRedoAnswer = jsonObject.getBoolean("is_redo");
			} catch (JSONException e) {
				ExceptionUtil.report(e);
			}

			// The upload is cancelled by question id before the stored answer record is removed.
			OSSManager.getInstance().cancelUpload(questionId);
			PersonManager.getInstance().removeAnswer(paperId, questionId, isRedoAnswer);
		}
	}

	/**
	 * Converts the JSON into a map and shows the image-share dialog only when a url key is
	 * present; without one nothing happens.
	 */
	private void handleShareImage(String params) {
		if (mWebFragment == null)
			return;

		ReadableMap readableMap = RNUtil.jsonToWritableMap(params);
		if (readableMap.hasKey("url")) {
			new ShareImageDialog(mWebFragment.getActivity(), RNMapUtil.getValueAsString(readableMap, "url"))
					.show();
		}
	}

	/**
	 * Session data is cleared, with any exception reported, and the page is told to log out either
	 * way. need_pop_login true then also routes to the login landing page.
	 */
	private void handleLogout(String params) {
		if (mWebFragment == null)
			return;

		try {
			LoginManager.getInstance((BaseFragmentActivity) mWebFragment.getActivity()).clearSessionData();
		} catch (Exception e) {
			ExceptionUtil.report(e);
		}

		mWebFragment.getJsMethod().logout();

		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				boolean needPopLogin = jsonObject.has("need_pop_login") && jsonObject.getBoolean("need_pop_login");
				if (needPopLogin) {
					RouteManager.getInstance().parseRoute(new PageRoute.LoginLanding(mWebFragment.getActivity(), null));
				}
			} catch (JSONException e) {
				ExceptionUtil.report(e);
			}
		}
	}

	private void handleJumpMiniProgram(String json) {
		if (mWebFragment == null)
			return;

		try {
			// A JSON error while building the route is reported and its message shown as a toast.
			ShareManager.getInstance().openMiniProgram(mWebFragment.getActivity(), RouteMiniProgram.buildFromJson(json));
		} catch (JSONException e) {
			ExceptionUtil.report(e);
			ToastUtil.showToast(mWebFragment.getActivity(), e.getMessage());
		}
	}

	/**
	 * The dialog is shown without the source tag that showBegPraiseDialog sets, and no statistics
	 * event is recorded; the argument is not read.
	 */
	private void handleJumpBegPraise(String json) {
		if (mWebFragment == null)
			return;
		new BegAPraiseDialog(mWebFragment.getContext()).show();
	}

	/**
	 * The argument is ignored; only PersonManager is notified.
	 */
	private void handleShopEnd(String json) {
		PersonManager.getInstance().onShopEnd();
	}


	/**
	 * Records the session channel before parsing so the later share event can answer the page. The
	 * argument is unquoted and unescaped as in handleShare. The bean class is chosen by type:
	 * image, URL or mini program, and any other type passes null to shareWechatSession. Any
	 * throwable clears the channel and sends a failure callback with the exception message.
	 */
	public void handleShareToWechatSession(String params) {
		try {
			if (!TextUtils.isEmpty(params)) {
				mShareCallbackChannel = "wechat_session";
				if (params.startsWith("\""))
					params = params.substring(1);
				if (params.endsWith("\""))
					params = params.substring(0, params.length() - 1);

				params = params.replace("\\", "");

				JSONObject jsonObject = new JSONObject(params);

				WXShareBean wxShareBean = null;

				// A missing type key throws JSONException, which ends in the failure callback
				// below.
				if (jsonObject.getString("type").equals(WXShareBean.TYPE_IMAGE)) {
					wxShareBean = CustomGson.getInstance().fromJson(params, WXShareBean.Image.class);
				} else if (jsonObject.getString("type").equals(WXShareBean.TYPE_URL)) {
					wxShareBean = CustomGson.getInstance().fromJson(params, WXShareBean.Url.class);
				} else if (jsonObject.getString("type").equals(WXShareBean.TYPE_MINI_PROGRAM)) {
					wxShareBean = CustomGson.getInstance().fromJson(params, WXShareBean.MiniProgram.class);
				}

				ShareManager.getInstance().setContext(mWebFragment.getContext());
				ShareManager.getInstance().shareWechatSession(wxShareBean);
			}
		} catch (Throwable tr) {
			ExceptionUtil.report(tr);
			mShareCallbackChannel = null;
			mWebFragment.getJsMethod().share_to_wechat_session_callback(CustomGson.getInstance().toJson(
					new WXShareCallbackBean(false, tr.getMessage())));
		}
	}

	/**
	 * Same flow for the timeline channel, except that only image and URL types get a bean and any
	 * other type passes null.
	 */
	public void handleShareToWechatTimeline(String params) {
		try {
			if (!TextUtils.isEmpty(params)) {
				mShareCallbackChannel = "wechat_timeline";
				if (params.startsWith("\""))
					params = params.substring(1);
				if (params.endsWith("\""))
					params = params.substring(0, params.length() - 1);

				params = params.replace("\\", "");

				JSONObject jsonObject = new JSONObject(params);

				WXShareBean wxShareBean = null;

				if (jsonObject.getString("type").equals(WXShareBean.TYPE_IMAGE)) {
					wxShareBean = CustomGson.getInstance().fromJson(params, WXShareBean.Image.class);
				} else if (jsonObject.getString("type").equals(WXShareBean.TYPE_URL)) {
					wxShareBean = CustomGson.getInstance().fromJson(params, WXShareBean.Url.class);
				}

				ShareManager.getInstance().setContext(mWebFragment.getContext());
				ShareManager.getInstance().shareWechatTimeline(wxShareBean);
			}
		} catch (Throwable tr) {
			ExceptionUtil.report(tr);
			mShareCallbackChannel = null;
			mWebFragment.getJsMethod().share_to_wechat_timeline_callback(CustomGson.getInstance().toJson(
					new WXShareCallbackBean(false, tr.getMessage())));
		}
	}

	/**
	 * Requires image_url. The image is saved on a pool thread, and the page gets a callback on the
	 * main thread, true with the saved path or false with a message. An optional data object from
	 * the request is echoed back in the callback.
	 */
	public void handleSaveImage(String params) {
		try {
			if (!TextUtils.isEmpty(params)) {
				if (params.startsWith("\""))
					params = params.substring(1);
				if (params.endsWith("\""))
					params = params.substring(0, params.length() - 1);

				// Unquoting and backslash removal match the other share handlers, so the page may
				// pass a quoted, escaped string.
				params = params.replace("\\", "");

				final JSONObject jsonObject = new JSONObject(params);
				final String imageUrl = jsonObject.getString("image_url");

				Observable.just(imageUrl)
						.map(new Func1<String, String>() {
							@Override
							public String call(String s) {
								return FileUtil.saveImageForShare(mWebFragment.getContext(), imageUrl);
							}
						})
						.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<String>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(final Throwable e) {
								String data = null;
								try {
									// A data value that is not an object is reported and leaves
									// data null, so the callback carries no data field.
									if (jsonObject.has("data")) {
										data = jsonObject.getJSONObject("data").toString();
									}
								} catch (Throwable tr) {
									ExceptionUtil.report(tr);
								}

								saveImageCallback(false, e.getMessage(), data);
							}

							@Override
							public void onNext(String filePath) {
								String data = null;
								try {
									if (jsonObject.has("data")) {
										data = jsonObject.getJSONObject("data").toString();
									}
								} catch (Throwable tr) {
									ExceptionUtil.report(tr);
								}

								// An empty path from saveImageForShare is treated as a failure
								// with a fixed message.
								if (TextUtils.isEmpty(filePath)) {
									saveImageCallback(false, "保存失败", data);
								} else {
									saveImageCallback(true, filePath, data);
								}
							}
						});
			}
		} catch (Throwable tr) {
			ExceptionUtil.report(tr);
			saveImageCallback(false, tr.getMessage(), null);
		}
	}

	/**
	 * Builds the callback JSON by hand and inserts data raw, since it is already serialized JSON.
	 * For example true, "done" and {"k":1} give {"status":true,"message":"done","data":{"k":1}}. A
	 * null message becomes the text null.
	 */
	private void saveImageCallback(boolean status, String message, String data) {

		String json;
		// the message is quoted so that quotes or backslashes in it keep the JSON valid
		json = "{\"status\":" + status + ",\"message\":" + JSONObject.quote(String.valueOf(message));
		if (TextUtils.isEmpty(data)) {
			json += "}";
		} else {
			json += ",\"data\":" + data + "}";
		}
		mWebFragment.getJsMethod().save_image_callback(json);
	}

	// 使用EventBus接受消息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ShareStatusMessage event) {
		// Delivered on the main thread. On success the praise dialog may show first. For each
		// outcome the pending channel picks which page callback fires: success gives true with
		// empty text, cancel gives false with a fixed text, and error gives false with the event
		// message. The channel is then cleared so a later share event does not answer the page
		// again. Without a pending channel, only the praise dialog or the error toast appears.
		if (event == null)
			return;

		event.handle(new ShareStatusMessage.OnMessageHandler() {
			@Override
			public void onSuccess() {
				if (mWebFragment.begPraise) {
					showBegPraiseDialog();
				}

				// Channels other than the two known tags fire no callback but are still cleared.
				if (!TextUtils.isEmpty(mShareCallbackChannel)) {
					switch (mShareCallbackChannel) {
						case "wechat_session":
							mWebFragment.getJsMethod().share_to_wechat_session_callback(CustomGson.getInstance().toJson(new WXShareCallbackBean(true, "")));
							break;
						case "wechat_timeline":
							mWebFragment.getJsMethod().share_to_wechat_timeline_callback(CustomGson.getInstance().toJson(new WXShareCallbackBean(true, "")));
							break;
					}
					mShareCallbackChannel = null;
				}
			}

			@Override
			public void onCancel() {
				if (!TextUtils.isEmpty(mShareCallbackChannel)) {
					switch (mShareCallbackChannel) {
						case "wechat_session":
							mWebFragment.getJsMethod().share_to_wechat_session_callback(CustomGson.getInstance().toJson(new WXShareCallbackBean(false, "取消分享")));
							break;
						case "wechat_timeline":
							mWebFragment.getJsMethod().share_to_wechat_timeline_callback(CustomGson.getInstance().toJson(new WXShareCallbackBean(false, "取消分享")));
							break;
					}
					mShareCallbackChannel = null;
				}
			}

			@Override
			public void onError(String message) {
				ToastUtil.showToast(mWebFragment.getContext(), message);

				if (!TextUtils.isEmpty(mShareCallbackChannel)) {
					switch (mShareCallbackChannel) {
						case "wechat_session":
							mWebFragment.getJsMethod().share_to_wechat_session_callback(CustomGson.getInstance().toJson(new WXShareCallbackBean(false, message)));
							break;
						case "wechat_timeline":
							mWebFragment.getJsMethod().share_to_wechat_timeline_callback(CustomGson.getInstance().toJson(new WXShareCallbackBean(false, message)));
							break;
					}
					mShareCallbackChannel = null;
				}
			}
		});
	}
}
