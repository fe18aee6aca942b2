/*
 * Holds replay playback state between the player view manager and storage. It turns a source into
 * a local URL through an embedded M3U8 server and records duration and progress from player
 * events. Each progress event also derives a resume point from the stored watch percentage, which
 * restoreSavedPosition consumes once playback begins. saveWatchProgress writes that percentage
 * back per video id, and release stops the server that buildPlayUrl started.
 */
package com.zy.course.module.video.contract.video;

import android.os.Bundle;
import android.text.TextUtils;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.PlaybackStatusUtil;
import com.galvevio.download.M3U8HttpServer;
import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

public class ReplayVideoRepository extends BaseRepository implements ReplayVideoContract.IRepository {

    private M3U8HttpServer server;
    private String playUrl;

    private int duration;
    private int progress;
    /**
     * -1 means no pending position; restoreSavedPosition puts each one back to -1 after using it.
     */
    private int savedPosition = -1;
    private int seekPosition = -1;
    /**
     * Resume point derived from the stored percentage; set to -1 once used so later progress
     * events stop recomputing it.
     */
    private int watchedDuration;
    private float speed = 1.0f;

    private PlaybackStatusUtil statusUtil;

    public ReplayVideoRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    @Override
    public void prepare() {
        // Only resets the chat repository; the view manager calls this before a backward seek.
        router.chatRepository.reset();
    }

    // Seeks to the saved position first, then the requested seek position, then the stored watch progress
    @Override
    public void restoreSavedPosition() {
        if (savedPosition != -1) {
            router.replayVideoViewManager.seekTo(savedPosition);
            savedPosition = -1;
        } else if (seekPosition != -1) {
            router.replayVideoViewManager.seekTo(seekPosition);
            seekPosition = -1;
        } else {
            if (watchedDuration > 0) {
                router.replayVideoViewManager.seekTo(watchedDuration);
                watchedDuration = -1;
            }
        }
    }

    @Override
    public void savePosition() {
        savedPosition = progress;
    }

    @Override
    public String buildPlayUrl(String source) {
        if (server == null) {
            server = new M3U8HttpServer();
        }
        if (!server.isRunning()) {
            server.start();
        }
        this.playUrl = server.toLocalUrl(source);
        return server.toLocalUrl(source);
    }

    @Override
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    @Override
    public String getPlayUrl() {
        return this.playUrl;
    }

    @Override
    public void onProgressEvent(Bundle progressEvent) {
        duration = progressEvent.getInt("EVT_PLAY_DURATION");
        progress = progressEvent.getInt("EVT_PLAY_PROGRESS");
        // The stored value is the 0 to 100 percentage that saveWatchProgress writes under the same
        // video id.
        int rate = StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().getInt(router.commonRepository.getVideoId());
        // Rates of 0 and 1 are skipped, and so is every event after the resume point was consumed;
        // for example duration 600 and rate 50 give 600 * 50 / 100 = 300.
        if (duration != 0 && rate != 0 && rate != 1 && watchedDuration != -1) {
            watchedDuration = (int) ((float) (duration * rate) / 100);
        }
        if ("replay".equals(router.commonRepository.getPlayMode())) {
            router.replayRepository.onPlaybackProgress(progress);
        }
    }

    @Override
    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    @Override
    public int getDuration() {
        return duration;
    }


    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public int getSeekPosition() {
        return seekPosition;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public int calcSeekTarget(float offset) {
        int screenWidth = ScreenUtil.getScreenWidth(router.context);
        // The integer division happens before the float math: duration 600, offset 540 and width
        // 1080 give 600 / 10 = 60, then 60 * 540 / 1080 = 30, so a full-width drag moves a tenth
        // of the duration.
        return (int) (getDuration() / 10 * offset / screenWidth);
    }

    @Override
    public void saveWatchProgress() {
        try {
            if (TextUtils.isEmpty(router.commonRepository.getVideoId())) {
                return;
            }
            if (duration == 0) {
                return;
            }
            // For example progress 150 of duration 600 gives 25; the clamps below keep stray
            // values within 0 to 100.
            int value = (int) (((float) progress / duration) * 100);

            if (value < 0) {
                value = 0;
            }

            if (value > 100) {
                value = 100;
            }

            StorageService.getInstance(LiveApplicationLike.application).getPersonPreferences().put(router.commonRepository.getVideoId(), value);
        } catch (Exception exception) {
            ExceptionUtil.report(exception);
        }
    }

    @Override
    public void saveStatus(Bundle status) {
        // Created on the first status event, stamped with the video id and the current time in
        // milliseconds, then reused for every later sample.
        if (statusUtil == null) {
            statusUtil = new PlaybackStatusUtil(router.commonRepository.getVideoId(), "", String.valueOf(System.currentTimeMillis()));
        }
        statusUtil.collectSample(status, progress, speed);
    }

    @Override
    public void release() {
        if (server != null && server.isRunning()) {
            server.stop();
        }
    }
}
