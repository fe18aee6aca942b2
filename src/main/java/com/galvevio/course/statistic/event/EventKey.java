/*
 * Parameter key names for statistics events. Most values repeat the field name exactly. key1 to
 * value9 and the two file-length keys are the exceptions.
 */
package com.galvevio.course.statistic.event;

public interface EventKey {

    /**
     * Interface fields are implicitly public static final compile-time constants. Java inlines
     * them into the classes that use them, so changing a value takes effect only after those
     * classes are recompiled.
     */
    String is_starting_react_application = "is_starting_react_application";
    String route = "route";
    String message = "message";
    String uri = "uri";
    String uid = "uid";
    String error_code = "error_code";
    String error_message = "error_message";

    String code = "code";

    String app_memory_use = "app_memory_use";

    String other_id = "other_id";

    String url = "url";
    String is_success = "is_success";

    String server_code = "server_code";
    String server_msg = "server_msg";
    String request_id = "request_id";

    String size = "size";
    String time = "time";

    String api = "api";
    String timespan = "timespan";

    /**
     * These keep camelCase values, unlike the snake_case majority. Keys are matched by exact
     * string, so case matters.
     */
    String activityStack = "activityStack";
    String stackState = "stackState";


    String live_heart_interval = "live_heart_interval";
    String dns_address = "dns_address";
    String teacher_id = "teacher_id";
    String master_id = "master_id";
    String connect_duration = "connect_duration";
    String from_scene = "from_scene";
    String is_connect = "is_connect";
    String is_get_live_info_success = "is_get_live_info_success";
    String ab_test_id = "ab_test_id";

    String play_successful_status = "play_successful_status";
    String decode_start_duration = "decode_start_duration";
    String first_frame_costtime = "first_frame_costtime";
    String video_decode_fail = "video_decode_fail";
    String audio_decode_fail = "audio_decode_fail";


    String cache_time_avg = "cache_time_avg";
    String video_bit_avg = "video_bit_avg";
    String audio_bit_avg = "audio_bit_avg";
    String frame_rate_avg = "frame_rate_avg";
    String total_volume = "total_volume";
    /**
     * sent_bitrate and sentBitrate further down are two distinct keys with different strings. The
     * same holds for sent_sample_rate and sample_rate.
     */
    String sent_sample_rate = "sent_sample_rate";
    String sent_bitrate = "sent_bitrate";
    String received_sample_rate = "received_sample_rate";
    String received_bitrate = "received_bitrate";
    String elapsed = "elapsed";
    String logPath = "logPath";
    String decode_duration = "decode_duration";
    String error = "error";



    String fps = "fps";
    String video_time = "video_time";
    String server_timespan = "server_timespan";
    String video_width = "video_width";
    String video_height = "video_height";

    /**
     * This block of keys uses camelCase values that mirror the field names exactly.
     */
    String sentFrameRate = "sentFrameRate";
    String sentBitrate = "sentBitrate";
    String encodedFrameWidth = "encodedFrameWidth";
    String encodedFrameHeight = "encodedFrameHeight";
    String encodedFrameCount = "encodedFrameCount";
    String codecType = "codecType";
    String targetFrameRate = "targetFrameRate";
    String targetBitrate = "targetBitrate";
    String qualityAdaptIndication = "qualityAdaptIndication";
    String encoderOutputFrameRate = "encoderOutputFrameRate";
    String encodedBitrate = "encodedBitrate";
    String rendererOutputFrameRate = "rendererOutputFrameRate";
    String teacherMicType = "teacherMicType";
    String studentMicType = "studentMicType";
    String localVideoState = "localVideoState";
    String micType = "micType";
    String quality = "quality";
    String sendMicData = "sendMicData";
    String voicecall_volume = "voicecall_volume";
    String isX5 = "isX5";

    String permission_name = "permission_name";
    String cam_permission_status = "cam_permission_status";
    String mic_permission_status = "mic_permission_status";


    String startTimer = "startTimer";
    String endTimer = "endTimer";
    String mainController = "mainController";
    String mainStateManager = "mainStateManager";
    String mainUIManager = "mainUIManager";

    String bits = "bits";
    String num_channels = "num_channels";
    String sample_rate = "sample_rate";
    String result = "result";
    String has_report = "has_report";
    String unanswered_number = "unanswered_number";
    String right_number = "right_number";
    String wrong_number = "wrong_number";
    String is_try_again = "is_try_again";
    String is_reddot = "is_reddot";
    String is_setted_filter = "is_setted_filter";
    String id = "id";
    String scene = "scene";
    String width = "width";
    String height = "height";
    String mac = "mac";
    String channels = "channels";
    String status = "status";
    String uniqueid = "uniqueid";
    String imei = "imei";
    String vendor = "vendor";
    String popup_type = "popup_type";
    String popup_id = "popup_id";
    String multitest_id = "multitest_id";
    String message_subject = "message_subject";
    String message_subject_name = "message_subject_name";
    String liveFrom = "liveFrom";
    String audio_info = "audio_info";
    String has_miji = "has_miji";
    String addmaster_state = "addmaster_state";
    String is_check_success = "is_check_success";
    String channel_name = "channel_name";
    String dev_memory_avai = "dev_memory_avai";
    String dev_memory_use = "dev_memory_use";
    String after_memory_used = "after_memory_used";
    String before_memory_used = "before_memory_used";
    String total_frozen_time = "total_frozen_time";
    String before_memory_available = "before_memory_available";
    String cpu_avg = "cpu_avg";
    String before_cpu = "before_cpu";
    String frozen_rate = "frozen_rate";
    String num = "num";
    String cpu_usage_device = "cpu_usage_device";
    String is_soft_decode = "is_soft_decode";
    String reason = "reason";
    String task_total_num = "task_total_num";
    String task_finish_num = "task_finish_num";
    String task_state = "task_state";
    String task_type = "task_type";
    String server_ip = "server_ip";
    String data_point = "data_point";
    String spend = "spend";
    String duration = "duration";
    String speed = "speed";
    String after_cpu = "after_cpu";
    String after_memory_available = "after_memory_available";

    String liveStatus = "liveStatus";
    String state = "state";
    String liveLogID = "liveLogID";
    String clazz_id = "clazz_id";
    String cpu_usage = "cpu_usage";
    String subject_tab = "subject_tab";
    String upStatus = "upStatus";
    /**
     * Here the field name is camelCase but the value is snake_case, so code that builds keys from
     * field names would not match these two.
     */
    String serverFileLength = "server_file_length";
    String downFileLength = "down_file_length";
    String text = "text";
    String answer = "answer";
    String rx_quality = "rx_quality";
    String tx_quality = "tx_quality";
    String net_delay = "net_delay";
    String net_loss = "net_loss";
    String net_n_loss = "net_n_loss";
    String play_link = "play_link";
    String player_type = "player_type";
    String tequan = "tequan";

    String video_ratio = "video_ratio";
    String subject = "subject";
    String filter_subject = "filter_subject";
    String filter_type = "filter_type";
    String filter_grade = "filter_grade";

    String e_v = "e_v";
    String vote_id = "vote_id";
    String drag_start_time = "drag_start_time";
    String drag_end_time = "drag_end_time";
    String game_category = "game_category";
    String game_type = "game_type";
    String watch_time = "watch_time";
    String is_back = "is_back";

    String file_id = "file_id";

    String liveroom_id = "liveroom_id";
    /**
     * Short pairs "k1"/"v1" through "k9"/"v9". keyN and valueN share the same digit.
     */
    String key1 = "k1";
    String value1 = "v1";

    String key2 = "k2";
    String value2 = "v2";

    String key3 = "k3";
    String value3 = "v3";

    String key4 = "k4";
    String value4 = "v4";

    String key5 = "k5";
    String value5 = "v5";

    String key6 = "k6";
    String value6 = "v6";

    String key7 = "k7";
    String value7 = "v7";

    String key8 = "k8";
    String value8 = "v8";

    String key9 = "k9";
    String value9 = "v9";

    String params = "params";
    String event_param = "event_param";
    String course_state = "course_state";
    String demo_id = "demo_id";
    String log_id = "log_id";
    String grade = "grade";
    String banner_type = "banner_type";
    String banner_id = "banner_id";
    String card_type = "card_type";
    String card_position = "card_position";

    String answer_number = "answer_number";
    String answer_result = "answer_result";
    String ask_permission_result = "ask_permission_result";
    String audio_loss_rate = "audio_loss_rate";
    String clazz_plan_id = "clazz_plan_id";
    String client_id = "client_id";
    String coin_state = "coin_state";
    String configMD5 = "configMD5";
    String courseid = "courseid";
    /**
     * demo_id1 and demo_id2 are separate keys from demo_id and are not interchangeable with it.
     */
    String demo_id1 = "demo_id1";
    String demo_id2 = "demo_id2";
    String desc = "desc";
    String downloadFinishCode = "downloadFinishCode";
    String drag_progress_type = "drag_progress_type";
    String error_type = "error_type";
    String event_id = "event_id";
    /**
     * event_id and eventid are two different strings, so reports using one are not found under the
     * other.
     */
    String eventid = "eventid";
    String fail_number = "fail_number";
    String fail_reason = "fail_reason";
    String fail_step = "fail_step";
    String fail_tip = "fail_tip";
    String file_type = "file_type";
    String filter_state = "filter_state";
    String im_login_user = "im_login_user";
    String im_status = "im_status";
    String index = "index";
    String installFinishCode = "installFinishCode";
    String is_foreground = "is_foreground";
    String is_single_thread = "is_single_thread";
    String jitter_buffer_delay = "jitter_buffer_delay";
    String load_successful_status = "load_successful_status";
    String memory_avg = "memory_avg";
    String module = "module";
    String music_device = "music_device";
    String music_volume = "music_volume";
    String muted = "muted";
    String net_speed_avg = "net_speed_avg";
    String net_unstable = "net_unstable";
    String network_transport_delay = "network_transport_delay";
    String paper_id = "paper_id";
    String play_ratio = "play_ratio";
    String player_progress = "player_progress";
    String point_of_time = "point_of_time";
    String process_time = "process_time";
    String question_id = "question_id";
    String question_no = "question_no";
    String refuse_type = "refuse_type";
    String selfMD5 = "selfMD5";
    String show_title = "show_title";
    String subjects = "subjects";
    String subscribe_status = "subscribe_status";
    String target_progress = "target_progress";
    String type = "type";
    String version = "version";
    String video_bitrate = "video_bitrate";
    String video_direction = "video_direction";
    String video_unstable = "video_unstable";
    String volume = "volume";
    String way = "way";

    @interface KeyNumber {}
}
