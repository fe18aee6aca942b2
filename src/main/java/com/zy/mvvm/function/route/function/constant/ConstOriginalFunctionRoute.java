/*
 * Holds the command strings that name function routes. They are grouped loosely into app actions,
 * tab targets, reads whose values begin with "get/", sharing, and UI or system controls. Several
 * values are the same strings as constants in ConstOriginalPageRoute.Native, so editing one here
 * leaves the matching page constant unchanged.
 */
package com.zy.mvvm.function.route.function.constant;

public interface ConstOriginalFunctionRoute {
    String CMD_GO_UPDATE = "go_update";
    /**
     * Unlike the other commands, this value ends with a slash.
     */
    String CMD_DOWNLOAD = "download/";
    String CMD_OPEN_APP_STORE = "origin_app_store";
    String CMD_PAY_PAYMENT = "pay_payment";
    String CMD_PhoneCall = "phone_call";
    String CmdWechatApp = "go_wechat_app";
    String CmdWechatAuth = "wechat_auth";
    String CmdRobotStory = "role_story";
    String CmdRobotProgress = "role_progress";
    String CMD_OPEN_CUSTOMER_SERVICE = "kefu";
    String CMD_LOGOUT = "logout";

    //我的课程
    String MY_COURSE = "my_course";
    //商店
    String SHOP = "shop";
    String ME = "me";

    /**
     * These values and CMD_GET_IM_GROUP_CHAT_INFO, CMD_GET_IM_GROUP_UNREAD_INFO,
     * GET_SINGLE_UNREAD_INFO, CMD_GET_REPLAY_PROGRESS and CMD_GET_DOWNLOAD_TASK_INFO all share the
     * "get/" prefix, even where the constant name lacks CMD_GET_.
     */
    String CMD_GET_PROFILE_INFO = "get/profile_info";
    String CMD_GET_LOGIN_STATE = "get/login_state";
    //读取群聊信息
    String CMD_GET_IM_GROUP_CHAT_INFO = "get/im_group_chat_info";
    String CMD_GET_IM_GROUP_UNREAD_INFO = "get/im_group_unread_info";
    String GET_SINGLE_UNREAD_INFO = "get/im_single_unread_info";
    //分享相关
    String CMD_ShareCommon = "share_common";
    String CMD_SHARE_IMAGE = "share_image";
    String REQUEST_PERMISSION = "request_permission";

    String URL_RN_PAGE = "rn_page";
    String CMD_SET_TABAR_VISIBLE = "set_tabar_visible";
    String CMD_SHOW_NET_ERR_BAR = "show_net_err_bar";
    String NATIVE_PLAY_VIDEO = "native_play_video";
    //检测网络状态
    String CMD_CHECK_NETWORK = "net_check";
    String CMD_SAVEPIC_TO_ALBUM = "save_pic";
    //打开系统设置
    String CMD_OPEN_OS_SETTING = "os_setting";
    //原生Dialog选中年级
    String CMD_OPEN_GRADE_SELECT_DIALOG = "open_grade_select_dialog";
    /**
     * Same string as ConstOriginalPageRoute.Native.CMD_LoginOther, although the two constants have
     * different names.
     */
    String CMD_SWITCH_ACCOUNT_WITHOUT_LOGOUT = "login_no_logout";
    String CMD_SET_STATUS_BAR_VISIBILITY = "set_status_bar_color_visibility";
    String CMD_CHANGE_STATUS_BAR_COLOR = "change_status_bar_color";
    String CMD_UPLOAD_SOLUTION = "upload_solution";
    String CMD_GET_REPLAY_PROGRESS = "get/replay_progress";
    String CMD_PRE_COURSE = "pre_course";
    String CMD_OPEN_MINI_PROGRAM = "mini_program";
    String CMD_GET_DOWNLOAD_TASK_INFO = "get/download_task_info";

}
