/*
 * Debug-menu action that resolves the PatrolPresenter through LiveRouter and reports upload state
 * 1, the counterpart of the 0 sent by DisablePatrolUploadClickListener.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.patrol.PatrolPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class EnablePatrolUploadClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<PatrolPresenter>() {
            public void enablePatrol(final PatrolPresenter patrolPresenter) {
                // Runs only when LiveRouter hands a presenter to onResult, not directly in
                // onClick.
                patrolPresenter.onUploadStateChanged(1);
            }
            
            @Override
            public void onResult(final PatrolPresenter o) {
                this.enablePatrol(o);
            }
        });
    }
}
