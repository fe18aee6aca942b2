/*
 * Gives the class target feature a view manager bound to the video fragment and router; it adds no
 * behaviour beyond the BaseViewManager constructor.
 */
package com.zy.course.module.video.contract.target;

import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;

public class ClazzTargetViewManager extends BaseViewManager implements ClazzTargetContract.IViewManager {

    public ClazzTargetViewManager(BaseVideoFragment videoFragment, BaseVideoRouterManager routerManager) {
        super(videoFragment, routerManager);
    }
}
