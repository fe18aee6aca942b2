/*
 * Drives the class preview page. It holds the PreviewDataBean given by the fragment and the latest
 * ClazzPreviewResultBean, calls the business network service, and sends UI work to TaskPresenter
 * or ResultPresenter through ClazzPreviewRouter dispatch. Every request runs on the thread-pool
 * scheduler and reports back on the Android main thread. The task path shows content, then loads
 * the task status unless the preview is overdue. The result path shows the result view, fetches
 * the result, caches it, and fetches the exercise report when the result names a homework id. The
 * cached result gates receiveShareCoin, which the fragment calls from onStart.
 */
package com.zy.course.module.clazz.preview;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzPreviewResultBean;
import com.galvevio.course.service.net.bean.ClazzPreviewShareRequestBean;
import com.galvevio.course.service.net.bean.ClazzPreviewTaskRequestBean;
import com.galvevio.course.service.net.bean.ClazzPreviewTaskResultBean;
import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.event.LoadingMessage;
import com.zy.course.event.ToastMessage;
import com.zy.course.module.clazz.preview.bean.PreviewDataBean;
import com.zy.course.module.clazz.preview.module.result.ResultPresenter;
import com.zy.course.module.clazz.preview.module.task.TaskPresenter;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzPreviewPresenter implements ClazzPreviewContract.IPresenter {

    /**
     * Static, so it is shared by every instance; the fragment reads and clears it in onStart to
     * trigger receiveShareCoin.
     */
    public static boolean shouldRefresh = false;

    /**
     * Set by setPreviewData. showTask, loadTaskStatus, requestResult and receiveShareCoin
     * dereference it, so it must be set before any of them run.
     */
    private PreviewDataBean previewData;

    /**
     * Latest result from showResult or checkResultStatus; it is null until one of them succeeds,
     * which makes receiveShareCoin return early.
     */
    private ClazzPreviewResultBean resultBean;

    /**
     * Registers itself with the router that the fragment dispatches presenter tasks through.
     */
    public ClazzPreviewPresenter() {
        ClazzPreviewRouter.getInstance().registerInstance(this);
    }

    public void setPreviewData(PreviewDataBean previewData) {
        this.previewData = previewData;
    }

    /**
     * Needs setPreviewData to have been called first, since it reads previewData.isOverdue
     * directly.
     */
    public void showTask() {
        ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<TaskPresenter>() {
            @Override
            public void accept(TaskPresenter presenter) {
                presenter.showContent();
                presenter.showPreviewData(previewData);
            }
        });

        // Overdue previews show their content without a task status request.
        if (!previewData.isOverdue) {
            loadTaskStatus();
        }

    }

    /**
     * Shows the result view and preview data before the request returns, so the result content
     * fills in later.
     */
    public void showResult() {
        ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ResultPresenter>() {
            @Override
            public void accept(ResultPresenter presenter) {
                presenter.showResult();
                presenter.showPreviewData(previewData);
            }
        });

        // The loading indicator shown here is hidden in each of the success, fail and error
        // callbacks below.
        new LoadingMessage().show().setPageClass(ClazzPreviewFragment.class);
        requestResult(new NetworkSubscriber<ClazzPreviewResultBean>() {
            @Override
            protected void onSuccess(@NonNull ClazzPreviewResultBean resultBean) {
                new LoadingMessage().hide().setPageClass(ClazzPreviewFragment.class);

                // Cached so that receiveShareCoin can later read share_coin from it.
                ClazzPreviewPresenter.this.resultBean = resultBean;

                ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ResultPresenter>() {
                    @Override
                    public void accept(ResultPresenter presenter) {
                        presenter.showClazzPreviewResult(ClazzPreviewPresenter.this.resultBean);
                    }
                });

                // A null or empty homework_id skips the exercise report request.
                if (!TextUtils.isEmpty(ClazzPreviewPresenter.this.resultBean.data.homework_id)) {
                    loadExerciseReport(ClazzPreviewPresenter.this.resultBean.data.homework_id);
                }


            }

            @Override
            protected void onFail(int code, String msg) {
                new LoadingMessage().hide().setPageClass(ClazzPreviewFragment.class);
                // Fail and error both hide the loading indicator and show the same retry toast.
                new ToastMessage().setText("数据请求异常，请重进页面再试").setPageClass(ClazzPreviewFragment.class);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                new LoadingMessage().hide().setPageClass(ClazzPreviewFragment.class);
                new ToastMessage().setText("数据请求异常，请重进页面再试").setPageClass(ClazzPreviewFragment.class);
            }
        });
    }

    /**
     * Shows loading, fetches the task status for previewId and passes it to
     * TaskPresenter.showTaskResult. On fail or error it passes null instead, so showTaskResult
     * must accept null.
     */
    public void loadTaskStatus() {
        new LoadingMessage().show().setPageClass(ClazzPreviewFragment.class);
        NetService.getInstance().getBusinessService()
                .getClazzPreviewTaskStatus(previewData.previewId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ClazzPreviewTaskResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ClazzPreviewTaskResultBean resultBean) {
                        new LoadingMessage().hide().setPageClass(ClazzPreviewFragment.class);
                        ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<TaskPresenter>() {
                            @Override
                            public void accept(TaskPresenter presenter) {
                                presenter.showTaskResult(resultBean);
                            }
                        });
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        new LoadingMessage().hide().setPageClass(ClazzPreviewFragment.class);
                        ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<TaskPresenter>() {
                            @Override
                            public void accept(TaskPresenter presenter) {
                                presenter.showTaskResult(null);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        new LoadingMessage().hide().setPageClass(ClazzPreviewFragment.class);
                        ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<TaskPresenter>() {
                            @Override
                            public void accept(TaskPresenter presenter) {
                                presenter.showTaskResult(null);
                            }
                        });
                    }
                });

    }

    /**
     * Posts the given task id through setClazzPreviewTaskStatus; the outcome is ignored in every
     * callback and nothing is shown.
     */
    public void updateTaskStatus(String taskId) {
        ClazzPreviewTaskRequestBean requestBean = new ClazzPreviewTaskRequestBean();
        requestBean.task_id = taskId;

        NetService.getInstance().getBusinessService()
                .setClazzPreviewTaskStatus(requestBean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                });
    }

    /**
     * Shared result fetch for previewId with false as the second argument; the caller's subscriber
     * handles the outcome on the main thread.
     */
    public void requestResult(NetworkSubscriber<ClazzPreviewResultBean> consumer) {
        NetService.getInstance().getBusinessService()
                .getClazzPreviewResult(previewData.previewId, false)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Silent re-check of the result, with no loading indicator and no toast on failure.
     */
    public void checkResultStatus() {
        requestResult(new NetworkSubscriber<ClazzPreviewResultBean>() {
            @Override
            protected void onFail(int code, String msg) {

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            protected void onSuccess(@NonNull ClazzPreviewResultBean resultBean) {


                // The result is cached before its status is checked, so receiveShareCoin sees it
                // whatever the status.
                ClazzPreviewPresenter.this.resultBean = resultBean;

                // Status 1 switches to the result view and loads the exercise report, as
                // showResult does. Status 2 marks the preview overdue and re-shows the task
                // content. Any other status changes nothing on screen, though the result is still
                // cached.
                if (resultBean.data.status == 1) {
                    ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ResultPresenter>() {
                        @Override
                        public void accept(ResultPresenter presenter) {
                            presenter.showResult();
                            presenter.showPreviewData(previewData);
                            presenter.showClazzPreviewResult(resultBean);
                        }
                    });


                    if (!TextUtils.isEmpty(resultBean.data.homework_id)) {
                        loadExerciseReport(resultBean.data.homework_id);
                    }
                } else if (resultBean.data.status == 2){
                    ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<TaskPresenter>() {
                        @Override
                        public void accept(TaskPresenter presenter) {
                            // Setting isOverdue on the shared bean also makes a later showTask
                            // skip loadTaskStatus.
                            previewData.isOverdue = true;

                            presenter.showContent();
                            presenter.showPreviewData(previewData);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the report for the given id, which in this class is always the result's homework_id,
     * and hands it to ResultPresenter; failures only show the retry toast.
     */
    public void loadExerciseReport(String exerciseId) {
        NetService.getInstance().getBusinessService()
                .getExerciseReportData(exerciseId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ExerciseReportResultBean>() {
                    @Override
                    protected void onSuccess(@NonNull ExerciseReportResultBean resultBean) {

                        ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ResultPresenter>() {
                            @Override
                            public void accept(ResultPresenter presenter) {
                                presenter.showExerciseReport(resultBean);
                            }
                        });
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        new ToastMessage().setText("数据请求异常，请重进页面再试").setPageClass(ClazzPreviewFragment.class);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        new ToastMessage().setText("数据请求异常，请重进页面再试").setPageClass(ClazzPreviewFragment.class);
                    }
                });
    }

    public void receiveShareCoin() {
        // Returns without a request when no result is cached or share_coin is null or not
        // positive; for example, share_coin 0 stops here.
        if (resultBean == null || resultBean.data.share_coin == null || resultBean.data.share_coin <= 0) {
            return;
        }

        ClazzPreviewShareRequestBean requestBean = new ClazzPreviewShareRequestBean();
        // The claim is keyed by the preview id, sent as preparation_id.
        requestBean.preparation_id = previewData.previewId;

        NetService.getInstance().getBusinessService()
                .receiveClazzPreviewShareCoin(requestBean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {


                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        // The toast shows the amount still stored in the cached result; for
                        // example, 5 gives a message ending in +5.
                        ToastUtil.showToast(LiveApplicationLike.application, "成功打卡到学习群，金币+" + ClazzPreviewPresenter.this.resultBean.data.share_coin);

                        // Zeroing share_coin makes the guard above stop any further claim for this
                        // result, and the reloaded view receives the zeroed value.
                        ClazzPreviewPresenter.this.resultBean.data.share_coin = 0;

                        ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ResultPresenter>() {
                            @Override
                            public void accept(ResultPresenter presenter) {
                                presenter.reloadClazzPreviewResult(ClazzPreviewPresenter.this.resultBean);
                            }
                        });

                    }

                    // A failed claim leaves share_coin unchanged, so a later call can try again.
                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }




}
