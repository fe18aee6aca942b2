/*
 * Numeric command ids that the bridge passes to OnMessageListener, which tells commands apart by
 * this number alone. Deprecated ids run from -1 down to -18 and live ones from 1 to 27. A new
 * command takes the next unused positive value and needs a bridge method that sends it.
 */
package com.zy.mvvm.function.web.contract;

import com.galvevio.base.model.IContainer;

public interface JsInterfaceContract {

    @Deprecated
    int finish_build_paper = -1;
    @Deprecated
    int finish_push_paper = -2;
    @Deprecated
    int finish_delete_paper = -3;
    @Deprecated
    int read_answer_picture = -4;
    @Deprecated
    int did_finish_loading_data = -5;
    @Deprecated
    int record_api_error = -6;
    @Deprecated
    int open_draft = -7;
    @Deprecated
    int share_webpage = -8;
    @Deprecated
    int delete_answer_picture = -9;
    @Deprecated
    int scale_mark_answer_window = -10;
    // 视频播放事件
    @Deprecated
    int video_play_event = -11;
    // 视频章节回调
    @Deprecated
    int video_play_chapter = -12;

    @Deprecated
    int upload_learn_picture = -13;

    @Deprecated
    int upload_learn_video_answer = -14;

    @Deprecated
    int scan_answer_card = -15;

    @Deprecated
    int refresh_user_cookie = -16;

    @Deprecated
    int finish_find_pwd = -17;

    @Deprecated
    int finish_register = -18;

    /**
     * Each live id must be unique; two commands sharing a value would be indistinguishable to the
     * listener.
     */
    int go_back = 1;
    // js调用native方法，打开一个新的rn页面或native页面
    int open_window = 2;
    int upload_answer_picture = 3;

    int pay_payment = 4;

    int webview_load_js_error = 5;
    int get_upload_status = 6;
    int cancel_upload_answer_picture = 7;
    int open_image_viewer = 8;
    int set_nav = 9;
    int get_app_share_info = 10;
    int close_current_webview = 11;
    int share_image = 12;
    int logout = 13;
    int jump_mini_program = 14;
    int beg_a_praise = 15;
    int shop_end = 16;
    int copy_str = 17;
    int open_share = 18;
    int enabled_pay_ways = 19;
    int token = 20;
    int profile_info = 21;
    int sendEventLog = 22;
    int get_status_bar_height = 23;
    int share_to_wechat_session = 24;
    int share_to_wechat_timeline = 25;
    int save_image = 26;
    int clear_pages_stack = 27;

    /**
     * Called on the Handler's thread with the containers given to sendMessage. BaseJsInterface
     * discards the boolean and clears both containers once this returns.
     */
    interface OnMessageListener {
        boolean handleMessage(int messageId, IContainer paramsContainer, IContainer resultContainer);
    }

}
