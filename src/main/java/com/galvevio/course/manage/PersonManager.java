/*
 * Keeps the signed-in user's session and profile, and copies remote settings into local storage.
 * The login methods build Rx chains that release storage, call the business API and, on an ok
 * body, write the token and profile to user preferences and the net layer before results reach the
 * main thread. Profile reads go through getProfile, which falls back to stored preferences.
 * Several fetch methods subscribe themselves and copy server config into preferences or static
 * hosts, and applyStoredHosts pushes stored hosts into the live constants. An in-memory store of
 * answer upload statuses per session is kept, reached through the records in answerKeys.
 */
package com.galvevio.course.manage;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.base.constant.DebugConstant;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.base.util.TextUtil;
import com.galvevio.base.util.VersionUtil;
import com.galvevio.common.config.ConfigManager;
import com.galvevio.common.config.ValidConfigBean;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.net.NetManager;
import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.constant.ConstDef;
import com.galvevio.course.contract.BaseSubscriber;
import com.galvevio.course.contract.SszTIMCallBack;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.APPNetResultBean;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.LoginResultBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.ProfileResultBean;
import com.galvevio.course.service.net.bean.QuickLoginRequestBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SplashConfigBean;
import com.galvevio.course.service.net.bean.UploadAnswerKey;
import com.galvevio.course.service.net.bean.UploadAnswerStatus;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.service.storage.perferences.PersonSharedPreferences;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.aspect.AspectStorageManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ConfigUtil;
import com.galvevio.course.utils.OAIDHelper;
import com.galvevio.jni.JniBridge;
import com.galvevio.statistics.LogUtil;
import com.galvevio.statistics.utils.ChannelUtil;
import com.tencent.imsdk.TIMFriendshipManager;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.event.LoginMessage;
import com.zy.course.module.video.module.replay.LivePlaybackFragment;
import com.zy.course.module.video.module.replay.repository.ReplayRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.personal.GradeManager;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * The shared instance is normally reached through getInstance. The public constructor still allows
 * other instances, each with its own cached profile and answer maps but reading the same
 * preferences.
 */
public class PersonManager {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static PersonManager instance;
	private Context context;
	private ProfileBean profileBean;
	/**
	 * Maps sessionId to a map from questionId to status. Entries are created by putAnswer and are
	 * only reachable when resolveKey finds a matching record in answerKeys.
	 */
	private Map<String, Map<String,UploadAnswerStatus>> answerStatusMap;
	/**
	 * Holds one record per (sessionId, group flag) pair added by putAnswer. resolveKey scans it
	 * front to back, so each lookup grows with the number of records stored.
	 */
	private List<UploadAnswerKey> answerKeys;

	public static PersonManager getInstance() {
		// The outer null check skips locking once the instance exists, and the inner check stops
		// two threads that both saw null from building two instances.
		if (instance == null) {
			synchronized (PersonManager.class) {
				if (instance == null) {
					// Built with the application object, so the instance is not tied to any
					// activity.
					instance = new PersonManager(LiveApplicationLike.application);
				}
			}
		}

		return instance;
	}

	public PersonManager(Context context) {
		this.context = context;
		answerStatusMap = new LinkedHashMap<>();
		answerKeys = new ArrayList<>();
		// Preloads profileBean from stored preferences, so the getters have data right after a
		// restart without a network call.
		getProfile();
	}

	public Context getContext() {return context;}

	/**
	 * Needs both a stored access token and a non-empty IM signature from the profile. A token
	 * alone counts as logged out, for example when the stored profile has no IM part.
	 */
	public boolean isLoggedIn() {
		return hasAccessToken() && hasImSignature();
	}

	private boolean hasAccessToken() {
		return !StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getAccessToken().isEmpty();
	}

	private boolean hasImSignature() {
		return !getImSig().isEmpty();
	}

	public String getAccessToken() {
		return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getAccessToken();
	}

	/**
	 * Appends a value supplied by JniBridge to params before hashing, so equal params give equal
	 * hex digests as long as that value stays the same.
	 */
	public String buildSignature(String params) {
		return TextUtil.md5Hex(params + new JniBridge().getPS());
	}

	public String getSavedUsername() {
		return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getLastLoginUserPhone();
	}

	/**
	 * The password is sent and stored as its MD5 hex digest.
	 */
	public String encodePassword(String password) {
		return TextUtil.md5Hex(password);
	}

	public String getSavedPassword() {
		return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getMd5Password();
	}

	/**
	 * Nothing runs until subscription. The first map releases storage on the pool thread. The
	 * flatMap sends the login with the two values read from JniBridge, the grant type "password"
	 * and the given credentials. The last map persists a good result before the main thread sees
	 * it. The password is sent and stored exactly as passed in, with no encoding applied here.
	 */
	public Observable<Response<LoginResultBean>> loginByPassword(String username, String password) {
		return Observable.just(new JniBridge())
		            .map(new Func1<JniBridge,JniBridge>() {
			            @Override
			            public JniBridge call(JniBridge bridge) {
				            return prepare(bridge);
			            }

			            public JniBridge prepare(JniBridge bridge) {
				            // Runs before the request, so each new login starts from released
				            // storage, which saveLoginResult then writes into again.
				            StorageService.getInstance(LiveApplicationLike.application).release();
				            return bridge;
			            }
		            })
		            .flatMap(new Func1<JniBridge,Observable<Response<LoginResultBean>>>() {
			            @Override
			            public Observable<Response<LoginResultBean>> call(JniBridge jniBridge) {
				            return requestLogin(jniBridge);
			            }

			            public Observable<Response<LoginResultBean>> requestLogin(JniBridge jniBridge) {
				            return NetService.getInstance().getBusinessService()
				                             .login(
						                             jniBridge.getCI(),
						                             jniBridge.getCS(),
						                             "password",
						                             username,
						                             password
				                             );
			            }
		            })
		            .map(new Func1<Response<LoginResultBean>,Response<LoginResultBean>>() {
			            @Override
			            public Response<LoginResultBean> call(Response<LoginResultBean> bean) {
				            return cacheLoginResult(bean);
			            }

			            public Response<LoginResultBean> cacheLoginResult(Response<LoginResultBean> bean) {
				            // A response with no body or a non-ok body is passed on untouched, so
				            // callers must check isOk themselves.
				            if (bean.body() != null && bean.body().isOk()) {
					            saveLoginResult(bean.body(), username, password);
				            }
				            return bean;
			            }
		            })
		            .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		            .observeOn(AndroidSchedulers.mainThread());
	}


	/**
	 * Same three steps as loginByPassword, but with an account and code; ConstDef.retryCount and
	 * the channel are sent with them.
	 */
	public Observable<Response<LoginResultBean>> loginByConfirm(String account, String code) {
		return Observable.just(new JniBridge())
		            .map(new Func1<JniBridge,JniBridge>() {
			            @Override
			            public JniBridge call(JniBridge bridge) {
				            return prepare(bridge);
			            }

			            public JniBridge prepare(JniBridge bridge) {
				            StorageService.getInstance(LiveApplicationLike.application).release();
				            return bridge;
			            }
		            })
		            .flatMap(new Func1<JniBridge,Observable<Response<LoginResultBean>>>() {
			            @Override
			            public Observable<Response<LoginResultBean>> call(JniBridge jniBridge) {
				            return requestLogin(jniBridge);
			            }

			            public Observable<Response<LoginResultBean>> requestLogin(JniBridge jniBridge) {
				            return NetService.getInstance().getBusinessService()
				                             .confirmLogin(account, String.valueOf(ConstDef.retryCount), "0", code, "app", ChannelUtil.channel);
			            }
		            })
		            .map(new Func1<Response<LoginResultBean>,Response<LoginResultBean>>() {
			            @Override
			            public Response<LoginResultBean> call(Response<LoginResultBean> bean) {
				            return cacheLoginResult(bean);
			            }

			            public Response<LoginResultBean> cacheLoginResult(Response<LoginResultBean> bean) {
				            if (bean.body() != null && bean.body().isOk()) {
					            // An empty password is passed. saveLoginResult skips only null, so
					            // this overwrites any stored password value with an empty string.
					            saveLoginResult(bean.body(), account, "");
				            }
				            return bean;
			            }
		            })
		            .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		            .observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Same pipeline, driven by a token. The phone to remember is taken from the returned profile,
	 * not from the caller.
	 */
	public Observable<Response<LoginResultBean>> loginQuick(String token) {
		return Observable.just(new JniBridge())
		            .map(new Func1<JniBridge,JniBridge>() {
			            @Override
			            public JniBridge call(JniBridge bridge) {
				            return prepare(bridge);
			            }

			            public JniBridge prepare(JniBridge bridge) {
				            StorageService.getInstance(LiveApplicationLike.application).release();
				            return bridge;
			            }
		            })
		            .flatMap(new Func1<JniBridge,Observable<Response<LoginResultBean>>>() {
			            @Override
			            public Observable<Response<LoginResultBean>> call(JniBridge jniBridge) {
				            return requestLogin(jniBridge);
			            }

			            public Observable<Response<LoginResultBean>> requestLogin(JniBridge jniBridge) {
				            return NetService.getInstance().getBusinessService().quickLogin(
						            new QuickLoginRequestBean(
								            token,
								            "app",
								            ChannelUtil.channel
						            )
				            );
			            }
		            })
		            .map(new Func1<Response<LoginResultBean>,Response<LoginResultBean>>() {
			            @Override
			            public Response<LoginResultBean> call(Response<LoginResultBean> bean) {
				            return cacheLoginResult(bean);
			            }

			            public Response<LoginResultBean> cacheLoginResult(Response<LoginResultBean> bean) {
				            if (bean.body() != null && bean.body().isOk()) {
					            // Assumes an ok body carries a profile with a user. If either is
					            // missing, this line throws and the error reaches the subscriber's
					            // onError.
					            saveLoginResult(bean.body(), bean.body().getProfileBean().getUser().getPhone(), "");
				            }
				            return bean;
			            }
		            })
		            .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		            .observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Only an ok bean is saved. The token goes to preferences and to NetManager so that later
	 * requests carry it, and the profile is cached in memory and in storage. A null username or
	 * password leaves the stored value as it was, while an empty string replaces it.
	 */
	public void saveLoginResult(LoginResultBean bean, String username, String password) {
		if (bean != null && bean.isOk()) {
			profileBean = bean.getProfileBean();
			StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setAccessToken(profileBean.getAccessToken());
			StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setProfile(profileBean);
			if (username != null){
				StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLastLoginUserPhone(username);
			}
			if (password != null){
				StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setMd5Password(password);
			}
			NetManager.getInstance().setAccessToken(profileBean.getAccessToken());
		}
	}


	/**
	 * Unlike the other logins, the result is persisted only when isLogin() is also true, and no
	 * phone or password is stored. The token and profile are written inline here rather than
	 * through saveLoginResult.
	 */
	public Observable<Response<LoginResultBean>> loginByWx(String code) {
		return Observable.just(new JniBridge())
		                 .map(new Func1<JniBridge,JniBridge>() {
			                 @Override
			                 public JniBridge call(JniBridge bridge) {
				                 return prepare(bridge);
			                 }

			                 public JniBridge prepare(JniBridge bridge) {
				                 StorageService.getInstance(LiveApplicationLike.application).release();
				                 return bridge;
			                 }
		                 })
		                 .flatMap(new Func1<JniBridge,Observable<Response<LoginResultBean>>>() {
			                 @Override
			                 public Observable<Response<LoginResultBean>> call(JniBridge jniBridge) {
				                 return requestLogin(jniBridge);
			                 }

			                 public Observable<Response<LoginResultBean>> requestLogin(JniBridge jniBridge) {
				                 return NetService.getInstance().getBusinessService().wxLogin(code);
			                 }
		                 })
		                 .map(new Func1<Response<LoginResultBean>,Response<LoginResultBean>>() {
			                 @Override
			                 public Response<LoginResultBean> call(Response<LoginResultBean> bean) {
				                 return cacheLoginResult(bean);
			                 }

			                 public Response<LoginResultBean> cacheLoginResult(Response<LoginResultBean> bean) {
				                 if (bean.body() != null && bean.body().isOk() && bean.body()
				                                               .isLogin()) {
					                 profileBean = bean.body().getProfileBean();
					                 StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setAccessToken(profileBean.getAccessToken());
					                 StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setProfile(profileBean);
					                 NetManager.getInstance().setAccessToken(profileBean.getAccessToken());
				                 }
				                 return bean;
			                 }
		                 })
		                 .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		                 .observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Emits the fresh profile only for an ok body. A failed or empty response is filtered out, so
	 * the stream completes without onNext. The cache writes in the map run on the pool thread,
	 * before delivery on the main thread. Nothing is fetched until someone subscribes.
	 */
	public Observable<ProfileBean> fetchProfile() {
		return NetService.getInstance().getBusinessService()
		                 .getProfile()
		                 .filter(new Func1<Response<ProfileResultBean>,Boolean>() {
			                 @Override
			                 public Boolean call(Response<ProfileResultBean> bean) {
				                 return checkProfile(bean);
			                 }

			                 public Boolean checkProfile(Response<ProfileResultBean> bean) {
				                 return bean.body() != null && bean.body().isOk();
			                 }
		                 })
		                 .map(new Func1<Response<ProfileResultBean>,ProfileBean>() {
			                 @Override
			                 public ProfileBean call(Response<ProfileResultBean> bean) {
				                 return cacheProfile(bean);
			                 }

			                 public ProfileBean cacheProfile(Response<ProfileResultBean> bean) {
				                 profileBean = bean.body().getProfileBean();
				                 StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setProfile(profileBean);
				                 return profileBean;
			                 }
		                 })
		                 .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		                 .observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Reads stored preferences only while the in-memory copy is null. If storage also has no
	 * profile, every call reads storage again.
	 */
	public ProfileBean getProfile() {
		if (profileBean == null) {
			profileBean = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getProfile();
		}
		return profileBean;
	}

	public String getUserIdString() {return String.valueOf(getUserId());}

	/**
	 * Returns 0 when there is no profile, so getUserIdString then gives "0".
	 */
	public int getUserId() {
		ProfileBean profileBean = getProfile();
		return profileBean != null ? profileBean.getUser().getId() : 0;
	}

	public String getAvatarUrl() {
		ProfileBean profileBean = getProfile();
		return profileBean != null ? profileBean.getUser().getAvatarUrl() : "";
	}

	public String getSchoolName() {
		ProfileBean profileBean = getProfile();
		return profileBean != null ? profileBean.getUser().getSchoolName() : "";
	}


	public String getPhone() {
		ProfileBean profileBean = getProfile();
		return profileBean != null ? profileBean.getUser().getPhone() : "";
	}

	public String getUsername() {
		ProfileBean profileBean = getProfile();
		return profileBean != null ? profileBean.getUser().getUsername() : "";
	}

	public String getRealName() {
		ProfileBean profileBean = getProfile();
		return profileBean != null ? profileBean.getUser().getRealName() : "";
	}

	/**
	 * Returns null, not 0, when there is no profile, so callers that unbox to int must check
	 * first.
	 */
	public Integer getGrade() {
		ProfileBean profileBean = getProfile();
		return profileBean != null ? profileBean.getUser().getGrade() : null;
	}

	/**
	 * Internal (insider) accounts count as test accounts.
	 */
	public boolean isTestAccount() {
		ProfileBean profileBean = getProfile();
		return profileBean != null && profileBean.getUser().isInsider();
	}

	/**
	 * Returns "" when there is no profile or the profile has no IM part, which makes isLoggedIn
	 * false.
	 */
	public String getImSig() {
		fetchProfile();
		String imSignature = "";
		ProfileBean profileBean = getProfile();
		if (profileBean != null) {
			ProfileBean.ImBean imBean = profileBean.getIm();
			if (imBean != null) {
				imSignature = imBean.getSig();
			}
		}

		return imSignature;
	}

	/**
	 * Joins the user id and the current time in milliseconds; for example, user 42 at millis 1000
	 * gives "42_1000". With no profile the id part is "0".
	 */
	private String generateFileKey() {return String.format("%s_%s", getUserIdString(), String.valueOf(System.currentTimeMillis()));}

	/**
	 * An empty or null path is filtered out, and the stream completes without emitting. Otherwise
	 * the file is uploaded under a fresh key, and that key is sent as the new avatar via
	 * updateUserInfo. On an ok reply the avatar URL is also pushed to the IM profile. The response
	 * body is emitted either way.
	 */
	public Observable<UserInfoResultBean> uploadAndUpdateAvatar(String imagePath) {
		return Observable.just(imagePath)
		                 .filter(new Func1<String,Boolean>() {
			                 @Override
			                 public Boolean call(String path) {
				                 return isValidPath(path);
			                 }

			                 public Boolean isValidPath(String path) {
				                 return !TextUtils.isEmpty(path);
			                 }
		                 })
		                 .map(new Func1<String,String>() {
			                 @Override
			                 public String call(String path) {
				                 return uploadAvatar(path);
			                 }

			                 public String uploadAvatar(String path) {
				                 String key = generateFileKey();
				                 try {
					                 OSSManager.getInstance().uploadFile(String.valueOf(System.currentTimeMillis()), key, path, null);
				                 } catch (Exception e) {
					                 // Exceptions.propagate rethrows the failure unchecked, so the
					                 // chain ends in onError and the update request is never sent.
					                 Exceptions.propagate(e);
				                 }
				                 return key;
			                 }
		                 })
		                 .flatMap(new Func1<String,Observable<Response<UserInfoResultBean>>>() {
			                 @Override
			                 public Observable<Response<UserInfoResultBean>> call(String key) {
				                 return requestUpdate(key);
			                 }

			                 public Observable<Response<UserInfoResultBean>> requestUpdate(String key) {
				                 // Only the avatar key is passed; the first argument is left null.
				                 return NetService.getInstance().getBusinessService()
				                                  .updateUserInfo(null, key);
			                 }
		                 })
		                 .map(new Func1<Response<UserInfoResultBean>,UserInfoResultBean>() {
			                 @Override
			                 public UserInfoResultBean call(Response<UserInfoResultBean> response) {
				                 return handleUpdateResult(response);
			                 }

			                 public UserInfoResultBean handleUpdateResult(Response<UserInfoResultBean> response) {
				                 // Assumes body() is non-null; a response without a body throws
				                 // here and goes to onError.
				                 if (response.body().isOk()) {
					                 UserInfoResultBean.DataBean dataBean = response.body().getData();
					                 if (dataBean != null) {
						                 setImAvatar(dataBean.getAvatarUrl());
					                 }
				                 }
				                 return response.body();
			                 }
		                 })
		                 .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		                 .observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Sends the new image URL to the IM SDK profile field. The local face URL is saved only after
	 * the SDK reports success, so on error the stored face URL stays as it was.
	 */
	private void setImAvatar(String avatarUrl) {
		HashMap<String,Object> profileMap = new HashMap<>();
		profileMap.put("Tag_Profile_IM_Image", avatarUrl);
		TIMFriendshipManager.getInstance().modifySelfProfile(profileMap, new SszTIMCallBack() {
			@Override
			public void onSuccess() {
				StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().setFaceUrl(avatarUrl);
			}

			@Override
			public void onError(int code, String msg) {

			}
		});
	}

	/**
	 * Subscribes itself, so calling it starts the request at once. Errors go through
	 * BaseSubscriber's own handling.
	 */
	public void fetchValidConfig() {
		ConfigManager.getInstance()
		             .getValidConfig(3, ConstDef.OSS_CONFIG_URL.getConfigUrl())
		             .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		             .observeOn(AndroidSchedulers.mainThread())
		             .subscribe(new BaseSubscriber() {
			             @Override
			             public void onCompleted() {

			             }

			             @Override
			             public void onError(Throwable throwable) {
				             super.onError(throwable);
			             }

			             @Override
			             public void onNext(Object o) {
				             applyValidConfig((ValidConfigBean) o);
			             }

			             public void applyValidConfig(ValidConfigBean bean) {
				             if (bean != null) {
					             // Reads the profile through the shared instance, not through this
					             // object's field.
					             ProfileBean profiles = PersonManager.getInstance().getProfile();
					             // Nothing is stored when the configured API host equals this
					             // fixed host or the user is an insider, so those setups keep
					             // their current hosts.
					             if (ConstDef.apiHost.equals("http://api.internal.example") || (profiles != null && profiles.getUser().isInsider())) {
						             LogUtil.info("dev_log", "不获取下发地址");
						             return;

					             }
					             LogUtil.info("dev_log", "获取下发地址：" + bean.getApi());
					             // All six URLs are stored before applyStoredHosts reads them
					             // back. The order matters: applying first would use the previous
					             // values.
					             StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setApiUrl(bean.getApi());
					             StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setWebsiteUrl(bean.getWebsite());
					             StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setPayWebUrl(bean.getPayWeb());
					             StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setHomeUrl(bean.getHome());
					             StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setStatisticsUrl(bean.getStatistic());
					             StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setSellApiUrl(bean.getSellApi());
					             applyStoredHosts();
				             }
			             }
		             });
	}

	/**
	 * Each stored value replaces its live host only when it is non-empty, so a missing entry keeps
	 * the current value. It can be called at startup to reapply values stored by an earlier
	 * fetchValidConfig.
	 */
	public void applyStoredHosts() {
		String apiHost = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getApiUrl();
		if (!TextUtils.isEmpty(apiHost)) {
			ConstDef.setApiHost(apiHost);
		}

		String wxHost = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getHomeUrl();
		if (!TextUtils.isEmpty(wxHost)) {
			ConstDef.setWxHost(wxHost);
		}

		String statisticUrl = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getStatisticsUrl();
		if (!TextUtils.isEmpty(statisticUrl)) {
			// The statistics endpoint is the stored base plus "/log"; for example, a stored "X"
			// becomes "X/log".
			SszStatisticsManager.SERVER_URL = statisticUrl + "/log";
		}

		// The value saved through setPayWebUrl feeds setSellHost, and the one saved through
		// setSellApiUrl feeds setSellApiHost.
		String sellApiHost = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getPayWebUrl();
		if (!TextUtils.isEmpty(sellApiHost)) {
			ConstDef.setSellHost(sellApiHost);
		}

		String sellHost = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getSellApiUrl();
		if (!TextUtils.isEmpty(sellHost)) {
			ConstDef.setSellApiHost(sellHost);
		}

		// Runs even when none of the stored values were applied.
		DebugConstant.setDebugFlags(ConfigUtil.configEnabled, false);
	}


	/**
	 * No observeOn is applied here, unlike the other fetches, so the reply is handled on whatever
	 * thread delivers it. Each data field is stored on its own and only when present, so a partial
	 * reply updates just the fields it carries. Failures are ignored.
	 */
	public void fetchClientConfig() {
		NetService.getInstance()
		          .getBusinessService()
		          .clientConfig(ConstDef.retryCount, ConstDef.platform, VersionUtil.getVersionCode(context), getUserIdString())
		          .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		          .subscribe(new NetworkSubscriber() {
			          @Override
			          protected void onSuccess(@NonNull ResultBean bean) {
				          applyClientConfig((ClientConfigResultBean) bean);
			          }

			          @Override
			          protected void onFail(int errorCode, String errorMsg) {}

			          // Every block checks bean.getData(), so a reply with null data changes
			          // nothing.
			          protected void applyClientConfig(@NonNull ClientConfigResultBean bean) {
				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getOfficialWebsite() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setOfficialWebsite(bean.getData()
					                                                                                                                                 .getOfficialWebsite());
				          }

				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getCoinShopUrl() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setCoinShopUrl(bean.getData()
					                                                                                                                                 .getCoinShopUrl());
				          }


				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getBanner() != null) {
					          // The banner, function switch and class-remind blacklist are stored
					          // as JSON text produced by CustomGson.
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setUserCenterBanner(CustomGson.getInstance()
					                                                                                                                               .toJson(bean.getData()
					                                                                                                                                           .getBanner()));
				          }


				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getFunctionSwitch() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setFunctionSwitch(CustomGson.getInstance()
					                                                                                                                                       .toJson(bean.getData()
					                                                                                                                                                   .getFunctionSwitch()));
					          // Reporting starts and the LoginMessage is posted only after the
					          // switches have been stored.
					          AspectStorageManager.getInstance().startReport();

					          LoginMessage loginMessage = new LoginMessage();
					          loginMessage.setCode(46);
					          EventBus.getDefault().post(loginMessage);
				          }


				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getHelperCenterUrl() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setHelperUrl(bean.getData()
					                                                                                                                                 .getHelperCenterUrl());
				          }


				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getPayWay() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setPayWay(bean.getData()
					                                                                                                                         .getPayWay());
				          }

				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getMeConfig() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setMeConfigs(bean.getData()
					                                                                                                                            .getMeConfig());
				          }

				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getMe_config_base() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setMeConfigBase(bean.getData()
					                                                                                                                                 .getMe_config_base());
				          }

				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getGameConfig() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setGameConfig(bean.getData()
					                                                                                                                             .getGameConfig());
				          }

				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getReplayPlayerConfigBean() != null) {
					          // Both playback classes receive the same config through static
					          // fields, held in memory rather than in storage.
					          LivePlaybackFragment.playerConfig = bean.getData()
					                                                  .getReplayPlayerConfigBean();
					          ReplayRepository.playerConfig = bean.getData()
					                                              .getReplayPlayerConfigBean();
				          }

				          if (bean != null && bean.getData() != null && bean.getData()
				                                                            .getClazzRemindBlackList() != null) {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setClazzRemindBlackList(CustomGson.getInstance()
					                                                                                                                                             .toJson(bean.getData()
					                                                                                                                                                         .getClazzRemindBlackList()));
				          }
			          }
		          });
	}

	public void fetchSplashConfig() {
		// Reads the screen from the static FragmentContainerActivity.instance, so that activity
		// must exist when this is called.
		BaseFragmentActivity context = FragmentContainerActivity.instance;
		boolean isPad = ScreenUtil.isTablet(context);
		// screen type code sent with the splash config request
		int devicePixel = 1;
		// Picks the screen code: tablet landscape gives 4, tablet portrait 2, phone landscape 3,
		// and anything else keeps the default 1. For example, a phone held upright falls through
		// every branch and sends 1.
		if (isPad && ScreenUtil.isLandscape(context)) {
			devicePixel = 4;
		} else if (ScreenUtil.isTablet(context) && !ScreenUtil.isLandscape(context)) {
			devicePixel = 2;
		} else if (!ScreenUtil.isTablet(context) && ScreenUtil.isPhoneLandscape(context)) {
			devicePixel = 3;
		} else if (!ScreenUtil.isTablet(context)){
			ScreenUtil.isPhoneLandscape(context);
		}
		NetService.getInstance()
		          .getBusinessService()
		          .getSplashConfig(devicePixel, GradeManager.getInstance().getInitGrade())
		          .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		          .observeOn(AndroidSchedulers.mainThread())
		          .subscribe(new NetworkSubscriber() {
			          @Override
			          protected void onSuccess(@NonNull ResultBean bean) {
				          applySplashConfig((SplashConfigBean) bean);
			          }

			          @Override
			          protected void onFail(int errorCode, String errorMsg) {}

			          protected void applySplashConfig(@NonNull SplashConfigBean bean) {
				          PersonSharedPreferences personPreferences = StorageService.getInstance(getContext()).getPersonPreferences();

				          // A non-ok reply leaves the stored splash config alone. An ok reply with
				          // null data clears it; otherwise the whole bean is stored.
				          if (bean.isOk()) {
					          if (bean.getData() == null) {
						          personPreferences.clearSplashScreenConfig();
					          } else {
						          personPreferences.setSplashScreenConfig(bean);
					          }
				          }
			          }
		          });
	}

	/**
	 * Stores the live DNS and the log frequency. Any exception while reading the reply, such as
	 * null data, is swallowed. If the first setter runs and the second throws, only the live URL
	 * is updated.
	 */
	public void fetchAppNet() {
		NetService.getInstance()
		          .getBusinessService()
		          .getAPPNet()
		          .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		          .observeOn(AndroidSchedulers.mainThread())
		          .subscribe(new NetworkSubscriber() {
			          @Override
			          protected void onSuccess(@NonNull ResultBean bean) {
				          applyAppNet((APPNetResultBean) bean);
			          }

			          @Override
			          protected void onFail(int errorCode, String errorMsg) {}

			          protected void applyAppNet(@NonNull APPNetResultBean bean) {
				          try {
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLiveUrl(bean.getData().getLiveDns());
					          StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().setLogFrequence(bean.getData().getLogFrequence());
				          } catch (Throwable e) {}
			          }
		          });
	}


	/**
	 * A purchase finished in a shop page: the profile is fetched again so the cached user is
	 * current.
	 */
	public void onShopEnd() {
		// Subscribing is what triggers the request. fetchProfile's own map already updates the
		// cache, so onNext has nothing left to do.
		fetchProfile().subscribe(new BaseSubscriber<ProfileBean>() {
			@Override
			public void onNext(ProfileBean bean) {
			}
		});
	}

	/**
	 * Clears only the in-memory profile and the selected grade. Stored preferences are untouched,
	 * so the next getProfile call reloads the stored profile.
	 */
	public void resetLoginState() {
		GradeManager.selectedGrade = -1;
		profileBean = null;
	}

	/**
	 * Returns sessionId when any stored record's compare gives 1 for this session and group flag,
	 * and "" otherwise. The caller's sessionId is what comes back, not a stored value.
	 */
	private String resolveKey(String sessionId, boolean isNewGroup) {
		for (int i = 0; i < answerKeys.size(); i++) {
			if (1 == answerKeys.get(i).compare(sessionId, isNewGroup)) return sessionId;
		}
		return "";
	}

	/**
	 * Does nothing when the session is unknown, its map is missing or the question is absent.
	 */
	public void removeAnswer(String sessionId, String questionId, boolean isNewGroup) {
		String key = resolveKey(sessionId, isNewGroup);
		if (!TextUtils.isEmpty(key)) {
			if (answerStatusMap.get(key) != null) {
				answerStatusMap.get(key).remove(questionId);
			}
		}
	}

	/**
	 * A null status is ignored. For a known session that already has a map, the status is added or
	 * replaced by question id. Otherwise a new map holding only this status replaces any map
	 * stored under sessionId, and another record is appended to answerKeys, even if one for the
	 * same pair already exists.
	 */
	public void putAnswer(String sessionId, boolean isNewGrounp, UploadAnswerStatus answerStatus) {
		if (answerStatus == null) return;
		String key = resolveKey(sessionId, isNewGrounp);
		if (!TextUtils.isEmpty(key)) {
			Map<String, UploadAnswerStatus> statusMap = answerStatusMap.get(sessionId);
			if (statusMap != null) {
				answerStatusMap.get(sessionId).put(answerStatus.getQuestionId(), answerStatus);
				return;
			}
		}

		Map<String, UploadAnswerStatus> statusMap = new HashMap<>();
		statusMap.put(answerStatus.getQuestionId(), answerStatus);
		answerStatusMap.put(sessionId, statusMap);
		answerKeys.add(new UploadAnswerKey(sessionId, isNewGrounp));
	}

	/**
	 * Changes only an existing status. A value of -1.0f keeps the current progress, and an empty
	 * imageUrl or result keeps those fields, but status is always overwritten. For example, value
	 * -1.0f with status 2 changes only the status.
	 */
	public void updateAnswer(int questionType, boolean isNewGroup, String sessionId, String questionId, float value, int status, String imageUrl, String result, int remding) {
		String key = resolveKey(sessionId, isNewGroup);
		if (!TextUtils.isEmpty(key)) {
			if (answerStatusMap.get(key) != null) {
				if (answerStatusMap.get(key).get(questionId) != null) {
					if (value != -1.0f) {
						answerStatusMap.get(key).get(questionId).setProgress(value);
					}
					if (!TextUtils.isEmpty(imageUrl)) {
						answerStatusMap.get(key).get(questionId).setImgUrl(imageUrl);
					}

					if (!TextUtils.isEmpty(result)) {
						answerStatusMap.get(key).get(questionId).setInfo(result);
					}

					answerStatusMap.get(key).get(questionId).setStatus(status);
				}
			}
		}
	}

	/**
	 * Serializes the session's question map with CustomGson. An unknown session or a missing map
	 * gives "{}".
	 */
	public String getAnswerJson(String sessionId, boolean isNewGroup) {
		String key = resolveKey(sessionId, isNewGroup);
		if (!TextUtils.isEmpty(key)) {
			if (answerStatusMap.get(key) != null) {
				return CustomGson.getInstance().toJson(answerStatusMap.get(key));
			}
		}

		return "{}";
	}


	/**
	 * When logged out, routes to the login landing page with no extra data and returns false.
	 */
	public boolean checkLoginOrRoute(FragmentContainerActivity context) {
		if (isLoggedIn()) {
			return true;
		} else {
			RouteManager.getInstance()
			            .parseRoute(
					            new PageRoute.LoginLanding(
							            context,
							            null
					            )
			            );

			return false;
		}
	}

	/**
	 * The active flag is set before the event is recorded, so the event is recorded at most once
	 * while the stored flag stays set, even if recording throws.
	 */
	public void reportActivateOnce(Context context) {

		if (!StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isActive()) {
			StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setActive(true);
			SszStatisticsManager.Event()
			                    .build(new Builder<EventObject.business.active.active_program>() {
				                    @Override
				                    public EventObject.business.active.active_program build(EventObject.business.active.active_program object) {
					                    return convert(object);
				                    }

				                    public EventObject.business.active.active_program convert(EventObject.business.active.active_program object) {
					                    return object;
				                    }
			                    })
			                    .record();
		}

	}

	/**
	 * Sends action "4" once an earlier report has succeeded, and "1" before that.
	 */
	public void reportActivation(Context context) {
		if (StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isReportOppoActivity()) {
			reportOppo(context, "4");
		} else {
			reportOppo(context, "1");
		}
	}


	public void reportOppo(Context context, String action) {
		// Returns at once for any other channel.
		if (!ChannelUtil.channel.equals("oppo")){
			return;
		}
		String mac;
		String imei = SystemUtil.getImei(context);
		// An empty OAID is sent as null.
		String oaid = !TextUtils.isEmpty(OAIDHelper.oaid) ? OAIDHelper.oaid : null;
		String ouid = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		mac = SystemUtil.getWlanMacAddress();
		String deviceCode = SystemUtil.getUniqueDeviceId(context);
		// The user id is sent only when logged in; otherwise null is passed.
		String userId = isLoggedIn() ? getUserIdString() : null;
		NetService.getInstance().getBusinessService()
		          .reportOppoActivity(action, "oppo", imei, oaid, ouid, mac, null, deviceCode, userId)
		          .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
		          .observeOn(AndroidSchedulers.mainThread())
		          .subscribe(new NetworkSubscriber<ResultBean>()
		          {
			          @Override
			          protected void onSuccess(@NonNull ResultBean bean)
			          {
				          // Marks success, so later reportActivation calls send "4". A failed
				          // report leaves the flag unset, so the next call sends "1" again.
				          if (!StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().isReportOppoActivity()){
					          StorageService.getInstance(LiveApplicationLike.application).getAppPreferences().setReportOppoActivity(true);
				          }
			          }

			          @Override
			          protected void onFail(int errorCode,String errorMsg)
			          {

			          }
		          });
	}

}
