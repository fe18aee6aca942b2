/*
 * Declares record types as a tree of static nested classes that have no methods or constructors.
 * Below the first level, most classes extend the class that encloses them. A leaf instance
 * therefore carries every field declared along its chain of ancestors, as well as its own. Each
 * field is marked with @Key or one of @Key1 to @Key7, and the annotation holds a string that
 * usually repeats the field name but sometimes differs from it. When a subclass declares a field
 * name that an ancestor already has, Java hides the ancestor's field instead of replacing it, so
 * the instance holds both fields.
 */
package com.galvevio.course.statistic.event;

import com.galvevio.course.statistic.annotation.Key;
import com.galvevio.course.statistic.annotation.Key1;
import com.galvevio.course.statistic.annotation.Key2;
import com.galvevio.course.statistic.annotation.Key3;
import com.galvevio.course.statistic.annotation.Key4;
import com.galvevio.course.statistic.annotation.Key5;
import com.galvevio.course.statistic.annotation.Key6;
import com.galvevio.course.statistic.annotation.Key7;

/**
 * EventObject declares no fields or methods of its own, and none of the first-level classes inside
 * it extends it, so it acts purely as a namespace. Every nested class is static, so any of them
 * can be created with a plain constructor call and needs no EventObject instance.
 */
public class EventObject {

    public static class error_report{
        @Key("clazz_plan_id")
        public String clazz_plan_id;
        @Key1("error_message")
        public String error_message;

        /**
         * Adds no fields. An instance of either subclass holds eleven fields: clazz_plan_id and
         * error_message from error_report plus the nine it declares.
         */
        public static class live extends error_report{

            public static class black_ext extends live{

                /**
                 * Field names and annotation strings differ here. startTimerKey is marked "k1" and
                 * startTimerValue "v1", while liveStatusKey and liveStatusValue use "k2" and "v2".
                 * The fields form two name/value pairs, and a text search for a field name will
                 * not find the string attached to it.
                 */
                @Key("k1")
                public String startTimerKey;
                /**
                 * Primitive fields such as this long and the ints below start at 0 and can never
                 * be null. An instance whose fields were never assigned cannot be told apart from
                 * one that recorded a real zero.
                 */
                @Key("v1")
                public long startTimerValue;
                @Key("k2")
                public String liveStatusKey;
                @Key("v2")
                public int liveStatusValue;
                @Key("fps")
                public int fps;
                @Key("video_bitrate")
                public int videoBitrate;
                @Key("duration")
                public long duration;
                @Key("endTimer")
                public long endTimer;
                @Key("type")
                public String type;

            }

            /**
             * Declares exactly the same nine fields, types and annotation strings as black_ext.
             * The two are siblings under live rather than one extending the other, so a field
             * added or renamed in one must be changed in the other by hand to keep them alike.
             */
            public static class audio_ext extends live{
                @Key("k1")
                public String startTimerKey;
                @Key("v1")
                public long startTimerValue;
                @Key("k2")
                public String liveStatusKey;
                @Key("v2")
                public int liveStatusValue;
                @Key("fps")
                public int fps;
                @Key("video_bitrate")
                public int videoBitrate;
                @Key("duration")
                public long duration;
                @Key("endTimer")
                public long endTimer;
                @Key("type")
                public String type;

            }
        }

        /**
         * Three of the four leaves declare nothing, so for them the concrete class is the only
         * thing that tells one record from another. Each still carries clazz_plan_id and
         * error_message from error_report.
         */
        public static class heartbeat extends error_report{

            public static class error_live_heart_foreground extends heartbeat{

            }

            public static class error_live_heart_api_crash extends heartbeat{

            }

            /**
             * The one heartbeat leaf with its own field. This type is unrelated to the type fields
             * under the top-level live class, because the two classes share no ancestor.
             */
            public static class error_delay extends heartbeat{
                @Key("type")
                public String type;

            }

            public static class error_thread_died extends heartbeat{

            }
        }

        public static class picture extends error_report{

            @Key("url")
            public String url;
            @Key1("error_message")
            public String error_message;

            /**
             * An instance holds six fields: clazz_plan_id and error_message from error_report, url
             * and a second error_message from picture, and log_id and id declared here.
             */
            public static class error_picture_load_teacher extends picture{

                @Key("log_id")
                public String log_id;
                @Key("id")
                public String id;

            }

            /**
             * These two leaves add nothing, so they carry url, both error_message fields and
             * clazz_plan_id exactly as picture does.
             */
            public static class error_splash_screen extends picture{

            }

            public static class error_splash_icon extends picture{

            }
        }

        public static class webview extends error_report{

            @Key1("error_message")
            public String error_message;

            public static class error_load_url extends webview{

            }

            /**
             * Same two fields, types and strings as error_received_http. The two are siblings, so
             * they share only what webview and error_report supply.
             */
            public static class error_received extends webview{

                @Key("url")
                public String url;
                @Key("code")
                public String code;

            }

            public static class error_received_http extends webview{

                @Key("url")
                public String url;
                @Key("code")
                public String code;

            }
        }

        /**
         * system declares nothing, so error_aspect_rejected carries just the two error_report
         * fields, and each of the other two leaves adds a single String.
         */
        public static class system extends error_report{

            public static class error_gallery_not_found extends system{

                @Key("uri")
                public String uri;

            }

            public static class error_jump_install extends system{

                @Key("message")
                public String message;

            }

            public static class error_aspect_rejected extends system{

            }
        }

        /**
         * id and micType here are declared separately from the identically named and annotated
         * fields of live.mic further down. The two mic classes share no ancestor, so code written
         * against one type does not accept instances of the other.
         */
        public static class mic extends error_report{

            @Key("id")
            public String id;
            @Key1("micType")
            public String micType;

            /**
             * error_mic_warn and error_mic_error carry the same code field. Each instance holds
             * five fields, counting id and micType from mic and the two from error_report.
             */
            public static class error_mic_warn extends mic{

                @Key("code")
                public String code;

            }

            public static class error_mic_error extends mic{

                @Key("code")
                public String code;

            }
        }

        public static class interaction extends error_report{

            public static class error_single_build_input extends interaction{

                @Key("message")
                public String message;

            }

            public static class error_multi_build_input extends interaction{

                @Key("message")
                public String message;

            }
        }

        public static class im extends error_report{

            public static class error_im_error_message_format extends im{

                @Key2("text")
                public String text;

            }

            public static class error_im_error_code extends im{

                @Key("code")
                public String code;

            }

            public static class error_im_login_retry extends im{

            }
        }

        /**
         * No danmaku class declares a field, so every danmaku record carries just clazz_plan_id
         * and error_message and is told apart by its class.
         */
        public static class danmaku extends error_report{

            public static class error_danmaku extends danmaku{

            }

            public static class error_danmaku_measure extends danmaku{

            }

            public static class error_danmaku_tag extends danmaku{

            }
        }
    }

    /**
     * Unlike error_report and live, the performance root declares no clazz_plan_id. The webview
     * leaves below therefore declare it themselves, and the launch leaves have none.
     */
    public static class performance {

        /**
         * spend is declared after the two nested classes, but placement inside a class body does
         * not affect inheritance. cold_start and warm_start both inherit it and carry just that
         * one field.
         */
        public static class launch extends performance {
            public static class cold_start extends launch {

            }

            public static class warm_start extends launch {

            }

            @Key("spend")
            public String spend;

        }

        /**
         * Shares its simple name webview with error_report.webview. Code outside this file has to
         * qualify or import the intended one, because a bare webview cannot name both in the same
         * scope.
         */
        public static class webview extends performance {
            public static class load extends webview {

                @Key1("version")
                public String version;
                @Key("clazz_plan_id")
                public String clazz_plan_id;
                @Key("type")
                public String type;
                @Key("num")
                public String num;
                @Key2("before_cpu")
                public String before_cpu;
                @Key3("before_memory_available")
                public String before_memory_available;
                @Key4("before_memory_used")
                public String before_memory_used;
                @Key5("after_cpu")
                public String after_cpu;
                @Key6("after_memory_available")
                public String after_memory_available;
                @Key7("after_memory_used")
                public String after_memory_used;

            }

            /**
             * init declares its own url and clazz_plan_id. Its sibling load does not see them, and
             * neither class inherits anything from webview or performance, which declare no
             * fields.
             */
            public static class init extends webview {

                @Key("url")
                public String url;
                @Key1("isX5")
                public String isX5;
                @Key2("downloadFinishCode")
                public String downloadFinishCode;
                @Key3("installFinishCode")
                public String installFinishCode;
                @Key4("version")
                public String version;
                @Key("clazz_plan_id")
                public String clazz_plan_id;

            }
        }

    }

    /**
     * Neither appcommon nor log declares anything other than logPath. logPath sits after the
     * nested logsys declaration and is still inherited by it, so a logsys instance holds four
     * fields: logPath plus status, upStatus and reason.
     */
    public static class appcommon {

        public static class log extends appcommon {

            public static class logsys extends log {
                /**
                 * status and upStatus are ints and so default to 0, while reason is a String that
                 * stays null if not set.
                 */
                @Key2("status")
                public int status;
                @Key3("upStatus")
                public int upStatus;
                @Key("reason")
                public String reason;

            }
            @Key1("logPath")
            public String logPath;

        }

    }

    /**
     * common and its hotfix and status branches declare nothing, so each leaf below carries only
     * its own single field.
     */
    public static class common {

        public static class hotfix extends common {

            public static class hotfix_patch extends hotfix {
                /**
                 * is_success is a String here and in the h5 hot_ leaves, but a boolean in
                 * public_download. The form of the value therefore depends on the class that holds
                 * it.
                 */
                @Key1("is_success")
                public String is_success;

            }

        }

        public static class status extends common {

            public static class sls_log_num extends status {
                @Key("size")
                public String size;

            }
            public static class thread extends status {
                @Key("size")
                public String size;
            }
        }

    }

    /**
     * Root of the live tree: clazz_plan_id reaches every class under it, including live_log, whose
     * leaves add their player fields on top. kaike_target below redeclares the name under a
     * different annotation type, so its instances hold two such fields.
     */
    public static class live {

        @Key("clazz_plan_id")
        public String clazz_plan_id;

        /**
         * vote adds id on top of live's clazz_plan_id. The empty leaves vote_start_multi,
         * vote_end_multi and vote_result_single therefore carry exactly those two fields.
         */
        public static class vote extends live{
            @Key("id")
            public String id;

            public static class vote_end_single extends vote {
                @Key("type")
                public String type;

            }

            public static class vote_start_multi extends vote {
            }

            public static class vote_start_single extends vote {
                @Key("type")
                public String type;

            }

            public static class vote_result_multi extends vote {
                @Key("desc")
                public String desc;
            }

            public static class vote_input_multi extends vote {
                @Key2("answer")
                public String answer;
                @Key1("question_id")
                public String question_id;
            }

            public static class vote_show_multi extends vote {
                @Key1("question_id")
                public String question_id;
                @Key("type")
                public String type;
                @Key("num")
                public String num;
            }

            public static class vote_end_multi extends vote {
            }

            public static class vote_input_single extends vote
            {
                @Key("answer")
                public String answer;
            }

            public static class vote_answer_multi extends vote {
                @Key2("answer")
                public String answer;
                @Key1("question_id")
                public String question_id;
            }

            /**
             * Repeats the k1/v1/k2/v2 pairing seen under error_report.live, but all four fields
             * are Strings here. questionidKey and questionId use "k1" and "v1", and modeKey and
             * modeValue use "k2" and "v2".
             */
            public static class vote_multi_load_img extends vote{
                @Key("url")
                public String url;
                @Key("e_v")
                public String e_v;
                @Key("k1")
                public String questionidKey;
                @Key("v1")
                public String questionId;
                @Key("k2")
                public String modeKey;
                @Key("v2")
                public String modeValue;
                @Key("error")
                public String error;
            }

            /**
             * The six counts are kept as Strings, so the type allows non-numeric values, and an
             * unset count is null rather than 0.
             */
            public static class vote_submit_multi extends vote {
                @Key("num")
                public String num;
                @Key("right_number")
                public String right_number;
                @Key("wrong_number")
                public String wrong_number;
                @Key("fail_number")
                public String fail_number;
                @Key("answer_number")
                public String answer_number;
                @Key("unanswered_number")
                public String unanswered_number;
            }

            public static class vote_result_single extends vote {
            }

            public static class vote_answer_single extends vote {
                @Key("answer")
                public String answer;
                @Key("index")
                public String index;
            }

            public static class vote_show_single extends vote {
                @Key("type")
                public String type;
            }
        }

        public static class game extends live{

            @Key5("game_category")
            public int game_category;
            @Key1("game_type")
            public String game_type;
            @Key("id")
            public String id;

            public static class frame extends game{

                @Key3("app_memory_use")
                public String app_memory_use;
                @Key4("cpu_usage")
                public String cpu_usage;
                @Key2("fps")
                public String fps;
            }

            public static class game_start extends game{
                @Key("desc")
                public String desc;
            }

            public static class load_time extends game{

                @Key("spend")
                public String spend;
            }

            public static class game_join extends game {
            }

            public static class error extends game {
                @Key("error_message")
                public String error_message;

            }

            public static class game_stop extends game {
                @Key("desc")
                public String desc;
            }
        }

        /**
         * contest declares its own id and its two leaves add nothing, so each leaf carries id and
         * clazz_plan_id.
         */
        public static class contest extends live{

            @Key("id")
            public String id;

            public static class contest_end extends contest{
            }

            public static class contest_start extends contest{
            }
        }

        /**
         * english declares type and id for all eight leaves. Only three leaves add fields:
         * english_evaluate_result with num and code, and the two failure leaves with desc.
         */
        public static class english extends live{

            @Key("type")
            public String type;
            @Key("id")
            public String id;

            public static class english_evaluate_result extends english{

                @Key("num")
                public String num;
                @Key("code")
                public String code;
            }

            public static class english_record_make_to_wav_fail extends english{
                @Key("desc")
                public String desc;
            }

            public static class english_record_end extends english{
            }

            public static class english_evaluate_error extends english{
                @Key("desc")
                public String desc;
            }

            public static class english_evaluate_start extends english{
            }

            public static class english_start extends english{
            }

            public static class english_end extends english{
            }

            public static class english_record_start extends english{
            }
        }

        public static class audio extends live{

            public static class audio_info extends audio{

                @Key1("sample_rate")
                public String sample_rate;
                @Key2("channels")
                public String channels;
                @Key3("bits")
                public String bits;

            }

            public static class video_no_voice extends audio{
            }

            public static class set_audio_volume extends audio{
            }

            public static class prepare_error extends audio{

                @Key2("error_message")
                public String error_message;
                @Key1("uri")
                public String uri;
                /**
                 * is_try_again is a String, so any yes/no value must be turned into text by
                 * whoever fills it; it defaults to null.
                 */
                @Key3("is_try_again")
                public String is_try_again;

            }

            public static class recover_voice extends audio{
            }

            public static class audio_volume extends audio{

                @Key1("voicecall_volume")
                public String voicecall_volume;
                @Key2("music_volume")
                public String music_volume;
                @Key3("music_device")
                public String music_device;
            }
        }

        public static class mic extends live{

            @Key("id")
            public String id;
            @Key1("micType")
            public String micType;

            public static class mic_sdk_user_mute_audio extends mic {
                @Key("muted")
                public String muted;
            }

            public static class mic_permission_granted extends mic{
            }

            public static class mic_sdk_local_audio_stats extends mic{

                @Key1("num_channels")
                public String num_channels;
                @Key2("sent_sample_rate")
                public String sent_sample_rate;
                @Key3("sent_bitrate")
                public String sent_bitrate;
            }

            public static class mic_sdk_microphone_enabled extends mic {
                @Key("status")
                public String status;
            }

            public static class mic_sdk_volume extends mic{

                @Key1("other_id")
                public String other_id;
                @Key2("volume")
                public String volume;
                @Key3("total_volume")
                public String total_volume;
            }

            public static class mic_screenshot extends mic{
            }

            public static class mic_connect_start extends mic{
            }

            public static class mic_sdk_network_quality extends mic{

                @Key1("other_id")
                public String other_id;
                @Key2("tx_quality")
                public String tx_quality;
                @Key3("rx_quality")
                public String rx_quality;
            }

            public static class mic_sdk_remote_audio_state_changed extends mic{

                @Key2("uid")
                public int uid;
                @Key3("state")
                public int state;
                @Key4("reason")
                public int reason;
                @Key("elapsed")
                public int elapsed;
            }

            public static class mic_secretshot extends mic{
            }

            public static class mic_connect_end extends mic{
            }

            public static class mic_sdk_leave_success extends mic{
            }

            public static class mic_sdk_local_video_stats extends mic{

                @Key2("sentBitrate")
                public int sentBitrate;
                @Key3("sentFrameRate")
                public int sentFrameRate;
                @Key4("targetBitrate")
                public int targetBitrate;
                @Key5("targetFrameRate")
                public int targetFrameRate;
                @Key6("qualityAdaptIndication")
                public int qualityAdaptIndication;
                @Key("encodedFrameWidth")
                public int encodedFrameWidth;
                @Key("encodedFrameHeight")
                public int encodedFrameHeight;
                @Key("encodedFrameCount")
                public int encodedFrameCount;
                @Key("encodedBitrate")
                public int encodedBitrate;
                @Key("codecType")
                public int codecType;
                @Key("encoderOutputFrameRate")
                public int encoderOutputFrameRate;
                @Key("rendererOutputFrameRate")
                public int rendererOutputFrameRate;

            }

            public static class mic_sdk_local_video_state_change extends mic{

                @Key2("localVideoState")
                public int localVideoState;
                @Key3("error")
                public int error;

            }

            public static class mic_sdk_connection_state_changed extends mic{

                @Key("code")
                public String code;
                @Key("status")
                public String status;
            }

            public static class mic_click_like extends mic {
                @Key("other_id")
                public String other_id;
            }

            public static class mic_start extends mic{
            }

            public static class mic_sdk_rejoin_success extends mic{
                @Key("spend")
                public String spend;
            }

            public static class mic_sdk_audio_route_changed extends mic{
                @Key("status")
                public String status;
            }

            public static class mic_like_me extends mic {
                @Key("other_id")
                public String other_id;
            }

            public static class mic_sdk_first_remote_audio_frame extends mic{
            }

            public static class mic_sdk_publish_audio extends mic {
                @Key2("sendMicData")
                public String sendMicData;
            }

            public static class mic_sdk_join_success extends mic{
                @Key("spend")
                public String spend;
            }

            public static class mic_sdk_local_audio_state_change extends mic {
                @Key2("state")
                public int state;
                @Key3("error")
                public int error;
            }

            public static class mic_sdk_remote_audio_stats extends mic {

                @Key1("other_id")
                public String other_id;
                @Key("total_frozen_time")
                public String total_frozen_time;
                @Key2("num_channels")
                public String num_channels;
                @Key3("received_sample_rate")
                public String received_sample_rate;
                @Key4("received_bitrate")
                public String received_bitrate;
                @Key5("quality")
                public String quality;
                @Key6("audio_loss_rate")
                public String audio_loss_rate;
                @Key7("frozen_rate")
                public String frozen_rate;
                @Key("jitter_buffer_delay")
                public String jitter_buffer_delay;
                @Key("network_transport_delay")
                public String network_transport_delay;

            }

            public static class mic_end extends mic{
            }

            public static class mic_sdk_onconnect_lost extends mic {
                /**
                 * Pre-assigned, so every new mic_sdk_onconnect_lost starts with this text without
                 * the caller setting it. Assigning the field replaces the text for that one
                 * instance.
                 */
                @Key("text")
                public String text = "lost connect sdk server";
            }
        }

        public static class keyboard extends live{

            public static class keyboard_measure extends keyboard{

                @Key1("width")
                public String width;
                @Key2("height")
                public String height;
            }

            public static class keyboard_end extends keyboard{
            }

            public static class keyboard_start extends keyboard{
            }
        }

        /**
         * No sign class declares a field, so all four leaves carry only clazz_plan_id and differ
         * by class.
         */
        public static class sign extends live{

            public static class sign_show_dialog_common extends sign{
            }

            public static class sign_start extends sign{
            }

            public static class sign_end extends sign{
            }

            public static class sign_click_common extends sign{
            }
        }

        /**
         * Shares its simple name with error_report.heartbeat. This one descends from live, so its
         * five empty leaves carry clazz_plan_id but no error_message.
         */
        public static class heartbeat extends live{

            public static class send_request extends heartbeat{
            }

            public static class restart extends heartbeat{
            }

            public static class finish extends heartbeat{
            }

            public static class request_success extends heartbeat{
            }

            public static class start extends heartbeat{
            }
        }

        /**
         * Both leaves are empty, so each carries only clazz_plan_id from live.
         */
        public static class prerogative extends live{

            public static class prerogative_start extends prerogative{
            }

            public static class prerogative_end extends prerogative{
            }
        }

        /**
         * patrol declares id for its six leaves. The two leaves that add status each declare it
         * separately, since patrol itself has no status.
         */
        public static class patrol extends live{

            @Key("id")
            public String id;

            public static class patrol_click_check_picture_reupload extends patrol {
                @Key("status")
                public String status;
            }

            public static class patrol_show_entrance extends patrol{
                @Key("status")
                public String status;
            }

            public static class patrol_click_check_picture_save extends patrol{
            }

            public static class patrol_show_page_check_picture extends patrol{
            }

            public static class patrol_end extends patrol{
            }

            public static class patrol_start extends patrol{
            }
        }

        /**
         * operation declares nothing, so operation_show_distraction_dialog declares id itself
         * alongside size, and the refresh leaf carries only clazz_plan_id.
         */
        public static class operation extends live{

            public static class operation_show_distraction_dialog extends operation{

                @Key("size")
                public String size;
                @Key("id")
                public String id;
            }

            public static class operation_click_title_refresh_keyboard extends operation{
            }
        }

        public static class kaike_target extends live{

            @Key3("clazz_plan_id")
            public String clazz_plan_id;

            public static class confirm_target extends kaike_target{
                @Key("type")
                public String type;
            }

            public static class bill_close_click extends kaike_target{
            }

            public static class start_target extends kaike_target{
            }

            public static class setflag_click extends kaike_target{
            }

            public static class bill_save_click extends kaike_target{
            }

            public static class weirenzhuang_close_click extends kaike_target{
            }
        }


        /**
         * Player logs of the live room. clazz_plan_id comes from live.
         */
        public static class live_log extends live {

            public static class player_event_sum extends live_log {
                @Key("e_v")
                public String e_v;
                @Key("duration")
                public String duration;
                @Key("num")
                public String num;
                @Key("video_decode_fail")
                public String video_decode_fail;
                @Key("audio_decode_fail")
                public String audio_decode_fail;
                @Key("net_n_loss")
                public String net_n_loss;
                @Key("net_unstable")
                public String net_unstable;
                @Key("video_unstable")
                public String video_unstable;
                @Key("net_loss")
                public String net_loss;
                @Key("video_ratio")
                public String video_ratio;
                @Key("vendor")
                public String vendor;
                @Key("liveroom_id")
                public String liveroom_id;
            }

            /**
             * Shares e_v, duration, vendor, liveroom_id and video_ratio with player_event_sum as
             * separate declarations. connect_duration, decode_start_duration and decode_duration
             * appear only in this leaf.
             */
            public static class player_event_first_i extends live_log {
                @Key("e_v")
                public String e_v;
                @Key("connect_duration")
                public String connect_duration;
                @Key("decode_start_duration")
                public String decode_start_duration;
                @Key("decode_duration")
                public String decode_duration;
                @Key("duration")
                public String duration;
                @Key("vendor")
                public String vendor;
                @Key("liveroom_id")
                public String liveroom_id;
                @Key("video_ratio")
                public String video_ratio;
            }

            public static class player_connect_event extends live_log {
                @Key("vendor")
                public String vendor;
                @Key("liveroom_id")
                public String liveroom_id;
                @Key("duration")
                public String duration;
                @Key("result")
                public String result;
                @Key("scene")
                public String scene;
            }
        }
    }

    /**
     * clazz_plan_id reaches all four download branches. gray, h5 and splash add fields beneath it;
     * app does not.
     */
    public static class download{

        @Key("clazz_plan_id")
        public String clazz_plan_id;

        public static class gray extends download {

            @Key1("version")
            public String version;

            public static class already_update extends gray {
                @Key2("imei")
                public String imei;
            }

        }

        /**
         * app adds nothing, and each of its three leaves declares one String of its own.
         */
        public static class app extends download {

            public static class allow_silent extends app {
                @Key("status")
                public String status;
            }
            public static class click_update extends app {
                @Key("type")
                public String type;
            }
            public static class download_finish extends app {
                @Key("type")
                public String type;
            }
        }

        /**
         * The four splash leaves are empty, so each carries just url and clazz_plan_id.
         */
        public static class splash extends download{

            @Key("url")
            public String url;

            public static class icon_download_success extends splash{
            }

            public static class screen_download_success extends splash{
            }

            public static class icon_download_start extends splash{
            }

            public static class screen_download_start extends splash{
            }
        }

        public static class h5 extends download{

            @Key("type")
            public String type;
            @Key1("version")
            public String version;

            public static class hot_config extends h5 {
               @Key2("is_success")
               public String is_success;
            }

            public static class hot_download extends h5{

                @Key2("is_success")
                public String is_success;
                @Key("selfMD5")
                public String selfMD5;
                @Key4("is_single_thread")
                public String is_single_thread;
                @Key3("is_check_success")
                public String is_check_success;
                @Key("configMD5")
                public String configMD5;
                @Key("spend")
                public String spend;
                /**
                 * downFileLength is annotated "down_file_length" and is an int here, but a long
                 * under the same string in public_download. An int tops out at 2,147,483,647, so
                 * lengths beyond that fit only the long form.
                 */
                @Key("down_file_length")
                public int downFileLength;
            }

            public static class public_download extends h5{

                /**
                 * is_success is a boolean here, defaulting to false, while the sibling h5 leaves
                 * keep it as a String that defaults to null. An unset value therefore reads
                 * differently in each class.
                 */
                @Key2("is_success")
                public boolean is_success;
                @Key("url")
                public String url;
                @Key("down_file_length")
                public long downFileLength;
                @Key("error_message")
                public String error_message;
                /**
                 * serverFileLength and downFileLength are both longs defaulting to 0. A record
                 * where neither was set shows two equal zero lengths.
                 */
                @Key("server_file_length")
                public long serverFileLength;
            }

            public static class hot_unzip extends h5{

                @Key2("is_success")
                public String is_success;
                @Key3("is_check_success")
                public String is_check_success;
                @Key("spend")
                public String spend;
                @Key("num")
                public String num;
            }

            public static class user_hot_update extends h5{

                @Key("url")
                public String url;
                @Key("num")
                public String num;
            }

        }
    }

    /**
     * replay and video declare nothing, so play_type carries only its own url and type.
     */
    public static class replay{

        public static class video extends replay{

            public static class play_type extends video{

                @Key("url")
                public String url;
                @Key("type")
                public String type;
            }
        }
    }

    public static class replay_room{

        @Key("clazz_id")
        public String clazz_id;
        @Key("clazz_plan_id")
        public String clazz_plan_id;

        /**
         * Ten of the twelve click leaves are empty and carry just clazz_id and clazz_plan_id. The
         * two submit leaves add multitest_id or vote_id.
         */
        public static class click extends replay_room{

            public static class replay_room_speed_click extends click{
            }

            public static class replay_room_start_click extends click{
            }

            public static class replay_room_click_submit_multitest extends click{
                @Key("multitest_id")
                public String multitest_id;
            }

            public static class replay_room_suspended_click extends click{
            }

            public static class replay_room_interactive_click extends click{
            }

            public static class replay_room_forward_click extends click{
            }

            public static class replay_room_secret_click extends click{
            }

            public static class replay_room_interactive_jump_click extends click{
            }

            public static class replay_room_switch_speed_click extends click{
            }

            public static class replay_room_click_leave extends click{
            }

            public static class replay_room_click_submit_vote extends click {
                @Key("vote_id")
                public String vote_id;
            }

            public static class replay_room_quickly_click extends click{
            }
        }

        /**
         * The two result leaves use the same multitest_id and vote_id strings as the matching
         * submit leaves in click. They declare the fields again because click and visit are
         * siblings.
         */
        public static class visit extends replay_room{

            public static class replay_room_show_vote_result extends visit{
                @Key("vote_id")
                public String vote_id;
            }

            public static class replay_room_visit extends visit{
            }

            public static class replay_room_show_submit_multitest_result extends visit{
                @Key("multitest_id")
                public String multitest_id;
            }
        }
    }

    public static class demo{

        public static class vote extends demo{

            @Key1("demo_id")
            public String demo_id;
            @Key2("type")
            public String type;

            public static class vote_result_multi extends vote{
                @Key3("result")
                public String result;
            }

            public static class vote_input_multi extends vote{
                @Key3("answer")
                public String answer;
            }

            /**
             * Empty, so an instance carries only demo_id and type.
             */
            public static class vote_submit_multi extends vote{
            }

            public static class vote_answer_multi extends vote{
                @Key3("answer")
                public String answer;
            }

            public static class vote_input_single extends vote{
                @Key3("answer")
                public String answer;
            }

            public static class vote_show_multi extends vote{
                @Key3("num")
                public String num;
                @Key4("point_of_time")
                public String point_of_time;
            }

            public static class vote_show_single extends vote{
                @Key3("point_of_time")
                public String point_of_time;
            }

            public static class vote_result_single extends vote{
                @Key3("result")
                public String result;
            }

            public static class vote_answer_single extends vote{
                @Key3("answer")
                public String answer;
            }
        }

        public static class video extends demo{

            @Key1("demo_id")
            public String demo_id;

            public static class demo_play extends video{
                @Key2("point_of_time")
                public String point_of_time;
            }

            public static class demo_pause extends video{
                @Key2("point_of_time")
                public String point_of_time;
            }

            public static class demo_progress extends video{
                @Key2("way")
                public String way;
                @Key3("time")
                public String time;
            }
        }

        public static class page extends demo{

            @Key1("demo_id")
            public String demo_id;

            public static class demo_quit extends page{
                @Key("watch_time")
                public String watch_time;
            }

            public static class demo_enter extends page{
            }
        }

        public static class activity extends demo{

            public static class demo_popup_pop extends activity{
                @Key1("popup_id")
                public String popup_id;
            }

            public static class demo_popup_click extends activity{
                @Key1("popup_id")
                public String popup_id;
            }

            public static class demo_banner_close extends activity{
                @Key1("banner_id")
                public String banner_id;
            }

            public static class demo_banner_click extends activity{
                @Key1("banner_id")
                public String banner_id;
            }

            public static class demo_banner_page extends activity{
                @Key1("banner_id")
                public String banner_id;
            }

            public static class demo_banner_reopen extends activity{
                @Key1("banner_id")
                public String banner_id;
            }

            public static class demo_popup_refuse extends activity{
                @Key1("popup_id")
                public String popup_id;
            }
        }

        public static class operation extends demo{

            @Key1("demo_id")
            public String demo_id;

            public static class demo_huyan extends operation{
                @Key2("status")
                public String status;
            }

            public static class demo_refresh extends operation{
            }

            public static class demo_return_click extends operation{
                @Key2("point_of_time")
                public String point_of_time;
            }
        }
    }

    public static class rn{

        @Key1("module")
        public String module;

        /**
         * A class named error with a field named error compiles because Java keeps type names and
         * field names apart. The field is declared here and again in update, and the two branches
         * are siblings, so no instance has both.
         */
        public static class error extends rn{

            @Key2("error")
            public String error;

            /**
             * The three error leaves are empty, so each holds module and error and differs from
             * the others only by class.
             */
            public static class init_fail extends error{
            }

            public static class common extends error{
            }

            public static class thread_uncaught_exception extends error{
            }
        }

        /**
         * Six empty leaves share module and error, and the outcome is carried by the class alone.
         */
        public static class update extends rn{

            @Key2("error")
            public String error;

            public static class download_fail extends update{
            }

            public static class instead_of_native extends update{
            }

            public static class success extends update{
            }

            public static class dir_fail extends update{
            }

            public static class zip_md5_fail extends update{
            }

            public static class unzip_fail extends update{
            }
        }

        public static class exception extends rn{

            public static class white_screen extends exception{

                @Key("type")
                public String type;
                @Key2("is_starting_react_application")
                public String is_starting_react_application;
                @Key("size")
                public String page_map_size;
                @Key("desc")
                public String page_list;
            }
        }
    }

    /**
     * The four classes nested in click extend kaike_target directly rather than click. They are
     * not instances of click and would not inherit a field declared in click. This class also
     * shares its simple name with live.kaike_target, but lacks that class's clazz_plan_id.
     */
    public static class kaike_target{

        public static class click extends kaike_target{

            public static class wechat_friendcircle extends kaike_target{
            }

            public static class qq_zone extends kaike_target{
            }

            public static class qq_sendfriend extends kaike_target{
            }

            public static class wechat_sendfriend extends kaike_target{
            }
        }
    }

    public static class business{

        public static class splash extends business{

            @Key1("ab_test_id")
            public String ab_test_id;
            @Key("url")
            public String url;

            public static class show_screen extends splash{
                @Key1("banner_id")
                public String banner_id;
                @Key2("banner_type")
                public String banner_type;
                @Key3("ab_test_id")
                public String ab_test_id;
            }

            public static class click_skip extends splash{
                @Key1("banner_id")
                public String banner_id;
                @Key2("banner_type")
                public String banner_type;
                @Key3("ab_test_id")
                public String ab_test_id;
            }

            public static class click_screen extends splash{
                @Key1("banner_id")
                public String banner_id;
                @Key2("banner_type")
                public String banner_type;
                @Key3("ab_test_id")
                public String ab_test_id;
            }
        }

        public static class login extends business{

            public static class home_page extends login{
            }

            public static class load_page_inclick extends login{
                @Key1("banner_id")
                public String banner_id;
                @Key3("ab_test_id")
                public String ab_test_id;
            }

            public static class see_click extends login{
                @Key1("banner_id")
                public String banner_id;
                @Key3("ab_test_id")
                public String ab_test_id;
            }

            public static class apprights_repop extends login{
            }

            public static class secretload_click extends login{
            }

            public static class apprights_repop_click extends login{
            }

            public static class get_verification_click extends login{
            }

            public static class get_mid extends login{
            }

            public static class verification_success extends login{
            }

            public static class choose_status extends login{
                @Key1("status")
                public String status;
            }

            public static class auth_page_close extends login{
            }

            public static class choose_grade_click extends login{
            }

            public static class status_page extends login{
            }

            public static class get_store extends login{
            }

            public static class auth_page extends login{
            }

            public static class load_page extends login{
            }

            public static class apprights_pop_click extends login{
            }

            public static class choose_grade extends login{
                @Key1("grade")
                public String grade;
            }

            public static class messageload_page extends login{
            }

            public static class secret_pop extends login{
            }

            public static class morelogin_click extends login{
            }

            public static class auth_success extends login{
            }

            public static class apprights_pop extends login{
            }

            public static class verification_insert extends login{
            }

            public static class number_insert extends login{
            }

            @Key2("banner_id")
            public String banner_id;
        }

        public static class demo extends business{

            public static class demo_list_page extends demo{
                @Key1("demo_id1")
                public String demo_id1;
                @Key2("demo_id2")
                public String demo_id2;
            }

            public static class demo_list_click extends demo{
                @Key1("demo_id")
                public String demo_id;
            }
        }

        public static class active extends business{

            public static class active_program extends active{
            }
        }
    }

    /**
     * Every field in this tree is an int, including ab_test_id and banner_id, which the business
     * and activity trees keep as Strings. The root, page and click declare nothing, so each leaf
     * carries only what it declares.
     */
    public static class course_selection{

        public static class page extends course_selection{

            public static class show_student_evaluation_page extends page{
                @Key("grade")
                public int grade;
            }

            public static class show_selectcourse_page extends page{
                @Key("subject_tab")
                public int subject_tab;
                @Key("ab_test_id")
                public int ab_test_id;
                @Key("banner_id")
                public int banner_id;
                @Key("card_position")
                public int card_position;
            }
        }

        public static class click extends course_selection{

            public static class click_student_evaluation extends click{
                @Key("grade")
                public int grade;
            }

            public static class click_lowercourse_card extends click{
                @Key("subject_tab")
                public int subject_tab;
                @Key("ab_test_id")
                public int ab_test_id;
                @Key("banner_id")
                public int banner_id;
                @Key("card_position")
                public int card_position;
            }

            public static class click_student_evaluation_more extends click{
                @Key("grade")
                public int grade;
            }

            public static class pickup_morepreferential extends click{

            }

            public static class click_know_guorou extends click {
                /**
                 * click_know_guorou and click_select_consulting hold subject_tab and show_title as
                 * ints, so a title has to be numeric to be stored.
                 */
                @Key("subject_tab")
                public int subject_tab;
                @Key("show_title")
                public int show_title;
            }

            public static class click_select_consulting extends click {
                @Key("subject_tab")
                public int subject_tab;
                @Key("show_title")
                public int show_title;
            }

            public static class open_morepreferential extends click{
            }
        }
    }

    /**
     * The activity root is empty. four, DiscountCourseCard and banner declare their banner_id and
     * ab_test_id after their nested leaves, and the placement does not stop the leaves from
     * inheriting them.
     */
    public static class activity{

        @Deprecated
        public static class four extends activity{
            @Deprecated
            public static class four_home_first_click extends four{

            }
            @Deprecated
            public static class four_home_second_click extends four{

            }
            /**
             * These two fields have no access modifier, so only code in
             * com.galvevio.course.statistic.event can assign them directly. Every other field in
             * this file is public.
             */
            @Key1("banner_id")
            String banner_id;
            @Key2("ab_test_id")
            String ab_test_id;
        }

        @Deprecated
        public static class DiscountCourseCard extends activity{
            public static class DiscountCourseCard_page extends DiscountCourseCard{

            }
            public static class DiscountCourseCard_click extends DiscountCourseCard{

            }
            @Key1("banner_id")
            public String banner_id;
            @Key2("ab_test_id")
            public String ab_test_id;
        }

        public static class my extends activity{
            public static class good_my_click extends my{

            }
        }

        public static class button extends activity{
            public static class button_grade extends button{

            }
        }

        public static class banner extends activity{
            public static class my_course_banner_click extends banner{

                @Key1("banner_id")
                public String banner_id;
                @Key2("banner_type")
                public String banner_type;
                @Key3("ab_test_id")
                public String ab_test_id;

            }

            public static class banner_my_click extends banner{
            }

            public static class banner_home_top_page extends banner{

                @Key2("banner_type")
                public String banner_type;
            }

            public static class banner_my_page extends banner{
            }

            public static class banner_home_flow_click extends banner{

                @Key2("banner_type")
                public String banner_type;
            }

            public static class banner_home_flow_page extends banner{

                @Key2("banner_type")
                public String banner_type;
            }

            public static class banner_home_top_click extends banner{

                @Key2("banner_type")
                public String banner_type;
            }

            @Key1("banner_id")
            public String banner_id;
            @Key3("ab_test_id")
            public String ab_test_id;
        }

        public static class popup extends activity{
            public static class popup_home_pop extends popup{

                @Key1("popup_id")
                public String popup_id;
                @Key2("popup_type")
                public String popup_type;
                @Key3("ab_test_id")
                public String ab_test_id;

            }

            public static class popup_goal_click extends popup{
            }

            public static class popup_goal_pop extends popup{
            }

            public static class popup_grade_pop extends popup{
            }

            public static class popup_kown_pop extends popup{
            }

            public static class popup_home_click extends popup{

                @Key1("popup_id")
                public String popup_id;
                @Key2("popup_type")
                public String popup_type;
                @Key3("ab_test_id")
                public String ab_test_id;

            }

            public static class popup_kown_click extends popup{
            }

            public static class popup_medal_click extends popup{
            }

            public static class popup_medal_pop extends popup{
            }
        }

        public static class page extends activity{
            /**
             * Same three fields and annotations as banner.my_course_banner_click. page has no
             * banner_id of its own, so here no field is hidden and an instance holds exactly
             * three.
             */
            public static class my_course_banner extends page{

                @Key1("banner_id")
                public String banner_id;
                @Key2("banner_type")
                public String banner_type;
                @Key3("ab_test_id")
                public String ab_test_id;

            }
        }
    }

    public static class yuxi{

        @Key("clazz_id")
        public String clazz_id;
        @Key("clazz_plan_id")
        public String clazz_plan_id;
        @Key("scene")
        public String scene;

        public static class page extends yuxi{

            public static class enter_dopaper_page extends page{

                @Key("paper_id")
                public String paper_id;

            }

            public static class enter_read_file_pdf extends page {

                @Key("file_id")
                public String file_id;

            }

            public static class enter_dopaper_analysis extends page {

                @Key("paper_id")
                public String paper_id;

            }

            public static class enter_read_file_picture extends page {

                @Key("file_id")
                public String file_id;

            }

            public static class enter_read_file_video extends page {

                @Key("file_id")
                public String file_id;

            }
        }
    }

    public static class clazzfile{

        /**
         * The four shared fields are declared at the end of click, after its leaves, and all nine
         * click leaves inherit them. page has no counterpart, so the duration leaves in page
         * repeat the same names themselves.
         */
        public static class click extends clazzfile{

            public static class click_clazzfile_video_resume extends click{
            }

            public static class click_clazzfile_pdf_share extends click {
            }

            public static class click_clazzfile_video_pause extends click{
            }

            public static class click_clazzfile_video_forward extends click{
            }

            public static class click_clazzfile_video_speed extends click {

                @Key("speed")
                public String speed;

            }

            public static class click_clazzfile_list_file extends click {

                @Key("file_type")
                public String file_type;

            }

            public static class click_clazzfile_picture_save extends click{
            }

            public static class click_clazzfile_video_backward extends click{
            }

            public static class click_clazzfile_video_refresh extends click {

                /**
                 * speed is an int here but a String in click_clazzfile_video_speed under the same
                 * "speed" string. An unset value reads 0 in this class and null in the other.
                 */
                @Key("speed")
                public int speed;

            }

            @Key("scene")
            public String scene;
            @Key("clazz_id")
            public String clazz_id;
            @Key("clazz_plan_id")
            public String clazz_plan_id;
            @Key("file_id")
            public String file_id;
        }

        /**
         * The three watch_ leaves each declare duration plus scene, clazz_id, clazz_plan_id and
         * file_id. enter_clazzfile_list_page keeps clazz_id but records from_scene instead of
         * scene.
         */
        public static class page extends clazzfile{

            public static class watch_clazzfile_pdf_duration extends page {
                @Key("duration")
                public String duration;
                @Key("scene")
                public String scene;
                @Key("clazz_id")
                public String clazz_id;
                @Key("clazz_plan_id")
                public String clazz_plan_id;
                @Key("file_id")
                public String file_id;
            }

            public static class enter_clazzfile_list_page extends page{

                @Key("clazz_id")
                public String clazz_id;
                @Key("from_scene")
                public String from_scene;
            }

            public static class watch_clazzfile_video_duration extends page {
                @Key("duration")
                public String duration;
                @Key("scene")
                public String scene;
                @Key("clazz_id")
                public String clazz_id;
                @Key("clazz_plan_id")
                public String clazz_plan_id;
                @Key("file_id")
                public String file_id;
            }

            public static class watch_clazzfile_picture_duration extends page {
                @Key("duration")
                public String duration;
                @Key("scene")
                public String scene;
                @Key("clazz_id")
                public String clazz_id;
                @Key("clazz_plan_id")
                public String clazz_plan_id;
                @Key("file_id")
                public String file_id;
            }
        }
    }

    public static class yuxi_paper_report{

        @Key("clazz_id")
        public String clazz_id;
        @Key("clazz_plan_id")
        public String clazz_plan_id;

        public static class click extends yuxi_paper_report{

            public static class yuxipaperreport_click_analysis_btn extends click {

                @Key("paper_id")
                public String paper_id;
            }

            public static class yuxipaperreport_click_analysis_question_btn extends click {

                @Key("question_no")
                public String question_no;
                @Key("answer_result")
                public String answer_result;

            }

            public static class yuxipaperreport_click_read_file_btn extends click {

                @Key("file_id")
                public String file_id;
            }

            public static class yuxipaperreport_click_share_btn extends click {

                @Key("coin_state")
                public String coin_state;
            }
        }
    }

    public static class myclazzdetail{

        @Key("clazz_id")
        public String clazz_id;
        @Key("clazz_plan_id")
        public String clazz_plan_id;

        public static class click extends myclazzdetail{

            public static class myclazzdetail_click_change_clazz_fail_kefu_btn extends click {

                @Key("fail_tip")
                public String fail_tip;
            }

            public static class click_myclazzdetail_permission_next_btn extends click{
            }

            /**
             * Redeclaring clazz_id gives each instance two clazz_id fields. Setting it through a
             * fold_myclazzdetail_target reference fills this one, while a myclazzdetail-typed
             * reference reaches the root's.
             */
            public static class fold_myclazzdetail_target extends click {

                @Key("target_progress")
                public String target_progress;
                @Key("clazz_id")
                public String clazz_id;
            }

            public static class fold_myclazzdetail_card extends click {

                @Key("card_type")
                public String card_type;
            }

            public static class click_myclazzdetail_permission_btn extends click {

                @Key("mic_permission_status")
                public String mic_permission_status;
                @Key("cam_permission_status")
                public String cam_permission_status;
            }

            public static class myclazzdetail_click_change_clazz_fail_cancel_btn extends click {

                @Key("fail_tip")
                public String fail_tip;
            }

            public static class myclazzdetail_click_calender_btn extends click{
            }

            public static class myclazzdetail_click_more_detail_btn extends click{
            }

            public static class myclazzdetail_click_kefu_btn extends click{
            }

            public static class click_myclazzdetail_card_exam_btn extends click {

                @Key("task_state")
                public String task_state;
                @Key("clazz_plan_id")
                public String clazz_plan_id;
            }

            public static class myclazzdetail_click_change_clazz_btn extends click{
            }

            public static class myclazzdetail_click_more_btn extends click{
            }

            public static class click_myclazzdetail_modice_btn extends click {

                @Key("task_state")
                public String task_state;
            }

            public static class click_myclazzdetail_addmaster_btn extends click {

                @Key("addmaster_state")
                public String addmaster_state;
            }

            public static class unfold_myclazzdetail_target extends click {

                @Key("target_progress")
                public String target_progress;
                @Key("clazz_id")
                public String clazz_id;
            }

            public static class unfold_myclazzdetail_card extends click {

                @Key("card_type")
                public String card_type;
            }

            public static class click_myclazzdetail_master_btn extends click {

                @Key("master_id")
                public String master_id;
                @Key("addmaster_state")
                public String addmaster_state;

            }

            public static class click_myclazzdetail_teacher_btn extends click {

                @Key("teacher_id")
                public String teacher_id;
            }

            public static class click_myclazzdetail_subscribegzh_btn extends click {

                @Key("subscribe_status")
                public String subscribe_status;
            }

            public static class click_myclazzdetail_card_yuxi_btn extends click {

                @Key("task_state")
                public String task_state;
            }

            public static class click_myclazzdetail_card_miji_btn extends click {

                @Key("clazz_plan_id")
                public String clazz_plan_id;
                @Key("has_miji")
                public String has_miji;
            }

            public static class click_myclazzdetail_yuxi_guide_do_paper_btn extends click {

                @Key("paper_id")
                public String paper_id;
            }

            public static class click_myclazzdetail_yuxi_guide_back_btn extends click {

                @Key("task_finish_num")
                public String task_finish_num;
                @Key("task_total_num")
                public String task_total_num;
            }

            public static class click_myclazzdetail_endreport_btn extends click {

                @Key("has_report")
                public String has_report;
            }

            public static class click_myclazzdetail_end_role extends click {

                @Key("target_progress")
                public String target_progress;
                @Key("clazz_id")
                public String clazz_id;
            }

            public static class click_myclazzdetail_yuxi_guide_read_file_btn extends click {

                @Key("file_id")
                public String file_id;
            }

            public static class click_myclazzdetail_card_report_btn extends click {

                @Key("clazz_plan_id")
                public String clazz_plan_id;
                @Key("has_report")
                public String has_report;
            }

            public static class click_myclazzdetail_card_homework_btn extends click {

                @Key("task_state")
                public String task_state;
                @Key("clazz_plan_id")
                public String clazz_plan_id;
            }

            /**
             * With the root's two fields, this leaf holds five, two of them named clazz_plan_id.
             * task_state and task_type are its other additions.
             */
            public static class click_myclazzdetail_card_lesson_btn extends click {

                @Key("task_state")
                public String task_state;
                @Key("clazz_plan_id")
                public String clazz_plan_id;
                @Key("task_type")
                public String task_type;
            }

            public static class ask_myclazzdetail_mic_permission extends click {

                @Key("ask_permission_result")
                public String ask_permission_result;
            }

            public static class click_myclazzdetail_jgw_rank_btn extends click{
            }

            public static class click_myclazzdetail_jgw_homeworks_btn extends click{
            }

            public static class click_myclazzdetail_jgw_files_btn extends click{
            }

            public static class click_myclazzdetail_jgw_reports_btn extends click{
            }

            public static class click_myclazzdetail_card_more_btn extends click {

                @Key("clazz_plan_id")
                public String clazz_plan_id;
            }

            public static class ask_myclazzdetail_cam_permission extends click {

                @Key("ask_permission_result")
                public String ask_permission_result;
            }
        }

        /**
         * enter_myclazzdetail carries is_back alongside the two ids from the root.
         */
        public static class page extends myclazzdetail{

            public static class enter_myclazzdetail extends page {

                @Key("is_back")
                public String is_back;
            }
        }
    }

    public static class tempLive{

        public static class quality extends tempLive{

            public static class check_data extends quality{

                @Key("activityStack")
                public String activityStack;
                @Key("liveFrom")
                public String liveFrom;
                @Key("mainStateManager")
                public String mainStateManager;
                @Key("liveLogID")
                public String liveLogID;
                @Key("mainController")
                public String mainController;
                @Key("mainUIManager")
                public String mainUIManager;
                @Key("stackState")
                public String stackState;
            }
        }
    }

    public static class network{

        public static class quality extends network{

            public static class check_feedback extends quality{

                @Key("desc")
                public String desc;
            }
        }
    }

    /**
     * fail's field is named imgUrl but annotated "url", while log records desc. Neither inherits a
     * field from httpdns.
     */
    public static class httpdns{

        public static class fail extends httpdns{

            @Key("url")
            public String imgUrl;
        }

        public static class log extends httpdns{

            @Key("desc")
            public String desc;
        }

    }

    /**
     * courseid, uniqueid and player_type reach both branches. tech_log adds play_link for its
     * three leaves, while tech_perfermance adds nothing.
     */
    public static class playbackRoom{

        @Key("courseid")
        public String courseid;
        @Key("uniqueid")
        public String uniqueid;
        @Key("player_type")
        public String player_type;

        public static class tech_log extends playbackRoom{

            @Key("play_link")
            public String play_link;

            public static class is_palyer_load_success extends tech_log{

                @Key("load_successful_status")
                public String load_successful_status;
            }

            public static class player_sdk_event extends tech_log{

                @Key("drag_end_time")
                public String drag_end_time;
                @Key("drag_progress_type")
                public String drag_progress_type;
                @Key("drag_start_time")
                public String drag_start_time;
                @Key("eventid")
                public String eventid;
                @Key("first_frame_costtime")
                public String first_frame_costtime;
                @Key("video_direction")
                public String video_direction;
                @Key("video_height")
                public String video_height;
                @Key("video_time")
                public String video_time;
                @Key("video_width")
                public String video_width;
            }

            public static class is_play_success extends tech_log{

                @Key("play_successful_status")
                public String play_successful_status;
            }
        }

        public static class tech_perfermance extends playbackRoom{

            public static class player_datastate_event extends tech_perfermance{

                @Key("audio_bit_avg")
                public String audio_bit_avg;
                @Key("cache_time_avg")
                public String cache_time_avg;
                @Key("cpu_avg")
                public String cpu_avg;
                @Key("data_point")
                public String data_point;
                @Key("frame_rate_avg")
                public String frame_rate_avg;
                @Key("memory_avg")
                public String memory_avg;
                @Key("net_speed_avg")
                public String net_speed_avg;
                @Key("play_ratio")
                public String play_ratio;
                @Key("player_progress")
                public String player_progress;
                @Key("video_bit_avg")
                public String video_bit_avg;
            }
        }
    }

    public static class shoppingmail{

        public static class scan extends shoppingmail{

            @Key1("time")
            public long time;

            public static class shoppingmail_duration extends scan{
            }
        }

        public static class click extends shoppingmail{

            public static class shoppingmail_grade_choose extends click{

                @Key2("grade")
                public int grade;
            }

            public static class shoppingmail_subject extends click{

                @Key2("subject")
                public int subject;
            }
        }

        public static class page extends shoppingmail{

            public static class shoppingmail_income extends page{
            }
        }
    }

    /**
     * Neither myclass_guide nor myclass_course_guide declares a field, so their leaves differ by
     * class alone.
     */
    public static class myclass_guide{

        public static class click extends myclass_guide{

            public static class go_fill_button extends click{
            }

            public static class close_button extends click{
            }
        }
    }

    public static class myclass_course_guide{

        public static class click extends myclass_course_guide{

            public static class get_return extends click{
            }

            public static class click_contact_service extends click{
            }

            public static class click_switch_account extends click{
            }
        }
    }

    /**
     * myclass and its branches declare no shared field, so each leaf declares what it records. num
     * appears separately in four leaves.
     */
    public static class myclass{

        public static class other extends myclass{

            public static class myclass_sync_calendar extends other {

                @Key("num")
                public String num;
            }
        }

        public static class page extends myclass{

            public static class open_replypopup extends page{
            }

            public static class enter_myclass extends page {

                @Key("num")
                public String num;
            }
        }

        public static class click extends myclass{

            public static class click_myclass_tab extends click{
            }

            public static class myclass_click_calender_permission_open_btn extends click{
            }

            public static class click_next_replypopup extends click{
            }

            public static class click_courselist_filter extends click {

                @Key("is_setted_filter")
                public String is_setted_filter;
                @Key("num")
                public String num;
            }

            /**
             * reset_courselist_filter and confirm_courselist_filter declare the same four filter
             * Strings. They are siblings, so a change to one set does not carry over to the other.
             */
            public static class reset_courselist_filter extends click {

                @Key("filter_grade")
                public String filter_grade;
                @Key("filter_type")
                public String filter_type;
                @Key("filter_subject")
                public String filter_subject;
                @Key("filter_state")
                public String filter_state;
            }

            /**
             * The four click_myclass_ leaves with is_reddot each declare it separately.
             */
            public static class click_myclass_achievement extends click {

                @Key("is_reddot")
                public String is_reddot;
            }

            public static class click_myclass_correctbook extends click {

                @Key("is_reddot")
                public String is_reddot;
            }

            public static class myclass_click_calender_permission_open_nexttime extends click{
            }

            public static class enter_coursecard_goclass extends click {

                @Key("clazz_id")
                public String clazz_id;
            }

            public static class click_login extends click{
            }

            public static class click_myclass_material extends click {

                @Key("is_reddot")
                public String is_reddot;
            }

            public static class click_previous_replypopup extends click{
            }

            public static class click_myclass_practice extends click {

                @Key("is_reddot")
                public String is_reddot;
            }

            public static class confirm_courselist_filter extends click {

                @Key("filter_grade")
                public String filter_grade;
                @Key("filter_type")
                public String filter_type;
                @Key("filter_subject")
                public String filter_subject;
                @Key("filter_state")
                public String filter_state;
            }

            public static class close_replypopup extends click{
            }

            public static class click_select_course extends click{
            }

            public static class click_doubt_point extends click {

                @Key("num")
                public String num;
            }

            public static class enter_customer_service extends click{
            }

            public static class call_customer_service extends click{
            }

            public static class enter_coursecard_goexam extends click {

                @Key("clazz_id")
                public String clazz_id;
            }

            /**
             * enter_coursecard adds course_state to clazz_id. clazz_id is also declared on its own
             * in enter_coursecard_goclass and enter_coursecard_goexam.
             */
            public static class enter_coursecard extends click {

                @Key("course_state")
                public String course_state;
                @Key("clazz_id")
                public String clazz_id;
            }
        }
    }

    /**
     * reactnative is a separate root from rn, so share_image carries no module field, and url and
     * type are its only fields.
     */
    public static class reactnative {

        public static class share extends reactnative {

            public static class share_image extends share {
                @Key("url")
                public String url;
                @Key("type")
                public String type;
            }
        }
    }
}
