/*
 * Builds the script text for each JsMethodContract call and hands it to buildMethodUrl from
 * BaseJsMethod. Where a ValueCallback should receive the result, it uses the two-argument form.
 * Most snippets check with && that the target function exists, so a page lacking it skips the call
 * instead of throwing.
 */
package com.zy.mvvm.function.web.contract;

import com.galvevio.course.manage.PersonManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.zy.mvvm.function.web.base.BaseJsMethod;

import org.json.JSONObject;

public class WebFragmentJsMethod extends BaseJsMethod implements JsMethodContract {

    @Override
    public void setUploadStatusData(String url, boolean isGejieLearn) {
        String json = PersonManager.getInstance().getAnswerJson(url, isGejieLearn);

        // The JSON is placed inside single quotes unescaped, so it must contain no single quote or
        // line break for the script to stay valid.
        String methodUrl = String.format("javascript:window.sszClient.setUploadStatusData('%s')", json);
        buildMethodUrl(methodUrl);
    }

    @Override
    public void uploadProcessSuccess(String url, String bucket_name, int position, String authorization, int type) {
        // Example: ("u","b",2,"a",1) becomes uploadProcessSuccess('u','b',2 ,'a', 1); the strings
        // are quoted, while position and type are bare numbers.
        String methodUrl = String.format("javascript:window.sszClient.uploadProcessSuccess('%s','%s',%d ,'%s', %d)", url, bucket_name, position, authorization, type);
        buildMethodUrl(methodUrl);
    }

    @Override
    public void payResult(int code, String paySource, String i) {
        String methodUrl = "javascript:(function(){ "
                + String.format("window.sszClient && window.sszClient.app_pay_result && window.sszClient.app_pay_result(%s,%s,%s); ", code, paySource, JSONObject.quote(i))
                + " })()";

        buildMethodUrl(methodUrl);
    }

    @Override
    public void logout() {
        String url = "javascript:if (ssz.user_did_logout && ssz.user_did_logout instanceof Function) {ssz.user_did_logout();}";
        buildMethodUrl(url);
    }

    @Override
    public void setPageLife(String pageLife) {
        // pageLife is inserted as raw script, so a string value must arrive already quoted.
        String url = "javascript:window.pageLife && window.pageLife(" + pageLife + ")";
        buildMethodUrl(url);
    }

    @Override
    public void get_app_share_info(ValueCallback<String> valueCallback) {
        // No javascript: prefix here. The && chain evaluates to the function's return value, or to
        // the first missing member's falsy value when the page lacks it.
        String url = "window.sszClient&&window.sszClient.get_app_share_info&&window.sszClient.get_app_share_info()";
        buildMethodUrl(url, valueCallback);
    }

    @Override
    public void goback_interception(ValueCallback<String> valueCallback) {
        String url = "window.sszClient" +
                " && window.sszClient.goback_interception" +
                " && window.sszClient.goback_interception()";
        buildMethodUrl(url, valueCallback);
    }

    /**
     * 微信好友分享结果回调
     * params json字符串,string
     */
    @Override
    public void share_to_wechat_session_callback(String paramsJson) {
        String methodUrl = "javascript:(function(){ "
                + String.format("window.sszClient && window.sszClient.share_to_wechat_session_callback && window.sszClient.share_to_wechat_session_callback(%s); ", paramsJson)
                + " })()";
        buildMethodUrl(methodUrl);
    }

    /**
     * 微信朋友圈分享结果回调
     * params json字符串,string
     */
    @Override
    public void share_to_wechat_timeline_callback(String paramsJson) {
        String methodUrl = "javascript:(function(){ "
                + String.format("window.sszClient && window.sszClient.share_to_wechat_timeline_callback && window.sszClient.share_to_wechat_timeline_callback(%s); ", paramsJson)
                + " })()";

        buildMethodUrl(methodUrl);
    }

    /**
     * 保存图片结果回调
     * params json字符串,string
     */
    @Override
    public void save_image_callback(String paramsJson) {
        String methodUrl = "javascript:(function(){ "
                + String.format("window.sszClient && window.sszClient.save_image_callback && window.sszClient.save_image_callback(%s); ", paramsJson)
                + " })()";

        buildMethodUrl(methodUrl);
    }

}
