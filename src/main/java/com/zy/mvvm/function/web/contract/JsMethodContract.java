/*
 * Native-to-page calls: each method asks the loaded page to run a script function, and the two
 * taking a ValueCallback also receive the script's result. WebFragmentJsMethod builds the script
 * text for each.
 */
package com.zy.mvvm.function.web.contract;

import com.tencent.smtt.sdk.ValueCallback;

public interface JsMethodContract {

    void setUploadStatusData(String url, boolean isGejieLearn);

    void uploadProcessSuccess(String url, String bucket_name, int position, String authorization, int type);

    void payResult(int code, String paySource, String i);

    void logout();

    void setPageLife(String pageLife);

    void get_app_share_info(ValueCallback<String> callback);

    void goback_interception(ValueCallback<String> valueCallback);

    void share_to_wechat_session_callback(String paramsJson);
    void share_to_wechat_timeline_callback(String paramsJson);

    void save_image_callback(String paramsJson);

}
