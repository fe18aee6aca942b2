/*
 * Runs two independent mechanisms: a callback for background play delayed on the main thread, and
 * a java.util.Timer that periodically records one player_event_sum statistics event from lag and
 * player-event counters, then zeroes them. startStatistics must run first, because setVideoSize,
 * updateLagState, recordLag and countPlayerEvent return at once while statisticsTimer is null, and
 * stopStatistics makes them no-ops again. The caller feeds lag timing through updateLagState and
 * recordLag and player codes through countPlayerEvent, while the timer thread reads and clears
 * those same fields.
 */
package com.galvevio.course.module.main.screen.liveroom.helper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.bean.ClientConfigResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.statistics.LogUtil;
import com.zy.course.module.live.module.RepositoryManager;
import com.zy.course.module.live.other.UpdateMeasureActivity;
import com.zy.course.module.live.repository.CommonRepository;
import com.zy.course.module.live.repository.TempRepository;
import com.zy.mvvm.utils.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 功能:
 * 1.后台播放的延时回调
 * 2.定时上报用户看播中的卡顿日志和异常事件日志
 * */
public class LiveTimerHelper {
    /**
     * Read only by LiveTimerTask, which compares it with the time elapsed since markActive.
     */
    private static int lagThresholdMs = 2000; //超过该时长(ms)未标记活动则触发处理
    /**
     * Static, so it is shared by every instance; startStatistics sets it true because the timer's
     * first run fires at delay 0, before any counter has had time to fill.
     */
    public static boolean skipFirstReport = true; //是否跳过第一次上报
    /**
     * Non-null exactly while statistics run; the feeder methods use this null test as their on/off
     * switch.
     */
    private Timer statisticsTimer;
    private PlayerStatisticsTask statisticsTask;

    /**
     * Copied into e_v on every report and stays null until setEventVersion is called.
     */
    private String eventVersion; //事件统计版本号

    /**
     * Starts at 0, so the first check made against it sees a gap far larger than any threshold.
     */
    private long lastActiveTime = 0; //上次活动时间
    /**
     * -1 is the sentinel for no lag being timed; any other value is the millisecond time the
     * current lag began.
     */
    private long lagStartTime = -1; // 卡顿事件开始时间
    /**
     * While true, the next lag that recordLag finishes is dropped instead of counted.
     */
    private boolean ignoreNextLag = true; //是否忽略下次卡顿

    //卡顿及播放器异常事件统计
    private long lagTotalMs = 0; //播放卡顿总时长
    private int lagCount = 0; //播放卡顿次数
    private int videoDecodeFailCount = 0; //视频解码播放失败次数
    private int audioDecodeFailCount = 0; //音频解码播放失败次数
    private int netNLossCount = 0; //网络断连次数
    private int netUnstableCount = 0; //网络不稳定次数
    private int videoUnstableCount = 0; //视频不稳定次数
    private int netLossCount = 0; //网络丢失次数

    private Handler mainHandler;
    private Runnable backgroundRunnable;

    /**
     * Both the timer period and the cap on lagTotalMs in recordLag; for example logPerSec 30 gives
     * 30000.
     */
    private long logIntervalMs; //日志上报间隔  /ms
    /**
     * Not cleared by resetCounters, so the last known size is sent with every later report.
     */
    private String videoRatio; //视频分辨率

    //标记上次活动时间
    public void markActive() {
        // Wall-clock milliseconds, compared by LiveTimerTask against lagThresholdMs.
        lastActiveTime = System.currentTimeMillis();

    }

    /*超过阈值未标记活动时，在主线程打开 UpdateMeasureActivity 并重新标记活动时间*/
    private class LiveTimerTask extends TimerTask {
        LiveTimerHelper helper;

        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // Example: lastActiveTime 10000 and now 12500 gives a 2500 ms gap, above 2000, so the
            // update screen is posted.
            if (currentTime - helper.lastActiveTime > lagThresholdMs) {
                // Posted to the main looper because the statistics call and startActivity run
                // there rather than on the timer thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (LiveCommonHelper.getContext() != null) {
                                LogUtil.info("lly", "update measure");
                                SszStatisticsManager.Error().setEventClass("error_report")
                                        .setEventName("error_live_content_measure")
                                        .setKey3("clazz_plan_id", TempRepository.clazzPlanId).record();
                                LiveCommonHelper.getContext().startActivity(new Intent(LiveCommonHelper.getContext(), UpdateMeasureActivity.class));
                            }
                        } catch (Exception e) {
                            ExceptionUtil.report(e);
                        }

                        // Runs even when the context was null or the start failed, so the next
                        // trigger needs another full threshold of inactivity.
                        helper.markActive(); //标记上次的活动时间
                    }
                });

            }
        }

        @Override
        public boolean cancel() {
            return super.cancel();
        }


    }


    /*后台播放回调*/
    public interface OnBackgroundPlayListener {
        void onBackgroundPlay();
    }

    /**
     * 满足 SystemUtil 判断时立即回调，否则在主线程延迟 180000ms 回调
     */
    public void scheduleBackgroundPlay(OnBackgroundPlayListener listener) {
        // This immediate path stores no runnable, so a later cancelBackgroundPlay has nothing to
        // remove.
        if (SystemUtil.isSamsung()) {
            listener.onBackgroundPlay();
            return;
        }

        // Created once and reused, so every delayed runnable sits in the same queue that
        // cancelBackgroundPlay searches.
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        // Each call replaces the stored runnable, and cancelBackgroundPlay removes only the one
        // stored last.
        backgroundRunnable = new Runnable() {
            @Override
            public void run() {
                listener.onBackgroundPlay();
            }
        };
        // 180000 ms is three minutes.
        mainHandler.postDelayed(backgroundRunnable, 180000L);
    }

    /*取消延迟的后台播放回调*/
    public void cancelBackgroundPlay() {
        if (mainHandler != null && backgroundRunnable != null) {
            mainHandler.removeCallbacks(backgroundRunnable);
        }
        // Cleared so that a second cancel, or a cancel after the callback has run, does nothing.
        backgroundRunnable = null;
    }


    /*开始上传日志（卡顿和异常事件日志）*/
    public void startStatistics() {
        try {
            // The config is read again from user preferences on every call; a null config or an
            // isOpen other than 1 leaves the timer null and statistics off.
            if (getPlayerSumLogConfig() == null) {
                return;
            }
            if (getPlayerSumLogConfig().getIsOpen() != 1) {
                return;
            }

            // Calling start while the timer already runs changes nothing, so it cannot create a
            // second timer.
            if (statisticsTimer == null && statisticsTask == null) {
                statisticsTimer = new Timer();
                statisticsTask = new PlayerStatisticsTask();
                // Seconds to milliseconds: logPerSec 60 gives 60000.
                logIntervalMs = getPlayerSumLogConfig().getLogPerSec() * 1000L;
                // Timer.schedule throws for a period that is not positive, for example logPerSec
                // 0, and the catch below only reports that exception.
                statisticsTimer.schedule(statisticsTask, 0L, logIntervalMs);
                // Resets the lag state and the skip flags so that a restart does not inherit a
                // half-timed lag from the previous run.
                lagStartTime = -1;
                skipFirstReport = true;
                ignoreNextLag = true;
                //重置数据
                resetCounters();
            }
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }

    }

    /**
     * Cancels both timer and task, and nulling the timer turns the feeder methods into no-ops; the
     * counters are not cleared here but by the next startStatistics.
     */
    public void stopStatistics() {
        if (statisticsTimer != null) {
            statisticsTimer.cancel();
            statisticsTimer = null;
        }
        if (statisticsTask != null) {
            statisticsTask.cancel();
            statisticsTask = null;
        }
    }

    private ClientConfigResultBean.DataBean.FunctionSwitch.PlayerSumLogBean getPlayerSumLogConfig() {
        // Follows the stored client config through user preferences and the function switches to
        // the player summary log settings.
        return StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getFunctionSwitch().getPlayerSumLog();
    }

    /**
     * 日志上传任务类
     */
    private class PlayerStatisticsTask extends TimerTask {
        @Override
        public void run() {
            // Drops the run that fires immediately at start; later runs come once per
            // logIntervalMs.
            if (skipFirstReport) {
                skipFirstReport = false;
                return;
            }
            try {
                // The builder fills the event from the current counters, and record sends it.
                SszStatisticsManager.Event().build(new Builder<EventObject.live.live_log.player_event_sum>() {
                    @Override
                    public EventObject.live.live_log.player_event_sum build(EventObject.live.live_log.player_event_sum o) {
                        return fillPlayerEventSum(o);
                    }

                    public EventObject.live.live_log.player_event_sum fillPlayerEventSum(EventObject.live.live_log.player_event_sum player_eventSum) {
                        //事件统计版本号
                        player_eventSum.e_v = eventVersion;
                        player_eventSum.clazz_plan_id = TempRepository.clazzPlanId;
                        //卡顿总时长
                        player_eventSum.duration = String.valueOf(lagTotalMs);
                        //卡顿次数
                        player_eventSum.num = String.valueOf(lagCount);
                        //视频解码播放失败次数
                        player_eventSum.video_decode_fail = String.valueOf(videoDecodeFailCount);
                        //音频解码播放失败次数
                        player_eventSum.audio_decode_fail = String.valueOf(audioDecodeFailCount);
                        //网络断连次数
                        player_eventSum.net_n_loss = String.valueOf(netNLossCount);
                        //网络不稳定次数
                        player_eventSum.net_unstable = String.valueOf(netUnstableCount);
                        //视频不稳定次数
                        player_eventSum.video_unstable = String.valueOf(videoUnstableCount);
                        //网络丢失次数
                        player_eventSum.net_loss = String.valueOf(netLossCount);
                        //视频分辨率
                        if (!TextUtils.isEmpty(videoRatio)) {
                            player_eventSum.video_ratio = videoRatio;
                        }

                        // Vendor and live room id come from the shared CommonRepository at report
                        // time, not at start.
                        player_eventSum.vendor = RepositoryManager.getRepository(CommonRepository.class).vendor;
                        // The liveroom_id field carries liveroomId, turned into text by the
                        // string concatenation.
                        player_eventSum.liveroom_id = "" + RepositoryManager.getRepository(CommonRepository.class).liveroomId;
                        return player_eventSum;
                    }
                }).record();
            } catch (Exception e) {
                ExceptionUtil.report(e);
            }
            // Runs even if recording threw, so each report covers only one interval's counts.
            resetCounters();
        }

        @Override
        public boolean cancel() {
            return super.cancel();
        }


    }

    /*设置分辨率*/
    public void setVideoSize(Bundle bundle) {
        // Sizes that arrive before startStatistics are dropped.
        if (statisticsTimer == null) return;
        try {
            int width = bundle.getInt("VIDEO_WIDTH");
            int height = bundle.getInt("VIDEO_HEIGHT");
            // Example: width 1280 and height 720 give "1280x720"; keys missing from the bundle
            // read as 0 and give "0x0".
            videoRatio = String.format("%dx%d", width, height);
        } catch (Exception e) {
            ExceptionUtil.report(e);
        }
    }

    /*更新-标记显示卡顿loading开始*/
    public void updateLagState(boolean loading) {
        if (statisticsTimer == null) return;
        // A lag starts when loading is true; a call while a lag is already being timed restarts it
        // from now, whatever loading is.
        if (loading || lagStartTime != -1) {
            lagStartTime = System.currentTimeMillis();
        }
    }

    /*统计卡顿事件*/
    public void recordLag() {
        if (statisticsTimer == null) return;
        if (lagStartTime != -1) {
            long lagDuration = System.currentTimeMillis() - lagStartTime;
            LogUtil.info("lyg_video", "卡顿: " + lagDuration);
            // The first lag after startStatistics or resetFirstLag only clears the flag and is not
            // counted.
            if (ignoreNextLag) {
                //忽略标记后的第一次卡顿
                ignoreNextLag = false;
            } else {
                //超过配置的忽略时长才算作卡顿
                if (lagDuration > getPlayerSumLogConfig().getIgnoreLagMSec()) {
                    // Example: with an ignore setting of 500 ms, a 800 ms lag counts and a 400 ms
                    // lag is discarded.
                    LogUtil.info("lyg_video", "有效卡顿");
                    lagTotalMs += lagDuration;
                    lagCount++;
                    //累计时长达到上报间隔时清空
                    if (lagTotalMs >= logIntervalMs) {
                        // Example: interval 30000, total 29000, then a 2000 ms lag brings the
                        // total to 31000, so both the total and the count return to 0.
                        lagTotalMs = 0;
                        lagCount = 0;
                    }
                }
            }
            // The lag ends here whether it was counted, ignored or too short.
            lagStartTime = -1;
        }
    }

    /*忽略下一次卡顿*/
    public void resetFirstLag() {
        // Unlike the feeder methods, this works even while statistics are stopped.
        ignoreNextLag = true;
    }

    /*清空卡顿开始记时 比如暂停时*/
    public void clearLagStart() {
        // No timer check here either, so it can also discard a lag begun before stopStatistics.
        lagStartTime = -1;
    }

    /*记录播放器异常事件*/
    public void countPlayerEvent(int event) {
        if (statisticsTimer == null) return;
        // Any code not listed below is ignored.
        switch (event) {
            case 2101:
                // 2101 increments the video decode failure count.
                videoDecodeFailCount++;
                break;
            case 2102:
                // 2102 increments the audio decode failure count.
                audioDecodeFailCount++;
                break;
            case 2103:
                // 2103 increments netNLossCount.
                netNLossCount++;
                break;
            case -2301:
                // -2301 increments netLossCount, which is separate from the count for 2103.
                netLossCount++;
                break;
            case 2104:
                // 2104 increments the network-unstable count.
                netUnstableCount++;
                break;
            case 2107:
                // 2107 increments the video-unstable count.
                videoUnstableCount++;
                break;
        }
    }


    /*重置计数*/
    private void resetCounters() {
        // Clears only the reported counters; videoRatio, lagStartTime and the skip and ignore
        // flags keep their values.
        lagTotalMs = 0;
        lagCount = 0;
        videoDecodeFailCount = 0;
        audioDecodeFailCount = 0;
        netNLossCount = 0;
        netUnstableCount = 0;
        videoUnstableCount = 0;
        netLossCount = 0;
    }

    /*保存事件统计版本号*/
    public void setEventVersion(String eventVersion) {
        // Takes effect on the next report, because each report reads the field again.
        this.eventVersion = eventVersion;
    }
}
