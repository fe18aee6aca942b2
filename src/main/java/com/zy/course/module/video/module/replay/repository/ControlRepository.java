package com.zy.course.module.video.module.replay.repository;

import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.control.ControlBaseRepository;

public class ControlRepository extends ControlBaseRepository {

    public ControlRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void stopPlayback() {
        router.replayViewManager.stopPlayback();
    }

    @Override
    public void releaseControls() {
        router.controlViewManager.release();
        router.replayVideoRepository.release();
        router.replayVideoViewManager.release();
    }

    @Override
    public void enableControls() {
        // The flag is set before the callback runs, so anything onControlsEnabled reads already
        // sees the new state.
        router.controlViewManager.setControlsEnabled(true);
        router.controlViewManager.onControlsEnabled();
    }

    @Override
    public void disableControls() {
        // Same ordering as enableControls: the state changes before onControlsDisabled runs.
        router.controlViewManager.setControlsEnabled(false);
        router.controlViewManager.onControlsDisabled();
    }
}
