/*
 * Replay version of patrol handling. startPatrol shows a prohibition message unless
 * patrolInfo.count is 1, and stopPatrol hides the patrol view and resets the base state.
 */
package com.zy.course.module.video.module.replay.repository;

import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.contract.patrol.PatrolBaseRepository;

public class PatrolRepository extends PatrolBaseRepository {
    public PatrolRepository(BaseVideoRouterManager router) {
        super(router);
    }

    /**
     * 回放中开始显示提示
     */
    @Override
    public void startPatrol() {
        if (patrolInfo.count != 1) {
            String msg;
            // A course type of "18" gets the recorded-course wording "录播"; every other type gets
            // the replay wording "回放".
            if ("18".equals(router.replayRepository.getCourseType())) {
                msg = String.format("%s中暂不能发射哦~", "录播");
            } else {
                msg = String.format("%s中暂不能发射哦~", "回放");
            }
            router.patrolViewManager.showProhibitive(msg);
        }
    }

    /**
     * 停止探营
     */
    @Override
    public void stopPatrol() {
        router.patrolViewManager.hide();
        reset();
    }
}
