/*
 * Drives the patrol item in the fragment's interaction entrance layout. showProhibitive sets that
 * item to the prohibitive icon together with the given message, and hide calls the item's
 * hideTips.
 */
package com.zy.course.module.video.contract.patrol;

import com.zy.course.R;
import com.zy.course.module.video.base.BaseVideoFragment;
import com.zy.course.module.video.base.BaseVideoRouterManager;
import com.zy.course.module.video.base.BaseViewManager;

public class PatrolViewManager extends BaseViewManager implements PatrolContract.IViewManager {

    public PatrolViewManager(BaseVideoFragment fragment, BaseVideoRouterManager routerManager) {
        super(fragment, routerManager);
    }

    @Override
    public void showProhibitive(String errMsg) {
        fragment.interactionEntranceLayout.itemPatrol
            .setEntrance(R.drawable.ic_video_interaction_patrol_prohibitive, errMsg);
    }

    @Override
    public void hide() {
        fragment.interactionEntranceLayout.itemPatrol.hideTips();
    }
}
