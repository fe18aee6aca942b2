package com.zy.course.module.live.module.debug;

import com.zy.course.module.live.module.LiveRouter;
import com.zy.course.module.live.module.begin.BeginPresenter;
import com.zy.mvvm.binder.LiveDebugItemViewBinder;

class DebugViewManager$4 implements LiveDebugItemViewBinder.OnItemClickListener {
    DebugViewManager$4() {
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
