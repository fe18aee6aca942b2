/*
 * Replay mic handling: like does nothing, and reset hides the mic view and clears the stored mic
 * info.
 */
package com.zy.course.module.video.module.replay.repository;

import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.mic.MicBaseRepository;

public class MicRepository extends MicBaseRepository {

    public MicRepository(BaseVideoRouterManager routerManager) {
        super(routerManager);
    }

    @Override
    public void like() {

    }

    @Override
    public void reset() {
        router.micViewManager.hide();
        clearMicInfo();
    }
}
