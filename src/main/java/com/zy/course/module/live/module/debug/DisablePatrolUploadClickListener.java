/*
 * Debug-menu action that asks LiveRouter for the PatrolPresenter and reports upload state 0 to it;
 * EnablePatrolUploadClickListener does the same with 1.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.patrol.PatrolPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class DisablePatrolUploadClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<PatrolPresenter>() {
            public void disablePatrol(final PatrolPresenter patrolPresenter) {
                // The state change happens only inside the router callback, not directly in
                // onClick, so nothing is sent unless a presenter is delivered.
                patrolPresenter.onUploadStateChanged(0);
            }
            
            @Override
            public void onResult(final PatrolPresenter o) {
                this.disablePatrol(o);
            }
        });
    }
}
