/*
 * Turns mic-link stages and RTC engine callbacks into analytics records, with one public method
 * per record. Most methods pass SszStatisticsManager.Event() an anonymous Builder whose fill
 * copies the call's arguments and shared state into the typed event object, then call record().
 * reportMicRequest and reportMicCancel instead build string-keyed Click records under the liveroom
 * event class. Shared state comes from static TempRepository fields and from the MicRepository,
 * which RepositoryManager is asked for on every access. Some methods return early on null stats
 * objects or on TempRepository flags, so those calls can send nothing.
 */
package com.zy.course.module.live.module.mic;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.MicRepository;
import com.zy.course.module.live.repository.TempRepository;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Sends one analytics event per microphone-link stage or RTC callback. Each event carries
 * clazz_plan_id from TempRepository.clazzPlanId and, nearly always, the current connectId as
 * id.
 */
public class MicStatistics implements MicContract.IStatistics {

    /**
     * Protected rather than private, so code in this package or in a subclass can create instances
     * besides the one Holder keeps.
     */
    protected MicStatistics() {

    }

    /**
     * Looks the repository up on each call instead of caching it, so every fill sees whichever
     * MicRepository RepositoryManager holds when the builder runs, including a connectId that
     * changed after the report method was called.
     */
    final MicRepository getMicRepository() {
        return RepositoryManager.getRepository(MicRepository.class);

    }

    public static MicStatistics getInstance() {
        return Holder.instance;
    }

    /**
     * The nested holder delays creating the instance until getInstance first touches Holder. JVM
     * class initialization runs that creation once, even when several threads make the first call
     * at the same time.
     */
    protected static final class Holder {
        private static final MicStatistics instance = new MicStatistics();
    }


    /**
     * The builder runs only when the event library calls build on it. fill then overwrites
     * clazz_plan_id and id on the event object it is handed and returns that same object.
     */
    public void reportMicStart() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_start>() {
            @Override
            public EventObject.live.mic.mic_start build(EventObject.live.mic.mic_start data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_start fill(EventObject.live.mic.mic_start mic_start) {
                mic_start.clazz_plan_id = TempRepository.clazzPlanId;
                // Concatenating with an empty string turns connectId into text, so a connectId of
                // 42 gives "42". This is the same text that String.valueOf produces in the later
                // methods.
                mic_start.id = "" + getMicRepository().connectId;
                return mic_start;
            }
        }).record();
    }

    /**
     * Has the same shape as reportMicStart with only the event type changed, so a start and an end
     * sent while connectId is unchanged carry the same id.
     */
    public void reportMicEnd() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_end>() {
            @Override
            public EventObject.live.mic.mic_end build(EventObject.live.mic.mic_end data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_end fill(EventObject.live.mic.mic_end mic_end) {
                mic_end.clazz_plan_id = TempRepository.clazzPlanId;
                mic_end.id = "" + getMicRepository().connectId;

                return mic_end;
            }
        }).record();
    }


    /**
     * Records a Click rather than a typed Event, so each field is added by string key.
     * studentMicType follows the argument, while teacherMicType comes from the repository's
     * teacherVideoMic flag. For example, a video request while teacherVideoMic is false logs
     * studentMicType video and teacherMicType audio.
     */
    public void reportMicRequest(boolean isVideoMode) {
        SszStatisticsManager.Click().setEventClass("liveroom").setEventName("mic_request")
                .put("clazz_plan_id", TempRepository.clazzPlanId)
                .put("id", String.valueOf(getMicRepository().connectId))
                .put("studentMicType", isVideoMode ? "video" : "audio")
                .put("teacherMicType", getMicRepository().teacherVideoMic ? "video" : "audio")
                .record();
    }

    /**
     * Carries only the plan id and the connection id; no mic type is recorded for a cancel.
     */
    public void reportMicCancel() {
        SszStatisticsManager.Click().setEventClass("liveroom").setEventName("mic_cancel")
                .put("clazz_plan_id", TempRepository.clazzPlanId)
                .put("id", String.valueOf(getMicRepository().connectId))
                .record();

    }

    /**
     * The connect pair mirrors the start/end pair under its own event types, and all four read the
     * same repository connectId.
     */
    public void reportMicConnectStart() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_connect_start>() {
            @Override
            public EventObject.live.mic.mic_connect_start build(EventObject.live.mic.mic_connect_start data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_connect_start fill(EventObject.live.mic.mic_connect_start build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = "" + getMicRepository().connectId;
                return build;
            }
        }).record();
    }

    public void reportMicConnectEnd() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_connect_end>() {
            @Override
            public EventObject.live.mic.mic_connect_end build(EventObject.live.mic.mic_connect_end data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_connect_end fill(EventObject.live.mic.mic_connect_end build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = "" + getMicRepository().connectId;
                return build;
            }
        }).record();
    }

    public void reportMicClickLike() {
        // Any exception raised inside this call goes to ExceptionUtil.report instead of
        // propagating. That includes exceptions from fill if the event library invokes the builder
        // during build or record.
        try {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_click_like>() {
                @Override
                public EventObject.live.mic.mic_click_like build(EventObject.live.mic.mic_click_like data) {
                    return fill(data);
                }

                public EventObject.live.mic.mic_click_like fill(EventObject.live.mic.mic_click_like build) {
                    build.clazz_plan_id = TempRepository.clazzPlanId;
                    build.id = "" + getMicRepository().connectId;
                    // speakerBean is read when fill runs. If it is null, this line throws a
                    // NullPointerException, and the catch below sees it only when fill runs within
                    // this call.
                    build.other_id = String.valueOf(getMicRepository().speakerBean.getStudentId());
                    return build;
                }
            }).record();
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Recorded with only the plan id and connection id; the event names no permission type.
     */
    public void reportPermissionGranted() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_permission_granted>() {
            @Override
            public EventObject.live.mic.mic_permission_granted build(EventObject.live.mic.mic_permission_granted data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_permission_granted fill(EventObject.live.mic.mic_permission_granted build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = "" + getMicRepository().connectId;

                return build;
            }
        }).record();
    }


    /**
     * cost is stored as text in spend, so a cost of 850 becomes "850". Nothing here converts
     * units, so spend keeps whatever unit the caller measured in.
     */
    public void reportSdkJoinSuccess(int cost, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_join_success>() {
            @Override
            public EventObject.live.mic.mic_sdk_join_success build(EventObject.live.mic.mic_sdk_join_success data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_join_success fill(EventObject.live.mic.mic_sdk_join_success build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;

                // String.valueOf and the "" + form used above give identical text for the same
                // connectId.
                build.id = String.valueOf(getMicRepository().connectId);

                build.spend = String.valueOf(cost);

                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();
    }

    /**
     * Takes the same fields as the join report but uses the rejoin event type, so first joins and
     * rejoins are recorded as different events.
     */
    public void reportSdkRejoinSuccess(int cost, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_rejoin_success>() {
            @Override
            public EventObject.live.mic.mic_sdk_rejoin_success build(EventObject.live.mic.mic_sdk_rejoin_success data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_rejoin_success fill(EventObject.live.mic.mic_sdk_rejoin_success build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;

                build.id = String.valueOf(getMicRepository().connectId);

                build.spend = String.valueOf(cost);

                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();
    }

    /**
     * Unlike join and rejoin, a leave takes no cost argument, so no spend is recorded.
     */
    public void reportSdkLeaveSuccess(boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_leave_success>() {
            @Override
            public EventObject.live.mic.mic_sdk_leave_success build(EventObject.live.mic.mic_sdk_leave_success data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_leave_success fill(EventObject.live.mic.mic_sdk_leave_success build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.micType = isVideoMode ? "video" : "audio";

                return build;
            }
        }).record();
    }

    public void reportSdkConnectionStateChanged(int state, int reason, boolean isVideoMode) {
        // Both TempRepository flags must be true. If either is false, the method returns before
        // building, and the connection-state change goes unrecorded. forceRefresh plays no part
        // here, unlike in reportSdkNetworkQuality.
        if (!TempRepository.autoPlayEnabled || !TempRepository.autoSubmitEnabled) {
            return;
        }
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_connection_state_changed>() {
            @Override
            public EventObject.live.mic.mic_sdk_connection_state_changed build(EventObject.live.mic.mic_sdk_connection_state_changed data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_connection_state_changed fill(EventObject.live.mic.mic_sdk_connection_state_changed build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                // state and reason are the engine's integer codes, stored unmapped as decimal
                // strings in status and code.
                build.status = String.valueOf(state);
                build.code = String.valueOf(reason);
                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();
    }

    /**
     * The event is sent for both enabling and disabling, and status becomes "true" or "false".
     */
    public void reportSdkMicrophoneEnabled(boolean isEnable, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_microphone_enabled>() {
            @Override
            public EventObject.live.mic.mic_sdk_microphone_enabled build(EventObject.live.mic.mic_sdk_microphone_enabled data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_microphone_enabled fill(EventObject.live.mic.mic_sdk_microphone_enabled build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.status = String.valueOf(isEnable);
                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();
    }

    /**
     * Sent once per call. Nothing here filters repeats, so how often it fires depends on the
     * caller.
     */
    public void reportSdkFirstRemoteAudioFrame(boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_first_remote_audio_frame>() {
            @Override
            public EventObject.live.mic.mic_sdk_first_remote_audio_frame build(EventObject.live.mic.mic_sdk_first_remote_audio_frame data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_first_remote_audio_frame fill(EventObject.live.mic.mic_sdk_first_remote_audio_frame build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);

                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();
    }

    public void reportSdkUserMuteAudio(boolean isMute, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_user_mute_audio>() {
            @Override
            public EventObject.live.mic.mic_sdk_user_mute_audio build(EventObject.live.mic.mic_sdk_user_mute_audio data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_user_mute_audio fill(EventObject.live.mic.mic_sdk_user_mute_audio build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                // isMute becomes "true" or "false" in muted.
                build.muted = String.valueOf(isMute);
                build.micType = isVideoMode ? "video" : "audio";

                return build;
            }
        }).record();
    }

    /**
     * status is the engine's route value, stored as its decimal string without mapping.
     */
    public void reportSdkAudioRouteChanged(int status, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_audio_route_changed>() {
            @Override
            public EventObject.live.mic.mic_sdk_audio_route_changed build(EventObject.live.mic.mic_sdk_audio_route_changed data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_audio_route_changed fill(EventObject.live.mic.mic_sdk_audio_route_changed build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.status = String.valueOf(status);
                build.micType = isVideoMode ? "video" : "audio";

                return build;
            }
        }).record();

    }

    public void reportSdkNetworkQuality(int otherId, int tx, int rx, boolean isVideoMode) {
        // Report when both flags are on (outside forced mode), or in forced mode only for poor reception
        if (TempRepository.autoPlayEnabled && TempRepository.autoSubmitEnabled && !TempRepository.forceRefresh || TempRepository.forceRefresh && rx >= 4) {
            SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_network_quality>() {
                @Override
                public EventObject.live.mic.mic_sdk_network_quality build(EventObject.live.mic.mic_sdk_network_quality data) {
                    return fill(data);
                }

                public EventObject.live.mic.mic_sdk_network_quality fill(EventObject.live.mic.mic_sdk_network_quality build) {
                    build.clazz_plan_id = TempRepository.clazzPlanId;
                    build.id = String.valueOf(getMicRepository().connectId);
                    // otherId, tx and rx are stored as decimal strings, so rx 4 becomes "4".
                    build.other_id = String.valueOf(otherId);
                    build.tx_quality = String.valueOf(tx);
                    build.rx_quality = String.valueOf(rx);
                    build.micType = isVideoMode ? "video" : "audio";
                    return build;
                }
            }).record();

        }


    }

    public void reportScreenshot(String path, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_screenshot>() {
            @Override
            public EventObject.live.mic.mic_screenshot build(EventObject.live.mic.mic_screenshot data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_screenshot fill(EventObject.live.mic.mic_screenshot build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                // Here id holds the screenshot path instead of connectId, so this record's id is a
                // file path rather than the connection id the other events carry.
                build.id = path;
                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();
    }

    public void reportErrorMicWarn(int code, boolean isVideoMode) {
        // Warnings and errors use the error_report group of event types instead of live.mic. Both
        // store the engine's code as text.
        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.mic.error_mic_warn>() {
            @Override
            public EventObject.error_report.mic.error_mic_warn build(EventObject.error_report.mic.error_mic_warn data) {
                return fill(data);
            }

            public EventObject.error_report.mic.error_mic_warn fill(EventObject.error_report.mic.error_mic_warn build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.code = String.valueOf(code);
                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();
    }

    public void reportErrorMicError(int code, boolean isVideoMode) {

        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.mic.error_mic_error>() {
            @Override
            public EventObject.error_report.mic.error_mic_error build(EventObject.error_report.mic.error_mic_error data) {
                return fill(data);
            }

            public EventObject.error_report.mic.error_mic_error fill(EventObject.error_report.mic.error_mic_error build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.code = String.valueOf(code);
                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();
    }

    /**
     * uid goes to other_id, and volume and total are copied as strings. No threshold is applied,
     * so every call sends one event.
     */
    public void reportSdkVolume(int uid, int volume, int total, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_volume>() {
            @Override
            public EventObject.live.mic.mic_sdk_volume build(EventObject.live.mic.mic_sdk_volume data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_volume fill(EventObject.live.mic.mic_sdk_volume build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.other_id = String.valueOf(uid);
                build.volume = String.valueOf(volume);
                build.total_volume = String.valueOf(total);
                build.micType = isVideoMode ? "video" : "audio";

                return build;
            }
        }).record();
    }


    public void reportSdkLocalAudioStats(IRtcEngineEventHandler.LocalAudioStats localAudioStats
            , boolean isVideoMode) {
        // A null stats object sends nothing. Without this check, fill would throw when it reads
        // numChannels.
        if (localAudioStats == null) {
            return;
        }
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_local_audio_stats>() {
            @Override
            public EventObject.live.mic.mic_sdk_local_audio_stats build(EventObject.live.mic.mic_sdk_local_audio_stats data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_local_audio_stats fill(EventObject.live.mic.mic_sdk_local_audio_stats build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.num_channels = String.valueOf(localAudioStats.numChannels);
                build.sent_sample_rate = String.valueOf(localAudioStats.sentSampleRate);
                build.sent_bitrate = String.valueOf(localAudioStats.sentBitrate);
                build.micType = isVideoMode ? "video" : "audio";

                return build;
            }
        }).record();
    }

    public void reportSdkRemoteAudioStats(IRtcEngineEventHandler.RemoteAudioStats stats, boolean isVideoMode) {
        // Uses the same null guard as the local audio report, because fill reads many fields of
        // stats.
        if (stats == null) {
            return;
        }

        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_remote_audio_stats>() {
            @Override
            public EventObject.live.mic.mic_sdk_remote_audio_stats build(EventObject.live.mic.mic_sdk_remote_audio_stats data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_remote_audio_stats fill(EventObject.live.mic.mic_sdk_remote_audio_stats build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                // The remote user's uid goes to other_id, which separates figures from different
                // remote users within one connection id.
                build.other_id = String.valueOf(stats.uid);
                build.num_channels = String.valueOf(stats.numChannels);
                build.received_sample_rate = String.valueOf(stats.receivedSampleRate);
                build.received_bitrate = String.valueOf(stats.receivedBitrate);
                build.quality = String.valueOf(stats.quality);
                build.network_transport_delay = String.valueOf(stats.networkTransportDelay);
                build.jitter_buffer_delay = String.valueOf(stats.jitterBufferDelay);
                build.audio_loss_rate = String.valueOf(stats.audioLossRate);
                build.total_frozen_time = String.valueOf(stats.totalFrozenTime);
                build.frozen_rate = String.valueOf(stats.frozenRate);
                build.micType = isVideoMode ? "video" : "audio";

                return build;
            }
        }).record();
    }


    /**
     * Records only the ids and the mic type for a lost connection.
     */
    public void reportSdkOnconnectLost(boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_onconnect_lost>() {
            @Override
            public EventObject.live.mic.mic_sdk_onconnect_lost build(EventObject.live.mic.mic_sdk_onconnect_lost data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_onconnect_lost fill(EventObject.live.mic.mic_sdk_onconnect_lost build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.micType = isVideoMode ? "video" : "audio";
                return build;
            }
        }).record();

    }

    public void reportSdkRemoteAudioStateChanged(int uid, int remoteState, int reason, int elapsed, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_remote_audio_state_changed>() {
            @Override
            public EventObject.live.mic.mic_sdk_remote_audio_state_changed build(EventObject.live.mic.mic_sdk_remote_audio_state_changed data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_remote_audio_state_changed fill(EventObject.live.mic.mic_sdk_remote_audio_state_changed build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.micType = isVideoMode ? "video" : "audio";
                // These four values are assigned without String conversion, unlike most fields in
                // this class.
                build.uid = uid;
                build.state = remoteState;
                build.reason = reason;
                build.elapsed = elapsed;


                return build;
            }

        }).record();
    }

    public void reportSdkPublishAudio(boolean isPublish, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_publish_audio>() {
            @Override
            public EventObject.live.mic.mic_sdk_publish_audio build(EventObject.live.mic.mic_sdk_publish_audio data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_publish_audio fill(EventObject.live.mic.mic_sdk_publish_audio build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.micType = isVideoMode ? "video" : "audio";
                // isPublish true records "audio" in sendMicData, and false records "video".
                build.sendMicData = isPublish ? "audio" : "video";

                return build;
            }

        }).record();
    }


    public void reportSdkLocalVideoStats(IRtcEngineEventHandler.LocalVideoStats stats, boolean isVideoMode) {
        // A null stats object sends nothing, because fill dereferences stats for every copied
        // field.
        if (stats == null) {
            return;
        }
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_local_video_stats>() {
            @Override
            public EventObject.live.mic.mic_sdk_local_video_stats build(EventObject.live.mic.mic_sdk_local_video_stats data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_local_video_stats fill(EventObject.live.mic.mic_sdk_local_video_stats build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.micType = isVideoMode ? "video" : "audio";
                // The video statistics are copied field by field without converting them to
                // strings.
                build.sentBitrate = stats.sentBitrate;
                build.sentFrameRate = stats.sentFrameRate;
                build.encoderOutputFrameRate = stats.encoderOutputFrameRate;
                build.rendererOutputFrameRate = stats.rendererOutputFrameRate;
                build.targetBitrate = stats.targetBitrate;
                build.targetFrameRate = stats.targetFrameRate;
                build.qualityAdaptIndication = stats.qualityAdaptIndication;
                build.encodedBitrate = stats.encodedBitrate;
                build.encodedFrameWidth = stats.encodedFrameWidth;
                build.encodedFrameHeight = stats.encodedFrameHeight;
                build.encodedFrameCount = stats.encodedFrameCount;
                build.codecType = stats.codecType;

                return build;
            }

        }).record();
    }

    public void reportSdkLocalVideoStateChange(int state, int reason, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_local_video_state_change>() {
            @Override
            public EventObject.live.mic.mic_sdk_local_video_state_change build(EventObject.live.mic.mic_sdk_local_video_state_change data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_local_video_state_change fill(EventObject.live.mic.mic_sdk_local_video_state_change build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.micType = isVideoMode ? "video" : "audio";
                build.localVideoState = state;
                // The reason argument is stored in the error field, beside localVideoState.
                build.error = reason;


                return build;
            }

        }).record();
    }

    public void reportSdkLocalAudioStateChange(int state, int reason, boolean isVideoMode) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.mic.mic_sdk_local_audio_state_change>() {
            @Override
            public EventObject.live.mic.mic_sdk_local_audio_state_change build(EventObject.live.mic.mic_sdk_local_audio_state_change data) {
                return fill(data);
            }

            public EventObject.live.mic.mic_sdk_local_audio_state_change fill(EventObject.live.mic.mic_sdk_local_audio_state_change build) {
                build.clazz_plan_id = TempRepository.clazzPlanId;
                build.id = String.valueOf(getMicRepository().connectId);
                build.micType = isVideoMode ? "video" : "audio";
                // As in the video state report, reason is stored in error, but here state goes to
                // state instead of localVideoState.
                build.state = state;
                build.error = reason;


                return build;
            }

        }).record();
    }


}
