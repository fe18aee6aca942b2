/*
 * Configures the replay screen through its router manager. It records the replay play mode and the
 * class plan id, picks a video view setup from the player config, and starts playback loading when
 * a class type is given. Hiding and showing the fragment toggle the status bar, fullscreen and
 * playing state. releasePlayback saves records and progress and reports the exit before stopping
 * the player and controls.
 */
package com.zy.course.module.video.module.replay;

import android.app.Activity;
import android.os.Bundle;

import com.galvevio.base.util.SystemBarCompat;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.module.replay.repository.ReplayContract;
import com.zy.course.module.video.module.replay.repository.ReplayRepository;

public class ReplayFragment extends BaseVideoFragment implements ReplayContract.IViewManager {
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments nothing beyond the base setup is done.
        if (getArguments() == null) return;
        String clazzPlanId = getArguments().getString("clazz_plan_id");
        routerManager.commonRepository.setPlayMode("replay");
        routerManager.commonRepository.setVideoId(clazzPlanId);
        routerManager.statisticsRepository.setClazzPlanId(clazzPlanId);
        // The play mode and the id are recorded even when the id is null; only the view setup and
        // playback steps are skipped.
        if (clazzPlanId == null) return;
        // The id is parsed as a float and truncated, so "1234" gives 1234 and "12.7" gives 12,
        // while non-numeric text throws. setupView(2) is used only when a config exists and picks
        // the ijk player for that id; otherwise setupView(1).
        if (ReplayRepository.playerConfig != null && ReplayRepository.playerConfig.isUseIjkplayer((int) Float.parseFloat(clazzPlanId))) {
            routerManager.replayVideoViewManager.setupView(2);
        } else {
            routerManager.replayVideoViewManager.setupView(1);
        }
        routerManager.controlRepository.onPlayStateChanged();

        if (getArguments().containsKey("start_time")) {
            routerManager.replayRepository.setVoteTime(getArguments().getString("start_time"));
        }

        // Playback is initialized here only when a clazz_type argument exists, after the course
        // type is set.
        if (getArguments().containsKey("clazz_type")) {
            routerManager.replayRepository.setCourseType(getArguments().getString("clazz_type"));
            routerManager.replayRepository.initPlayback();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden shows the status bar, leaves fullscreen and pauses. Shown hides the status bar,
        // enters fullscreen and resumes.
        if (hidden) {
            SystemBarCompat.showStatusBar((Activity) context);
            routerManager.layoutViewManager.exitFullscreen();
            routerManager.replayVideoViewManager.setPlaying(false);
        } else {
            SystemBarCompat.hideStatusBar((Activity) context);
            routerManager.layoutViewManager.enterFullscreen();
            routerManager.replayVideoViewManager.setPlaying(true);
        }
    }

    @Override
    protected void releasePlayback() {
        // The watch record, exit report and progress are saved before the video view is stopped
        // and the controls released.
        routerManager.replayRepository.saveWatchRecord();
        routerManager.replayRepository.reportExitReplay();
        routerManager.replayVideoRepository.saveWatchProgress();
        routerManager.replayVideoViewManager.stop();
        routerManager.controlRepository.releaseControls();
        routerManager.gameViewManager.onDestroy();
    }

    @Override
    public void stop() {
        // The leave is recorded before the activity handles the back press; context must be a
        // FragmentContainerActivity.
        routerManager.statisticsRepository.recordLeave();
        ((FragmentContainerActivity) context).onBackPressed();
    }

    @Override
    protected BaseVideoRouterManager createRouterManager() {
        return new ReplayRouterManager(context, this);
    }
}
