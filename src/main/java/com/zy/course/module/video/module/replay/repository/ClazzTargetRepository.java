/*
 * Replay version of the class-target repository: reload loads no target and only shows a toast
 * that targets cannot be claimed. The toast is worded for a recorded course when the course type
 * is "18" and for the replay period otherwise; release calls the inherited clear.
 */
package com.zy.course.module.video.module.replay.repository;

import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.target.ClazzTargetBaseRepository;

public class ClazzTargetRepository extends ClazzTargetBaseRepository {

    public ClazzTargetRepository(BaseVideoRouterManager router) {
        super(router);
    }

    @Override
    public void reload() {
        String tip;
        if ("18".equals(router.replayRepository.getCourseType())) {
            tip=String.format("%s不能领取开课目标~", "录播课");
        } else {
            tip=String.format("%s不能领取开课目标~", "回放期间");
        }
        router.controlViewManager.showToast((CharSequence) tip);
    }

    @Override
    public void release() {
        clear();
    }
}
