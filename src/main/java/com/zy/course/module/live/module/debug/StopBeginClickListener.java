/*
 * Debug menu action that asks LiveRouter for the live room's BeginPresenter and stops the
 * beginning sequence on it. It keeps no state of its own.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.begin.BeginPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class StopBeginClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    /**
     * No DebugViewManager is needed here, because the presenter comes from LiveRouter instead.
     */
    StopBeginClickListener() {
    }

    @Override
    public void onClick() {
        // stopBegin runs inside onResult, only when LiveRouter hands over a BeginPresenter.
        LiveRouter.resolve(new LiveRouter.Target<BeginPresenter>() {
            @Override
            public void onResult(BeginPresenter beginPresenter) {
                beginPresenter.stopBegin();
            }
        });
    }
}
