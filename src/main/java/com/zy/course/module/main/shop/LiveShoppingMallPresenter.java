/*
 * Fetches the shop page's products, home banner, random user actions and student evaluations
 * through NetService, and hands each result to the view. Every request runs on the thread-pool
 * scheduler and delivers on the Android main thread, so view methods are called on the UI thread.
 * loadProducts drives the product and banner pair: the banner is requested only after a product
 * response with non-null data, so a failed product load means no banner. The static bannerState is
 * shared by all instances; it starts at 1 and drops to 0 once a banner request succeeds.
 */
package com.zy.course.module.main.shop;

import android.accounts.NetworkErrorException;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.EvaluateBannerResultRean;
import com.galvevio.course.service.net.bean.HomeBannerResultBean;
import com.galvevio.course.service.net.bean.ProductListBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserRandomActionResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.galvevio.course.utils.PictureOrderLoadManager;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.main.shop.component.ClazzPageImp;
import com.zy.course.module.main.shop.component.LiveShoppingMall;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LiveShoppingMallPresenter implements LiveShoppingMallContract.IPresenter {


    private LiveShoppingMallContract.IView view;
    /**
     * Sent as the second argument of getHomePageBanner; because it is static and set to 0 in
     * handleBanner, only requests before the first successful banner response in the process send
     * 1, so a first load sends 1 and a reload sends 0.
     */
    public static int bannerState = 1;
    private List<ClazzPageImp> clazzPages;


    /**
     * Takes the concrete LiveShoppingMall but keeps it as IView, and registers this presenter with
     * MyClazzRouter as soon as it is built.
     */
    public LiveShoppingMallPresenter(LiveShoppingMall view) {
        this.view = view;
        clazzPages = new ArrayList<>();

        MyClazzRouter.getInstance().registerInstance(this);

    }


    @Override
    public void loadProducts(int grade) {
        requestProducts(grade);
    }


    /**
     * Called only from handleProducts, with the same grade that loaded the products.
     */
    private void requestHomeBanner(int grade) {
        NetService.getInstance().getBusinessService().getHomePageBanner(grade, bannerState)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber("activity/get_home_page_banner", null) {

                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        HomeBannerResultBean homeBannerResultBean = (HomeBannerResultBean) result;
                        handleBanner(homeBannerResultBean);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg) {
                        // Failures are only reported through ExceptionUtil; the view is not told,
                        // so the page keeps showing products without a banner.
                        String desc = String.format("banner数据请求失败，code:%s msg:%s", errorCode, errorMsg);
                        ExceptionUtil.report(new NetworkErrorException(desc));
                    }

                    protected void handleBanner(@NonNull HomeBannerResultBean homeBannerResultBean) {

                        // Set before the view check, so later requests send 0 even when no view is
                        // attached.
                        bannerState = 0;

                        if (view != null) {

                            // Needs both data and home_page_banner; otherwise nothing is shown,
                            // although bannerState is already 0.
                            if (homeBannerResultBean.getData() != null && homeBannerResultBean.getData().getHome_page_banner() != null) {

                                //处理弹窗
                                if (homeBannerResultBean.getData().getHome_page_banner().getPop_up_banner() != null) {
                                    view.showPopUpBanner(homeBannerResultBean.getData().getHome_page_banner().getPop_up_banner());
                                }
                                // The load manager is reset before the new banner data reaches the
                                // view, and after any pop-up is shown.
                                PictureOrderLoadManager.getInstance().reset();

                                view.showHomeBanner(homeBannerResultBean.getData());
                            }
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Runs after the base error handling, so the throwable is reported on top
                        // of whatever NetworkSubscriber does.
                        ExceptionUtil.report(e);

                    }
                });
    }

    @Override
    public void loadUserRandomAction(long uid, int size) {
        NetService.getInstance().getBusinessService().getUserRandomAction(uid, size)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        UserRandomActionResultBean userRandomActionResultBean = (UserRandomActionResultBean) result;
                        handleUserRandomAction(userRandomActionResultBean);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg) {
                        showToastTip(errorMsg);
                    }

                    protected void handleUserRandomAction(@NonNull UserRandomActionResultBean userRandomActionResultBean) {
                        // Any exception here, such as a null action list or a null view, is caught
                        // and dropped, so the call ends silently.
                        try {
                            if (userRandomActionResultBean == null || userRandomActionResultBean.getData() == null
                                    || userRandomActionResultBean.getData().getActionList().size() == 0)
                                return;
                            view.showUserRandomAction(userRandomActionResultBean.getData());
                        } catch (Exception e){
                        }

                    }
                });
    }

    @Override
    public void loadEvaluates(int size) {
        // size is passed between the fixed arguments 1 and 15; any response with data, even an
        // empty list, is forwarded to the view.
        NetService.getInstance().getBusinessService().getUserEvaluate(1, size, 15)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        EvaluateBannerResultRean evaluateBannerResultRean = (EvaluateBannerResultRean) result;
                        handleEvaluates(evaluateBannerResultRean);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg) {
                        showToastTip(errorMsg);
                    }

                    protected void handleEvaluates(@NonNull EvaluateBannerResultRean evaluateBannerResultRean) {
                        // As in handleUserRandomAction, exceptions are swallowed and nothing is
                        // shown.
                        try {
                            if (evaluateBannerResultRean == null || evaluateBannerResultRean.getData() == null) {
                                return;
                            }
                            view.showEvaluates(evaluateBannerResultRean.getData());
                        }catch (Exception e){

                        }

                    }
                });
    }


    /**
     * grade is final so that the anonymous subscriber can reuse it for the follow-up banner
     * request.
     */
    private void requestProducts(final int grade) {
        NetService.getInstance().getBusinessService().getProductList(grade, true)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber("activity/get_home_page_banner", null) {

                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        ProductListBean productListBean = (ProductListBean) result;
                        handleProducts(productListBean);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg) {
                        // The error text includes the code and message, and no banner request
                        // follows.
                        view.showError(String.format("请求数据失败!\nerrorCode:%s errorMsg:%s", errorCode, errorMsg));
                    }

                    protected void handleProducts(@NonNull ProductListBean productListBean) {

                        if (view != null) {
                            if (productListBean.getData() != null) {
                                view.showProducts(productListBean.getData());
                                // Products are shown before the banner is requested, so the banner
                                // always follows a product list for the same grade.
                                requestHomeBanner(grade);
                            } else {
                                view.showError(String.format("请求数据失败!\n getData()=null"));
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Thrown errors also reach the view, as the throwable's message.
                        view.showError(e.getMessage());
                    }
                });
    }
}
