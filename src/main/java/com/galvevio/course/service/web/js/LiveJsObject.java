/*
 * Native bridge exposed to page JavaScript: most annotated methods turn a script call into a
 * numbered message and hand it to the parent class's postMessage, usually with the raw argument
 * string in a Cargo under key 1. A few methods answer synchronously instead, returning the access
 * token, the profile as JSON, or a fixed list of pay method names. One method passes an analytics
 * string straight to the statistics manager. Every annotated method runs on the WebView's
 * JavaScript bridge thread rather than the UI thread.
 */
package com.galvevio.course.service.web.js;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.galvevio.base.model.Cargo;
import com.galvevio.base.web.js.SszJsObject;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.bean.RouteJsonBean;
import com.galvevio.course.statistic.SszStatisticsManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveJsObject extends SszJsObject {

    public LiveJsObject() {
        super();
    }

    public LiveJsObject(Handler handler) {
        super(handler);
    }

    /**
     * The payload goes under key 0 here, not key 1 as in the later methods, so whatever reads
     * message 0 must look in key 0.
     */
    @JavascriptInterface
    @Deprecated
    public void scan_answer_card(String data) {
        Cargo cargo = Cargo.create();
        cargo.put(0, data);
        postMessage(0, cargo, null);
    }

    @JavascriptInterface
    @Deprecated
    public void refresh_user_cookie(String data) {
        Cargo cargo = Cargo.create();
        cargo.put(1, data);
        postMessage(1, cargo, null);
    }

    @JavascriptInterface
    @Deprecated
    public void finish_find_pwd() {
        postMessage(2, null, null);
    }

    @JavascriptInterface
    @Deprecated
    public void finish_register() {
        postMessage(3, null, null);
    }

    /**
     * Posts message 4 with no cargo. close_current_webview reuses the same code and differs only
     * by the flag it puts in key 51.
     */
    @JavascriptInterface
    public void go_back() {
        postMessage(4, null, null);
    }

    @JavascriptInterface
    public void close_current_webview() {
        // Key 51 set to true is the only thing that separates this message 4 from the plain
        // go_back message.
        Cargo cargo = Cargo.create();
        cargo.put(51, true);
        postMessage(4, cargo, null);
    }

    @JavascriptInterface
    public void finish_build_paper() {
        postMessage(5, null, null);
    }

    @JavascriptInterface
    public void open_window(String jsonParam) {
        Cargo cargo = Cargo.create();
        cargo.put(1, jsonParam);
        postMessage(6, cargo, null);
    }

    @JavascriptInterface
    public void read_answer_picture(String jsParam) {
        Cargo cargo = Cargo.create();
        cargo.put(1, jsParam);
        postMessage(7, cargo, null);
    }

    @JavascriptInterface
    public void did_finish_loading_data() {
        postMessage(8, null, null);
    }

    @JavascriptInterface
    public void upload_answer_picture(String jsParam) {
        Cargo cargo = Cargo.create();
        cargo.put(1, jsParam);
        postMessage(9, cargo, null);
    }

    /**
     * Message codes do not follow the order of the methods; this one uses 17. A new method
     * therefore needs a code checked against every code already used in this class.
     */
    @JavascriptInterface
    public void record_api_error(String jsParam) {
        Cargo cargo = Cargo.create();
        cargo.put(1, jsParam);
        postMessage(17, cargo, null);
    }

    @JavascriptInterface
    public void open_draft() {
        postMessage(10, null, null);
    }

    @JavascriptInterface
    public void share_webpage(String param) {
        Cargo cargo = Cargo.create();
        cargo.put(1, param);
        postMessage(11, cargo, null);
    }

    @JavascriptInterface
    public void webview_load_js_error(String jsParam) {
        Cargo cargo = Cargo.create();
        cargo.put(1, jsParam);
        postMessage(12, cargo, null);
    }

    /**
     * Answers synchronously with a fixed two-entry JSON array of pay method names, serialized by
     * the shared Gson instance; no message is posted.
     */
    @JavascriptInterface
    public String enabled_pay_ways() {
        List<String> payWays = new ArrayList<>();
        payWays.add("alipay_app");
        payWays.add("wxpay_app");
        return CustomGson.getInstance().toJson(payWays);
    }

    /**
     * The argument must be a JSON object. It is parsed into a map, wrapped in a RouteJsonBean
     * named pay_payment, and re-serialized into key 1; parse errors are not caught here. Message
     * 27 is shared with share_image, so the handler tells the two apart by the route name inside
     * the JSON.
     */
    @JavascriptInterface
    public void pay_payment(String agrs) {
        Cargo cargo = Cargo.create();
        Type type = new TypeToken<Map<String, Object>>() {}.getType();
        Map<String, Object> map = (Map<String, Object>) CustomGson.getInstance().fromJson(agrs, type);
        RouteJsonBean routeJsonBean = new RouteJsonBean("pay_payment");
        routeJsonBean.setParams(map);
        cargo.put(1, CustomGson.getInstance().toJson(routeJsonBean));
        postMessage(27, cargo, null);
    }

    @JavascriptInterface
    public void set_nav(String navInfoJson) {
        Cargo cargo = Cargo.create();
        cargo.put(1, navInfoJson);
        postMessage(29, cargo, null);
    }

    @JavascriptInterface
    public void get_app_share_info(String data) {
        Cargo cargo = Cargo.create();
        cargo.put(1, data);
        postMessage(30, cargo, null);
    }

    /**
     * Returns the current access token directly to page script, without posting a message.
     */
    @JavascriptInterface
    public String token() {
        return PersonManager.getInstance().getAccessToken();
    }

    /**
     * When no user is logged in, page script receives an empty string, not null and not an empty
     * JSON object.
     */
    @JavascriptInterface
    public String profile_info() {
        if (PersonManager.getInstance().isLoggedIn()) {
            return CustomGson.getInstance().toJson(PersonManager.getInstance().getProfile());
        } else {
            return "";
        }
    }

    @JavascriptInterface
    public void get_upload_status(String param) {
        Cargo cargo = Cargo.create();
        cargo.put(1, param);
        postMessage(18, cargo, null);
    }

    @JavascriptInterface
    public void cancel_upload_answer_picture(String param) {
        Cargo cargo = Cargo.create();
        cargo.put(1, param);
        postMessage(19, cargo, null);
    }

    @JavascriptInterface
    public void delete_answer_picture(String question_id) {
        Cargo cargo = Cargo.create();
        cargo.put(1, question_id);
        postMessage(20, cargo, null);
    }

    @JavascriptInterface
    public void scale_mark_answer_window(String markAnswerData) {
        Cargo cargo = Cargo.create();
        cargo.put(1, markAnswerData);
        postMessage(21, cargo, null);
    }

    @JavascriptInterface
    public void video_play_event(String eventValue) {
        Cargo cargo = Cargo.create();
        cargo.put(1, eventValue);
        postMessage(22, cargo, null);
    }

    @JavascriptInterface
    public void video_play_chapter(String videoData) {
        Cargo cargo = Cargo.create();
        cargo.put(1, videoData);
        postMessage(26, cargo, null);
    }

    @JavascriptInterface
    public void upload_learn_picture(String data) {
        Cargo cargo = Cargo.create();
        cargo.put(1, data);
        postMessage(25, cargo, null);
    }

    @JavascriptInterface
    public void upload_learn_video_answer(String data) {
        Cargo cargo = Cargo.create();
        cargo.put(1, data);
        postMessage(23, cargo, null);
    }

    @JavascriptInterface
    public void open_image_viewer(String expert_solution_data) {
        Cargo cargo = Cargo.create();
        cargo.put(1, expert_solution_data);
        postMessage(24, cargo, null);
    }

    /**
     * Skips postMessage and records the string through the statistics manager directly on the
     * bridge thread.
     */
    @JavascriptInterface
    public void sendEventLog(String eventValue) {
        SszStatisticsManager.Json().record(eventValue);
    }

    /**
     * Same wrapping as pay_payment, but with route name share_image; it is sent as message 27 too.
     */
    @JavascriptInterface
    public void share_image(String data) {
        Cargo cargo = Cargo.create();
        Type type = new TypeToken<Map<String, Object>>() {}.getType();
        Map<String, Object> map = (Map<String, Object>) CustomGson.getInstance().fromJson(data, type);

        RouteJsonBean routeJsonBean = new RouteJsonBean("share_image");
        routeJsonBean.setParams(map);

        cargo.put(1, CustomGson.getInstance().toJson(routeJsonBean));
        postMessage(27, cargo, null);
    }

    @JavascriptInterface
    public void logout(String jsParam) {
        Cargo cargo = Cargo.create();
        cargo.put(1, jsParam);
        postMessage(28, cargo, null);
    }
}
