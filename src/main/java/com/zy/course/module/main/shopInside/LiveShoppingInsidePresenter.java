/*
 * Loads a module's products from the business service on a pool thread and delivers the result on
 * the Android main thread to the view given at construction. A reply with data goes to showData,
 * and a reply whose data is null goes to showError(false). A failure code or a thrown error goes
 * to showError(true). Each call starts a new subscription.
 */
package com.zy.course.module.main.shopInside;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveShopInsideResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class LiveShoppingInsidePresenter implements LiveShoppingInsideContract.IPresenter {
    private LiveShoppingInsideContract.IView view;
    public LiveShoppingInsidePresenter(LiveShoppingInsideFragment liveShoppingInsideFragment) {
        this.view = liveShoppingInsideFragment;
    }
    @Override
    public void loadInsideProduct(String moduleId) {
        NetService.getInstance()
                .getBusinessService()
                .getInSideProduct(moduleId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        // The success callback receives the base ResultBean; this cast assumes
                        // getInSideProduct emits a LiveShopInsideResultBean.
                        handleResult((LiveShopInsideResultBean) bean);
                    }

                    protected void handleResult(@NonNull LiveShopInsideResultBean bean) {
                        if (view != null) {
                            if (bean.getData() != null) {
                                view.showData(bean.getData());
                            } else {
                                view.showError(false);
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String message) {
                        view.showError(true);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The base handler runs first, then the view is switched to the
                        // network-error state.
                        super.onError(t);
                        view.showError(true);
                    }
                });
    }
}
