/*
 * Loads one exercise's report from the business network service and fans the result out to the
 * module presenters. Each UI step is sent through the ExerciseReportRouter singleton as a Task
 * typed by the presenter it targets. ErrorPresenter toggles the error and refresh layouts,
 * InfoPresenter and ClazzGradePresenter render the data, and RefreshPresenter ends the refresh.
 * setExerciseId must be called before loadReport, because the request uses the stored id.
 */
package com.zy.course.module.exercise.report;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.event.LoadingMessage;
import com.zy.course.module.exercise.report.module.clazzgrade.ClazzGradePresenter;
import com.zy.course.module.exercise.report.module.error.ErrorPresenter;
import com.zy.course.module.exercise.report.module.info.InfoPresenter;
import com.zy.course.module.exercise.report.module.refresh.RefreshPresenter;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class ExerciseReportPresenter implements ExerciseReportContract.IPresenter {

    private String exerciseId;

    public ExerciseReportPresenter() {
        ExerciseReportRouter.getInstance().registerInstance(this);
    }

    public void setExerciseId(String exerciseId) {
        this.exerciseId = exerciseId;
    }

    /**
     * showLoading controls only the LoadingMessage scoped to ExerciseReportFragment; the
     * subscriber captures it, so the terminal callbacks hide the message only when this call
     * showed it.
     */
    public void loadReport(boolean showLoading) {
        if (showLoading) {
            new LoadingMessage().show().setPageClass(ExerciseReportFragment.class);
        }
        // The refresh layout is hidden before the request and shown again only on a successful
        // response, so a failed load leaves the error layout in its place.
        ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
            @Override
            public void accept(ErrorPresenter errorPresenter) {
                errorPresenter.hideRefreshLayout();
            }
        });

        // The request runs on the shared thread-pool scheduler and results are observed on the
        // Android main thread, so every dispatched task below touches views on the main thread.
        NetService.getInstance().getBusinessService().getExerciseReportData(exerciseId).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber() {
            @Override
            protected void onSuccess(@NonNull ResultBean bean) {
                // A ResultBean of any other subtype would throw ClassCastException here.
                onReportLoaded((ExerciseReportResultBean) bean);
            }

            protected void onReportLoaded(@NonNull final ExerciseReportResultBean bean) {
                // The error layout is cleared and the refresh layout restored before any content
                // is rendered.
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                    @Override
                    public void accept(ErrorPresenter errorPresenter) {
                        errorPresenter.hideErrorLayout();
                        errorPresenter.showRefreshLayout();
                    }
                });

                // info
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<InfoPresenter>() {
                    @Override
                    public void accept(InfoPresenter presenter) {
                        presenter.loadReport(bean.data);
                    }
                });

                // clazz grade
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzGradePresenter>() {
                    @Override
                    public void accept(ClazzGradePresenter presenter) {
                        // The paper's total score drives the range labels and score_range_count
                        // drives the per-range numbers; both read bean.data, so a null data throws
                        // NullPointerException inside this task.
                        presenter.bindPaper(bean.data.paper);
                        presenter.bindScoreRangeCount(bean.data.score_range_count);
                    }
                });
            }

            @Override
            protected void onFail(int statusCode, String msg) {
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                    @Override
                    public void accept(ErrorPresenter errorPresenter) {
                        errorPresenter.showErrorLayout();
                    }
                });
            }

            // Under RxJava's contract, onCompleted and onError are mutually exclusive, so the
            // loading hide and finishRefresh run once per request, either here or in onError.
            @Override
            public void onCompleted() {
                super.onCompleted();
                if (showLoading) {
                    new LoadingMessage().hide().setPageClass(ExerciseReportFragment.class);
                }
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<RefreshPresenter>() {
                    @Override
                    public void accept(RefreshPresenter refreshPresenter) {
                        refreshPresenter.finishRefresh();
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // An error gets the same cleanup as completion plus the error layout, so the
                // loading message and the refresh indicator do not stay on after a failure.
                super.onError(e);
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                    @Override
                    public void accept(ErrorPresenter errorPresenter) {
                        errorPresenter.showErrorLayout();
                    }
                });
                if (showLoading) {
                    new LoadingMessage().hide().setPageClass(ExerciseReportFragment.class);
                }
                ExerciseReportRouter.getInstance().dispatch(new BaseModuleRouter.Task<RefreshPresenter>() {
                    @Override
                    public void accept(RefreshPresenter refreshPresenter) {
                        refreshPresenter.finishRefresh();
                    }
                });
            }
        });
    }
}
