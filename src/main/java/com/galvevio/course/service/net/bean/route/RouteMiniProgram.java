/*
 * Route parameters for opening a mini program: its id and path, optional web-related settings
 * (URL, title, swipe-back, share and nav flags) and an isFromGotoSee flag. Three static factories
 * build it from a Java map, a JSON string or a React Native ReadableMap, and each reads the same
 * keys the annotations name. The map and JSON factories leave an absent optional key as null,
 * while id handling differs by source, as noted at each factory.
 */
package com.galvevio.course.service.net.bean.route;

import android.text.TextUtils;

import com.facebook.react.bridge.ReadableMap;
import com.google.gson.annotations.SerializedName;
import com.zy.mvvm.utils.RNMapUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteMiniProgram extends BaseRouteParam {

    @SerializedName("path")
    private String path;
    @SerializedName("id")
    private String id;
    @SerializedName("web_url")
    private String webUrl;
    /**
     * The flags are Boolean wrappers, so null can stand for a key that was absent, distinct from
     * an explicit false.
     */
    @SerializedName("web_canSwipeBack")
    private Boolean webCanSwipeBack;
    @SerializedName("web_showShare")
    private Boolean webShowShare;
    @SerializedName("web_showNav")
    private Boolean webShowNav;
    @SerializedName("web_title")
    private String webTitle;
    @SerializedName("isFromGotoSee")
    private Boolean isFromGotoSee;

    /**
     * Stores every argument as given with no checks, so nulls pass straight through.
     */
    public RouteMiniProgram(String path, String id, String webUrl, Boolean webCanSwipeBack,
                            Boolean webShowShare, Boolean webShowNav, String webTitle
            , Boolean isFromGotoSee) {
        this.path = path;
        this.id = id;
        this.webUrl = webUrl;
        this.webCanSwipeBack = webCanSwipeBack;
        this.webShowShare = webShowShare;
        this.webShowNav = webShowNav;
        this.webTitle = webTitle;
        this.isFromGotoSee = isFromGotoSee;
    }

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public Boolean getWebCanSwipeBack() {
        return webCanSwipeBack;
    }

    public Boolean getWebShowShare() {
        return webShowShare;
    }

    public Boolean getWebShowNav() {
        return webShowNav;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public Boolean getFromGotoSee() { return isFromGotoSee; }

    /**
     * Returns null for a null map. Otherwise it reads each key and casts the value, so a value of
     * the wrong type, such as a string under web_showNav, throws ClassCastException.
     */
    public static RouteMiniProgram buildFromMap(Map<String, Object> params) {
        if (params == null) {
            return null;
        }
        // Read without a containsKey check, so a map with no id gives a null id instead of
        // failing.
        String id = (String) params.get("id");
        String path = "";
        // A key present with a null value still passes containsKey, so path can end up null here
        // despite the empty-string default.
        if (params.containsKey("path")) {
            path = (String) params.get("path");
        }
        String webUrl = null;
        if (params.containsKey("web_url")) {
            webUrl = (String) params.get("web_url");
        }
        Boolean webCanSwipeBack = null;
        if (params.containsKey("web_canSwipeBack")) {
            webCanSwipeBack = (Boolean) params.get("web_canSwipeBack");
        }
        Boolean webShowShare = null;
        if (params.containsKey("web_showShare")) {
            webShowShare = (Boolean) params.get("web_showShare");
        }
        Boolean webShowNav = null;
        if (params.containsKey("web_showNav")) {
            webShowNav = (Boolean) params.get("web_showNav");
        }
        String webTitle = null;
        if (params.containsKey("web_title")) {
            webTitle = (String) params.get("web_title");
        }

        Boolean isFromGotoSee = null;
        if (params.containsKey("isFromGotoSee")) {
            isFromGotoSee = (Boolean) params.get("isFromGotoSee");
        }
        return new RouteMiniProgram(path, id, webUrl, webCanSwipeBack, webShowShare, webShowNav,
                webTitle, isFromGotoSee);
    }

    /**
     * Returns null for a null or empty string. Malformed JSON makes the JSONObject constructor
     * throw JSONException, which passes to the caller.
     */
    public static RouteMiniProgram buildFromJson(String paramsStr) throws JSONException {
        if (TextUtils.isEmpty(paramsStr)) {
            return null;
        }
        JSONObject params = new JSONObject(paramsStr);
        // getString throws JSONException when id is absent, so unlike the other two factories, a
        // JSON source without an id fails outright.
        String id = (String) params.getString("id");
        String path = "";
        if (params.has("path")) {
            path = (String) params.getString("path");
        }
        String webUrl = null;
        if (params.has("web_url")) {
            webUrl = (String) params.getString("web_url");
        }
        Boolean webCanSwipeBack = null;
        if (params.has("web_canSwipeBack")) {
            webCanSwipeBack = params.getBoolean("web_canSwipeBack");
        }
        Boolean webShowShare = null;
        if (params.has("web_showShare")) {
            webShowShare = params.getBoolean("web_showShare");
        }
        Boolean webShowNav = null;
        if (params.has("web_showNav")) {
            webShowNav = params.getBoolean("web_showNav");
        }
        String webTitle = null;
        if (params.has("web_title")) {
            webTitle = (String) params.getString("web_title");
        }
        Boolean isFromGotoSee = null;
        if (params.has("isFromGotoSee")) {
            isFromGotoSee = params.getBoolean("isFromGotoSee");
        }
        return new RouteMiniProgram(path, id, webUrl, webCanSwipeBack, webShowShare, webShowNav,
                webTitle, isFromGotoSee);
    }

    /**
     * Returns null for a null map. A missing id becomes an empty string here, where buildFromMap
     * gives null and buildFromJson throws; path defaults to an empty string in all three
     * factories.
     */
    public static RouteMiniProgram buildFromReadableMap(ReadableMap params) {
        if (params == null) {
            return null;
        }
        String id = "";
        if (params.hasKey("id")) {
            id = (String) params.getString("id");
        }
        String path = "";
        if (params.hasKey("path")) {
            path = (String) params.getString("path");
        }
        // The optional keys are read through RNMapUtil helpers instead of hasKey checks.
        String webUrl = RNMapUtil.getStringOrNull(params, "web_url");
        Boolean webCanSwipeBack = RNMapUtil.getBooleanOrNull(params, "web_canSwipeBack");
        Boolean webShowShare = RNMapUtil.getBooleanOrNull(params, "web_showShare");
        Boolean webShowNav = RNMapUtil.getBooleanOrNull(params, "web_showNav");
        String webTitle = RNMapUtil.getStringOrNull(params, "web_title");
        Boolean isFromGotoSee = RNMapUtil.getBooleanOrNull(params, "isFromGotoSee");
        return new RouteMiniProgram(path, id, webUrl, webCanSwipeBack, webShowShare, webShowNav,
                webTitle, isFromGotoSee);
    }
}
