/*
 * Loads the detail of one class plan and fans the outcome out to sub-module presenters through the
 * ClazzPlanRouter singleton. The request runs on the pool scheduler and its callbacks on the main
 * thread; success sends the detail data to InfoPresenter, while server failures and client errors
 * show toasts. Because RxJava ends a stream with either onCompleted or onError, never both, the
 * loading overlay is hidden and RefreshPresenter.refresh is dispatched once per request whichever
 * way it ends. setClazzPlanId must be called before loadClazzPlanDetail.
 */
package com.zy.course.module.clazz.clazzplan;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPlanDetailResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.event.LoadingMessage;
import com.zy.course.module.clazz.clazzplan.module.info.InfoPresenter;
import com.zy.course.module.clazz.clazzplan.module.refresh.RefreshPresenter;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzPlanPresenter implements ClazzPlanContract.IPresenter {

    private String clazzPlanId;

    public ClazzPlanPresenter() {
        // Registration happens at construction, so the fragment's field initializer registers it
        // before views or view managers exist.
        ClazzPlanRouter.getInstance().registerInstance(this);
    }

    public void setClazzPlanId(String clazzPlanId) {
        this.clazzPlanId = clazzPlanId;
    }

    public void loadClazzPlanDetail(final boolean showLoading) {
        if (showLoading) {
            // Every show here is paired with a hide under the same showLoading flag in onCompleted
            // or onError.
            new LoadingMessage().show().setPageClass(ClazzPlanFragment.class);
        }

        NetService.getInstance().getBusinessService().getClazzPlanDetailData(clazzPlanId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        dispatchDetail((ClazzPlanDetailResultBean) bean);
                    }

                    protected void dispatchDetail(@NonNull final ClazzPlanDetailResultBean bean) {
                        // Only the info module receives the detail from here; no other module is
                        // dispatched to on success.
                        ClazzPlanRouter.getInstance().dispatch(new BaseModuleRouter.Task<InfoPresenter>() {
                            @Override
                            public void accept(InfoPresenter presenter) {
                                presenter.showDetail(bean.data);
                            }
                        });
                    }

                    @Override
                    protected void onFail(int errCode, String errDesc) {
                        // The toast puts the server error code before the description, e.g. code
                        // 500 with description busy reads 500 服务端异常：busy.
                        ToastUtil.showToast(LiveApplicationLike.application, errCode + " 服务端异常：" + errDesc);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                        if (showLoading) {
                            new LoadingMessage().hide().setPageClass(ClazzPlanFragment.class);
                        }
                        // Refresh is dispatched after the overlay is hidden, whatever the outcome
                        // of the request.
                        ClazzPlanRouter.getInstance().dispatch(new BaseModuleRouter.Task<RefreshPresenter>() {
                            @Override
                            public void accept(RefreshPresenter presenter) {
                                presenter.refresh();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(LiveApplicationLike.application, "客户端异常：" + e.getMessage());

                        if (showLoading) {
                            new LoadingMessage().hide().setPageClass(ClazzPlanFragment.class);
                        }
                        ClazzPlanRouter.getInstance().dispatch(new BaseModuleRouter.Task<RefreshPresenter>() {
                            @Override
                            public void accept(RefreshPresenter presenter) {
                                presenter.refresh();
                            }
                        });
                    }
                });
    }
}
