/*
 * Debug item click handler: on click it asks LiveRouter to resolve a ControlPresenter, and the
 * Target's onResult callback calls disablePrerogative on whatever presenter it receives.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class DisablePrerogativeClickListener implements LiveDebugItemViewBinder.OnItemClickListener {

    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter target) {
                disablePrerogative(target);
            }

            // Helper on the anonymous Target; only onResult calls it.
            public void disablePrerogative(ControlPresenter controlPresenter) {
                controlPresenter.disablePrerogative();
            }
        });
    }
}
