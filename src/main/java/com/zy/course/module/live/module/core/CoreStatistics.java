/*
 * Records live-playback analytics events through SszStatisticsManager, filling them from static
 * TempRepository fields and from CommonRepository and CoreRepository. One instance is shared
 * through a holder class. The three mark methods store first-frame timings in CoreRepository, and
 * reportFirstIFrame turns them into durations, so the marks must be taken before it. A main-looper
 * handler runs a 10 second connect timeout: startConnectTimer arms it, reportConnectResult disarms
 * it and records the outcome, and on expiry the timeout itself reports status 3. The net-stat
 * methods only forward to CoreRepository.timerHelper.
 */
package com.zy.course.module.live.module.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.CoreRepository;
import com.zy.course.module.live.repository.TempRepository;

import cz.msebera.android.httpclient.util.TextUtils;

public class CoreStatistics implements CoreContract.IStatistics{
    /**
     * Bound to the main looper so the timeout runnable runs on the main thread; only the connect
     * timeout is posted to it in this class.
     */
    private Handler handler;
    /**
     * True from startConnectTimer until reportConnectResult; the timeout runnable checks it before
     * reporting.
     */
    private boolean timing;
    /**
     * Scene of the latest startConnectTimer call, copied into each connect event; null until the
     * first call.
     */
    private String scene;
    protected CoreStatistics() {
        this.handler = new Handler(Looper.getMainLooper());
    }


    public static CoreStatistics getInstance() {
        return Holder.instance;
    }
    private CoreRepository getCoreRepository(){
        return  RepositoryManager.getRepository(CoreRepository.class);
    }
    private CommonRepository getCommonRepository(){
        return  RepositoryManager.getRepository(CommonRepository.class);
    }
    /**
     * The three marks store times in CoreRepository relative to the same
     * TempRepository.liveInfoLoadedTime reference, so reportFirstIFrame can subtract them.
     */
    public void markConnectTime() {
        this.getCoreRepository().startTime = this.getElapsedMillis();
    }

    /**
     * Decode start goes into CoreRepository.pauseTime, and decode end, below, goes into stopTime;
     * reportFirstIFrame reads those fields.
     */
    public void markDecodeStartTime() {
        this.getCoreRepository().pauseTime = this.getElapsedMillis();
    }

    public void markDecodeEndTime() {
        this.getCoreRepository().stopTime = this.getElapsedMillis();
    }
    /**
     * The instance is created when Holder is first initialized, on the first getInstance call, and
     * class initialization makes that happen once even across threads.
     */
    protected static final class Holder {
        private static final CoreStatistics instance = new CoreStatistics();
    }
    /**
     * Returns 0 when TempRepository.liveInfoLoadedTime is unset (<= 0) or the clock is not past
     * it. Example: a load time of 1000 and now 1500 give 500.
     */
    private long getElapsedMillis() {
        long ms = System.currentTimeMillis();
        if (TempRepository.liveInfoLoadedTime > 0 && ms > TempRepository.liveInfoLoadedTime) {
            return ms - TempRepository.liveInfoLoadedTime;
        }
        return 0;
    }

    /**
     * Durations come from the marks: connect is startTime, decode start is pauseTime minus
     * startTime, decode is stopTime minus pauseTime, and total is stopTime. Example: marks of 200,
     * 350 and 500 give 200, 150, 150 and 500. The live room id is written both to e_v and to
     * liveroom_id.
     */
    public void reportFirstIFrame() {
        SszStatisticsManager.Event()
                .build(new Builder<EventObject.live.live_log.player_event_first_i>() {
                    @Override
                    public EventObject.live.live_log.player_event_first_i build(EventObject.live.live_log.player_event_first_i o) {
                        EventObject.live.live_log.player_event_first_i event = o;
                        event.e_v = String.valueOf(getCommonRepository().liveroomId);
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        event.connect_duration = String.valueOf(getCoreRepository().startTime);
                        event.decode_start_duration = String.valueOf(getCoreRepository().pauseTime - getCoreRepository().startTime);
                        event.decode_duration = String.valueOf(getCoreRepository().stopTime - getCoreRepository().pauseTime);
                        event.duration = String.valueOf(getCoreRepository().stopTime);
                        event.vendor = RepositoryManager.getRepository(CommonRepository.class).vendor;
                        event.liveroom_id = RepositoryManager.getRepository(CommonRepository.class).liveroomId +"";
                        event.video_ratio = TempRepository.videoRatio;
                        return event;
                    }
                }).record();
    }
    public void reportPlayerEvent(int event,Bundle extra){
        SszStatisticsManager.Live().PlayerEvent().record(String.valueOf(getCommonRepository().liveroomId),event,extra);
    }
    /**
     * The foreground and clazz-plan-loaded flags are sent as strings, and the same bundle is then
     * passed to timerHelper.setVideoSize.
     */
    public void reportNetState(Bundle bundle) {
        SszStatisticsManager.Live().NetState().record(String.valueOf(getCommonRepository().liveroomId),bundle,String.valueOf(TempRepository.isForeground),String.valueOf(TempRepository.clazzPlanLoaded), TempRepository.clazzPlanId);
        this.getCoreRepository().timerHelper.setVideoSize(bundle);
    }
    public void setStatsEnabled(boolean result) {
        this.getCoreRepository().timerHelper.updateLagState(result);
    }

    public void startNetStats() {
        this.getCoreRepository().timerHelper.startStatistics();
    }

    public void stopNetStats() {
        this.getCoreRepository().timerHelper.stopStatistics();
    }

    /**
     * CorePresenter.startPlayback calls this before each play of a loaded clazz plan.
     */
    public void resetNetStats() {
        this.getCoreRepository().timerHelper.resetFirstLag();
    }

    public void recordSpeed(int speed) {
        this.getCoreRepository().timerHelper.countPlayerEvent(speed);
    }

    /**
     * Each audio format value is sent as its decimal string.
     */
    public void reportAudioInfo(final int sample_rate,final int encode_channels,final int bits_per_sample) {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.audio.audio_info>() {
                    @Override
            public EventObject.live.audio.audio_info build(EventObject.live.audio.audio_info o) {
                        EventObject.live.audio.audio_info event = o;
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        event.sample_rate = String.valueOf(sample_rate);
                        event.channels = String.valueOf(encode_channels);
                        event.bits = String.valueOf(bits_per_sample);
                        return event;
                    }
                }).record();
    }

    /**
     * The duration is clamped at zero: startTs 1000 and lastTimestamp 4000 give 3000, while a
     * lastTimestamp at or before startTs gives 0. reportVideoBlack fills the same fields with type
     * video.
     */
    public void reportAudioExt(final int serverStatus,final long  startTs,final long  lastTimestamp,final int  fps,final int vbitrate) {
        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.live.audio_ext>() {
                    @Override
                    public EventObject.error_report.live.audio_ext build(EventObject.error_report.live.audio_ext o) {
                        EventObject.error_report.live.audio_ext event = o;
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        event.liveStatusKey = "liveStatus";
                        event.liveStatusValue = serverStatus;
                        event.startTimerKey = "startTimer";
                        event.startTimerValue = startTs;
                        event.endTimer = lastTimestamp;
                        event.duration = lastTimestamp > startTs ? lastTimestamp - startTs : 0;
                        event.fps = fps;
                        event.videoBitrate = vbitrate;
                        event.type = "audio";
                        return event;
                    }
                }).record();
    }

    public void reportConnectResult(final int serverStatus,final long timestamp) {
        // The timer is disarmed and every pending callback on the handler is removed before the
        // guard, so a timeout is cancelled even when the event is then skipped. The timeout
        // runnable calls this same method, so it disarms itself too.
        this.timing = false;
        this.handler.removeCallbacksAndMessages(null);
        // Nothing is recorded when the clazz plan id is empty or liveroomId is 0 or less.
        if (TextUtils.isEmpty(TempRepository.clazzPlanId) || RepositoryManager.getRepository(CommonRepository.class).liveroomId <= 0) {
            return;
        }

        SszStatisticsManager.Event().build(new Builder<EventObject.live.live_log.player_connect_event>() {
                    @Override
                    public EventObject.live.live_log.player_connect_event build(EventObject.live.live_log.player_connect_event o) {
                        EventObject.live.live_log.player_connect_event event = o;
                        event.clazz_plan_id = TempRepository.clazzPlanId;
                        event.vendor = RepositoryManager.getRepository(CommonRepository.class).vendor;
                        event.liveroom_id = RepositoryManager.getRepository(CommonRepository.class).liveroomId +"";
                        // The duration is the timestamp as passed; the timeout passes 10000.
                        event.duration = String.valueOf(timestamp);
                        event.result = String.valueOf(serverStatus);
                        event.scene = scene;
                        return event;
                    }
                }).record();
    }

    /**
     * Each call replaces the scene and removes any timeout still pending, so only the latest start
     * counts. Example: if the timer starts at 0 and reportConnectResult comes at 4000, the
     * runnable is removed and nothing times out. With no result by 10000, status 3 and duration
     * 10000 are reported, subject to the clazz plan id and liveroomId guard.
     */
    public void startConnectTimer(String scene) {
        this.scene = scene;
        this.timing = true;
        this.handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timing) {
                    //超时
                    reportConnectResult(3, 10000);
                }
            }
        }, 10000);
    }
    public void reportVideoBlack(final int serverStatus,final long startTs,final long lastTimestamp,final int fps,final int vbitrate) {
        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.live.black_ext>() {
            @Override
            public EventObject.error_report.live.black_ext build(EventObject.error_report.live.black_ext o) {
                EventObject.error_report.live.black_ext event = o;
                event.clazz_plan_id = TempRepository.clazzPlanId;
                event.liveStatusKey = "liveStatus";
                event.liveStatusValue = serverStatus;
                event.startTimerKey = "startTimer";
                event.startTimerValue = startTs;
                event.endTimer = lastTimestamp;
                event.duration = lastTimestamp > startTs ? lastTimestamp - startTs : 0;
                event.fps = fps;
                event.videoBitrate = vbitrate;
                event.type = "video";
                return event;
            }
        }).record();
    }

    public void reportForegroundError() {
        SszStatisticsManager.Event().build(new Builder<EventObject.error_report.heartbeat.error_live_heart_foreground>() {
            @Override
            public EventObject.error_report.heartbeat.error_live_heart_foreground build(EventObject.error_report.heartbeat.error_live_heart_foreground o) {
                EventObject.error_report.heartbeat.error_live_heart_foreground event = o;
                event.clazz_plan_id = TempRepository.clazzPlanId;
                return event;
            }
        }).record();
    }

    /**
     * Recorded by CorePresenter.onPlayerStatusChanged for each true status result; only the clazz
     * plan id is attached.
     */
    public void reportVideoNoVoice() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.audio.video_no_voice>() {
            @Override
            public EventObject.live.audio.video_no_voice build(EventObject.live.audio.video_no_voice o) {
                EventObject.live.audio.video_no_voice event = o;
                event.clazz_plan_id = TempRepository.clazzPlanId;
                return event;
            }
        }).record();
    }

    public void reportRecoverVoice() {
        SszStatisticsManager.Event().build(new Builder<EventObject.live.audio.recover_voice>() {
            @Override
            public EventObject.live.audio.recover_voice build(EventObject.live.audio.recover_voice o) {
                EventObject.live.audio.recover_voice event = o;
                event.clazz_plan_id = TempRepository.clazzPlanId;
                return event;
            }
        }).record();
    }
}
