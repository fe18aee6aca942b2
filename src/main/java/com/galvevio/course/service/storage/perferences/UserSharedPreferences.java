/*
 * Keeps login state, the user profile and server-sent client configuration in the "user"
 * preferences file. Auth data is the access token plus the profile JSON. getUserId and
 * observeUserId derive the id from the stored profile, isLoggedIn checks the token, and
 * clearAuthData removes both. Configuration values are stored either as plain strings or as JSON
 * written with CustomGson, and list types are parsed back with a TypeToken. Many methods return
 * early or give a default when proxy is null.
 */
package com.galvevio.course.service.storage.perferences;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.net.bean.ClientGameConfig;
import com.galvevio.course.service.net.bean.LastVerifyRequestBean;
import com.galvevio.course.service.net.bean.ProfileBean;
import com.galvevio.course.service.net.bean.UserRandomActionResultBean;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class UserSharedPreferences extends BaseSharedPreferences {

    public UserSharedPreferences(Context context) {

        super(context);

    }


    @Override
    protected String getPreferencesName() {
        return "user";
    }

    public void setLastVerifyRequest(LastVerifyRequestBean lastVerifyRequest) {
        // The bean is serialized with CustomGson and read back by getLastVerifyRequest.
        // clearLastVerifyRequest removes it with a synchronous commit.
        proxy.putString("last_verify_request", CustomGson.getInstance().toJson(lastVerifyRequest));
    }

    public void clearLastVerifyRequest() {
        proxy.remove("last_verify_request");
    }

    public LastVerifyRequestBean getLastVerifyRequest() {
        String json = proxy.getString("last_verify_request", "");
        return CustomGson.getInstance().fromJson(json, LastVerifyRequestBean.class);
    }

    public void setAccessToken(String accessToken) {

        proxy.putString("access_token", accessToken);

    }

    public String getAccessToken() {

        // "" when no token is stored, which isLoggedIn treats as logged out.
        return proxy.getString("access_token", "");
    }

    public void setMd5Password(String md5Password) {
        proxy.putString("md5_password", md5Password);

    }

    public String getMd5Password() {
        return proxy.getString("md5_password", "");
    }


    public String getLastLoginUserPhone() {
        return proxy.getString("last_login_user_phone", "");
    }

    public void setLastLoginUserPhone(String phoneNumber) {
        proxy.putString("last_login_user_phone", phoneNumber);
    }

    /**
     * The id is read from the stored profile on every call, so it follows the latest setProfile.
     * When getProfile returns null the result is "". Example: a profile whose user id is 42 gives
     * "42".
     */
    public String getUserId() {

        ProfileBean profile = getProfile();
        return profile != null ? String.valueOf(profile.getUser().getId()) : "";

    }

    /**
     * Each subscriber triggers its own read of the stored profile at subscribe time and receives
     * the user id as one onNext value. Unlike getUserId it has no branch for a null profile, so it
     * expects a profile to be stored.
     */
    public Observable<String> observeUserId() {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {

                emitUserId(subscriber);

            }

            public void emitUserId(Subscriber<? super String> subscriber) {
                ProfileBean profile = getProfile();
                subscriber.onNext(String.valueOf(profile.getUser().getId()));


            }
        });
    }


    public void setProfile(ProfileBean profile) {
        // This profile JSON is what getUserId and observeUserId read, and clearAuthData removes
        // it.
        proxy.putString("key_profile", CustomGson.getInstance().toJson(profile));
    }


    public ProfileBean getProfile() {
        String json = proxy.getString("key_profile", "");
        return CustomGson.getInstance().fromJson(json, ProfileBean.class);
    }


    public void setSuper(boolean isSuper) {
        proxy.putBoolean("is_super", isSuper);
    }


    public boolean isSuper() {
        return proxy.getBoolean("is_super", false);
    }


    public void setServiceBundle(boolean isServiceBundle) {
        proxy.putBoolean("service_bundle", isServiceBundle);
    }


    public boolean isServiceBundle() {
        return proxy.getBoolean("service_bundle", false);
    }

    /**
     * Server-sent addresses here and below, such as the API, website, home, statistics and pay
     * URLs, are plain strings that read back as "" when unset.
     */
    public void setApiUrl(String apiUrl) {
        proxy.putString("api_url", apiUrl);
    }

    public String getApiUrl() {
        return proxy.getString("api_url", "");
    }

    public void setWebsiteUrl(String website) {
        if (proxy == null) {
            return;
        }
        proxy.putString("website_url", website);
    }

    public String getWebsiteUrl() {
        if (proxy == null) {
            return "";
        }
        return proxy.getString("website_url", "");
    }

    public void setHomeUrl(String home) {
        if (proxy == null) {
            return;
        }
        proxy.putString("home_url", home);
    }

    public void setStatisticsUrl(String statistics) {
        if (proxy == null) {
            return;
        }
        proxy.putString("statistics_url", statistics);
    }

    public String getStatisticsUrl() {
        if (proxy == null) {
            return "";
        }
        return proxy.getString("statistics_url", "");
    }

    public void setPayWebUrl(String coin_shop) {
        if (proxy == null) {
            return;
        }
        proxy.putString("pay_web_url", coin_shop);
    }

    public String getPayWebUrl() {
        if (proxy == null) {
            return "";
        }
        return proxy.getString("pay_web_url", "");
    }

    public void setSellApiUrl(String sellApiUrl) {
        if (proxy == null) {
            return;
        }
        proxy.putString("sell_api_url", sellApiUrl);
    }

    public String getSellApiUrl() {
        if (proxy == null) {
            return "";
        }
        return proxy.getString("sell_api_url", "");
    }

    public void setOfficialWebsite(String officialWebsite) {
        if (proxy == null) {
            return;
        }
        proxy.putString("official_website", officialWebsite);
    }

    public String getOfficialWebsite() {
        if (proxy == null) {
            return "";
        }
        return proxy.getString("official_website", "");
    }

    public void setCoinShopUrl(String coinShopUrl) {
        if (proxy == null) {
            return;
        }
        proxy.putString("CoinShopUrl", coinShopUrl);
    }

    public void setMeConfigs(List<ClientConfigResultBean.MeConfig> clientInfoBeans) {
        if (proxy == null) {
            return;
        }
        // Stored under "KeyMeConfig" and read back by getMeConfig with the same list type.
        proxy.putString("KeyMeConfig", CustomGson.getInstance().toJson(clientInfoBeans));
    }

    public void setGameConfig(List<ClientGameConfig> clientGameConfigList) {
        if (proxy == null) {
            return;
        }
        proxy.putString("game_config", CustomGson.getInstance().toJson(clientGameConfigList));
    }

    public List<ClientGameConfig> getGameConfig() {
        if (proxy == null) {
            return null;
        }
        // A TypeToken supplies the generic list type, which a plain Class object cannot carry for
        // List<ClientGameConfig>.
        return CustomGson.getInstance().fromJson(proxy.getString("game_config", ""), new TypeToken<List<ClientGameConfig>>() {
        }.getType());
    }

    public void setMeConfigBase(ClientConfigResultBean.DataBean.MeConfigBaseBean meConfigBase) {
        if (proxy == null) {
            return;
        }

        proxy.putString("me_config_base", CustomGson.getInstance().toJson(meConfigBase));
    }

    public ClientConfigResultBean.DataBean.MeConfigBaseBean getMeConfigBase() {
        if (proxy == null) {
            return null;
        }
        return CustomGson.getInstance().fromJson(proxy.getString("me_config_base", ""),
                new TypeToken<ClientConfigResultBean.DataBean.MeConfigBaseBean>() {
                }.getType());
    }

    public void setHelperUrl(String helperUrl) {
        if (proxy == null) {
            return;
        }
        proxy.putString("helper_url", helperUrl);
    }

    public void setPayWay(ClientConfigResultBean.DataBean.PayWayBean payWay) {
        if (proxy == null) {
            return;
        }

        proxy.putString("pay_way", CustomGson.getInstance().toJson(payWay));
    }

    public ClientConfigResultBean.DataBean.PayWayBean getPayWay() {
        if (proxy == null) {
            return null;
        }
        return CustomGson.getInstance().fromJson(proxy.getString("pay_way", ""), ClientConfigResultBean.DataBean.PayWayBean.class);
    }

    public void setUserCenterBanner(String userCenterBanner) {
        if (proxy == null) {
            return;
        }
        proxy.putString("UserCenterBanner", userCenterBanner);
    }

    public void setFunctionSwitch(String functionSwitch) {
        if (proxy == null) {
            return;
        }
        // The switch is stored as the raw string passed in and only parsed in getFunctionSwitch,
        // so the string must be JSON in the FunctionSwitch shape.
        proxy.putString("FunctionSwitch", functionSwitch);
    }

    public ClientConfigResultBean.DataBean.FunctionSwitch getFunctionSwitch() {
        if (proxy == null) {
            return null;
        }
        return CustomGson.getInstance().fromJson(proxy.getString("FunctionSwitch", ""), ClientConfigResultBean.DataBean.FunctionSwitch.class);
    }

    public void setDeviceCheckNewTip(String deviceCheckNewTip) {
        if (proxy == null) {
            return;
        }
        proxy.putString("DeviceCheckNewTip", deviceCheckNewTip);
    }

    public String getDeviceCheckNewTip() {
        if (proxy == null) {
            return null;
        }
        // Returns "" when unset; null comes back only from the proxy == null branch.
        return proxy.getString("DeviceCheckNewTip", "");
    }

    public void setLiveUrl(String liveUrl) {
        if (proxy == null) {
            return;
        }
        proxy.putString("LiveUrl", liveUrl);
    }

    public String getLiveUrl() {
        if (proxy == null) {
            return "";
        }
        return proxy.getString("LiveUrl", "");
    }

    public void setLogFrequence(int logFrequence) {
        if (proxy == null) {
            return;
        }
        proxy.putInt("LogFrequence", logFrequence);
    }

    public int getLogFrequence() {
        if (proxy == null) {
            return 10;
        }
        // 10 when no frequency was stored.
        return proxy.getInt("LogFrequence", 10);
    }

    public void setLastRnError(long lastTime) {
        if (proxy == null) {
            return;
        }
        proxy.putLong("KeyLastRNError", lastTime);
    }

    public long getLastRnError() {
        if (proxy == null) {
            return 0;
        }
        // 0 means no error time was recorded.
        return proxy.getLong("KeyLastRNError", 0);
    }

    public void setTipedClearErrorCardDesc(boolean tipedClearErrorCardDesc) {
        proxy.putBoolean("KeyTipedClearErrorCardDesc", tipedClearErrorCardDesc);
    }

    public boolean isTipedClearErrorCardDesc() {
        return proxy.getBoolean("KeyTipedClearErrorCardDesc", false);
    }

    public void setShowedMainAnimation(String date) {
        // isShowedMainAnimation compares this stored date by exact string equality, so callers
        // must pass dates in the same format each time.
        proxy.putString("KeyShowedMainAnimation", date);
    }

    public boolean isShowedMainAnimation(String date) {
        // date must not be null, because equals is called on it. With nothing stored the
        // comparison is against "", which is false for any non-empty date.
        return date.equals(proxy.getString("KeyShowedMainAnimation", ""));
    }

    public void setShowedRainAnimation(String date) {
        proxy.putString("KeyShowedRainAnimation", date);
    }

    public boolean isShowedRainAnimation(String date) {
        // Follows the same rule as the main animation, under its own key.
        return date.equals(proxy.getString("KeyShowedRainAnimation", ""));
    }


    /**
     * Both removals commit synchronously. Right after this call isLoggedIn is false, and getUserId
     * no longer finds a stored profile.
     */
    public void clearAuthData() {

        proxy.remove("access_token");
        proxy.remove("key_profile");

    }

    public void setEyeProtectionMode(boolean enter) {
        // put receives the boolean boxed as a Boolean and routes it to putBoolean, so
        // isEyeProtectionMode can read it with getBoolean; setHaveBoughtClazz works the same way.
        this.put("key_eye_protection_mode", enter);
    }

    public boolean isEyeProtectionMode() {
        if (proxy == null) {
            return false;
        }
        return proxy.getBoolean("key_eye_protection_mode", false);
    }

    public void setLastUploadLiveLogDate(String date) {
        proxy.putString("LastUploadLiveLogDate", date);
    }

    public String getLastUploadLiveLogDate() {
        return proxy.getString("LastUploadLiveLogDate", "");
    }

    public void setHaveBoughtClazz(boolean haveClazz){
        this.put("have_bought_clazz", haveClazz);
    }

    public boolean isHaveBoughtClazz(){
        if(proxy == null){
            return true;
        }
        // Defaults to true, so a user counts as having bought a class until false is stored.
        return proxy.getBoolean("have_bought_clazz", true);
    }

    public boolean isClazzRemindTip() {
        // Defaults to true until a value is stored.
        return proxy.getBoolean("clazz_remind_tip", true);
    }

    public void setClazzRemindTip(boolean clazzRemindTip) {
        proxy.putBoolean("clazz_remind_tip", clazzRemindTip);
    }

    public void setClazzRemindList(List<String> clazzRemindList) {
        // Written with a plain Gson and a List<String> type, which getClazzRemindList uses again
        // for parsing.
        proxy.putString("clazz_remind_list", new Gson().toJson(clazzRemindList, new TypeToken<List<String>>() {
        }.getType()));
    }

    public List<String> getClazzRemindList() {
        String json = proxy.getString("clazz_remind_list", "");
        if (TextUtils.isEmpty(json)) {
            // Collections.emptyList is immutable, so a caller must copy it before adding entries.
            return Collections.emptyList();
        }
        return new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    public void setClazzRemindBlackList(String remindBlackList) {
        if (proxy == null) {
            return;
        }
        // Takes a raw JSON string, which getClazzRemindBlackList parses as a list of DeviceBean.
        proxy.putString("ClazzRemindBlackList", remindBlackList);
    }

    public List<ClientConfigResultBean.DataBean.FunctionSwitch.DeviceBean> getClazzRemindBlackList() {
        if (proxy == null) {
            return null;
        }
        return CustomGson.getInstance().fromJson(proxy.getString("ClazzRemindBlackList", ""), new TypeToken<List<ClientConfigResultBean.DataBean.FunctionSwitch.DeviceBean>> () {
        }.getType());
    }

    public UserRandomActionResultBean.DataBean getUserRandomInfo(){
        // Parses the user_random_info JSON written by setUserRandomInfo.
        return CustomGson.getInstance().fromJson(proxy.getString("user_random_info", ""), UserRandomActionResultBean.DataBean.class);
    }

    public void setUserRandomInfo(UserRandomActionResultBean.DataBean data){
        proxy.putString("user_random_info", CustomGson.getInstance().toJson(data));
    }

    public void setUserLastedOrderId(long orderId){
        // Stores the user id and order id joined by "_". Example: user 42 and order 7 give "42_7",
        // so a reader can tell which user the order belongs to.
        proxy.putString("user_lasted_order_id", String.format("%s_%s", PersonManager.getInstance().getUserId(), orderId));
    }

    public String getUserLastedOrderId(){
        return  proxy.getString("user_lasted_order_id", "");
    }

    public List<ClientConfigResultBean.MeConfig> getMeConfig() {
        if (proxy == null) {
            return null;
        }
        // Reads the list that setMeConfigs wrote under "KeyMeConfig".
        return CustomGson.getInstance().fromJson(proxy.getString("KeyMeConfig", ""),
                new TypeToken<List<ClientConfigResultBean.MeConfig>>() {
                }.getType());
    }

    public String getHomeUrl() {
        if (proxy == null) {
            return "";
        }
        return proxy.getString("home_url", "");
    }

    public String getHelperUrl() {
        if (proxy == null) {
            return "";
        }
        return proxy.getString("helper_url", "");
    }

    /**
     * Logged in while an access token is stored; clearAuthData ends it.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Records the login; whether one is active is read from the access token.
     */
    public void setLoggedIn(boolean loggedIn) {
        proxy.putBoolean("logged_in", loggedIn);
    }

    public boolean isFloatingViewEnabled() {
        // Defaults to false until a value is stored.
        return proxy.getBoolean("floating_view_enabled", false);
    }

    /**
     * Debug switch for diagnostic toasts.
     */
    public void setToastToggle(boolean open) {
        proxy.putBoolean("toast_toggle", open);
    }

    public boolean isToastToggle() {
        return proxy.getBoolean("toast_toggle", false);
    }

    /**
     * "" until the device test entry was opened, which stores "1" and hides its "new" badge.
     */
    public void setDeviceTestTip(String read) {
        proxy.putString("device_test_tip", read);
    }

    public String getDeviceTestTip() {
        return proxy.getString("device_test_tip", "");
    }

    /**
     * Whether live video plays on entering a room; false after the user paused it.
     */
    public void setLivePlayEnabled(boolean enabled) {
        proxy.putBoolean("live_play_enabled", enabled);
    }

    public boolean isLivePlayEnabled() {
        // Defaults to true, so live video plays on entering a room until false is stored.
        return proxy.getBoolean("live_play_enabled", true);
    }

    private static class MeConfigListType extends TypeToken<List<ClientConfigResultBean.MeConfig>> {
        MeConfigListType() {
        }
    }
}
