/*
 * Loads one page of screenshot records for a class and deletes selected records, reporting both to
 * the view given at construction. Each request runs on the shared pool scheduler and delivers on
 * the Android main thread, so every view call happens on the UI thread. A load that returns no
 * data or no screenshots calls showLoadError(false), while a server failure or a thrown error
 * calls showLoadError(true), so the view can tell an empty page from a failed one.
 */
package com.zy.course.module.cheats.detail;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.CheatsDetailResultBean;
import com.galvevio.course.service.net.bean.DeleteCheatsRequestBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class CheatsPresenter implements CheatDetailContract.IPresenter {
    private final CheatDetailContract.IView detailView;

    public CheatsPresenter(CheatDetailContract.IView detailView) {
        this.detailView = detailView;
    }

    public void loadCheatsDetail(final String clazzId, final int startId, final int limit, final int sort) {
        // startId and limit page the request and sort passes through unchanged to the service.
        NetService.getInstance().getBusinessService().getCheatsDetail(clazzId, startId, limit, sort, 0)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        handleDetailResult((CheatsDetailResultBean) bean);
                    }

                    // A null bean, null data or an empty screenshot list all count as nothing to
                    // show, not as a failure.
                    protected void handleDetailResult(@NonNull CheatsDetailResultBean bean) {
                        if (bean == null || bean.getData() == null ||
                                bean.getData().getScreenshots().size() <= 0) {
                            detailView.showLoadError(false);
                        } else {
                            boolean enterRoom = false;
                            // Either the plan or its live room may be absent, and enterRoom then
                            // stays false; otherwise it is true only for an enter status of
                            // exactly 3.
                            if (bean.getData().getClazz_plan() != null && bean.getData().getClazz_plan().getLiveroom() != null) {
                                enterRoom = bean.getData().getClazz_plan().getLiveroom().getEnter_status() == 3;
                            }
                            // has_next is passed on unchanged so the view knows whether a further
                            // page exists.
                            detailView.showScreenshots(bean.getData().getScreenshots(), enterRoom, bean.getData().isHas_next());
                        }
                    }

                    @Override
                    protected void onFail(int errCode, String errDesc) {
                        detailView.showLoadError(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        detailView.showLoadError(true);
                    }
                });
    }

    public void deleteCheats(final ArrayList<Integer> cheatIds) {
        // The request carries the selected ids, the constant 2 and the current user id.
        NetService.getInstance().getBusinessService().deleteNotes(new DeleteCheatsRequestBean(cheatIds,2, PersonManager.getInstance().getUserId()))
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean bean) {
                        // A reply that arrives but is not ok leaves the view unchanged and shows
                        // nothing.
                        if (bean.isOk()) {
                            detailView.onDeleteSuccess(cheatIds);
                        }
                    }

                    @Override
                    protected void onFail(int errCode, String errDesc) {
                        // Failures toast 删除失败: followed by the server description, or, for thrown
                        // errors in onError, the exception's toString.
                        showToastTip(String.format("删除失败:%s", errDesc));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToastTip(String.format("删除失败:%s", e.toString()));
                    }
                });
    }

}
