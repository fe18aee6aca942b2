/*
 * Keeps the play mode, video id, class id and video type as plain fields that stay null until
 * callers set them. handleReplay reloads the replay through the router's replay repository, but
 * only when the play mode is "replay".
 */
package com.zy.course.module.video.contract.common;

import com.zy.course.module.video.base.BaseRepository;
import com.zy.course.module.video.base.BaseVideoRouterManager;

public class CommonRepository extends BaseRepository implements CommonContract.IRepository {

    private String videoId;
    private String clazzId;
    private String playMode; // audition | replay
    private String videoType;

    public CommonRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void handleReplay() {
        // Comparing from the literals makes a null or unknown mode fall through both branches, so
        // only "replay" triggers loadLiveReplay.
        if ("audition".equals(playMode)) {
            // nothing to do in audition mode
        } else if ("replay".equals(playMode)) {
            router.replayRepository.loadLiveReplay();
        }
    }

    @Override
    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    @Override
    public String getPlayMode() {
        return playMode;
    }

    @Override
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String getVideoId() {
        return videoId;
    }

    @Override
    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    @Override
    public void setVideoType(String type) {
        videoType = type;
    }

    @Override
    public String getVideoType() {
        return videoType;
    }
}
