/*
 * Holds the client configuration that the server returns under the "data" key, as a tree of plain
 * beans that Gson fills by reflection. Each field is bound to its JSON key through
 * @SerializedName. DataBean is the root of that tree: its fields point to feature switches, pay
 * methods, a banner, personal-page tabs and several H5UpdateUtil.Config entries, and most nested
 * types only carry values through getters and setters. A key missing from the JSON leaves object
 * and list fields null and number or boolean fields at 0 or false, and the few derived methods
 * here read those defaults as real settings. The only logic is in FunctionSwitch's flag helpers
 * and in BannerBean.isShow, which gates the banner on its open flag, on the app version through
 * compareVersion, and on a start and end time.
 */
package com.galvevio.course.service.net.bean;

import com.google.gson.annotations.SerializedName;
import com.galvevio.course.utils.H5UpdateUtil;
import com.galvevio.course.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds only the data object to what ResultBean already holds.
 */
public class ClientConfigResultBean extends ResultBean {

	/**
	 * Null when the reply has no data key, so every chain of getters into the nested settings has
	 * to start with a null check here.
	 */
	@SerializedName("data")
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Root of the configuration tree; every key is optional in the JSON, and an absent key leaves
	 * its field at the Java default rather than at a server value.
	 */
	public static class DataBean {
		/**
		 * The seven H5UpdateUtil.Config fields (drag game, game run, native game run, native game
		 * war, fruit war, keyboard and native drag game) share one type and are stored
		 * independently; nothing in this class links one to another.
		 */
		@SerializedName("drag_game_config")
		//拖拽游戏配置
		private H5UpdateUtil.Config dragGameConfig;
		/**
		 * Flat list of title, detail, url and tag entries; the structured personal-page tabs
		 * arrive separately through me_config_base.
		 */
		@SerializedName("me_config")
		private List<MeConfig> meConfig;
		@SerializedName("pay_way")
		private PayWayBean payWay;
		@SerializedName("helper_url")
		private String helperCenterUrl;      // 帮助url
		@SerializedName("game_run_config")
		//重装游戏配置
		private H5UpdateUtil.Config gameRunConfig;
		@SerializedName("official_website")
		private String officialWebsite;
		@SerializedName("coin_shop_url")
		private String coinShopUrl;
		/**
		 * Kept as the raw string from the server and never parsed here, so each caller chooses the
		 * format when turning it into a time.
		 */
		@SerializedName("server_time")
		private String serverTime;
		/**
		 * Null when function_switch is absent, and then none of the FunctionSwitch defaults apply,
		 * so a caller needs a null check before using isShowPrivacyPop or the other helpers.
		 */
		@SerializedName("function_switch")
		private FunctionSwitch functionSwitch;

		@SerializedName("native_game_run_config")
		private H5UpdateUtil.Config nativeGameRunConfig;
		@SerializedName("native_game_war_config")
		private H5UpdateUtil.Config nativeGameWarConfig;
		@SerializedName("fruit_war_config")
		private H5UpdateUtil.Config fruitwarConfig;
		@SerializedName("keyboard_config")
		//键盘支持
		private H5UpdateUtil.Config keyboardConfig;

		/**
		 * Shown only when BannerBean.isShow passes for the running app version.
		 */
		@SerializedName("user_center_banner")
		private BannerBean banner;

		//游戏配置开关
		@SerializedName("game_config")
		private List<ClientGameConfig> gameConfig;

		/**
		 * Bound to a camelCase key unlike its neighbours; as an int it reads as 0 when the key is
		 * missing, and no boolean helper wraps it.
		 */
		@SerializedName("isNativeGame")
		private int isNativeGame;

		/**
		 * The field keeps the JSON key's spelling, which is why its accessors are named
		 * getMe_config_base and setMe_config_base.
		 */
		@SerializedName("me_config_base")
		private MeConfigBaseBean me_config_base;

		@SerializedName("native_drag_game_config")
		private H5UpdateUtil.Config nativeDragGameConfig;

		/**
		 * Reuses FunctionSwitch.DeviceBean, so each entry is a brand and model pair, the same
		 * shape as NativeGameBean's ignore list.
		 */
		@SerializedName("clazz_remind_black_list")
		private List<FunctionSwitch.DeviceBean> clazzRemindBlackList;

		//回放配置
		@SerializedName ("playback_player_config")
		private ReplayPlayerConfigBean mReplayPlayerConfigBean;


		public List<FunctionSwitch.DeviceBean> getClazzRemindBlackList() {
			return clazzRemindBlackList;
		}

		public void setClazzRemindBlackList(List<FunctionSwitch.DeviceBean> clazzRemindBlackList) {
			this.clazzRemindBlackList = clazzRemindBlackList;
		}

		public String getServerTime() {
			return serverTime;
		}

		public void setServerTime(String serverTime) {
			this.serverTime = serverTime;
		}

		public List<MeConfig> getMeConfig() {
			return meConfig;
		}

		public void setMeConfig(List<MeConfig> meConfig) {
			this.meConfig = meConfig;
		}

		public FunctionSwitch getFunctionSwitch() {
			return functionSwitch;
		}

		public void setFunctionSwitch(FunctionSwitch functionSwitch) {
			this.functionSwitch = functionSwitch;
		}

		public void setDragGameConfig(H5UpdateUtil.Config dragGameConfig) {
			this.dragGameConfig = dragGameConfig;
		}
		public H5UpdateUtil.Config getDragGameConfig(){
			return this.dragGameConfig;
		}


		public PayWayBean getPayWay() {
			return payWay;
		}

		public void setPayWay(PayWayBean payWay) {
			this.payWay = payWay;
		}

		public String getOfficialWebsite() {
			return officialWebsite;
		}

		public void setOfficialWebsite(String officialWebsite) {
			this.officialWebsite = officialWebsite;
		}

		public String getCoinShopUrl() {
			return coinShopUrl;
		}

		public void setCoinShopUrl(String coinShopUrl) {
			this.coinShopUrl = coinShopUrl;
		}

		public void setHelperCenterUrl(String helperCenterUrl) {
			this.helperCenterUrl = helperCenterUrl;
		}

		public String getHelperCenterUrl() {
			return helperCenterUrl;
		}

		public H5UpdateUtil.Config getFruitwarConfig() {
			return fruitwarConfig;
		}

		public void setFruitwarConfig(H5UpdateUtil.Config fruitwarConfig) {
			this.fruitwarConfig = fruitwarConfig;
		}

		public H5UpdateUtil.Config getKeyboardConfig() {
			return keyboardConfig;
		}

		public void setKeyboardConfig(H5UpdateUtil.Config keyboardConfig) {
			this.keyboardConfig = keyboardConfig;
		}

		public H5UpdateUtil.Config getGameRunConfig() {
			return gameRunConfig;
		}

		public void setGameRunConfig(H5UpdateUtil.Config gameRunConfig) {
			this.gameRunConfig = gameRunConfig;
		}

		public List<ClientGameConfig> getGameConfig() {
			return gameConfig;
		}

		public void setGameConfig(List<ClientGameConfig> gameConfig) {
			this.gameConfig = gameConfig;
		}

		public BannerBean getBanner() {
			return banner;
		}

		public void setBanner(BannerBean banner) {
			this.banner = banner;
		}

		public H5UpdateUtil.Config getNativeGameRunConfig() {
			return nativeGameRunConfig;
		}

		public void setNativeGameRunConfig(H5UpdateUtil.Config nativeGameRunConfig) {
			this.nativeGameRunConfig = nativeGameRunConfig;
		}

		public H5UpdateUtil.Config getNativeGameWarConfig() {
			return nativeGameWarConfig;
		}

		public void setNativeGameWarConfig(H5UpdateUtil.Config nativeGameWarConfig) {
			this.nativeGameWarConfig = nativeGameWarConfig;
		}

		public int getIsNativeGame() {
			return isNativeGame;
		}

		public void setIsNativeGame(int isNativeGame) {
			this.isNativeGame = isNativeGame;
		}

		public MeConfigBaseBean getMe_config_base() {
			return me_config_base;
		}

		public void setMe_config_base(MeConfigBaseBean me_config_base) {
			this.me_config_base = me_config_base;
		}

		public H5UpdateUtil.Config getNativeDragGameConfig() {
			return nativeDragGameConfig;
		}

		public void setNativeDragGameConfig(H5UpdateUtil.Config nativeDragGameConfig) {
			this.nativeDragGameConfig = nativeDragGameConfig;
		}

		public ReplayPlayerConfigBean getReplayPlayerConfigBean() {
			return mReplayPlayerConfigBean;
		}

		public void setReplayPlayerConfigBean(ReplayPlayerConfigBean replayPlayerConfigBean) {
			mReplayPlayerConfigBean = replayPlayerConfigBean;
		}

		/**
		 * The notice shown when the app stops operating (StopOperationDialog).
		 */
		public static class AppExitConfigBean {

			/**
			 * A button of the notice; routerType and params make the route it opens.
			 */
			public static class AppExitButton {
				@SerializedName("title")
				public String title;
				@SerializedName("router_type")
				public String routerType;
				/**
				 * Gson builds this map from the JSON object, and under its default handling of
				 * Object values a JSON number comes back as a Double, so readers should not cast
				 * such values to Integer.
				 */
				@SerializedName("params")
				public Map<String, Object> params;
			}

			/**
			 * Dialog content made of a title, a subtitle and two buttons; the fields are public
			 * with no accessors, so callers read them directly, and a button is null when its key
			 * is absent.
			 */
			public static class AppPopConfig {
				@SerializedName("title")
				public String title;
				@SerializedName("sub_title")
				public String sub_title;
				@SerializedName("sure_btn")
				public AppExitButton sure_btn;
				@SerializedName("cancel_btn")
				public AppExitButton cancel_btn;
			}
		}

		/**
		 * Personal-page entries: six fixed tabs under their own keys plus a tab_list of the same
		 * PersonalTabBean type. There are no setters, so the values arrive through deserialization
		 * rather than through calls in this class.
		 */
		public static class MeConfigBaseBean {
			@SerializedName ("my_order")
			private PersonalTabBean myOrder;
			@SerializedName ("my_balance")
			private PersonalTabBean myBalance;
			@SerializedName ("my_coin")
			private PersonalTabBean myCoin;
			@SerializedName ("my_coupon")
			private PersonalTabBean myCoupon;
			@SerializedName ("my_playback")
			private PersonalTabBean myPlayback;
			@SerializedName ("help_center")
			private PersonalTabBean helpCenter;
			/**
			 * Stored apart from the six named tabs; nothing here merges this list with them or
			 * removes duplicates, and it is null when the key is absent.
			 */
			@SerializedName ("tab_list")
			private List<MeConfigBaseBean.PersonalTabBean> tabList;

			public PersonalTabBean getMyOrder() {
				return myOrder;
			}

			public PersonalTabBean getMyCoupon() {
				return myCoupon;
			}

			public PersonalTabBean getMyCoin() {
				return myCoin;
			}

			public PersonalTabBean getMyBalance() {
				return myBalance;
			}

			public PersonalTabBean getMyPlayback() {
				return myPlayback;
			}

			public PersonalTabBean getHelpCenter() {
				return helpCenter;
			}

			public List<PersonalTabBean> getTabList() {
				return tabList;
			}

			/**
			 * One tab entry made of five strings and a params map; icon has a getter but no
			 * setter, so its value comes from the JSON.
			 */
			public static class PersonalTabBean{
				@SerializedName ("title")
				private String title;
				@SerializedName ("detail")
				private String detail;
				@SerializedName ("tag")
				private String tag;
				@SerializedName ("type")
				private String type;
				@SerializedName ("icon")
				private String icon;
				/**
				 * Declared as HashMap, so Gson creates a HashMap for it; JSON numbers inside it
				 * come back as Double, as in the exit button params.
				 */
				@SerializedName ("params")
				public HashMap<String, Object> params;

				public String getTitle() {
					return title;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getDetail() {
					return detail;
				}

				public void setDetail(String detail) {
					this.detail = detail;
				}

				public String getTag() {
					return tag;
				}

				public void setTag(String tag) {
					this.tag = tag;
				}

				public String getType() {
					return type;
				}

				public void setType(String type) {
					this.type = type;
				}

				public String getIcon() {
					return icon;
				}

				public HashMap<String, Object> getParams() {
					return params;
				}

				public void setParams(HashMap<String, Object> params) {
					this.params = params;
				}
			}
		}

		/**
		 * function_switch : {"conversationTest":{"isOpen":0,"miniVersion":""},"speakingTest":{"isOpen":0,"miniVersion":""},"playerSumLog":{"isOpen":1,"logPerSec":20000},"rn_optimize":2}
		 */

		public static class FunctionSwitch {
			/**
			 * Each Function entry holds an isOpen int and a miniVersion string, which stay 0 and
			 * null when the sub-object lacks them; the entry itself is null when its key is
			 * missing.
			 */
			@SerializedName("conversationTest")
			private Function conversationTest;
			@SerializedName("speakingTest")
			private Function speakingTest;
			@SerializedName("playerSumLog")
			private PlayerSumLogBean playerSumLog;
			/**
			 * isRnOptimize treats only the value 2 as on; 0 from a missing key and every other
			 * number count as off.
			 */
			@SerializedName("rn_optimize")
			private int rnOptimize;//rn 优化开关 2优化
			/**
			 * Used as sent; no unit is stated here, and 0 can mean either an absent key or an
			 * explicit zero.
			 */
			@SerializedName("refreshResultInterval")
			private int refreshResultInterval;
			@SerializedName("deviceRequire")
			private DeviceRequire deviceRequire;
			private int live_measure_refresh;
			/**
			 * The JSON key carries a v300 suffix that the field and its accessors drop, so
			 * searching for the key will not turn up the getter name.
			 */
			@SerializedName("report_time_interval_v300")
			private int reportTimeInterval;
			//是否显示跳过登录 0显示 1不显示
			@SerializedName("allow_skip_login")
			private int allowSkipLogin;
			/**
			 * No setter exists for this text, and it is null when the key is absent, so any UI
			 * showing it needs its own fallback.
			 */
			@SerializedName("identity_button_text")
			private String identityButtonText;
			//隐私政策开关 0显示 1禁用
			@SerializedName("disable_privacy_pop")
			private int disablePrivacyPop;
			//登录方式  0显示 1不显示
			@SerializedName("disable_more_login")
			private int disableMoreLogin;

			private MicLog micLog;

			/**
			 * Read through isAllowClazzRemidTip, where 0, including the 0 left by a missing key,
			 * allows the reminder tip.
			 */
			@SerializedName("disable_reminder")
			private int disableReminder;

			/**
			 * Null when the key is absent; callers then have no rollout data to consult.
			 */
			@SerializedName("nativeGameConfig")
			private NativeGameBean nativeGameConfig;


			private PlaybackSpeed playbackSpeed;

			public int getDisableReminder() {
				return disableReminder;
			}

			public void setDisableReminder(int disableReminder) {
				this.disableReminder = disableReminder;
			}

			public NativeGameBean getNativeGameConfig() {
				return nativeGameConfig;
			}

			public void setNativeGameConfig(NativeGameBean nativeGameConfig) {
				this.nativeGameConfig = nativeGameConfig;
			}

			public PlaybackSpeed getPlaybackSpeed() {
				return playbackSpeed;
			}

			public void setPlaybackSpeed(PlaybackSpeed playbackSpeed) {
				this.playbackSpeed = playbackSpeed;
			}

			public MicLog getMicLog() {
				return micLog;
			}

			public void setMicLog(MicLog micLog) {
				this.micLog = micLog;
			}

			public Function getSpeakingTest() {
				return speakingTest;
			}

			public void setSpeakingTest(Function speakingTest) {
				this.speakingTest = speakingTest;
			}

			public Function getConversationTest() {
				return conversationTest;
			}

			public void setConversationTest(Function conversationTest) {
				this.conversationTest = conversationTest;
			}

			public int getRnOptimize() {
				return rnOptimize;
			}

			public void setRnOptimize(int rnOptimize) {
				this.rnOptimize = rnOptimize;
			}

			/**
			 * Example: {"rn_optimize":2} gives true, while {"rn_optimize":1} or no key at all
			 * gives false.
			 */
			public boolean isRnOptimize() {
				return getRnOptimize() == 2;
			}

			public int getRefreshResultInterval() {
				return refreshResultInterval;
			}

			public void setRefreshResultInterval(int refreshResultInterval) {
				this.refreshResultInterval = refreshResultInterval;
			}

			public DeviceRequire getDeviceRequire() {
				return deviceRequire;
			}

			public void setDeviceRequire(DeviceRequire deviceRequire) {
				this.deviceRequire = deviceRequire;
			}

			public int getLive_measure_refresh() {
				return live_measure_refresh;
			}

			public void setLive_measure_refresh(int live_measure_refresh) {
				this.live_measure_refresh = live_measure_refresh;
			}

			public PlayerSumLogBean getPlayerSumLog() {
				return playerSumLog;
			}

			public void setPlayerSumLog(PlayerSumLogBean playerSumLog) {
				this.playerSumLog = playerSumLog;
			}

			public int getReportTimeInterval() {
				return reportTimeInterval;
			}

			public void setReportTimeInterval(int reportTimeInterval) {
				this.reportTimeInterval = reportTimeInterval;
			}

			public int getAllowSkipLogin() {
				return allowSkipLogin;
			}

			public void setAllowSkipLogin(int allowSkipLogin) {
				this.allowSkipLogin = allowSkipLogin;
			}

			public String getIdentityButtonText() {
				return identityButtonText;
			}

			public int getDisablePrivacyPop() {
				return disablePrivacyPop;
			}

			public void setDisablePrivacyPop(int disablePrivacyPop) {
				this.disablePrivacyPop = disablePrivacyPop;
			}

			public int getDisableMoreLogin() {
				return disableMoreLogin;
			}

			public void setDisableMoreLogin(int disableMoreLogin) {
				this.disableMoreLogin = disableMoreLogin;
			}

			/**
			 * Inverts the disable flag: disable_privacy_pop set to 0 or missing gives true, and 1
			 * or any other nonzero value gives false.
			 */
			public boolean isShowPrivacyPop() {
				return getDisablePrivacyPop() == 0;
			}

			/**
			 * Same inversion for disable_more_login; a missing key reads as 0, so the extra login
			 * methods are allowed unless the server sends a nonzero value.
			 */
			public boolean isAllowMoreLogin() {
				return getDisableMoreLogin() == 0;
			}

			/**
			 * A missing disable_reminder key leaves 0, so the tip is allowed by default and only a
			 * nonzero value turns it off.
			 */
			public boolean isAllowClazzRemidTip() {
				return getDisableReminder() == 0;
			}

			/**
			 * Holds isOpenAll as a plain int next to a plan id list and two ignore lists; this
			 * class only stores them, and how they combine is decided by whoever reads them.
			 */
			public static class NativeGameBean {

				@SerializedName("isOpenAll")
				private int isOpenAll;

				@SerializedName("openClazzPlanIds")
				private List<Integer> openClazzPlanIds;

				@SerializedName("ignoreList")
				private List<FunctionSwitch.DeviceBean> ignoreList;

				/**
				 * Each value must be a whole number that fits an int; otherwise Gson throws and
				 * the whole parse fails, not just this list.
				 */
				@SerializedName("ignoreUids")
				private List<Integer> ignoreUids;

				public int getIsOpenAll() {
					return isOpenAll;
				}

				public void setIsOpenAll(int isOpenAll) {
					this.isOpenAll = isOpenAll;
				}

				public List<Integer> getOpenClazzPlanIds() {
					return openClazzPlanIds;
				}

				public void setOpenClazzPlanIds(List<Integer> openClazzPlanIds) {
					this.openClazzPlanIds = openClazzPlanIds;
				}

				public List<FunctionSwitch.DeviceBean> getIgnoreList() {
					return ignoreList;
				}

				public void setIgnoreList(List<FunctionSwitch.DeviceBean> ignoreList) {
					this.ignoreList = ignoreList;
				}

				public List<Integer> getIgnoreUids() {
					return ignoreUids;
				}

				public void setIgnoreUids(List<Integer> ignoreUids) {
					this.ignoreUids = ignoreUids;
				}
			}

			/**
			 * Brand and model pair used as a device entry by both the class-reminder block list
			 * and NativeGameBean.ignoreList; either string is null when its key is missing.
			 */
			public static class DeviceBean {
				@SerializedName("brand")
				private String brand;
				@SerializedName("model")
				private String model;

				public String getModel() {
					return model;
				}

				public void setModel(String model) {
					this.model = model;
				}

				public String getBrand() {
					return brand;
				}

				public void setBrand(String brand) {
					this.brand = brand;
				}

			}

			/**
			 * Two int thresholds read as sent; a missing key gives 0, and this code states no unit
			 * for either.
			 */
			public static class DeviceRequire {
				@SerializedName("cpuCore")
				private int cpuCore;
				@SerializedName("memory")
				private int memory;

				public int getCpuCore() {
					return cpuCore;
				}

				public void setCpuCore(int cpuCore) {
					this.cpuCore = cpuCore;
				}

				public int getMemory() {
					return memory;
				}

				public void setMemory(int memory) {
					this.memory = memory;
				}
			}

			/**
			 * Shared shape for conversationTest and speakingTest; miniVersion stays a string, and
			 * nothing in this class compares it against a version.
			 */
			public static class Function {
				@SerializedName("isOpen")
				private int isOpen;
				@SerializedName("miniVersion")
				private String miniVersion;

				public int getIsOpen() {
					return isOpen;
				}

				public void setIsOpen(int isOpen) {
					this.isOpen = isOpen;
				}

				public String getMiniVersion() {
					return miniVersion;
				}

				public void setMiniVersion(String miniVersion) {
					this.miniVersion = miniVersion;
				}
			}

			public static class PlayerSumLogBean {
				/**
				 * isOpen : 1
				 * logPerSec : 20000
				 */

				@SerializedName("isOpen")
				private int isOpen;
				@SerializedName("logPerSec")
				private long logPerSec;
				@SerializedName("ignoreLagMSec")
				private long ignoreLagMSec;//延迟大于该值不进行上报


				public int getIsOpen() {
					return isOpen;
				}

				public void setIsOpen(int isOpen) {
					this.isOpen = isOpen;
				}

				public long getLogPerSec() {
					return logPerSec;
				}

				public void setLogPerSec(long logPerSec) {
					this.logPerSec = logPerSec;
				}

				public long getIgnoreLagMSec() {
					return ignoreLagMSec;
				}

				public void setIgnoreLagMSec(long ignoreLagMSec) {
					this.ignoreLagMSec = ignoreLagMSec;
				}
			}

			public static class MicLog {

				private int isOpen;
				private int micNetQuality;
				private int badNetQualityOnly;
				private int micSoundRecord;

				public int getIsOpen() {
					return isOpen;
				}

				public void setIsOpen(int isOpen) {
					this.isOpen = isOpen;
				}

				public int getMicNetQuality() {
					return micNetQuality;
				}

				public void setMicNetQuality(int micNetQuality) {
					this.micNetQuality = micNetQuality;
				}

				public int getBadNetQualityOnly() {
					return badNetQualityOnly;
				}

				public void setBadNetQualityOnly(int badNetQualityOnly) {
					this.badNetQualityOnly = badNetQualityOnly;
				}

				public int getMicSoundRecord() {
					return micSoundRecord;
				}

				public void setMicSoundRecord(int micSoundRecord) {
					this.micSoundRecord = micSoundRecord;
				}
			}

			/**
			 * speedList keeps each speed as a string, so callers parse every entry themselves and
			 * must handle a null list when the key is absent.
			 */
			public static class PlaybackSpeed {

				@SerializedName("isOpen")
				private int isOpen;

				@SerializedName("speedList")
				private List<String> speedList;


				public int getIsOpen() {
					return isOpen;
				}

				public void setIsOpen(int isOpen) {
					this.isOpen = isOpen;
				}

				public List<String> getSpeedList() {
					return speedList;
				}

				public void setSpeedList(List<String> speedList) {
					this.speedList = speedList;
				}
			}
		}

		/**
		 * One bean per pay method plus defaultPayPlatform as an int; nothing here checks that int
		 * against the per-method default or is_open flags.
		 */
		public static class PayWayBean {
			/**
			 * weixin_pay : {"title":"微信支付","key":"e","default":0,"is_open":1,"min_version":"","max_version":""}
			 * ali_pay : {"title":"支付宝支付","key":"f","default":1,"is_open":1,"min_version":"","max_version":""}
			 * default_pay_platform : 1
			 */

			@SerializedName("weixin_pay")
			private WeixinPayBean weixinPay;
			@SerializedName("ali_pay")
			private AliPayBean aliPay;
			@SerializedName("default_pay_platform")
			private int defaultPayPlatform;

			public WeixinPayBean getWeixinPay() {
				return weixinPay;
			}

			public void setWeixinPay(WeixinPayBean weixinPay) {
				this.weixinPay = weixinPay;
			}

			public AliPayBean getAliPay() {
				return aliPay;
			}

			public void setAliPay(AliPayBean aliPay) {
				this.aliPay = aliPay;
			}

			public int getDefaultPayPlatform() {
				return defaultPayPlatform;
			}

			public void setDefaultPayPlatform(int defaultPayPlatform) {
				this.defaultPayPlatform = defaultPayPlatform;
			}

			/**
			 * Has the same fields and keys as AliPayBean but is a separate class, so a new key has
			 * to be added to both.
			 */
			public static class WeixinPayBean {
				/**
				 * title : 微信支付
				 * key : e
				 * default : 0
				 * is_open : 1
				 * min_version :
				 * max_version :
				 */

				@SerializedName("title")
				private String title;
				@SerializedName("key")
				private String key;
				@SerializedName("default")
				private int defaultX;
				@SerializedName("is_open")
				private int isOpen;
				/**
				 * Version bounds kept as strings; nothing in this class compares them, and an
				 * absent key leaves null.
				 */
				@SerializedName("min_version")
				private String minVersion;
				@SerializedName("max_version")
				private String maxVersion;

				public int getIsOpen() {
					return isOpen;
				}

				public void setIsOpen(int isOpen) {
					this.isOpen = isOpen;
				}

				public String getMinVersion() {
					return minVersion;
				}

				public void setMinVersion(String minVersion) {
					this.minVersion = minVersion;
				}

				public String getMaxVersion() {
					return maxVersion;
				}

				public void setMaxVersion(String maxVersion) {
					this.maxVersion = maxVersion;
				}

				public String getTitle() {
					return title;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getKey() {
					return key;
				}

				public void setKey(String key) {
					this.key = key;
				}

				public int getDefaultX() {
					return defaultX;
				}

				public void setDefaultX(int defaultX) {
					this.defaultX = defaultX;
				}
			}

			/**
			 * Mirrors WeixinPayBean field for field, including the defaultX binding for the
			 * default key.
			 */
			public static class AliPayBean {
				/**
				 * title : 支付宝支付
				 * key : f
				 * default : 1
				 * is_open : 1
				 * min_version :
				 * max_version :
				 */

				@SerializedName("title")
				private String title;
				@SerializedName("key")
				private String key;
				@SerializedName("default")
				private int defaultX;
				@SerializedName("is_open")
				private int isOpen;
				@SerializedName("min_version")
				private String minVersion;
				@SerializedName("max_version")
				private String maxVersion;

				public int getIsOpen() {
					return isOpen;
				}

				public void setIsOpen(int isOpen) {
					this.isOpen = isOpen;
				}

				public String getMinVersion() {
					return minVersion;
				}

				public void setMinVersion(String minVersion) {
					this.minVersion = minVersion;
				}

				public String getMaxVersion() {
					return maxVersion;
				}

				public void setMaxVersion(String maxVersion) {
					this.maxVersion = maxVersion;
				}

				public String getTitle() {
					return title;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getKey() {
					return key;
				}

				public void setKey(String key) {
					this.key = key;
				}

				public int getDefaultX() {
					return defaultX;
				}

				public void setDefaultX(int defaultX) {
					this.defaultX = defaultX;
				}
			}
		}

		/**
		 * isShow uses only isOpen, androidVersion, startTime and endTime; iosVersion, imgUrl,
		 * imgRate, router, needLogin and k1 are carried for callers.
		 */
		public static class BannerBean {


			/**
			 * A JSON boolean, unlike the int switches elsewhere; when absent it is false, which
			 * isShow treats as closed.
			 */
			@SerializedName("is_open")
			private boolean isOpen;
			@SerializedName("ios_version")
			private String iosVersion;
			@SerializedName("android_version")
			private String androidVersion;
			@SerializedName("start_time")
			private String startTime;
			@SerializedName("end_time")
			private String endTime;
			@SerializedName("img_url")
			private String imgUrl;
			/**
			 * Parsed as a double and 0.0 when absent, so a caller that divides by it has to handle
			 * that case.
			 */
			@SerializedName("img_rate")
			private double imgRate;
			@SerializedName("router")
			private RouteJsonBean router;
			@SerializedName("need_login")
			private boolean needLogin;

			@SerializedName("k1")
			private String k1;


			public String getK1() {
				return k1;
			}

			public void setK1(String k1) {
				this.k1 = k1;
			}


			public boolean isNeedLogin() {
				return needLogin;
			}

			public void setNeedLogin(boolean needLogin) {
				this.needLogin = needLogin;
			}

			public boolean isOpen() {
				return isOpen;
			}

			/**
			 * Named without the is prefix so that it pairs with the boolean getter isOpen.
			 */
			public void setOpen(boolean open) {
				isOpen = open;
			}

			public String getIosVersion() {
				return iosVersion;
			}

			public void setIosVersion(String iosVersion) {
				this.iosVersion = iosVersion;
			}

			public String getAndroidVersion() {
				return androidVersion;
			}

			public void setAndroidVersion(String androidVersion) {
				this.androidVersion = androidVersion;
			}

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public void setImgUrl(String imgUrl) {
				this.imgUrl = imgUrl;
			}

			public double getImgRate() {
				return imgRate;
			}

			public void setImgRate(double imgRate) {
				this.imgRate = imgRate;
			}

			public RouteJsonBean getRouter() {
				return router;
			}

			public void setRouter(RouteJsonBean router) {
				this.router = router;
			}

			/**
			 * The checks run in a fixed order and the first failing one returns false: closed
			 * flag, app version below androidVersion, start time still ahead, end time already
			 * past. Example: open, appVersion 2.3.0, androidVersion 2.3, start an hour ago and end
			 * tomorrow gives true; appVersion 2.2.9 fails at the version step.
			 */
			public boolean isShow(String appVersion) {
				try {
					// Read once, so both time checks compare against the same instant.
					long currentTime = System.currentTimeMillis();
					if (!isOpen()) {
						return false;
					} else if (compareVersion(appVersion, getAndroidVersion()) < 0) {//小于上线版本
						return false;
					} else if (TimeUtil.parseIsoDate(getStartTime()).getTime() > currentTime) {
						//还未到开始时间
						return false;
					} else if (TimeUtil.parseIsoDate(getEndTime()).getTime() < currentTime) {
						//过了结束时间
						return false;
					}
				} catch (Exception e) {
					// Any exception, whether from a null field, from whatever
					// TimeUtil.parseIsoDate throws, or from a numeric version part too long for
					// parseLong, hides the banner instead of reaching the caller.
					return false;
				}
				// Reached only when no check returned; a start or end time exactly equal to now
				// still shows the banner, because both time comparisons are strict.
				return true;
			}

			/**
			 * Compares dotted versions part by part, numeric parts by value: 1.10.0 is above 1.9.0.
			 */
			public static int compareVersion(String a, String b) {
				// String.split drops trailing empty parts, so 1.2. splits into the same parts as
				// 1.2.
				String[] x = a.split("\\.");
				String[] y = b.split("\\.");
				for (int i = 0; i < Math.max(x.length, y.length); i++) {
					String p = i < x.length ? x[i] : "0";
					String q = i < y.length ? y[i] : "0";
					// When both parts are all digits they are compared as longs; otherwise
					// String.compareTo is used, so 2a against 2 is positive. A digit run too long
					// for a long makes parseLong throw NumberFormatException.
					int c = p.matches("\\d+") && q.matches("\\d+")
							? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
					// The first unequal part decides the result, and only its sign carries
					// meaning, since compareTo can return any difference.
					if (c != 0) {
						return c;
					}
				}
				return 0;
			}
		}
	}

	/**
	 * The element type of DataBean.meConfig; it is declared on the outer class, yet in this file
	 * it is used only through that list.
	 */
	public static class MeConfig {

		@SerializedName("title")
		private String title;
		@SerializedName("detail")
		private String detail;
		@SerializedName("url")
		private String url;
		@SerializedName("tag")
		private String tag;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDetail() {
			return detail;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}

}
