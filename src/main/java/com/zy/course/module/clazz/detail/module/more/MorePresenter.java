/*
 * Holds the current class's id, sku id and reminder flag, which updateClazzDetail fills from a
 * ClazzDetailResultBean, and uses them for the "more" menu shown by MoreViewManager and for the
 * class-change request. requestChangeClazz shows a loading message and asks the business service
 * for the change status off the main thread. On the main thread it then tells the ErrorPresenter,
 * through ClazzDetailRouter, to show content or an error, and hands the allow flag to the view
 * manager. Every statistics event in this module reads its class id from here.
 */
package com.zy.course.module.clazz.detail.module.more;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzChangeStatusBean;
import com.galvevio.course.service.net.bean.ClazzDetailResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject.myclazzdetail.click.myclazzdetail_click_more_btn;
import com.zy.course.base.BaseModulePresenter;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.event.LoadingMessage;
import com.zy.course.module.clazz.detail.ClazzDetailFragment;
import com.zy.course.module.clazz.detail.ClazzDetailRouter;
import com.zy.course.module.clazz.detail.module.error.ErrorPresenter;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class MorePresenter extends BaseModulePresenter<MoreViewManager> implements MoreContract.IPresenter {

    /**
     * Stays "-1" until updateClazzDetail runs, and is used in both the change-status request and
     * the statistics events.
     */
    private String clazzId = "-1";
    private int skuId;
    private boolean showReminder;

    public MorePresenter(MoreViewManager viewManager) {
        super(viewManager);
    }

    /**
     * Call this before onMoreClick or requestChangeClazz; otherwise they use the defaults of "-1",
     * sku 0 and no reminder.
     */
    public void updateClazzDetail(String clazzId, ClazzDetailResultBean bean) {
        this.clazzId = clazzId;
        this.skuId = parseSkuId(bean);
        this.showReminder = parseShowReminder(bean);
    }

    /**
     * Any exception while reading the nested fields, such as a null data or clazz, gives 0, and 0
     * hides the course-detail entry in the menu.
     */
    private int parseSkuId(ClazzDetailResultBean bean) {
        try {
            return bean.data.clazz.sku_id;
        } catch (Throwable ignore) {
        }
        return 0;
    }

    private boolean parseShowReminder(ClazzDetailResultBean bean) {
        try {
            // Only a value of exactly 1 turns the reminder on. Any other value, or an unreadable
            // bean, gives false.
            return bean.data.show_reminder == 1;
        } catch (Throwable ignore) {
        }
        return false;
    }

    public void showTip() {
        viewManager.showDetailTip();
    }

    public void onMoreClick() {
        // The menu is built from the latest skuId and showReminder, and the click is recorded
        // after the dialog is asked to show.
        viewManager.showMoreDialog(skuId, showReminder);

        SszStatisticsManager.Event().build(new Builder<myclazzdetail_click_more_btn>() {
            @Override
            public myclazzdetail_click_more_btn build(myclazzdetail_click_more_btn event) {
                event.clazz_id = String.valueOf(clazzId);
                return event;
            }
        }).record();
    }

    public void requestChangeClazz() {
        // The loading message is tagged with ClazzDetailFragment and is hidden again in
        // onCompleted or onError below.
        new LoadingMessage().show().setPageClass(ClazzDetailFragment.class);

        // The request runs on the shared thread pool and the results arrive on the Android main
        // thread, so the callbacks can touch views.
        NetService.getInstance().getBusinessService()
                .getClazzChangeStatus(clazzId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The cast requires the change-status response to be a
                        // ClazzChangeStatusBean.
                        onChangeStatusSuccess((ClazzChangeStatusBean) resultBean);
                    }

                    protected void onChangeStatusSuccess(@NonNull ClazzChangeStatusBean resultBean) {

                        // A successful reply first asks the ErrorPresenter to show content, which
                        // clears any earlier error state.
                        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                            @Override
                            public void accept(ErrorPresenter errorPresenter) {
                                errorPresenter.showContent();
                            }
                        });

                        //解析是否允许调课
                        boolean allowChangeClazz = false;
                        try {
                            // allowChangeClazz stays false unless data equals 1. A failure while
                            // reading it is printed and treated as not allowed.
                            allowChangeClazz = resultBean.data == 1;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }

                        //显示调课
                        viewManager.showChangeClazz(clazzId, allowChangeClazz);
                    }

                    @Override
                    protected void onFail(int errorCode, String errorMsg) {
                        // A business failure reported through onFail switches the page to its
                        // error state.
                        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                            @Override
                            public void accept(ErrorPresenter errorPresenter) {
                                errorPresenter.showError();
                            }
                        });
                    }

                    @Override
                    public void onCompleted() {
                        // onCompleted and onError both hide the loading message, because an Rx
                        // stream ends with exactly one of them.
                        super.onCompleted();
                        new LoadingMessage().hide().setPageClass(ClazzDetailFragment.class);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing error also hides the loading message and shows
                        // the error state.
                        super.onError(e);
                        new LoadingMessage().hide().setPageClass(ClazzDetailFragment.class);
                        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                            @Override
                            public void accept(ErrorPresenter errorPresenter) {
                                errorPresenter.showError();
                            }
                        });
                    }
                });

    }

    public String getClazzId() {
        return clazzId;
    }
}
