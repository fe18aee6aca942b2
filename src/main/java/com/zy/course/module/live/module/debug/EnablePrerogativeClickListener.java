/*
 * Debug list item whose click resolves the ControlPresenter through LiveRouter and calls
 * enablePrerogative on it; the listener keeps no state, so one instance can serve repeated clicks.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class EnablePrerogativeClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    /**
     * Takes no DebugViewManager, unlike several other debug listeners, because this action reads
     * no manager fields.
     */
    EnablePrerogativeClickListener() {
    }

    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter controlPresenter) {
                // enablePrerogative runs inside onResult, so it happens only when LiveRouter
                // supplies a ControlPresenter.
                controlPresenter.enablePrerogative();
            }
        });
    }
}
