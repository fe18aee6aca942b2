/*
 * Holds app-wide settings as public static fields: service hosts, the default network-check
 * address, the app key, debug media choices and several constant groups. The static initializer
 * calls setApiHost(null), so apiHost, DEFAULT_URL and appKey are set as soon as the class loads.
 * Setter calls later overwrite the shared fields for every reader. The nested whitelist class does
 * exact-match lookups against fixed lists of fragment class names and live page tags.
 */
package com.galvevio.course.constant;

import android.text.TextUtils;
import android.util.Log;

import com.zy.course.module.debug.DebugFragment;
import com.zy.course.module.login.RegisterFragment;
import com.zy.course.module.login.VerifyPhoneFragment;
import com.zy.course.module.login.module.code.LoginVerifyCodeFragment;
import com.zy.course.module.login.module.forget.LoginResetPasswordFragment;
import com.zy.course.module.login.module.index.LandingPageFragment;
import com.zy.course.module.login.module.index.LoginIndexFragment;
import com.zy.course.module.login.module.password.LoginPasswordFragment;
import com.zy.course.module.main.NetSchoolMainFragment;
import com.zy.course.module.personal.module.about.AboutFragment;
import com.zy.course.module.setting.LoadWebPicFragment;
import com.zy.course.module.setting.NetCheckFragment;
import com.zy.course.module.test.TestDemoFragment;
import com.zy.course.module.video.module.audition.AuditionFragment;
import com.zy.course.module.video.module.replay.VideoPlayFragment;
import com.zy.course.module.web.WebFragment;

import java.util.ArrayList;
import java.util.List;

public class ConstDef {
	public static int retryCount = 3;
	public static String platform = "android";
	/**
	 * Empty only until the static initializer runs setApiHost, which assigns the key.
	 */
	public static String appKey = "";

	public static String apiHost;
	public static String wxHost = "https://wx.company.example";
	public static String staticHost = "static.company.example";
	public static String staticHostAlias = "static-company-example";
	public static String sellHost = "https://sell.company.example";
	public static String sellApiHost = "https://sellapi.company.example";
	// Address the network check pings when it is given none; follows apiHost.
	public static String DEFAULT_URL;
	// Debug-screen choices: media server and region code of the live stream.
	public static String mediaServer = "";
	public static String regionCode = "";

	static {
		// Runs at class load, so code that reads apiHost or DEFAULT_URL after ConstDef is loaded
		// never finds them null.
		setApiHost(null);
	}

	/**
	 * Null or empty input falls back to the built-in API address. Either way DEFAULT_URL is reset
	 * to the chosen host and appKey is reassigned, so a DEFAULT_URL set directly elsewhere is lost
	 * on the next call.
	 */
	public static void setApiHost(String apiH) {
		if(TextUtils.isEmpty(apiH)) {
			apiHost = "https://wxapi.company.example";
		} else {
			apiHost = apiH;
		}
		DEFAULT_URL = apiHost;
		appKey = "YOUR_APP_KEY";
		Log.i("ConstDef","api: "+apiHost);
	}
	/**
	 * Stores the value as given, with no empty check, unlike the host setters; setRegionCode
	 * behaves the same way.
	 */
	public static void setMediaServer(String media) {
		mediaServer = media;
	}

	public static void setRegionCode(String code) {
		regionCode = code;
	}

	/**
	 * Empty or null input restores the same address wxHost starts with. The sell and sell-API
	 * setters below follow this rule with their own defaults.
	 */
	public static void setWxHost(String wxH) {
		if(TextUtils.isEmpty(wxH)) {
			wxHost = "https://wx.company.example";
		} else {
			wxHost = wxH;
		}
	}
	public static void setSellHost(String sellH) {
		if(TextUtils.isEmpty(sellH)) {
			sellHost = "https://sell.company.example";
		} else {
			sellHost = sellH;
		}
	}

	public static void setSellApiHost(String sellApiH) {
		if(TextUtils.isEmpty(sellApiH)) {
			sellApiHost = "https://sellapi.company.example";
		} else {
			sellApiHost = sellApiH;
		}
	}
	public static class OSS_CONFIG_URL {
		/**
		 * Returns the same fixed address on every call; setApiHost and the other host setters do
		 * not affect it.
		 */
		public static String getConfigUrl() {
			return "http://config.company.example/dispatch/course_android_prod2.json";
		}
	}
	public interface APP {
	}

	public interface PAY_WEB {
	}

	public interface WEB {
	}

	public interface API {
		interface ERROR_CODE {
		}
	}

	public interface BUGLY {
	}


	public interface LIVE_ROOM_STATUS {
	}

	public interface PLAY_TYPE {
	}


	public interface QUICK_LOGIN_KEY {
	}

	public interface OSS {
	}

	public interface URL {
	}
	public interface SELL_API {
	}
	public static class NO_NEED_LOGIN_WHITE_LIST {

		/**
		 * Both lists are filled once, in the static block below. The fragment list holds fully
		 * qualified class names from getName, so a caller must pass a name in that form to get a
		 * match.
		 */
		static List<String> fragmentWhiteList = new ArrayList<>();
		static List<String> liveWhiteList = new ArrayList<>();

		static {
			fragmentWhiteList.add(LandingPageFragment.class.getName());
			fragmentWhiteList.add(NetSchoolMainFragment.class.getName());
			fragmentWhiteList.add(LoginPasswordFragment.class.getName());
			fragmentWhiteList.add(LoginResetPasswordFragment.class.getName());
			fragmentWhiteList.add(VerifyPhoneFragment.class.getName());
			fragmentWhiteList.add(RegisterFragment.class.getName());
			fragmentWhiteList.add(DebugFragment.class.getName());
			fragmentWhiteList.add(NetCheckFragment.class.getName());
			fragmentWhiteList.add(WebFragment.class.getName());
			fragmentWhiteList.add(VideoPlayFragment.class.getName());
			fragmentWhiteList.add(LoadWebPicFragment.class.getName());
			fragmentWhiteList.add(LoginVerifyCodeFragment.class.getName());
			fragmentWhiteList.add(LoginIndexFragment.class.getName());
			fragmentWhiteList.add(AboutFragment.class.getName());
			fragmentWhiteList.add(AuditionFragment.class.getName());
			fragmentWhiteList.add(TestDemoFragment.class.getName());

			liveWhiteList.add("LiveShoppingMall");
			liveWhiteList.add("LiveMyCourseList");
			liveWhiteList.add("LiveClazzDetail");
			liveWhiteList.add("LiveStudentTeacherDetail");
			liveWhiteList.add("LiveNoDisturbing");
			liveWhiteList.add("LiveUserProtocol");
			liveWhiteList.add("LiveShoppingInside");
		}

		/**
		 * Uses List.contains, so the match is exact and case-sensitive; null gives false because
		 * no null entry is ever added.
		 */
		public static boolean isInFragmentWhiteList(String fragmentTag) {
			if (fragmentWhiteList.contains(fragmentTag)) {
				return true;
			}
			return false;
		}

		/**
		 * Same exact-match rule as above, against the seven live tags added in the static block.
		 */
		public static boolean isInLiveWhiteList(String liveTag) {
			if (liveWhiteList.contains(liveTag)) {
				return true;
			}
			return false;
		}
	}
	
  public interface NOTIFICATION {
		interface GROUP {
		}

		interface CHANNEL {
		}
	}

	public interface CUSTOM_ERR_CODE {
	}

	public interface VOTE {
	}

	public interface IM {
		/**
		 * Formatted once, when the interface is initialised, with the limits 100 and 50 built into
		 * the text.
		 */
		public static final String tooLong100Message = String.format("发送内容不能超过%d个字", 100);
		public static final String tooLong50Message = String.format("发送内容不能超过%d个字", 50);
	}
}
