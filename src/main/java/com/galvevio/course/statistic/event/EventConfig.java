/*
 * Defines a tree of string keys for event logging, with no methods or state. Each top-level nested
 * interface is one area of the app, and its CLASS_VALUE holds the table name that the existing
 * comments mention. Groups such as PAGE, CLICK, SCAN, SCROLL and SCREENSHOT inside an area hold
 * the event ids for that area. Every field is implicitly public static final and a compile-time
 * constant String, so code that uses one gets the literal copied in at compile time, and changing
 * a value means recompiling that code. A key is reached by full qualification, e.g.
 * EventConfig.LIVEROOM.CLICK.MIC_REQUEST yields "mic_request".
 */
package com.galvevio.course.statistic.event;

/**
 * 日志配置文件
 */

@SuppressWarnings("ALL")
public interface EventConfig {

    /**
     * Declares no fields, and neither does its nested enter_page, so both serve only as names;
     * referencing them gives a type, never a key string.
     */
    interface app_page {
        interface enter_page {
        }
    }

    /**
     * Network metrics area whose own CLASS_VALUE is "net_performance"; each of its four nested
     * groups declares its own CLASS_VALUE, which hides this one inside that group.
     */
    interface NETWORK {
//        表名
        String CLASS_VALUE = "net_performance";

//        连接信息
        interface NET_CONNECTION {
            /**
             * Inside NET_CONNECTION the simple name CLASS_VALUE resolves to this "net_connection";
             * reaching the outer "net_performance" from here needs NETWORK.CLASS_VALUE.
             */
            String CLASS_VALUE = "net_connection";
        }

//        请求状态
        interface NET_REQUEST {
            String CLASS_VALUE = "net_request";
            /**
             * The status codes are digit strings rather than ints, so comparing them with a value
             * built at runtime needs equals(); == only holds between interned literals such as
             * these constants themselves.
             */
            String SUCCESS = "0";
            String ERROR_HTTP = "1";
            /**
             * The three values "0", "1" and "2" are distinct, so each status string maps back to
             * exactly one constant in this group.
             */
            String ERROR_BUSINESS= "2";

        }

//        进入请求
        interface NET_PROCESS{
            String CLASS_VALUE = "net_process";
            /**
             * This is the group's only event key, and it is the bare word "start" with no group
             * prefix, so the string alone does not show that it belongs to net_process.
             */
            String START = "start";
        }

//        请求信息
        interface NET_TYPE{
            /**
             * Holds only a CLASS_VALUE and no event keys.
             */
            String CLASS_VALUE = "net_type";

        }
    }

    /**
     * One CLASS_VALUE, "social_activities", serves all four groups below. None of them declares
     * its own, so the simple name still resolves to this field inside them, but
     * SOCIAL_ACTIVITIES.PAGE.CLASS_VALUE is not a member and does not compile.
     */
    interface SOCIAL_ACTIVITIES{
        String CLASS_VALUE = "social_activities";

        /**
         * Page-entry keys end in _income and share stems with the SCAN keys: team_chatroom_income
         * pairs with team_chatroom_duration, and team_student_list_income pairs with
         * team_student_list_duration.
         */
        interface PAGE {
            String TEAM_STUDENT_LIST_INCOME = "team_student_list_income";
            String TEAM_CHATROOM_INCOME = "team_chatroom_income";

        }

        /**
         * Values are lower snake case except TEAM_CHAT_AT, whose string is its own upper-case
         * constant name; String.equals is case sensitive, so "team_chat_at" would not match it.
         */
        interface CLICK {
            String TEAM_CHATROOM_CLOSE = "team_chatroom_close";
            String TEAM_STUDENT_LIST_STUDENT = "team_student_list_student";
            String TEAM_STUDENT_LIST = "team_student_list";
            String TEAM_DETAIL = "team_detail";
//            选择图片 相机
            String TEAM_CHAT_SEND_IMAGE_FROM_CAMERA = "team_chat_send_image_from_camera";
//            选择图片 图库
            String TEAM_CHAT_SEND_IMAGE_FROM_GALLERY = "team_chat_send_image_from_gallery";
//            点击@发送
            String TEAM_CHAT_AT = "TEAM_CHAT_AT";
            String TEAM_CHAT_SEND_MESSAGE = "team_chat_send_message";
        }

        /**
         * Values end in _duration, and both stems match the PAGE keys above, so the entry key and
         * the time-on-screen key for a page differ only in suffix.
         */
        interface SCAN {
//            页面在前台的时间
//            在战队（团队聊天室）的停留的时间
            String TEAM_CHATROOM_DURATION = "team_chatroom_duration";
//            在管理名单界面的停留时间
            String TEAM_STUDENT_LIST_DURATION = "team_student_list_duration";
        }

        /**
         * The single key shares the team_chatroom stem with the PAGE and SCAN chatroom keys but
         * ends in _num.
         */
        interface SCROLL {
//            滑动聊天记录条数
            String TEAM_CHATROOM_NUM = "team_chatroom_num";
        }
    }

    /**
     * PAGE names do not always echo their values: ABOUT_ME is "register_info_1" and SCHOOL_GRADE
     * is "register_info_2", and the CLICK keys for those pages share those prefixes, as in
     * register_info_1_skip and register_info_2_grade. Success and failure outcomes are separate
     * keys, such as PASSWORD_LOGIN_SUCCESS and PASSWORD_LOGIN_FAIL. NEW_PASSWORD_LOGIN, whose
     * comment marks success, has no _success suffix in its value. Neither nested group declares a
     * CLASS_VALUE, so every key in this area sits under "login_register".
     */
    interface LOGIN_REGISTER {
//        表名
        String CLASS_VALUE = "login_register";
//        自定义页面名
        interface PAGE {
//            登录注册
            String REGISTER = "register";
//            手机号登录
            String LOGIN_PHONE =  "login_phone";
//            账号登录
            String LOGIN = "login";
//            常用信息一
            String ABOUT_ME = "register_info_1";
//            常用信息二
            String SCHOOL_GRADE = "register_info_2";
//            忘记密码
            String LOGIN_FORGET = "login_forget";
//            优惠券领取
            String REGISTER_RECEIVE_POP = "register_receive_pop";
//            优惠券领取失败
            String REGISTER_DISCOUNT_POP = "register_discount_pop";
        }

//        自定义事件id
        interface CLICK {
//            手机注册
            String PHONE_REGISTER = "phone_register";
//            微信登录
            String LOGIN_WECHAT = "login_wechat";
//            手机验证码登录
            String CODE_LOGIN = "code_login";
//            手机密码登录
            String PASSWORD_LOGIN = "password_login";
//            进入密码登录
            String PASSWORD_INPUT = "password_input";
//            密码登录成功
            String PASSWORD_LOGIN_SUCCESS = "password_login_success";
//            密码登录失败
            String PASSWORD_LOGIN_FAIL = "password_login_fail";
//            手机验证码登录成功
            String PHONE_LOGIN_SUCCESS = "phone_login_success";
//            手机验证码登录失败
            String PHONE_LOGIN_FAIL = "phone_login_fail";
//            验证码登录-手机号码输入
            String LOGIN_PHONE_NUMBER_INPUT = "login_phone_number_input";
//            验证码登录-获取验证码
            String LOGIN_PHONE_CODE_SUCCESS = "login_phone_code_success";
//            验证码登录失败
            String LOGIN_PHONE_CODE_FAIL = "login_phone_code_fail";
//            验证码登录失败确定
            String LOGIN_PHONE_CODE_FAIL_SURE = "login_phone_code_fail_sure";
//            验证码登录失败取消
            String LOGIN_PHONE_CODE_FAIL_CANCEL = "login_phone_code_fail_cancel";
//            忘记密码
            String FORGET_PASSWORD = "forget_password";
//            验证码登录获取验证码
            String CODE_LOGIN_GET = "code_login_get";
//            验证码登录输入手机
            String CODE_LOGIN_PHONE_INPUT = "code_login_phone_input";
//            密码登录输入手机
            String PASSWORD_LOGIN_PHONE_INPUT = "password_login_phone_input";
//            忘记密码获取验证码
            String FORGET_PASSWORD_GET = "forget_password_get";
//            忘记密码输入手机
            String FORGET_PASSWORD_PHONE_INPUT = "forget_password_phone_input";
//            新密码输入
            String FORGET_NEW_PASSWORD_INPUT = "forget_new_password_input";
//            新密码登录失败
            String NEW_PASSWORD_LOGIN_FAIL = "new_password_login_fail";
//            新密码登录成功
            String NEW_PASSWORD_LOGIN = "new_password_login";
//            激活优惠券确定
            String REGISTER_RECEIVE_SURE = "register_receive_sure";
//            激活优惠券关闭
            String REGISTER_RECEIVE_SHUT = "register_receive_shut";
//            领取优惠券确定
            String REGISTER_DISCOUNT_APPLY = "register_discount_apply";
//            领取优惠券关闭
            String REGISTER_DISCOUNT_SHUT = "register_discount_shut";
//            常用信息一跳过
            String REGISTER_INFO_1_SKIP = "register_info_1_skip";
//            常用信息一确定成功
            String REGISTER_INFO_1_SURE_SUCCESS = "register_info_1_sure_success";
//            常用信息一确定失败
            String REGISTER_INFO_1_SURE_FAIL = "register_info_1_sure_fail";
//            常用信息二跳过
            String REGISTER_INFO_2_SKIP = "register_info_2_skip";
//            常用信息二确定成功
            String REGISTER_INFO_2_SURE_SUCCESS = "register_info_2_sure_success";
//            常用信息二确定失败
            String REGISTER_INFO_2_SURE_FAIL = "register_info_2_sure_fail";
//            常用信息一性别
            String REGISTER_INFO_1_SEX = "register_info_1_sex";
//            常用信息一生日
            String REGISTER_INFO_1_BIRTHDAY = "register_info_1_birthday";
//            常用信息二学校
            String REGISTER_INFO_2_SCHOOL = "register_info_2_school";
//            常用信息二年级
            String REGISTER_INFO_2_GRADE = "register_info_2_grade";
        }
    }

    /**
     * This area has one page key and an empty CLICK group, and "my_homework" is the only table
     * name for both.
     */
    interface MY_HOMEWORK{
        String CLASS_VALUE = "my_homework";

        /**
         * Declares no keys and serves only as a name.
         */
        interface CLICK{
        }

        /**
         * MY_HOMEWORK_REPORT has neither the _income nor the _duration suffix that most PAGE keys
         * elsewhere carry.
         */
        interface PAGE{
            String MY_HOMEWORK_REPORT="my_homework_report";
        }
    }

    /**
     * Replay area; all five groups below share CLASS_VALUE "replay", and none declares its own.
     */
    interface REPLAY{
        String CLASS_VALUE = "replay";

        /**
         * Screenshot keys get their own group apart from CLICK, though the value keeps the same
         * replay_ prefix.
         */
        interface SCREENSHOT{
            //点击截屏按钮
            String REPLAY_SCREENSHOT="replay_screenshot";
        }

        /**
         * Suffixes vary here: only REPLAY_CEPIN_VIEW_INCOME ends in _income, while the two result
         * pages use their bare stem. Each result page's SCAN key adds _duration to that stem, e.g.
         * replay_dialogue_result and replay_dialogue_result_duration.
         */
        interface PAGE{
            //回放页面页面自定义时长
            String REPLAY_ROOM="replay_room";
            //对话测评结果查看页
            String REPLAY_DIALOGUE_RESULT="replay_dialogue_result";
            //口语测评结果查看页
            String REPLAY_SPEAK_RESULT="replay_speak_result";
            //词评结果
            String REPLAY_CEPIN_VIEW_INCOME="replay_cepin_view_income";
        }

        //页面在前台的时间
        interface SCAN{
            //词评页
            String REPLAY_CEPIN_VIEW_DURATION="replay_cepin_view_duration";
            //对话测评结果查看页
            String REPLAY_DIALOGUE_RESULT_DURATION="replay_dialogue_result_duration";
            //口语测评结果查看页
            String REPLAY_SPEAK_RESULT_DURATION="replay_speak_result_duration";
        }
        //滑动聊天记录
        interface SCROLL{
            //滚动条滑动
            String REPLAY_PROCESS="replay_process";
            //聊天室内容滑动
            String REPLAY_CHATROOM_SCROLL="replay_chatroom_scroll";
        }

        //自定义事件id
        interface CLICK{
            //点击退出按钮
            String REPLAY_ROOM_QUIT="replay_room_quit";

            //对话测评-录音按钮按下
            String REPLAY_DIALOGUE_RECORDING_BEG="replay_dialogue_recording_beg";
            //对话测评-录音按钮释放
            String REPLAY_DIALOGUE_RECORDING_END="replay_dialogue_recording_end";
            //对话测评-我的录音
            String REPLAY_DIALOGUE_MY_RECORD="replay_dialogue_my_record";
            //对话测评-重新录音
            String REPLAY_DIALOGUE_RE_RECORDING="replay_dialogue_re_recording";
            //对话测评-提交
            String REPLAY_DIALOGUE_SUBMIT="replay_dialogue_submit";
            //口语测评-录音按钮按下
            String REPLAY_SPEAK_RECORDING_BEG="replay_speak_recording_beg";
            //口语测评-录音按钮释放
            String REPLAY_SPEAK_RECORDING_END="replay_speak_recording_end";
            //口语测评-我的录音
            String REPLAY_SPEAK_MY_RECORD="replay_speak_my_record";
            //口语测评-重新录音
            String REPLAY_SPEAK_RE_RECORDING="replay_speak_re_recording";
            //口语测评-提交
            String REPLAY_SPEAK_SUBMIT="replay_speak_submit";
            //对话测评结果-我的录音
            String REPLAY_DIALOGUE_RESULT_MY_RECORD="replay_dialogue_result_my_record";
            //口语测评结果-我的录音
            String REPLAY_SPEAK_RESULT_MY_RECORD="replay_speak_result_my_record";
            //词评页点击单个词语
            String REPLAY_CEPIN_VIEW_ONE="replay_cepin_view_one";
            //词评页点击“提交”
            String REPLAY_CEPIN="replay_cepin";
        }
    }

    /**
     * Personal centre area; its three groups all draw on the one CLASS_VALUE "personal_center".
     */
    interface PERSONAL_CENTER{
        String CLASS_VALUE = "personal_center";

        /**
         * Each of the twelve page keys ends in _income and has a SCAN twin with the same stem
         * ending in _duration. SCAN also has birthday and gender durations that have no PAGE
         * entry.
         */
        interface PAGE{
            //个人中心页自定义时长
            String PERSONAL_CENTER_INCOME="personal_center_income";
            //我的视频下载页自定义时长
            String MY_VIDEO_DOWNLOAD_INCOME="my_video_download_income";
            //设置页自定义时长
            String  PERSONAL_MODIFY_PROFILE_INCOME= "personal_modify_profile_income";
            //修改昵称页自定义时长
            String  PERSONAL_MODIFY_NICKNAME_INCOME= "personal_modify_nickname_income";
            //修改姓名页自定义时长
            String  PERSONAL_MODIFY_USERNAME_INCOME= "personal_modify_username_income";
            //修改密码页自定义时长
            String  PERSONAL_MODIFY_PASSWORD_INCOME= "personal_modify_password_income";
            //修改手机号页自定义时长
            String  PERSONAL_MODIFY_PHONE_INCOME= "personal_modify_phone_income";
            //修改所在城市页自定义时长
            String  PERSONAL_MODIFY_SCHOOL_CITY_INCOME= "personal_modify_school_city_income";
            //修改所在学校页自定义时长
            String  PERSONAL_MODIFY_SCHOOL_LIST_INCOME= "personal_modify_school_list_income";
            //修改年级页自定义时长
            String  PERSONAL_MODIFY_GRADE_INCOME= "personal_modify_grade_income";
            //关于我们页自定义时长
            String  ABOUT_US_INCOME= "about_us_income";
            //在线客服页自定义时长
            String  ONLINE_CONSULT_INCOME= "online_consult_income";
        }

        /**
         * Fourteen duration keys: the twelve stems from PAGE plus personal_modify_birthday and
         * personal_modify_gender.
         */
        interface SCAN{
            //个人中心页
            String PERSONAL_CENTER_DURATION="personal_center_duration";
            //个人信息编辑页
            String PERSONAL_MODIFY_PROFILE_DURATION="personal_modify_profile_duration";
            //修改昵称页
            String PERSONAL_MODIFY_NICKNAME_DURATION="personal_modify_nickname_duration";
            //修改姓名页
            String PERSONAL_MODIFY_USERNAME_DURATION="personal_modify_username_duration";
            //修改生日页
            String PERSONAL_MODIFY_BIRTHDAY_DURATION="personal_modify_birthday_duration";
            //修改性别页
            String PERSONAL_MODIFY_GENDER_DURATION="personal_modify_gender_duration";
            //修改密码页
            String PERSONAL_MODIFY_PASSWORD_DURATION="personal_modify_password_duration";
            //修改绑定手机号
            String PERSONAL_MODIFY_PHONE_DURATION="personal_modify_phone_duration";
            //修改所在学校的学校城市页
            String PERSONAL_MODIFY_SCHOOL_CITY_DURATION="personal_modify_school_city_duration";
            //修改学校列表
            String PERSONAL_MODIFY_SCHOOL_LIST_DURATION="personal_modify_school_list_duration";
            //修改年级页
            String PERSONAL_MODIFY_GRADE_DURATION="personal_modify_grade_duration";
            //关于我们页
            String  ABOUT_US_DURATION= "about_us_duration";
            //在线客服页面
            String  ONLINE_CONSULT_DURATION= "online_consult_duration";
            //我的视频页面
            String  MY_VIDEO_DOWNLOAD_DURATION= "my_video_download_duration";

        }

        /**
         * Birthday choices come in two sets, the plain AFFIRM/CANCEL pair and a RE_ pair, split by
         * whether the field already had a value. Nickname and username each have an open key, an
         * _input key and an _affirm key.
         */
        interface CLICK{
//            点击tab
            String PERSONAL_CENTER_TAB="personal_center_tab";
//            点击banner
            String BANNER="banner";
//            点击设置
            String PAGE_SETTING="page_setting";
//            点击在线客服
            String  ONLINE_CONSULT= "online_consult";
//            点击关于我们
            String  ABOUT_US= "about_us";
//            点击视频下载页
            String  MY_VIDEO_DOWNLOAD= "my_video_download";
//            点击我的课程页面的视频下载
            String  MY_LESSON_VIDEO_DOWNLOAD= "my_lesson_video_download";
//            点击我的课程页面的已暂停的视频下载
            String  MY_LESSON_VIDEO_DOWNLOAD_SUSPEND= "my_lesson_video_download_suspend";
//            点击帮助中心
            String  HELP_CENTER_CHECK= "help_center_check";

//            点击个人信息编辑
            String  PERSONAL_MODIFY_PROFILE= "personal_modify_profile";
//            点击换头像
            String  PERSONAL_MODIFY_AVATAR= "personal_modify_avatar";
//            点击拍照换头像
            String  PERSONAL_MODIFY_AVATAR_BY_PHO= "personal_modify_avatar_by_pho";
//            点击从手机相册选择
            String  PERSONAL_MODIFY_AVATAR_BY_PIC= "personal_modify_avatar_by_pic";
//            点击修改头像取消
            String  PERSONAL_MODIFY_AVATAR_CANCEL= "personal_modify_avatar_cancel";
//            点击修改昵称
            String  PERSONAL_MODIFY_NICKNAME= "personal_modify_nickname";
//            点击修改昵称输入框
            String  PERSONAL_MODIFY_NICKNAME_INPUT= "personal_modify_nickname_input";
//            点击修改昵称输入框返回内容
            String  PERSONAL_MODIFY_NICKNAME_AFFIRM= "personal_modify_nickname_affirm";
//            点击修改姓名
            String  PERSONAL_MODIFY_USERNAME= "personal_modify_username";
//            点击修改姓名输入框
            String  PERSONAL_MODIFY_USERNAME_INPUT= "personal_modify_username_input";
//            点击修改姓名输入框返回内容
            String  PERSONAL_MODIFY_USERNAME_AFFIRM= "personal_modify_username_affirm";
//            点击修改生日
            String  PERSONAL_MODIFY_BIRTHDAY= "personal_modify_birthday";
//            点击修改生日确认-没有初始值
            String  PERSONAL_MODIFY_BIRTHDAY_AFFIRM= "personal_modify_birthday_affirm";
//            点击修改生日取消
            String  PERSONAL_MODIFY_BIRTHDAY_CANCEL= "personal_modify_birthday_cancel";
//            点击修改生日确认-有初始值
            String  PERSONAL_MODIFY_BIRTHDAY_RE_AFFIRM= "personal_modify_birthday_re_affirm";
//            点击修改生日取消-有初始值
            String  PERSONAL_MODIFY_BIRTHDAY_RE_CANCEL= "personal_modify_birthday_re_cancel";
//            点击修改性别
            String  PERSONAL_MODIFY_GENDER= "personal_modify_gender";
//            点击修改密码
            String  PERSONAL_MODIFY_PASSWORD= "personal_modify_password";
//            点击修改绑定手机号
            String  PERSONAL_MODIFY_PHONE= "personal_modify_phone";
//            点击绑定微信
            String  PERSONAL_MODIFY_LINK_WECHAT= "personal_modify_link_wechat";
//            点击修改所在学校的学校城市
            String  PERSONAL_MODIFY_SCHOOL_CITY_INPUT= "personal_modify_school_city_input";
//            点击修改学校城市弹窗
            String  PERSONAL_MODIFY_SCHOOL_CITY_POP= "personal_modify_school_city_pop";
//            点击修改学校列表页
            String  PERSONAL_MODIFY_SCHOOL_LIST_NONE= "personal_modify_school_list_none";
//            点击修改选择学校列表输入框
            String  PERSONAL_MODIFY_SCHOOL_LIST_INPUT= "personal_modify_school_list_input";
//            点击修改年级
            String  PERSONAL_MODIFY_GRADE= "personal_modify_grade";
//            点击修改年级确定
            String  PERSONAL_MODIFY_GRADE_SAVE= "personal_modify_grade_save";
//            点击修改学校
            String  PERSONAL_MODIFY_SCHOOL= "personal_modify_school";
//            退出
            String  LOGOUT= "logout";


        }



    }
    /**
     * Shopping area with an empty PAGE group and a single tab-click key.
     */
    interface SHOPPINGMAIL{
        String CLASS_VALUE = "shoppingmail";

        /**
         * Declares no keys.
         */
        interface PAGE{
        }

        /**
         * The only key follows the same area_tab form as PERSONAL_CENTER_TAB and MY_COURSE_TAB.
         */
        interface CLICK{
            //点击tab
            String SHOPPINGMAIL_TAB="shoppingmail_tab";
        }
    }

    /**
     * Payment area holding address entry, order and coupon keys, with screenshot keys split out
     * into their own group.
     */
    interface PAYMENT{
        String CLASS_VALUE = "payment";

        /**
         * Two page keys, add and edit, each with a SCAN twin that swaps _income for _duration.
         */
        interface PAGE{
            //填写地址
            String ADDRESS_FILL_ADD_INCOME="address_fill_add_income";
            //编辑地址
            String ADDRESS_FILL_EDIT_INCOME="address_fill_edit_income";
        }

        /**
         * Address form fields share the address_fill_ prefix. The city picker has an open key plus
         * _cancel and _sure outcomes: address_fill_get, address_fill_get_cancel and
         * address_fill_get_sure.
         */
        interface CLICK{
            //点击继续支付按钮
            String PAY_ORDER_LIST="pay_order_list";
            //点击我的卡券
            String MY_CASH_COUPON="my_cash_coupon";

            //点击所在城市
            String ADDRESS_FILL_CITY="address_fill_city";
            //点击详细地址
            String ADDRESS_FILL_DETAIL="address_fill_detail";
            //点击选择城市
            String ADDRESS_FILL_GET="address_fill_get";
            //点击选择城市-取消
            String ADDRESS_FILL_GET_CANCEL="address_fill_get_cancel";
            //点击选择城市-确定
            String ADDRESS_FILL_GET_SURE="address_fill_get_sure";
            //点击姓名
            String ADDRESS_FILL_NAME="address_fill_name";
            //点击电话
            String ADDRESS_FILL_PHONE="address_fill_phone";
            //点击街道
            String ADDRESS_FILL_STREET="address_fill_street";
        }

        /**
         * Stems match ADDRESS_FILL_ADD_INCOME and ADDRESS_FILL_EDIT_INCOME, with _duration in
         * place of _income.
         */
        interface SCAN{
            //填写地址duration
            String ADDRESS_FILL_ADD_DURATION="address_fill_add_duration";
            //编辑地址duration
            String ADDRESS_FILL_EDIT_DURATION="address_fill_edit_duration";
        }

        /**
         * ORDER_SCREENSHOT is the group's only key; its value starts with order_, not with the
         * area's "payment".
         */
        interface SCREENSHOT{
            //点击截屏
            String ORDER_SCREENSHOT="order_screenshot";
        }

    }

    /**
     * Lesson area with two page keys and one click key under CLASS_VALUE "lesson".
     */
    interface LESSON{
        String CLASS_VALUE = "lesson";

        /**
         * Both values here end in _duration, unlike the PAGE groups that use _income.
         */
        interface PAGE{
            //我的课程自定义时长
            String MY_LESSON_DURATION="my_lesson_duration";
            //我的课程 意见反馈
            String MY_LESSON_FEEDBACK_DURATION="my_lesson_feedback_duration";
        }

        /**
         * There is one key here; the per-state download clicks, active and paused, live in
         * PERSONAL_CENTER.CLICK as MY_LESSON_VIDEO_DOWNLOAD and MY_LESSON_VIDEO_DOWNLOAD_SUSPEND.
         */
        interface CLICK{
            //整个加载中按钮点击
            String DOWNLOAD_VIDEO="download_video";
        }
    }

    /**
     * Live-room area and the largest in this file; all five groups below share CLASS_VALUE
     * "liveroom".
     */
    interface LIVEROOM{
        String CLASS_VALUE = "liveroom";

        /**
         * Constant names and values do not always line up: LIVE_ROOM_SELECT_BOOK_MAIN_INCOME holds
         * "live_room_secret_book_main_income", and its SCAN twin LIVE_SCREEN_SHOT_NOTE_DURATION
         * holds "live_room_secret_book_main_duration". Only the value is carried at runtime, so
         * renaming a constant leaves recorded keys unchanged, while editing a value changes them.
         */
        interface PAGE{
            //直播间自定义事件
            String LIVE_ROOM="live_room";
            //课后服务页面
            String LIVE_ATTENDANCE_INCOME="live_attendance_income";
            //准时上下课
            String LIVE_ATTENDANCE_ONTIME_INCOME="live_attendance_ontime_income";
            //迟到早退
            String LIVE_ATTENDANCE_LATE_INCOME="live_attendance_late_income";
            //逃课
            String LIVE_ATTENDANCE_JIEKE_INCOME="live_attendance_jieke_income";
            //直播间成就页
            String LIVE_ACHIEVEMENT_INCOME = "live_achievement_income";



            //对话测评结果
            String LIVE_DIALOGUE_RESULT = "live_dialogue_result";
            //口语测评结果
            String LIVE_SPEAK_RESULT = "live_speak_result";
            //屏幕笔记选择页
            String LIVE_ROOM_SELECT_BOOK_MAIN_INCOME = "live_room_secret_book_main_income";
            //特权首页
            String TEQUAN_INDEX_INCOME = "tequan_index_income";
            // 抽卡的卡片页
            String TEQUAN_INDEX_CARD_INCOME = "tequan_index_card_income";
            // 卡片抽卡/抽
            String TEQUAN_CARD_CHECK_MINE_INCOME = "tequan_card_check_mine_income";
            // 自己入榜
            String TEQUAN_CARD_AUTO_MINE_INCOME = "tequan_card_auto_mine_income";
            // 学霸弹幕
            String TEQUAN_XUEBA_BARRAGE_INCOME = "tequan_xueba_barrage_income";
            // 炼金弹幕
            String TEQUAN_LIANJIN_BARRAGE_INCOME = "tequan_lianjin_barrage_income";


            //直播间-开始竞赛动画
            String CLASSPK_START_ANIMATION_INCOME = "classpk_start_animation_income";
            //直播间-老师端-竞赛任务排行榜
            String CLASSPK_TASK_LIST_INCOME = "classpk_task_list_income";
            // 竞赛-个人得分排行榜
            String CLASSPK_RANK_LIST_INCOME = "classpk_rank_list_income";
            // 竞赛-人员得分明细，包括两个
            String CLASSPK_RANK_LIST_PERSON_INCOME = "classpk_rank_list_person_income";
            // 竞赛-问题列表
            String CLASSPK_RANK_LIST_QUESTION_INCOME = "classpk_rank_list_question_income";
            // 竞赛-终极排行榜
            String CLASSPK_FINAL_RANK_LIST_INCOME = "classpk_final_rank_list_income";
            // 竞赛-最终奖励个人
            String CLASSPK_FINAL_PERSEN_REWARD_INCOME = "classpk_final_persen_reward_income";
            // 竞赛-最终奖励班级
            String CLASSPK_FINAL_CLASS_REWARD_INCOME = "classpk_final_class_reward_income";
            // 竞赛-冠军
            String CLASSPK_FINAL_CHAMPION_INCOME = "classpk_final_champion_income";


            // 辅导页面开始
            String STEACHER_CORRECT_INCOME = "steacher_correct_income";
            // 辅导结果页
            String STEACHER_CORRECT_DONE_INCOME = "steacher_correct_done_income";
            // 辅导loading页面
            String STEACHER_CORRECT_LOADING_FAIL_INCOME = "steacher_correct_loading_fail_income";
            // 无内容页面
            String STEACHER_CORRECT_NOTING_INCOME = "steacher_correct_noting_income";
            // 辅导停止页面
            String STEACHER_CORRECT_STOP_INCOME = "steacher_correct_stop_income";
            // 辅导取消学生页面-老师身份
            String STEACHER_CORRECT_SHENFEN_CANCEL_INCOME = "steacher_correct_shenfen_cancel_income";
            // 辅导提示页面
            String STEACHER_CORRECT_TIPS_INCOME = "steacher_correct_tips_income";
            // 获取辅导权限页面
            String STEACHER_SHENFEN_KAOPU_INCOME = "steacher_shenfen_kaopu_income";
            // 赋予学生权限页面
            String STEACHER_SHENFEN_GEILI_INCOME = "steacher_shenfen_geili_income";
            // 失去辅导权限提示页面
            String STEACHER_SHENFEN_WINDOWS_INCOME = "steacher_shenfen_windows_income";
            // 获得助教权限入口页面
            String STEACHER_SHENFEN_ENTRANCE_INCOME = "steacher_shenfen_entrance_income";

        }

        //页面在前台的时间
        interface SCAN{
            //精彩瞬间页面
            String LIVE_ACHIEVEMENT_DURATION = "live_achievement_duration";
            //课后服务页面
            String LIVE_ATTENDANCE_DURATION = "live_attendance_duration";
            //课后服务页面--成功
            String LIVE_ATTENDANCE_SUC_DURATION="live_attendance_suc_duration";
            //对话测评结果
            String LIVE_DIALOGUE_RESULT_DURATION = "live_dialogue_result_duration";
            //排行榜
            String LIVE_RANK_DURATION = "live_rank_duration";
            //屏幕笔记页
            String LIVE_SCREEN_SHOT_NOTE_DURATION = "live_room_secret_book_main_duration";
            //口语测评结果
            String LIVE_SPEAK_RESULT_DURATION = "live_speak_result_duration";
            //辅导--辅导单个学生
            String STEACHER_CORRECT_DURATION="steacher_correct_duration";
            //辅导loading时间
            String STEACHER_CORRECT_LOADING_DURATION="steacher_correct_loading_duration";
            //辅导提示框自定义事件
            String STEACHER_CORRECT_TIPS_DURATION="steacher_correct_tips_duration";
        }

        /**
         * Three screenshot keys: one for the room, one for the achievement page and one for the
         * tequan card page. The latter two reuse their PAGE stems, live_achievement and
         * tequan_index_card, plus _screenshot.
         */
        interface SCREENSHOT{
            //直播间截屏按钮
            String LIVE_SCREENSHOT="live_screenshot";

            //精彩瞬间截屏按钮
            String LIVE_ACHIEVEMENT_SCREENSHOT="live_achievement_screenshot";

            //连击卡截屏按钮
            String TEQUAN_INDEX_CARD_SCREENSHOT="tequan_index_card_screenshot";
        }

        /**
         * One scroll key for the chat list, parallel to REPLAY.SCROLL.REPLAY_CHATROOM_SCROLL.
         */
        interface SCROLL{
            //直播间内容滚动
            String LIVE_CHATROOM_SCROLL="live_chatroom_scroll";
        }

        /**
         * The speak and dialogue assessment keys mirror each other, each set having
         * _recording_beg, _recording_end, _re_recording, _my_record, _submit and
         * _result_my_record. They match the REPLAY.CLICK set with live_ in place of replay_. Some
         * values differ from their names: the clarity keys end in upper-case _HD and _SD,
         * CLASSPK_FINAL_RANK_LIST_CLICL holds "classpk_final_rank_list_click", and
         * LIVEROOM_SECRET_BOOK_CREATE holds "live_room_secret_book_create".
         */
        interface CLICK{
            //特权首页点击查看
            String TEQUAN_INDEX_CHECK = "tequan_index_check";
            // 笔刷点击查看
            String TEQUAN_CARD_CHECK  = "tequan_card_check";
            // 卡片获取
            String TEQUAN_INDEX_CARD_GET = "tequan_index_card_get";

            //课后服务页点击直播间非静音模式
            String LIVE_ATTENDANCE_GO="live_attendance_go";
            //辅导--消息免打扰分享成功
            String STEACHER_CORRECT_TIPS_GO="steacher_correct_tips_go";

            //辅导--辅导单个学生取消辅导
            String STEACHER_CORRECT_CANCEL="steacher_correct_cancel";
            //辅导--辅导单个学生正确
            String STEACHER_CORRECT_RIGHT="steacher_correct_right";
            //辅导--辅导单个学生错误
            String STEACHER_CORRECT_WRONG="steacher_correct_wrong";
            //辅导--辅导单个学生错误-缺失
            String STEACHER_CORRECT_WRONG_NULL="steacher_correct_wrong_null";
            //辅导--辅导单个学生画笔
            String STEACHER_CORRECT_BRUSH_USE="steacher_correct_brush_use";
            //辅导--辅导单个学生取消画笔
            String STEACHER_CORRECT_BRUSH_CANCEL="steacher_correct_brush_cancel";
            //辅导--左右滑动
            String STEACHER_CORRECT_ROTATE="steacher_correct_rotate";
            //辅导--缩放
            String STEACHER_CORRECT_ZOOM="steacher_correct_zoom";
            //辅导--知道了
            String STEACHER_CORRECT_TIPS="steacher_correct_tips";

            //辅导--成功切换到下一个
            String STEACHER_CORRECT_NEXT_SUCCESS="steacher_correct_next_success";
            //辅导--切换失败
            String STEACHER_CORRECT_NEXT_FAIL="steacher_correct_next_fail";
            // 辅导-赋予权限
            String STEACHER_SHENFEN_WINDOWS_RECEIVE = "steacher_shenfen_windows_receive";
            // 辅导-权限弹窗取消
            String STEACHER_SHENFEN_WINDOWS_CANCEL = "steacher_shenfen_windows_cancel";
            // 辅导-获得助教权限入口
            String STEACHER_SHENFEN_ENTRANCE_CHECK = "steacher_shenfen_entrance_check";



            //点击改变直播间清晰度
            String LIVE_ROOM_CHANGE_CLARITY="live_room_change_clarity";
            //点击改变直播间清晰度-高清
            String LIVE_ROOM_CHANGE_CLARITY_HD = "live_room_change_clarity_HD";
            //点击改变直播间清晰度-标清
            String LIVE_ROOM_CHANGE_CLARITY_SD = "live_room_change_clarity_SD";
            //点击刷新直播间
            String LIVE_ROOM_REFRESH="live_room_refresh";
            //点击退出直播间
            String LIVE_ROOM_QUIT="live_room_quit";
            //退出直播间弹窗取消
            String LIVE_ROOM_QUIT_WINDOW_CANCEL="live_room_quit_window_cancel";
            //退出直播间弹窗确定
            String LIVE_ROOM_QUIT_WINDOW_SURE="live_room_quit_window_sure";

            //直播间点击申请上麦
            String MIC_REQUEST="mic_request";
            //直播间点击取消申请上麦
            String MIC_CANCEL="mic_cancel";
            //点击我要辅导
            String LIVE_ROOM_HELP = "live_room_help";
            //点击护眼
            String LIVE_ROOM_HUYAN = "live_room_huyan";
            //点击免错
            String LIVE_ROOM_CARD_MIANCUO = "live_room_card_miancuo";
            //精彩瞬间分享
            String LIVE_ACHIEVEMENT_SHARE = "live_achievement_share";
            //精彩瞬间分享页面点击成功
            String LIVE_ACHIEVEMENT_SHARE_DONE = "live_achievement_share_done";
            //我的
            String LIVE_ACHIEVEMENT = "live_achievement";
            //直播间聊天点击发送
            String LIVE_CHATROOM_SEND="live_chatroom_send";
            //直播间聊天发送失败
            String LIVE_CHATROOM_SEND_FAIL = "live_chatroom_send_fail";
            //直播间聊天发送成功
            String LIVE_CHATROOM_SEND_SUCCESS = "live_chatroom_send_success";
            //直播间聊天筛选-全部
            String LIVE_CHATROOM_FILTER_ALL = "live_chatroom_filter_all";
            //直播间聊天筛选-老师
            String LIVE_CHATROOM_FILTER_TEACHER = "live_chatroom_filter_teacher";
            //直播间聊天输入失败
            String LIVE_CHATROOM_INPUT_FAIL = "live_chatroom_input_fail";
            //直播间聊天输入退出
            String LIVE_CHATROOM_INPUT_QUIT = "live_chatroom_input_quit";
            //直播间聊天输入成功
            String LIVE_CHATROOM_INPUT_SUCCESS = "live_chatroom_input_success";
            // 个人排行榜（首页的）
            String LIVE_RANK = "live_rank";
            // 课内排行榜，个人榜
            String LIVE_RANK_SINGLE = "live_rank_single";
            // 课内排行榜，班级榜
            String LIVE_RANK_CLASS = "live_rank_class";


            // 直播间-老师端进入竞赛
            String CLASSPK_RANK_ENTER_CLICK = "classpk_rank_enter_click";
            // 直播间-老师端-竞赛任务排行榜
            String CLASSPK_TASK_LIST_CLICK = "classpk_task_list_click";
            // 竞赛-个人得分排行榜
            String CLASSPK_RANK_LIST_PERSON_CLICK = "classpk_rank_list_person_click";
            // 竞赛-进行中的任务排行榜
            String CLASSPK_RANK_LIST_TASK_CLICK = "classpk_rank_list_task_click";
            // 竞赛-进行中排行榜
            String CLASSPK_RANK_LIST_QUESTION_CLICK = "classpk_rank_list_question_click";
            // 竞赛-终极排行榜
            String CLASSPK_FINAL_RANK_LIST_CLICL = "classpk_final_rank_list_click";
            // 竞赛-最终奖励个人
            String CLASSPK_FINAL_PERSEN_REWARD_CLICK = "classpk_final_persen_reward_click";
            // 竞赛-最终奖励班级
            String CLASSPK_FINAL_CLASS_REWARD_CLICK = "classpk_final_class_reward_click";


            //直播间-语音测评重新录制
            String LIVE_SPEAK_RE_RECORDING="live_speak_re_recording";
            //直播间_口语辅助-我的录音
            String LIVE_SPEAK_MY_RECORD="live_speak_my_record";
            //直播间-语音测评提交
            String LIVE_SPEAK_SUBMIT = "live_speak_submit";
            //直播间-语音测评_长按录音开始
            String LIVE_SPEAK_RECORDING_BEG="live_speak_recording_beg";
            //直播間-语音测评_长按录音结束
            String LIVE_SPEAK_RECORDING_END="live_speak_recording_end";
            //直播間-语音测评结果-我的录音
            String LIVE_SPEAK_RESULT_MY_RECORD = "live_speak_result_my_record";

            //直播间-对话测评重新录制
            String LIVE_DIALOGUE_RE_RECORDING="live_dialogue_re_recording";
            //直播间_对话辅助-我的录音
            String LIVE_DIALOGUE_MY_RECORD="live_dialogue_my_record";
            //直播间-对话测评提交
            String LIVE_DIALOGUE_SUBMIT = "live_dialogue_submit";
            //直播间-对话测评_长按录音开始
            String LIVE_DIALOGUE_RECORDING_BEG="live_dialogue_recording_beg";
            //直播間-对话测评_长按录音结束
            String LIVE_DIALOGUE_RECORDING_END="live_dialogue_recording_end";
            //直播間-对话测评结果-我的录音
            String LIVE_DIALOGUE_RESULT_MY_RECORD = "live_dialogue_result_my_record";

            //点击保存笔记按钮
            String LIVEROOM_SECRET_BOOK_CREATE = "live_room_secret_book_create";
            //点击上课期间屏幕笔记选择
            String LIVE_ROOM_SECRET_BOOK_CHECK = "live_room_secret_book_check";

        }
    }

    /**
     * Achievement area; only its PAGE group holds keys.
     */
    interface ACHIEVEMENT{
        String CLASS_VALUE = "achievement";

        /**
         * Declares no keys.
         */
        interface CLICK{
        }

        /**
         * Three values end in _duration and one, COIN_RULE_VIEW, ends in _view, so in this group
         * the suffix does not mark the kind of key.
         */
        interface PAGE{
            //金币余额-￥
            String COIN_MINE_DURATION = "coin_mine_duration";

            //班级排行榜
            String COIN_RANK_CLASS_DURATION = "coin_rank_class_duration";

            //个人排行榜
            String COIN_RANK_SELF_DURATION = "coin_rank_self_duration";

            //金币使用规则
            String COIN_RULE_VIEW = "coin_rule_view";
        }
    }

    /**
     * Error reporting area under "error_report". Nine of its ten nested groups declare their own
     * CLASS_VALUE, which hides this one inside them; ERROR is the exception.
     */
    interface ERROR_REPORT {
        String CLASS_VALUE = "error_report";

        /**
         * Permission failures; the table name "permission" hides the outer "error_report" inside
         * this group.
         */
        interface PERMISSION {
            String CLASS_VALUE = "permission";
            /**
             * Every key in ERROR_REPORT starts with error_, which sets these keys apart from the
             * event keys in the other areas.
             */
            String ERROR_PERMISSION_REQUEST  = "error_permission_request";
        }

        /**
         * Inside this group, which has no CLASS_VALUE of its own, the simple name resolves to
         * ERROR_REPORT.CLASS_VALUE, but ERROR_REPORT.ERROR.CLASS_VALUE is not a member and does
         * not compile.
         */
        interface ERROR {
            String ERROR_LIVE_CONTENT_MEASURE = "error_live_content_measure";
            String ERROR_CREATE_THREAD_OOM = "error_create_thread_oom";
        }

        /**
         * Two keys under the table name "reactnative", which hides "error_report" inside this
         * group.
         */
        interface REACTNATIVE {
            String CLASS_VALUE = "reactnative";
            String ERROR_RN_RESTART = "error_rn_restart";
            // JS error exception
            String ERROR_RN_JS = "error_rn_js";
        }
        interface PICTURE {
            String CLASS_VALUE = "picture";

            String ERROR_PICTURE_LOAD_MULTI = "error_picture_load_multi";
        }
        /**
         * Dialog and timer keys share the error_oom_ prefix; ERROR_CREATE_THREAD_OOM in the ERROR
         * group puts oom last instead.
         */
        interface SYSTEM {
            String CLASS_VALUE = "system";
            // 消除教师提醒弹窗的时候OOM
            String ERROR_OOM_TEACHER_REMIND_DIALOG = "error_oom_teacher_remind_dialog";
            String ERROR_OOM_PRAISE_DIALOG = "error_oom_praise_dialog";
            // 消除干扰检测弹窗的时候OOM
            String ERROR_OOM_DISTRACTION_DIALOG = "error_oom_distraction_dialog";
            String ERROR_OOM_DIALOG_TIMER = "error_oom_dialog_timer";

            /**
             * The constant name mixes cases, but its value, "error_oom_english", is all lower
             * case.
             */
            String ERROR_OOM_English = "error_oom_english";
        }
        /**
         * The type name is mixed case, and Java names are case sensitive, so references must be
         * written as ERROR_REPORT.Mic exactly.
         */
        interface Mic {
            String CLASS_VALUE = "mic";

            String ERROR_MIC_WARN = "error_mic_warn";   // 麦克风权限异常
            String ERROR_MIC_ERROR = "error_mic_error"; // 麦克风打开异常
        }

        /**
         * Three keys built from error_danmaku plus an optional suffix: none, _tag or _measure.
         */
        interface DANMAKU {
            String CLASS_VALUE = "danmaku";
            // 学霸弹幕信息异常
            String ERROR_DANMAKU =  "error_danmaku";
            // 弹幕查找失败
            String ERROR_DANMAKU_TAG =  "error_danmaku_tag";
            // 弹幕测量失败
            String ERROR_DANMAKU_MEASURE =  "error_danmaku_measure";
        }

        /**
         * ERROR_RECEIVED_HTTP is ERROR_RECEIVED plus _http, so a prefix test for "error_received"
         * matches both values.
         */
        interface WEBVIEW {
            String CLASS_VALUE = "webview";
            String ERROR_RECEIVED = "error_received";
            String ERROR_RECEIVED_HTTP = "error_received_http"; // Http error
        }

        /**
         * Upload-failure keys for the "oss" table, split by the _teacher and _patrol suffixes.
         */
        interface OSS {
            String CLASS_VALUE = "oss";
            String ERROR_OSS_UPLOAD_TEACHER = "error_oss_upload_teacher";
            String ERROR_OSS_UPLOAD_PATROL = "error_oss_upload_patrol";
        }

        interface HOMEWORK{
            /**
             * "homeWork" is camel case, unlike every other CLASS_VALUE in this file, and string
             * comparison is case sensitive, so "homework" would not match it.
             */
            String CLASS_VALUE = "homeWork";
            //图片上传失败
            String ERROR_UPLOAD_IMAGE ="error_upload_image";
        }


    }

    /**
     * Pre-class check area with one page key and a click group under "pre_course".
     */
    interface PRE_COURSE {
        String CLASS_VALUE = "pre_course";

        interface PAGE {
            // 上课前准备
            String PRE_COURSE_MAIN = "pre_course_main";
        }

        /**
         * Connection and xuntang checks come in _start and _end pairs, pre_course_connection_* and
         * pre_course_xuntang_*; the remaining keys are single events.
         */
        interface CLICK {
            // 手动触发 连接成功关闭
            String PRE_COURSE_CONNECTION_END= "pre_course_connection_end";
            String PRE_COURSE_CONNECTION_START = "pre_course_connection_start";
            String PRE_COURSE_XUNTANG_END = "pre_course_xuntang_end";
            String PRE_COURSE_XUNTANG_START = "pre_course_xuntang_start";

            String PRE_COURSE_SINGLETEST = "pre_course_singletest";
            String PRE_COURSE_MULTITEST = "pre_course_multitest";
            String PRE_COURSE_MIC = "pre_course_mic";
            String PRE_COURSE_CAMERA = "pre_course_camera";
            String PRE_COURSE_END = "pre_course_end";
        }
    }

    /**
     * Area with three nested groups, each declaring a CLASS_VALUE that hides "nats" inside it.
     */
    interface NATS {
        String CLASS_VALUE = "nats";

        interface CONNECT {
            String CLASS_VALUE = "connect";

            String CONNECT_SUCCESS = "connect_success";
            String CONNECT_BEGIN = "connect_begin";
            /**
             * CONNECT_ERROR holds "connect_failure", not "connect_error"; only the value is
             * carried at runtime.
             */
            String CONNECT_ERROR = "connect_failure";

            /**
             * These three values carry no connect_ prefix, unlike the three above.
             */
            String DISCONNECTED = "disconnected";
            String RECONNECTED = "reconnected";
            String CLOSED = "closed";
        }

        interface MESSAGE {
            String CLASS_VALUE = "message";

            String MESSAGE_SUCCESS = "message_success";
            String MESSAGE_EMPTY = "message_empty";
        }

        /**
         * A single heart_info key under the table name "heart".
         */
        interface HEART {
            String CLASS_VALUE = "heart";

            String HEART_INFO = "heart_info";
        }
    }


    /**
     * Holds one nested group, and both levels declare CLASS_VALUE: "live" outside and "live_log"
     * inside.
     */
    interface LIVE {
        String CLASS_VALUE = "live";

        interface LIVE_LOG {
            String CLASS_VALUE = "live_log";

            /**
             * Two keys with no prefix, player_event and net_stat, under "live_log".
             */
            String PLAYER_EVENT = "player_event";
            String NET_STAT = "net_stat";
        }
    }


    /**
     * Course area; its three groups share CLASS_VALUE "my_course".
     */
    interface MY_COURSE{
        String CLASS_VALUE = "my_course";

        /**
         * The constant MY_COURSE holds "my_course_duration", which differs from the area's
         * CLASS_VALUE "my_course" only by its suffix. The robot detail page has three variants,
         * plain, _2 and _3, and each has a SCAN twin.
         */
        interface PAGE{
            //全部课自定义时长
            String MY_COURSE = "my_course_duration";
            //进行中的课自定义时长
            String MY_COURSE_DETAIL_DURATION = "my_course_detail_duration";
            //在班同学进行中课程
            String MY_COURSE_DETAIL_STUDENT_LIST_INCOME = "my_course_detail_student_list_income";
            //领取小可机器人自定义时长
            String ROBOT_RECEIVE_INCOME="robot_receive_income";
            //起名小可自定义时长
            String ROBOT_RENAME_INCOME="robot_rename_income";
            //小可日常页面 不可分享
            String ROBOT_DETAIL_INCOME =  "robot_detail_income";
            //小可日常页面 可分享（3送2）
            String ROBOT_DETAIL_2_INCOME = "robot_detail_2_income";
            //小可日常页面 可分享（1送1）
            String ROBOT_DETAIL_3_INCOME = "robot_detail_3_income";
            // 我的课程 中 考勤页面
            String ATTENDANCE_INCOME="attendance_income";

        }

        /**
         * Each value swaps _income for _duration on a PAGE stem: robot_receive, robot_rename,
         * robot_detail in its plain, _2 and _3 forms, my_course_detail_student_list and
         * attendance.
         */
        interface SCAN{
            //领取小可机器人
            String ROBOT_RECEIVE_DURATION="robot_receive_duration";
            //起名小可
            String ROBOT_RENAME_DURATION="robot_rename_duration";
            //进入小可日常页面
            String ROBOT_DETAIL_DURATION="robot_detail_duration";
            //进入小可日常页面
            String ROBOT_DETAIL_2_DURATION="robot_detail_2_duration";
            //进入小可日常页面
            String ROBOT_DETAIL_3_DURATION="robot_detail_3_duration";
            //在班同学进行中课程时长
            String MY_COURSE_DETAIL_STUDENT_LIST_DURATION="my_course_detail_student_list_duration";
            // 课后服务页面时间打点
            String ATTENDANCE_DURATION="attendance_duration";
        }

        /**
         * Only the _3 robot detail page has its own get and share keys here, and CONSULT is the
         * bare word "consult" with no prefix.
         */
        interface CLICK{
            //点击tab
            String MY_COURSE_TAB="my_course_tab";
            //点击领取小可机器人
            String ROBOT_RECEIVE_GET="robot_receive_get";
            //点击起名小可
            String ROBOT_RENAME_INPUT="robot_rename_input";
            //保存新名字
            String ROBOT_RENAME_SURE="robot_rename_sure";
            //免打扰模式
            String NOT_DISTURB_MODE="not_disturb_mode";
            //小可日常页面 点击领取小可
            String ROBOT_DETAIL_3_GET="robot_detail_3_get";
            //小可日常页面 点击分享
            String ROBOT_DETAIL_3_SHARE_DONE="robot_detail_3_share_done";
            //小可日常页面  咨询老师
            String  CONSULT= "consult";
            // 课后服务页面分享
            String ATTENDANCE_SHARE = "attendance_share";
            /**
             * The share click and its completion are separate keys, attendance_share and
             * attendance_share_done, following the same _done pattern as
             * LIVE_ACHIEVEMENT_SHARE_DONE.
             */
            String ATTENDANCE_SHARE_DONE = "attendance_share_done";

        }
    }



}
