/*
 * Replay version of the player controls, passing each action on to the router's view managers and
 * repositories. stopPlayback stops the replay view, and releaseControls dismisses loading,
 * releases the replay video and stops its view. Enabling or disabling switches the player panel's
 * enabled state together with its visibility.
 */
package com.zy.course.module.video.module.replay.repository;

import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.control.ControlBaseRepository;

public class ControlRepository extends ControlBaseRepository {

    public ControlRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void stopPlayback() {
        router.replayViewManager.stop();
    }

    @Override
    public void releaseControls() {
        router.controlViewManager.dismissLoading();
        router.replayVideoRepository.release();
        router.replayVideoViewManager.stop();
    }

    @Override
    public void enableControls() {
        router.controlViewManager.setPlayerPanelEnabled(true);
        router.controlViewManager.showPlayerPanel();
    }

    @Override
    public void disableControls() {
        router.controlViewManager.setPlayerPanelEnabled(false);
        router.controlViewManager.hidePlayerPanel();
    }
}
