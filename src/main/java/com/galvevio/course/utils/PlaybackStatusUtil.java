/*
 * Samples player statistics from a Bundle at most once every 2 seconds and runs each accepted
 * sample on a single-thread executor. Each sample adds network speed, frame rate, audio cache, CPU
 * and app memory values to per-metric accumulators until progress reaches a 30-unit checkpoint. At
 * the checkpoint, one event is recorded through the statistics manager if that progress was not
 * reported before and the window holds between 7 and 30 samples. The event carries the middle
 * value of each metric, and the accumulators are then cleared. processSample, reportProgress and
 * reset run only on the worker thread, so the maps, counters and checkpoint are never touched
 * concurrently.
 */
package com.galvevio.course.utils;

import android.os.Bundle;

import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.statistic.utils.ComputeUtil;
import com.galvevio.statistics.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 回放状态数据采集类
 */

public class PlaybackStatusUtil {

    private String tag = PlaybackStatusUtil.class.getSimpleName();

    /**
     * Integer metrics read with getInt on every sample; each key gets its own IntegerValueCompute
     * in intComputes.
     */
    private static List<String> metricKeys;
    private String uniqueId;
    private String courseId;
    private String playerType;
    private int sampleCount;
    /**
     * Zero means no checkpoint is set yet; the next sample sets it to its own rounded-up progress.
     */
    private long nextCheckpoint;
    /**
     * Timestamp of the last accepted sample, used for the 2-second throttle; it is read and
     * written on the caller's thread, not the worker.
     */
    private long lastReportTime;
    /**
     * Checkpoints already sent; reset never clears it, so each checkpoint is reported at most once
     * per instance.
     */
    private List<Long> reportedProgress;
    private Map<String, ComputeUtil.IntegerValueCompute> intComputes;
    private Map<String, ComputeUtil.FloatValueCompute> floatComputes;
    private ExecutorService executor;

    static {
        metricKeys = new ArrayList<>();
        metricKeys.add("NET_SPEED");
        metricKeys.add("VIDEO_FPS");
        metricKeys.add("AUDIO_CACHE");
    }

    public PlaybackStatusUtil(String courseId, String playerType, String uniqueId) {
        intComputes = new HashMap<>();
        floatComputes = new HashMap<>();
        reportedProgress = new ArrayList<>();
        this.courseId = courseId;
        this.playerType = playerType;
        this.uniqueId = uniqueId;
        // One worker thread runs samples in submission order, and up to 150 can wait in the queue.
        // Beyond that, execute rejects the task and the catch in collectSample reports it.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(150));
    }

    /**
     * 视频每隔2秒收集一次信息进行处理
     */
    public void collectSample(final Bundle bundle, final long progress, final float ratio) {
        long nowTime = System.currentTimeMillis();
        // Calls within 2000 ms of the last accepted one are dropped: after a sample accepted at
        // t=10000, a call at 11500 is ignored and one at 12000 is accepted.
        if (nowTime - this.lastReportTime < 2000) {
            return;
        }
        this.lastReportTime = nowTime;
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // A failing sample is reported here instead of escaping the worker thread.
                    try {
                        processSample(bundle, progress, ratio);
                    } catch (Throwable e) {
                        ExceptionUtil.report(e);
                    }
                }
            });
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

    private void processSample(final Bundle bundle, final long progress, final float ratio) {
        // Non-positive progress is discarded before any accumulator is touched.
        if (progress <= 0) {
            return;
        }

        if (bundle != null) {
            for (String key : metricKeys) {
                ComputeUtil.IntegerValueCompute compute = intComputes.get(key);
                if (compute == null) {
                    compute = new ComputeUtil.IntegerValueCompute();
                    intComputes.put(key, compute);
                }
                // Bundle.getInt returns 0 for a missing key, so an absent metric still adds a zero
                // sample.
                int value = bundle.getInt(key);
                compute.add(value);
            }
            String cpuStr = bundle.getString("CPU_USAGE");
            if (cpuStr != null) {
                // The text before the first "/" is read as an integer percentage, so "35/100"
                // gives 35 and is stored as 0.35. If that text does not parse, 0 is added.
                String cpuIntStr = cpuStr.substring(0, cpuStr.indexOf("/"));
                float cpuUsage = 0;
                try {
                    cpuUsage = Integer.valueOf(cpuIntStr) / 100f;
                } catch (Exception e) {
                }
                ComputeUtil.FloatValueCompute found = floatComputes.get("cpu_usage");
                if (found == null) {
                    found = new ComputeUtil.FloatValueCompute();
                    floatComputes.put("cpu_usage", found);
                }
                found.add(cpuUsage);
            }
            ComputeUtil.FloatValueCompute memoryCompute = floatComputes.get("memory_avg");
            if (memoryCompute == null) {
                memoryCompute = new ComputeUtil.FloatValueCompute();
                floatComputes.put("memory_avg", memoryCompute);
            }
            // App memory is sampled on every accepted bundle, whatever keys the bundle holds.
            memoryCompute.add(MemoryUtil.getAppMemory(LiveApplicationLike.application));

            this.sampleCount++;
            // Rounds progress up to the next multiple of 30, strictly above it: 47 gives 60, 59
            // gives 60 and 60 gives 90.
            long intProgress = (progress / 30 + 1) * 30;
            // The first sample after a reset fixes the checkpoint this window is aiming at.
            if (nextCheckpoint == 0) {
                nextCheckpoint = intProgress;
            }
            LogUtil.info(tag, "progress " + progress + "，取整为 " + intProgress
                    + "；count " + sampleCount + "；下一整数倍progress " + nextCheckpoint);
            // An exact multiple is reported under the progress itself, so a sample at 60 reports
            // 60 rather than the rounded 90.
            if (progress % 30 == 0) {
                LogUtil.info(tag, "30秒整数倍 触发处理");
                reportProgress(progress, ratio);
            } else {
                // Progress passed the checkpoint without landing on a multiple. With checkpoint
                // 60, a sample at 61 gives intProgress 90, and the window is reported under 90.
                if (intProgress > nextCheckpoint) {
                    reportProgress(intProgress, ratio);
                }
                // Rounded progress below the checkpoint means playback moved backwards: a seek
                // from 55 to 20 gives 30, which is below 60, so the window is discarded.
                if (intProgress < nextCheckpoint) {
                    reset();
                }
            }
        }
    }

    private void reportProgress(final long progress, final float ratio) {
        // A checkpoint that was already sent discards the window without a second event.
        if (reportedProgress.contains(progress)) {
            reset();
            return;
        }
        // Windows with fewer than 7 or more than 30 samples are discarded instead of reported.
        if (sampleCount < 7 || sampleCount > 30) {
            reset();
        } else {
            SszStatisticsManager.Event().build(new Builder<EventObject.playbackRoom.tech_perfermance.player_datastate_event>() {
                @Override
                public EventObject.playbackRoom.tech_perfermance.player_datastate_event build(EventObject.playbackRoom.tech_perfermance.player_datastate_event event) {
                    return fillEvent(event);
                }

                public EventObject.playbackRoom.tech_perfermance.player_datastate_event fillEvent(
                        EventObject.playbackRoom.tech_perfermance.player_datastate_event event) {
                    event.courseid = courseId;
                    event.uniqueid = uniqueId;
                    event.player_type = playerType;
                    // A metric never sampled in this window, such as CPU when no bundle carried
                    // CPU_USAGE, has no map entry and is sent as "0.0" or "0".
                    event.cpu_avg = formatFloatMiddle(floatComputes.get("cpu_usage"));
                    event.memory_avg = formatFloatMiddle(floatComputes.get("memory_avg"));
                    event.net_speed_avg = formatIntMiddle(intComputes.get("NET_SPEED"));
                    event.frame_rate_avg = formatIntMiddle(intComputes.get("VIDEO_FPS"));
                    event.cache_time_avg = formatIntMiddle(intComputes.get("AUDIO_CACHE"));
                    event.data_point = String.valueOf(sampleCount);
                    event.player_progress = String.valueOf(progress);
                    event.play_ratio = String.valueOf(ratio);
                    return event;
                }
            }).record();
            // 重置
            reset();
            // 添加为已上报
            reportedProgress.add(progress);
        }
    }

    /**
     * Clears the accumulators, sample count and checkpoint, but leaves reportedProgress and
     * lastReportTime untouched.
     */
    private void reset() {
        nextCheckpoint = 0;
        intComputes.clear();
        floatComputes.clear();
        sampleCount = 0;
    }

    private String formatIntMiddle(ComputeUtil.IntegerValueCompute compute) {
        String result = "0";
        if (compute != null) {
            // Values are sorted before getMiddle is read; a null compute leaves the "0" default.
            compute.sort();
            result = String.valueOf(compute.getMiddle());
        }
        return result;
    }

    private String formatFloatMiddle(ComputeUtil.FloatValueCompute compute) {
        String result = "0.0";
        if (compute != null) {
            compute.sort();
            result = String.valueOf(compute.getMiddle());
        }
        return result;
    }
}
