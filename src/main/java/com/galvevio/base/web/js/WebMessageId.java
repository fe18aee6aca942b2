/*
 * Action codes that name what a web page asks native code to do: finishing login flows, going
 * back, opening windows, viewing and uploading pictures, video events, routing, logout, navigation
 * and share settings. Each value is distinct and they run from 0 to 30, with 14 unused and 8
 * declared out of order. Changing a value means checking every place that compares against it.
 */
package com.galvevio.base.web.js;

public class WebMessageId {
    /**
     * 扫描讲义
     * bundle = { "key":'0' ,  "value":VlidBookModel.toJsonString()}}
     */
    public static final int Js_Scan_Answer_Card = 0;

    /**
     * 传递用户登出信息
     */
    public static final int Js_User_Logout = 1;

    /* web请求*/
    /**
     * 忘记密码，点击登录
     */
    public static final int Js_Finish_Find_Pwd = 2;

    /**
     * 注册，点击登录
     */
    public static final int Js_Finish_Register = 3;

    /**
     * 点击返回，用于处理非常情形的交互
     */
    public static final int Js_Go_Back = 4;


    public static final int Js_Finish_Build_Paper = 5;
    /**
     * 处理Web  open Window系列请求
     */
    public static final int Js_Open_Window = 6;

    /**
     * 1.点击错题涉及的照片
     * 2.查看大图
     */
    public static final int Read_Answer_Picture = 7;

    /**
     * Value 8 is taken by Js_Did_Finish_Loading_Data further down, so the ids stay unique even
     * though they are not in source order.
     */
    public static final int Upload_Answer_Picture = 9;

    public static final int Open_Draft = 10;

    public static final int Js_Share_Webpage = 11;

    /**
     * 开启日常练习
     */
    public static final int Js_Did_Finish_Loading_Data = 8;


    /**
     * No constant uses 14; the ids jump from 13 to 15, so a new code can take 14 or 31 without
     * clashing.
     */
    public static final int Webview_Load_Js_Error = 12;
    public static final int Webview_Show_New_Error = 13;

    /* 显示以前xxx的界面 */
    public static final int Upload_Load_Url = 15;
    /**
     * 上传俯耕的时候，告诉用户超时了
     */
    public static final int Upload_Timeout = 16;

    public static final int Webview_Js_Record_Error = 17;

    public static final int Upload_Answer_Update = 18;

    /**
     * 上传的关闭拍照上传图片
     */
    public static final int Cancel_Upload_Answer_Picture = 19;

    public static final int Delete_Answer_Update = 20;

    public static final int Webview_Scale_Window = 21;


    /**
     * 讨论、答疑视频详情种使用,接收到播放事件
     */
    public static final int Js_Video_Play_Event = 22;

    /**
     * 上传讨论编辑器视频信息使用
     */
    public static final int Js_Upload_Learn_Video_Answer = 23;

    /**
     * 图片查看器 点击调用
     */
    public static final int Open_Image_Viewer = 24;

    /**
     * 上传天天向上
     */
    public static final int Upload_Day_Day_Up_Picture = 25;

    /**
     * Js_Video_Play_Chapter webview点击目录，通知native播放视频
     */
    public static final int Js_Video_Play_Chapter = 26;
    /**
     * 路由
     */
    public static final int Router = 27;


    /**
     * 强制登出
     */
    public static final int forceLogout = 28;

    public static final int Set_Nav = 29;
    /**
     * 设置app的分享信息
     */
    public static final int set_app_share_info = 30;
}
