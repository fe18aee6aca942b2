/*
 * Bridge object whose @JavascriptInterface methods are what page script can call on the injected
 * object. Most of them wrap the page's JSON string in a Cargo under key 1. They queue it through
 * sendMessage with the matching JsInterfaceContract id, so the work happens later on the Handler's
 * thread and the page gets no return value. A few answer at once instead: payment ways, access
 * token, profile and status bar height. sendEventLog records straight away without any message.
 */
package com.zy.mvvm.function.web.contract;

import android.webkit.JavascriptInterface;

import com.galvevio.base.model.Cargo;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.web.WebFragment;
import com.zy.mvvm.function.web.base.BaseJsInterface;

import java.util.ArrayList;
import java.util.List;

public class WebFragmentJsInterface extends BaseJsInterface {

    public WebFragmentJsInterface(JsInterfaceContract.OnMessageListener listener) {
        super(listener);
    }

    @JavascriptInterface
    public void go_back() {
        // Commands without a payload pass null containers, which handleMessage skips when
        // clearing.
        sendMessage(JsInterfaceContract.go_back, null, null);
    }

    @JavascriptInterface
    public void clear_pages_stack() {
        // Logged under WebFragment's simple name, so it appears among that page's log entries.
        LogUtil.info(WebFragment.class.getSimpleName(), "clear_pages_stack");
        sendMessage(JsInterfaceContract.clear_pages_stack, null, null);
    }

    /**
     * 打开一个新的页面，json 为 {@link com.zy.mvvm.function.web.bean.JsOpenWindowBean} 格式
     */
    @JavascriptInterface
    public void open_window(String json) {
        LogUtil.info(WebFragment.class.getSimpleName(), "open_window "+ json);
        Cargo cargo = Cargo.create();
        // Every payload-carrying method here stores the page's raw JSON under key 1, unparsed.
        cargo.put(1, json);
        // The result container is null and the method returns void, so nothing flows back to the
        // page from this call.
        sendMessage(JsInterfaceContract.open_window, cargo, null);
    }

    @JavascriptInterface
    public void close_current_webview() {
        sendMessage(JsInterfaceContract.close_current_webview, null, null);
    }

    @JavascriptInterface
    public void upload_answer_picture(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.upload_answer_picture, cargo, null);
    }

    @JavascriptInterface
    public void webview_load_js_error(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.webview_load_js_error, cargo, null);
    }

    /**
     * 获取webClient支持的付款方式列表
     *
     * @return JSON格式数据的付款方式列表
     */
    @JavascriptInterface
    public String enabled_pay_ways() {
        // Fixed list, independent of the page; serialized it reads ["alipay_app","wxpay_app"].
        List<String> list = new ArrayList<>();
        list.add("alipay_app");
        list.add("wxpay_app");

        return CustomGson.getInstance().toJson(list);
    }

    @JavascriptInterface
    public void pay_payment(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.pay_payment, cargo, null);
    }

    @JavascriptInterface
    public void set_nav(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.set_nav, cargo, null);
    }

    @JavascriptInterface
    public void get_app_share_info(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.get_app_share_info, cargo, null);
    }

    @JavascriptInterface
    public String token() {
        // Returned synchronously on the bridge's calling thread, not through the Handler.
        return PersonManager.getInstance().getAccessToken();
    }

    @JavascriptInterface
    public String profile_info() {
        // A logged-out user yields an empty string rather than a JSON object.
        if (PersonManager.getInstance().isLoggedIn()) {
            return CustomGson.getInstance().toJson(PersonManager.getInstance().getProfile());
        }
        return "";
    }

    @JavascriptInterface
    public void get_upload_status(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.get_upload_status, cargo, null);
    }

    @JavascriptInterface
    public void cancel_upload_answer_picture(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.cancel_upload_answer_picture, cargo, null);
    }

    @JavascriptInterface
    public void open_image_viewer(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.open_image_viewer, cargo, null);
    }

    @JavascriptInterface
    public void sendEventLog(String json) {
        // Recorded directly on the calling thread; no message reaches the listener.
        SszStatisticsManager.Json().record(json);
    }

    @JavascriptInterface
    public void share_image(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.share_image, cargo, null);
    }

    @JavascriptInterface
    public void logout(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.logout, cargo, null);
    }

    @JavascriptInterface
    public void jump_mini_program(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.jump_mini_program, cargo, null);
    }

    @JavascriptInterface
    public void beg_a_praise(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.beg_a_praise, cargo, null);
    }


    @JavascriptInterface
    public void shop_end(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.shop_end, cargo, null);
    }

    @JavascriptInterface
    public void copy_str(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.copy_str, cargo, null);
    }

    @JavascriptInterface
    public void open_share(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.open_share, cargo, null);
    }

    @JavascriptInterface
    public int get_status_bar_height() {
        // Uses the application context rather than this view's.
        return SystemBarCompat.getStatusBarHeight(LiveApplicationLike.application);
    }

    /**
     * 微信好友分享
     * params json字符串,string
     */
    @JavascriptInterface
    public void share_to_wechat_session(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.share_to_wechat_session, cargo, null);
    }

    /**
     * 微信朋友圈分享
     * params json字符串,string
     */
    @JavascriptInterface
    public void share_to_wechat_timeline(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.share_to_wechat_timeline, cargo, null);
    }

    /**
     * 保存一张图片
     */
    @JavascriptInterface
    public void save_image(String json) {
        Cargo cargo = Cargo.create();
        cargo.put(1, json);
        sendMessage(JsInterfaceContract.save_image, cargo, null);
    }

}
