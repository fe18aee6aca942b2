/*
 * Loads a class's plans from the network service and reports the outcome to the view. The request
 * runs on the thread-pool scheduler and results arrive on the Android main thread, so the view can
 * update its widgets directly. A non-empty list goes to showPlans, a missing or empty list shows
 * the no-content state, and both server failures and errors show the network-error state.
 */
package com.zy.course.module.cheats;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPlanCheatsResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzPlanCheatsPresenter implements ClazzPlanCheatContract.IPresenter {
    private final ClazzPlanCheatContract.IView view;

    public ClazzPlanCheatsPresenter(ClazzPlanCheatContract.IView _view) {
        view = _view;
    }

    public void loadPlans(String clazzId) {
        NetService.getInstance().getBusinessService().getClazzPlanCheats(clazzId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The subscriber receives the base ResultBean; the cast relies on
                        // getClazzPlanCheats producing a ClazzPlanCheatsResultBean.
                        handleResult((ClazzPlanCheatsResultBean) resultBean);
                    }

                    protected void handleResult(@NonNull ClazzPlanCheatsResultBean resultBean) {
                        // A null response, null data, null list and an empty list all count as "no
                        // plans", not as a network error.
                        if (resultBean != null && resultBean.getData() != null && resultBean.getData().getClazz_plans() != null && resultBean.getData().getClazz_plans().size() > 0) {
                            view.showPlans(resultBean.getData().getClazz_plans());
                        } else {
                            view.showEmptyState(false);
                        }
                    }

                    @Override
                    protected void onFail(int errorCode, String msg) {
                        // Server-reported failures are shown like transport errors, with the
                        // reload button.
                        view.showEmptyState(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showEmptyState(true);
                    }
                });
    }
}
