/*
 * Integer keys for payload entries passed from web pages to native code, covering script JSON and
 * data results and WebView load status, time span, error type and failure info.
 */
package com.galvevio.base.web.js;

public class WebCargoId {
    /**
     * 扫描讲义 ，包括了扫描讲义上下半部分,
     * bundle = { "key":'0' ,  "value":VlidBookModel.toJsonString()}}
     * */
    public static final int Js_Scan_Json_String = 0;

    /**
     * js返回的json字符串
     */
    public static final int Js_Json = 1;

    public static final int WebView_Load_Status = 2;
    public static final int WebView_Load_TimeSpan = 3;
    /**
     * 主要是加载错误，超时的错误等等
     */
    public static final int WebView_Load_Type = 4;
    public static final int WebView_Load_Fail_Info = 5;


    /**
     * js返回的data字段
     */
    public static final int Js_Data = 6;

    /**
     * Set far outside the small keys 0 to 6, so it cannot collide with them.
     */
    public static final int Load_Url = 9999992;
}
