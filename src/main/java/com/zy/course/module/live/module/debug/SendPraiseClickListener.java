/*
 * Debug-menu action that resolves the ControlPresenter through LiveRouter and calls sendPraise
 * once with the fixed arguments 1 and false.
 */
package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.control.ControlPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class SendPraiseClickListener implements LiveDebugItemViewBinder.OnItemClickListener {
    SendPraiseClickListener() {
    }

    @Override
    public void onClick() {
        LiveRouter.resolve(new LiveRouter.Target<ControlPresenter>() {
            @Override
            public void onResult(ControlPresenter controlPresenter) {
                controlPresenter.sendPraise(1, false);
            }
        });
    }
}
