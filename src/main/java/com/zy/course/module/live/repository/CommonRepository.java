/*
 * Holds one live room's state as public fields and wraps the room's network calls. Stream
 * selection is derived state: setBitrate and setTitle store the choice per clazzPlanId in
 * TempRepository, then scan playUrls for an entry matching both values and copy its flv, rtmp and
 * vendor values. applyFunctionSwitch reads the stored client config, switches the speaking and
 * conversation test repositories on or off, and sets several TempRepository flags. The request
 * methods subscribe on a pool scheduler and report through small callback interfaces; all but
 * requestLiveConfig move their results to the Android main thread.
 */
package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.base.util.VersionUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.module.chat.message.custom.CommonCoinAwardElem;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPlanDetailBean;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.ComboBean;
import com.galvevio.course.service.net.bean.ConsumeCoin;
import com.galvevio.course.service.net.bean.Keyboard;
import com.galvevio.course.service.net.bean.LiveRoomConfig;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.zy.course.R;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.module.english.conversation.ConversationRepository;
import com.zy.course.module.live.module.english.speaking.SpeakingRepository;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 直播间数据仓库
 */
public class CommonRepository {

	public interface MODULE_TYPE {
	}

	public interface EXPRESSION_TYPE {
	}

	public interface LIVE_STATE {
	}

	public interface TipsTopType {
	}

	public Keyboard keyboardConfig;

	/**
	 * Reads the login flag from stored user preferences on every call instead of keeping a copy,
	 * so it follows later login or logout.
	 */
	public boolean isLoggedIn() {
		return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isLoggedIn();
	}

	public ClientConfigResultBean.DataBean.FunctionSwitch.DeviceRequire deviceRequire;
	public String liveId;
	public List<ClazzPlanDetailBean.DataBean.Msg> messages;
	public ClazzPlanDetailBean.DataBean.ClazzPlanBean clazzPlan;
	public ClazzPlanDetailBean.DataBean.ClazzPlanBean.TeamBean team;
	public String clazzPlanId;
	public String title;
	public String bitrate;
	public int redPacketId;
	/**
	 * Both URLs keep their initial values until updatePlayUrl finds a matching entry; a selection
	 * that matches nothing leaves the previous URLs in place.
	 */
	public String rtmpUrl = "";
	public String flvUrl = "";
	public int networkState = 2;
	public long bufferThreshold = 110;
	public int downloadSpeed = 0;
	public long lastTimestamp = 0;
	public List<ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl> playUrls;
	public String streamKey;
	/**
	 * Id of the team's master (tutor); its IM account is "imt_" plus this id.
	 */
	public String masterId;
	public String extra;
	public boolean useLiveUrl;
	public long startTime = 0;


	public boolean playing = false;
	public int liveroomId = -1;
	public int teacherSex = 0;
	public int avoidErrorCoin = 0;
	public String vendor;
	public int cardId = -1;
	public int teacherId = -1;

	public long clazzStartTime = 0;
	public long clazzStopTime = 0;

	public boolean inLive = false;
	public boolean teacherOnline = false;
	public boolean awardShown = false;
	/** Set once the class has ended (class status 2); no reminders are scheduled after that. */
	public boolean clazzFinished = false;

	public List<CommonCoinAwardElem> coinAwards = new ArrayList<>();
	public ComboBean combo = null;

	// 提示条类型 -> 背景图
	private static Map<Integer, Integer> tipsBackgroundMap = new HashMap<>();

	static {
		tipsBackgroundMap.put(-1, R.drawable.bg_common_tips_top_teacher);
		tipsBackgroundMap.put(1, R.drawable.bg_common_tips_top_sensitive);
		tipsBackgroundMap.put(3, R.drawable.bg_common_tips_top_warning);
		tipsBackgroundMap.put(2, R.drawable.bg_common_tips_top_pornographic);
		tipsBackgroundMap.put(0, R.drawable.bg_common_tips_top_default);
		tipsBackgroundMap.put(4, R.drawable.bg_common_tips_top_bonus);
		tipsBackgroundMap.put(5, R.drawable.bg_common_tips_top_punish);
	}

	/**
	 * Unknown types fall back to the type-0 drawable. For example, type 7 is not a key, so it gets
	 * the same resource as type 0. The static block always puts key 0, so the fallback never
	 * unboxes a missing value.
	 */
	public static int getTipsTopDrawable(int type) {

		if (tipsBackgroundMap.containsKey(type)) {
			return tipsBackgroundMap.get(type);
		} else {
			return tipsBackgroundMap.get(0);
		}

	}

	/**
	 * Stores the choice under the clazzPlanId value held at the time of the call, so set
	 * clazzPlanId first; then the play URLs are reselected.
	 */
	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
		TempRepository.savedBitrates.put(clazzPlanId, bitrate);
		updatePlayUrl();
	}

	/**
	 * Takes the first playUrls entry whose bitrate and title both equal the current selection.
	 * Nothing changes until playUrls, bitrate and title are all non-null. With playUrls set, only
	 * the call that supplies the last of bitrate and title can change the URLs.
	 */
	private void updatePlayUrl() {
		if (playUrls == null || bitrate == null || title == null) return;
		for (ClazzPlanDetailBean.DataBean.ClazzPlanBean.PlayUrl playUrl : playUrls) {
			if (bitrate.equals(playUrl.getBitrate()) && title.equals(playUrl.getTitle())) {
				flvUrl = playUrl.getFlvUrl();
				rtmpUrl = playUrl.getRtmpUrl();
				vendor = playUrl.getVendor();
				return;
			}
		}
	}

	/**
	 * Same pattern as setBitrate, for the title half of the selection.
	 */
	public void setTitle(String title) {
		this.title = title;
		TempRepository.savedTitles.put(clazzPlanId, title);
		updatePlayUrl();
	}

	/**
	 * Looks up what an earlier setBitrate stored in TempRepository for the current clazzPlanId.
	 */
	public String getSavedBitrate() {
		return TempRepository.savedBitrates.get(clazzPlanId);
	}

	public String getSavedTitle() {
		return TempRepository.savedTitles.get(clazzPlanId);
	}

	/**
	 * Each test module is enabled only when its switch has a non-zero isOpen and the app version
	 * is not below the switch's minimum version. If anything in the block throws, for example
	 * because the stored switch or one of its parts is null, both tests are forced on. Flags
	 * written before the failure keep their new values.
	 */
	public void applyFunctionSwitch() {
		try {
			ClientConfigResultBean.DataBean.FunctionSwitch functionSwitch = StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch();
			ClientConfigResultBean.DataBean.FunctionSwitch.Function conversationTest = functionSwitch.getConversationTest();
			ClientConfigResultBean.DataBean.FunctionSwitch.Function speakingTest = functionSwitch.getSpeakingTest();
			functionSwitch.getPlayerSumLog();
			ClientConfigResultBean.DataBean.FunctionSwitch.MicLog micLog = functionSwitch.getMicLog();
			deviceRequire = functionSwitch.getDeviceRequire();
			String currentVersion = VersionUtil.getVersionName(LiveApplicationLike.application);
			// An isOpen of 0 disables the speaking test whatever the version.
			if (speakingTest.getIsOpen() == 0) {
				RepositoryManager.getRepository(SpeakingRepository.class).ready = false;
			} else {
				// Versions are compared part by part, so 1.10.0 is above 1.9.0. A current version
				// below the minimum keeps the test off.
				if (ClientConfigResultBean.DataBean.BannerBean.compareVersion(currentVersion, speakingTest.getMiniVersion()) < 0) {
					RepositoryManager.getRepository(SpeakingRepository.class).ready = false;
				} else {
					RepositoryManager.getRepository(SpeakingRepository.class).ready = true;
				}
			}
			// Same decision for the conversation test, using its own open flag and minimum
			// version.
			if (conversationTest.getIsOpen() == 0) {
				RepositoryManager.getRepository(ConversationRepository.class).ready = false;
			} else {
				if (ClientConfigResultBean.DataBean.BannerBean.compareVersion(currentVersion, conversationTest.getMiniVersion()) < 0) {
					RepositoryManager.getRepository(ConversationRepository.class).ready = false;
				} else {
					RepositoryManager.getRepository(ConversationRepository.class).ready = true;
				}
			}
			// The refresh-result interval from config is stored in refreshResultIntervalSec, and any
			// value of zero or below becomes 10.
			TempRepository.refreshResultIntervalSec = functionSwitch.getRefreshResultInterval();
			if (TempRepository.refreshResultIntervalSec <= 0) TempRepository.refreshResultIntervalSec = 10;
			// With the mic log switch at 0, autoPlayEnabled is set, and autoSubmitEnabled and
			// forceRefresh both follow whether badNetQualityOnly is 1. With the switch open, only
			// autoPlayEnabled is cleared; the other two flags keep their earlier values.
			if (micLog.getIsOpen() == 0) {
				TempRepository.autoPlayEnabled = true;
				if (micLog.getBadNetQualityOnly() == 1) {
					TempRepository.autoSubmitEnabled = true;
				} else {
					TempRepository.autoSubmitEnabled = false;
				}
				if (micLog.getBadNetQualityOnly() == 1) {
					TempRepository.forceRefresh = true;
				} else {
					TempRepository.forceRefresh = false;
				}
			} else {
				TempRepository.autoPlayEnabled = false;
			}
		} catch (Exception exception) {
			RepositoryManager.getRepository(SpeakingRepository.class).ready = true;
			RepositoryManager.getRepository(ConversationRepository.class).ready = true;
		}
	}

	/**
	 * 请求接口
	 */
	public interface OnRequestLiveInfoCallback {

		/**
		 * Called on the main thread with the parsed detail, after liveInfoLoadedTime has been
		 * stamped.
		 */
		void onLiveInfoLoaded(ClazzPlanDetailBean detailBean);

		/**
		 * Receives the message of a request that the server answered with a failure; the code is
		 * dropped.
		 */
		void onLiveInfoFailed(String message);

		/**
		 * Carries no detail; it is called after NetworkSubscriber's own onError has run.
		 */
		void onLiveInfoError();

	}

	/**
	 * Requests TempRepository.clazzPlanId, not this instance's clazzPlanId field, and leaves
	 * storing the result to the callback. The response is cast to ClazzPlanDetailBean before
	 * handling.
	 */
	public void requestLiveInfo(OnRequestLiveInfoCallback callback) {

		NetService.getInstance().getBusinessService().getLiveDetail(TempRepository.clazzPlanId)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("live/get_live_detail", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean data) {
						handleLiveDetail((ClazzPlanDetailBean) data);
					}

					protected void handleLiveDetail(@NonNull ClazzPlanDetailBean detailBean) {

						// Stamped before the callback, so code reacting to the load already sees
						// the new time.
						TempRepository.liveInfoLoadedTime = System.currentTimeMillis();
						callback.onLiveInfoLoaded(detailBean);
					}

					@Override
					protected void onFail(int code, String message) {
						callback.onLiveInfoFailed(message);
					}

					@Override
					public void onError(Throwable throwable) {

						super.onError(throwable);
						callback.onLiveInfoError();

					}
				});

	}

	public interface OnRequestLiveConfigCallback {

		void onConfigLoaded(long speedLimit);

		void onConfigFailed(String message);

	}

	/**
	 * Has no observeOn, so the callbacks run off the main thread. It overrides no onError, so what
	 * a transport error triggers is left to NetworkSubscriber.
	 */
	public void requestLiveConfig(OnRequestLiveConfigCallback callback) {
		NetService.getInstance().getBusinessService()
				.getLiveRoomConfig()
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.subscribe(new NetworkSubscriber("config/get_public_config", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean data) {
						handleConfig((LiveRoomConfig) data);
					}

					protected void handleConfig(@NonNull LiveRoomConfig config) {
						LiveRoomConfig.Data data = config.getData();
						// Each tuning value replaces the TempRepository value only when the server
						// sends a positive number; zero or a negative number keeps the previous
						// value. For example, a checkPlayerStatusInterval of 0 leaves
						// checkPlayerStatusIntervalSec unchanged.
						TempRepository.checkPlayerStatusIntervalSec = data.getCheckPlayerStatusInterval() > 0 ? data.getCheckPlayerStatusInterval() : TempRepository.checkPlayerStatusIntervalSec;
						TempRepository.playerVoiceVideoThreshold = data.getPlayerVoiceVideoThreshold() > 0 ? data.getPlayerVoiceVideoThreshold() : TempRepository.playerVoiceVideoThreshold;
						TempRepository.netSpeedLimit = data.getNetSpeedLimit() > 0 ? data.getNetSpeedLimit() : TempRepository.netSpeedLimit;
						TempRepository.lowMemoryThreshold = data.getLowMemoryThreshold() > 0 ? data.getLowMemoryThreshold() : TempRepository.lowMemoryThreshold;
						// The callback gets the raw server netSpeedLimit. This can be 0 or
						// negative even when TempRepository.netSpeedLimit kept its earlier value.
						callback.onConfigLoaded(data.getNetSpeedLimit());
					}

					@Override
					protected void onFail(int code, String message) {
						callback.onConfigFailed(message);
					}
				});
	}

	public interface OnUseAvoidErrorCardCallback {

		void onCardUsed(ConsumeCoin consumeCoin);

		void onCardFailed(String message);

	}

	/**
	 * Records the click event before the request. The request sends cardId, which stays -1 until
	 * something sets it. Server failures and transport errors both end in onCardFailed; for
	 * transport errors the message is the throwable's, which may be null.
	 */
	public void useAvoidErrorCard(OnUseAvoidErrorCardCallback callback) {
		SszStatisticsManager.Click()
				.setEventClass("liveroom")
				.setEventName("live_room_card_miancuo")
				.put("clazz_plan_id", TempRepository.clazzPlanId)
				.record();
		NetService.getInstance()
				.getBusinessService()
				.consumeCoin(TempRepository.clazzPlanId, 1, cardId)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("coin/consume", String.valueOf(cardId)) {
					@Override
					protected void onSuccess(@NonNull ResultBean data) {
						handleCoin((ConsumeCoin) data);
					}

					protected void handleCoin(@NonNull ConsumeCoin coin) {
						callback.onCardUsed(coin);
					}

					@Override
					protected void onFail(int code, String message) {
						callback.onCardFailed(message);
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						callback.onCardFailed(throwable.getMessage());
					}
				});
	}

	/**
	 * Fire-and-forget: both success and failure are ignored, and nothing is stored.
	 */
	public void enterLive(String enterMode, String enterEventId) {
		NetService.getInstance().getBusinessService()
				.enterLive(enterMode, enterEventId, TempRepository.clazzPlanId)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber<ResultBean>("live/enter_live", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean data) {

					}

					@Override
					protected void onFail(int code, String message) {

					}
				});
	}

	/**
	 * While team is null nothing is sent. Otherwise liveId, the team id and
	 * TempRepository.clazzPlanId are reported, and the result is ignored as in enterLive.
	 */
	public void exitLive() {
		if (team == null) return;
		NetService.getInstance().getBusinessService()
				.exitLive(liveId, String.valueOf(team.getId()), TempRepository.clazzPlanId)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber<ResultBean>("live/exit_live", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean data) {

					}

					@Override
					protected void onFail(int code, String message) {

					}
				});
	}

}
