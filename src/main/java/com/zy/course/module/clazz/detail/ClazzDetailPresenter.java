/*
 * Loads one class's detail from the business service and turns it into view beans for sibling
 * presenters (error, more, target, info, list), which receive them through the ClazzDetailRouter
 * singleton; the constructor registers this presenter with that router. loadDetail fetches on a
 * thread-pool scheduler and delivers on the main thread, and its init flag chooses between a full
 * first build and a list refresh. Helper methods convert the prepare, rudiment, items and
 * end_clazz_report sections, in that order, into DetailItemBean cards whose rows carry routes and
 * statistics events. The anchorSet and hasTarget fields carry state between a fetch's callbacks
 * and those helpers. Row actions call back into openPreview and reportPreviewTask.
 */
package com.zy.course.module.clazz.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzDetailResultBean;
import com.galvevio.course.service.net.bean.ClazzPreviewResultBean;
import com.galvevio.course.service.net.bean.ClazzPreviewTaskRequestBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.event.LoadingMessage;
import com.zy.course.module.clazz.detail.bean.DetailInfoBean;
import com.zy.course.module.clazz.detail.bean.DetailItemBean;
import com.zy.course.module.clazz.detail.bean.TargetBean;
import com.zy.course.module.clazz.detail.module.error.ErrorPresenter;
import com.zy.course.module.clazz.detail.module.info.InfoPresenter;
import com.zy.course.module.clazz.detail.module.list.ListPresenter;
import com.zy.course.module.clazz.detail.module.more.MorePresenter;
import com.zy.course.module.clazz.detail.module.target.TargetPresenter;
import com.zy.course.module.clazz.main.bean.TeacherAvatarContentBean;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.permission.ClazzPermissionManager;
import com.zy.mvvm.function.permission.PermissionManager;
import com.zy.mvvm.function.route.base.BaseRoute;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.route.page.helper.JumpHelper;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Presenter for the detail fragment. Content changes on screen go through router dispatch to the
 * module presenters. The fragment itself is used only for its Context when routes are built and
 * for popBackStackSafely when a load fails with a particular code.
 */
public class ClazzDetailPresenter implements ClazzDetailContract.IPresenter {
    /**
     * Held for the presenter's whole lifetime. getContext() is read each time a route is built, so
     * every route gets the context the fragment has at that moment.
     */
    private ClazzDetailFragment fragment;
    /**
     * Current class id. "-1" is both the starting value and the "no new id" marker, because
     * loadDetail ignores an incoming "-1" and keeps the last real id. Routes and event builders
     * read this field directly instead of capturing a copy.
     */
    private String clazzId = "-1";
    /**
     * Limits each build to at most one unlocked card. Each section helper unlocks its card only
     * when its anchor is 1 and no earlier card in the build has claimed it. Cleared at the start
     * of loadDetail and again in buildItems.
     */
    private boolean anchorSet = false;
    /**
     * True when the last response carried a clazz_target or a finish_rite. Written inside the
     * TargetPresenter task and read when the ListPresenter task calls showItems on an initial
     * load.
     */
    private boolean hasTarget = false;

    /**
     * Registering with the router singleton on construction is what makes this presenter reachable
     * through ClazzDetailRouter by the other module presenters.
     */
    public ClazzDetailPresenter(ClazzDetailFragment fragment) {
        this.fragment = fragment;
        ClazzDetailRouter.getInstance().registerInstance(this);
    }

    /**
     * Fetches the detail for clazzId and fans the result out to the module presenters. clazzId
     * must be non-null, since equals is called on it; "-1" keeps the stored id. With init true,
     * the loading overlay shows first and the header and list are built from scratch. With init
     * false, only refreshItems runs for the list, and a failure does not switch to the error view.
     * Each call starts a new subscription, and this method does not cancel an earlier one.
     */
    @Override
    public void loadDetail(final String clazzId, final boolean init) {
        if (!clazzId.equals("-1")) {
            this.clazzId = clazzId;
        }
        // Also cleared here, before the request. buildItems clears it again before it walks the
        // sections, so both entry points start a build with no card unlocked.
        anchorSet = false;
        // Only an initial load shows the overlay. The hide calls in onCompleted and onError run on
        // every call, so a refresh also sends a hide with no matching show.
        if (init) {
            new LoadingMessage().show().setPageClass(ClazzDetailFragment.class);
        }
        // Network work runs on the shared thread pool. observeOn moves every callback below onto
        // the Android main thread, where router dispatch and view updates happen.
        NetService.getInstance().getBusinessService()
                .getClazzDetail(this.clazzId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    // The subscriber is raw-typed, so this cast is the only thing that ties the
                    // response to ClazzDetailResultBean. A different bean type would fail here
                    // with a ClassCastException.
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleResult((ClazzDetailResultBean) resultBean);
                    }

                    // Dispatch order: ErrorPresenter first switches back to content, then
                    // MorePresenter, then TargetPresenter. The ListPresenter task that reads
                    // hasTarget is dispatched after the TargetPresenter task that writes it.
                    protected void handleResult(@NonNull final ClazzDetailResultBean resultBean) {
                        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                            @Override
                            public void accept(ErrorPresenter presenter) {
                                presenter.showContent();
                            }
                        });
                        // MorePresenter gets the stored clazzId field, not the method argument, so
                        // a call made with "-1" still passes the last real id.
                        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<MorePresenter>() {
                            @Override
                            public void accept(MorePresenter presenter) {
                                presenter.updateClazzDetail(ClazzDetailPresenter.this.clazzId, resultBean);
                                presenter.showTip();
                            }
                        });
                        // The target section is hidden only when both clazz_target and finish_rite
                        // are null. If either one is present, a TargetBean is built and the
                        // missing part is simply left unset in it.
                        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<TargetPresenter>() {
                            @Override
                            public void accept(TargetPresenter presenter) {
                                if (resultBean.data.clazz_target == null && resultBean.data.finish_rite == null) {
                                    hasTarget = false;
                                    presenter.hideTarget();
                                } else {
                                    hasTarget = true;
                                    presenter.showTarget(buildTargetBean(resultBean.data), String.valueOf(ClazzDetailPresenter.this.clazzId));
                                }
                            }
                        });
                        // An initial load builds the header from buildInfoBean and calls showItems
                        // with hasTarget. A refresh leaves the header alone and calls
                        // refreshItems, which receives no hasTarget value.
                        if (init) {
                            ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<InfoPresenter>() {
                                @Override
                                public void accept(InfoPresenter presenter) {
                                    presenter.updateInfo(buildInfoBean(resultBean.data));
                                }
                            });
                            ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                                @Override
                                public void accept(ListPresenter presenter) {
                                    presenter.showItems(buildItems(resultBean.data), hasTarget);
                                }
                            });
                        } else {
                            // buildItems resets anchorSet, so a refresh works out the unlocked
                            // card again from the new response rather than from the previous one.
                            ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                                @Override
                                public void accept(ListPresenter presenter) {
                                    presenter.refreshItems(buildItems(resultBean.data));
                                }
                            });
                        }
                    }

                    // Handles a failure that the server reported with a code. On an initial load
                    // the error view replaces the content. On a refresh the content already on
                    // screen stays as it is.
                    @Override
                    protected void onFail(int errorCode, String message) {
                        if (init) {
                            ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                                @Override
                                public void accept(ErrorPresenter presenter) {
                                    presenter.showError();
                                }
                            });
                        }
                        // Error code 1106 closes the page through popBackStackSafely. This applies
                        // to initial loads and refreshes alike, after the error view has been
                        // dispatched on init.
                        if (errorCode == 1106) {
                            fragment.popBackStackSafely();
                        }
                    }

                    // super.onCompleted runs before the overlay hide, so the base subscriber's
                    // completion handling comes first.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        new LoadingMessage().hide().setPageClass(ClazzDetailFragment.class);
                    }

                    // An Rx stream ends with either onCompleted or onError, never both. That is
                    // why this path hides the overlay itself and, on an initial load, also shows
                    // the error view, as onFail does.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        new LoadingMessage().hide().setPageClass(ClazzDetailFragment.class);
                        if (init) {
                            ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ErrorPresenter>() {
                                @Override
                                public void accept(ErrorPresenter presenter) {
                                    presenter.showError();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Returns the stored id, which stays "-1" until loadDetail receives some other value.
     */
    @Override
    public String getClazzId() {
        return clazzId;
    }

    /**
     * Asks the service for a preview task's result and, on success, opens the preview page through
     * ListPresenter. The route receives both this presenter's clazzId and finalClazzId, the id
     * from the item that built the row. Failures end quietly: onFail is empty and onError only
     * defers to the base class, so nothing opens and no message is shown.
     */
    @Override
    public void openPreview(final String finalTaskId, final String finalClazzId, final String finalClassPlanId, final String finalTitle, final ClazzDetailResultBean.Items.Preview finalPreviewBean) {
        NetService.getInstance().getBusinessService()
                .getClazzPreviewResult(finalTaskId, true)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handlePreviewResult((ClazzPreviewResultBean) resultBean);
                    }

                    protected void handlePreviewResult(@NonNull final ClazzPreviewResultBean resultBean) {
                        final ClazzPreviewResultBean finalResultBean = resultBean;
                        // A coin toast appears only when preview_coin is present and above zero.
                        // For preview_coin 5 the toast text ends in "+5". A null or zero value
                        // skips the toast but still goes on to open the page.
                        if (finalResultBean
                                .data
                                .preview_coin != null && finalResultBean.data.preview_coin.intValue() > 0) {
                            ToastUtil.showToast(LiveApplicationLike.application, "完成预习，奖励金币+" +
                                    finalResultBean.data.preview_coin
                            );
                        }
                        ClazzDetailRouter.getInstance().dispatch(new BaseModuleRouter.Task<ListPresenter>() {
                            @Override
                            public void accept(ListPresenter presenter) {
                                // Status 1 opens the preview in "result" mode with the flag false.
                                // Status 2 opens it in "task" mode with the flag true, the same
                                // pair addTasks uses for an overdue preview row. Any other status
                                // opens nothing.
                                if (finalResultBean.data.status == 1) {
                                    presenter.openRoute(new PageRoute.ClazzPreview(
                                            fragment.getContext(),
                                            finalTaskId,
                                            "result",
                                            false,
                                            String.valueOf(clazzId),
                                            finalClazzId,
                                            String.valueOf(finalClassPlanId),
                                            finalTitle,
                                            finalPreviewBean
                                    ));
                                } else if (finalResultBean.data.status == 2) {
                                    presenter.openRoute(new PageRoute.ClazzPreview(
                                            fragment.getContext(),
                                            finalTaskId,
                                            "task",
                                            true,
                                            String.valueOf(clazzId),
                                            finalClazzId,
                                            String.valueOf(finalClassPlanId),
                                            finalTitle,
                                            finalPreviewBean
                                    ));
                                }
                            }
                        });
                    }

                    // Both failure paths have no visible effect beyond whatever the base
                    // NetworkSubscriber does in onError.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected void onFail(int errorCode, String message) {

                    }
                });
    }

    /**
     * Sends a status update for one preview task and ignores the outcome; success, failure and
     * error do nothing here beyond the base onError. It is invoked by the ImmediateTask that
     * addTasks attaches to material-only preview rows.
     */
    @Override
    public void reportPreviewTask(final String finalTaskId) {
        // task_id is the only field filled in on the request bean.
        ClazzPreviewTaskRequestBean requestBean = new ClazzPreviewTaskRequestBean();
        requestBean.task_id = finalTaskId;
        NetService.getInstance().getBusinessService()
                .setClazzPreviewTaskStatus(requestBean)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber<ResultBean>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected void onFail(int errorCode, String message) {

                    }

                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {

                    }
                });
    }

    /**
     * Builds the header: title, subtitle, up to two avatars and the function shortcuts. data.clazz
     * must be non-null, because it is dereferenced without a check. data.ui may be null, in which
     * case no function list is set.
     */
    private DetailInfoBean buildInfoBean(final ClazzDetailResultBean.Data data) {
        DetailInfoBean infoBean = new DetailInfoBean();

        infoBean.setTitle(data.clazz.title);
        infoBean.setSubtitle(data.clazz.sub_title);

        // Avatar order is fixed: the teaching teacher first, then the master. Either, both or
        // neither may be present, so the list ends up with zero to two entries.
        final List<TeacherAvatarContentBean> teacherAvatars = new ArrayList<>();
        if (data.clazz.teachers != null && data.clazz.teachers.size() > 0) {
            // Only the first entry of teachers is shown; any further teachers in the list are not
            // used.
            final ClazzDetailResultBean.Clazz.Teachers teacher = data.clazz.teachers.get(0);
            TeacherAvatarContentBean teacherBean = new TeacherAvatarContentBean(
                    teacher.avatar_url,
                    teacher.username,
                    "授课老师"
            );
            teacherBean.setRoute(new PageRoute.ClazzTeacherIntroduce(
                    fragment.getContext(),
                    String.valueOf(teacher.id)
            ));
            // build only delegates to fillEvent, which stamps clazz_id and the teacher id onto the
            // event object it is given. Every statistics event in this class follows the same
            // Builder-plus-fillEvent pattern.
            teacherBean.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_teacher_btn>() {
                @Override
                public EventObject.myclazzdetail.click.click_myclazzdetail_teacher_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_teacher_btn o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.click_myclazzdetail_teacher_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_teacher_btn eventBean) {
                    eventBean.clazz_id = String.valueOf(clazzId);
                    eventBean.teacher_id = String.valueOf(teacher.id);
                    return eventBean;
                }
            }));
            teacherAvatars.add(teacherBean);
        }
        // The master avatar routes to the add-teacher page, not to an introduction page. Its click
        // event also reports the add-master task state from the prepare section.
        if (data.clazz.master != null) {
            TeacherAvatarContentBean teacherBean = new TeacherAvatarContentBean(
                    data.clazz.master.avatar_url,
                    data.clazz.master.username,
                    "班主任"
            );
            teacherBean.setRoute(new PageRoute.ClazzAddTeacher(
                    fragment.getContext(),
                    String.valueOf(clazzId)
            ));
            teacherBean.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_master_btn>() {
                @Override
                public EventObject.myclazzdetail.click.click_myclazzdetail_master_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_master_btn o) {
                    return fillEvent(o);
                }

                // fillEvent reads the data object captured from this response, so master_id and
                // addmaster_state describe this response even if a later reload replaces it.
                public EventObject.myclazzdetail.click.click_myclazzdetail_master_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_master_btn eventBean) {
                    eventBean.clazz_id = String.valueOf(clazzId);
                    eventBean.master_id = String.valueOf(data.clazz.master.id);
                    // Every prepare task of type 1 overwrites addmaster_state, so when there are
                    // several, the last one wins; with none, the field is left untouched. The
                    // mapping is 1 to no_master, 2 and 4 to not_added, 3 to added, and any other
                    // value to an empty string.
                    if (data.prepare != null && data.prepare.task_list != null && data.prepare.task_list.size() > 0) {
                        for (ClazzDetailResultBean.Prepare.Task_list task : data.prepare.task_list) {
                            if (task.type == 1) {
                                String status = "";
                                switch (task.status) {
                                    case 1:
                                        status = "no_master";
                                        break;
                                    case 2:
                                    case 4:
                                        status = "not_added";
                                        break;
                                    case 3:
                                        status = "added";
                                        break;
                                }
                                eventBean.addmaster_state = status;
                            }
                        }
                    }
                    return eventBean;
                }
            }));
            teacherAvatars.add(teacherBean);
        }
        infoBean.setTeacherAvatars(teacherAvatars);

        // Without a ui section setFunctions is never called, so the header gets no function list
        // rather than an empty one.
        if (data.ui != null) {
            // Each hide_* flag removes one shortcut, and the rest keep this fixed order: exercise,
            // material, coin rank, learning report. With all four flags false the list has four
            // entries; with all true it is empty but still set.
            List<DetailInfoBean.FunctionBean> functionBeans = new ArrayList<>();
            // The exercise route receives clazzId directly, while the other three wrap it in
            // String.valueOf. Since clazzId is already a String, both give the same text.
            if (!data.ui.hide_homework) {
                DetailInfoBean.FunctionBean functionBean = new DetailInfoBean.FunctionBean();
                functionBean.setIcon(R.drawable.ic_clazz_detail_function_exercise);
                functionBean.setLabel("测验练习");
                functionBean.setRoute(new PageRoute.ClazzExercise(fragment.getContext(), clazzId));
                functionBean.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_jgw_homeworks_btn>() {
                    @Override
                    public EventObject.myclazzdetail.click.click_myclazzdetail_jgw_homeworks_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_jgw_homeworks_btn o) {
                        return fillEvent(o);
                    }

                    public EventObject.myclazzdetail.click.click_myclazzdetail_jgw_homeworks_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_jgw_homeworks_btn eventBean) {
                        eventBean.clazz_id = String.valueOf(clazzId);
                        return eventBean;
                    }
                }));
                functionBeans.add(functionBean);
            }
            if (!data.ui.hide_data_cheats) {
                DetailInfoBean.FunctionBean functionBean = new DetailInfoBean.FunctionBean();
                functionBean.setIcon(R.drawable.ic_clazz_detail_function_note);
                functionBean.setLabel("课程资料");
                // The material route also carries the literal source tag "clazzdetail" next to the
                // class id.
                functionBean.setRoute(new PageRoute.ClazzMaterial(fragment.getContext(), String.valueOf(clazzId), "clazzdetail"));
                functionBean.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_jgw_files_btn>() {
                    @Override
                    public EventObject.myclazzdetail.click.click_myclazzdetail_jgw_files_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_jgw_files_btn o) {
                        return fillEvent(o);
                    }

                    public EventObject.myclazzdetail.click.click_myclazzdetail_jgw_files_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_jgw_files_btn eventBean) {
                        eventBean.clazz_id = String.valueOf(clazzId);
                        return eventBean;
                    }
                }));
                functionBeans.add(functionBean);
            }
            if (!data.ui.hide_coin_rank) {
                DetailInfoBean.FunctionBean functionBean = new DetailInfoBean.FunctionBean();
                functionBean.setIcon(R.drawable.ic_clazz_detail_function_rank);
                functionBean.setLabel("排行榜");
                functionBean.setRoute(new PageRoute.ClazzCoinRank(fragment.getContext(), String.valueOf(clazzId)));
                functionBean.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_jgw_rank_btn>() {
                    @Override
                    public EventObject.myclazzdetail.click.click_myclazzdetail_jgw_rank_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_jgw_rank_btn o) {
                        return fillEvent(o);
                    }

                    public EventObject.myclazzdetail.click.click_myclazzdetail_jgw_rank_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_jgw_rank_btn eventBean) {
                        eventBean.clazz_id = String.valueOf(clazzId);
                        return eventBean;
                    }
                }));
                functionBeans.add(functionBean);
            }
            if (!data.ui.hide_learning_report) {
                DetailInfoBean.FunctionBean functionBean = new DetailInfoBean.FunctionBean();
                functionBean.setIcon(R.drawable.ic_clazz_detail_function_report);
                functionBean.setLabel("学习报告");
                functionBean.setRoute(new PageRoute.ClazzReport(fragment.getContext(), String.valueOf(clazzId)));
                functionBean.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_jgw_reports_btn>() {
                    @Override
                    public EventObject.myclazzdetail.click.click_myclazzdetail_jgw_reports_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_jgw_reports_btn o) {
                        return fillEvent(o);
                    }

                    public EventObject.myclazzdetail.click.click_myclazzdetail_jgw_reports_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_jgw_reports_btn eventBean) {
                        eventBean.clazz_id = String.valueOf(clazzId);
                        return eventBean;
                    }
                }));
                functionBeans.add(functionBean);
            }
            infoBean.setFunctions(functionBeans);
        }

        return infoBean;
    }

    /**
     * Copies the target and finish-rite parts of the response into a TargetBean. It is called only
     * when at least one of them is non-null. A null part is skipped and its setters are not
     * called, so the bean keeps its defaults for that part.
     */
    private TargetBean buildTargetBean(ClazzDetailResultBean.Data data) {
        TargetBean targetBean = new TargetBean();

        if (data.finish_rite != null) {
            TargetBean.FinishRite finishRite = new TargetBean.FinishRite();
            finishRite.setText(data.finish_rite.sub_title);
            targetBean.setFinishRite(finishRite);
        }

        // current_value becomes the done count and max_value the total count. type, stage and
        // status are passed through unchanged.
        if (data.clazz_target != null) {
            targetBean.setDoneCount(data.clazz_target.current_value);
            targetBean.setTargetType(data.clazz_target.type);
            targetBean.setTargetStage(data.clazz_target.stage);
            targetBean.setTotalCount(data.clazz_target.max_value);
            targetBean.setTargetStatus(data.clazz_target.status);

            // The junior, middle and senior thresholds are independent of each other. Each is
            // copied only if present, so a target may carry any subset of the three.
            if (data.clazz_target.junior != null) {
                TargetBean.JuniorBean juniorBean = new TargetBean.JuniorBean();
                juniorBean.setRequiredCount(data.clazz_target.junior.value);
                targetBean.setJunior(juniorBean);
            }
            if (data.clazz_target.middle != null) {
                TargetBean.MiddleBean middleBean = new TargetBean.MiddleBean();
                middleBean.setRequiredCount(data.clazz_target.middle.value);
                targetBean.setMiddle(middleBean);
            }
            if (data.clazz_target.senior != null) {
                TargetBean.SeniorBean seniorBean = new TargetBean.SeniorBean();
                seniorBean.setRequiredCount(data.clazz_target.senior.value);
                targetBean.setSenior(seniorBean);
            }
        }

        return targetBean;
    }

    /**
     * Assembles the cards in a fixed order: prepare, rudiment, lesson items, end report. Prepare,
     * rudiment and end report each add zero or one card, and items add one card per entry. A
     * response with prepare, two items and an end report yields four cards.
     */
    private List<DetailItemBean> buildItems(ClazzDetailResultBean.Data data) {
        // Reset so that, in the order below, the first card whose anchor is 1 is the one unlocked
        // in this build.
        anchorSet = false;

        List<DetailItemBean> list = new ArrayList<>();

        addPrepareItem(list, data);
        addRudimentItem(list, data);
        addItems(list, data);
        addEndReportItem(list, data);

        // Only the last card starts expanded. With prepare and one item, the item card is expanded
        // and prepare is not. An empty response gives an empty list with nothing expanded.
        if (list.size() > 0) {
            list.get(list.size() - 1).setExpanded(true);
        }

        return list;
    }

    /**
     * Adds the pre-class card when data.prepare exists. It lists one row per prepare task, plus a
     * permission row when the app lacks its class permissions. While is_finish is 0 it also
     * collects short SimpleTask labels for actions still pending.
     */
    private void addPrepareItem(List<DetailItemBean> items, ClazzDetailResultBean.Data data) {
        if (data.prepare != null) {
            final DetailItemBean prepareItemBean = new DetailItemBean();
            if (!anchorSet && data.prepare.anchor == 1) {
                prepareItemBean.setUnlocked(true);
                anchorSet = true;
            }
            // collapse 0 marks the card finished; any other value sets it unfinished.
            prepareItemBean.setFinished(data.prepare.collapse == 0);
            // Both events tag card_type as prepare. The fold event goes into the click slot and
            // the unfold event into the expose slot; the other card builders use the same pairing.
            prepareItemBean.setClickEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.fold_myclazzdetail_card>() {
                @Override
                public EventObject.myclazzdetail.click.fold_myclazzdetail_card build(EventObject.myclazzdetail.click.fold_myclazzdetail_card o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.fold_myclazzdetail_card fillEvent(EventObject.myclazzdetail.click.fold_myclazzdetail_card eventBean) {
                    eventBean.clazz_id = String.valueOf(clazzId);
                    eventBean.card_type = "prepare";
                    return eventBean;
                }
            }));
            prepareItemBean.setExposeEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.unfold_myclazzdetail_card>() {
                @Override
                public EventObject.myclazzdetail.click.unfold_myclazzdetail_card build(EventObject.myclazzdetail.click.unfold_myclazzdetail_card o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.unfold_myclazzdetail_card fillEvent(EventObject.myclazzdetail.click.unfold_myclazzdetail_card eventBean) {
                    eventBean.clazz_id = String.valueOf(clazzId);
                    eventBean.card_type = "prepare";
                    return eventBean;
                }
            }));
            prepareItemBean.setGroupIcon(R.drawable.ic_clazz_detail_item_group_begin);
            prepareItemBean.setTitle("开课前");
            prepareItemBean.setSubtitle("课前准备");

            // When task_list is null or empty, neither tasks nor simple tasks are set. The
            // permission row below is not added either, even if permissions are missing.
            if (data.prepare.task_list != null && data.prepare.task_list.size() > 0) {
                List<DetailItemBean.Task> tasks = new ArrayList<>();
                List<DetailItemBean.SimpleTask> simpleTasks = new ArrayList<>();
                for (ClazzDetailResultBean.Prepare.Task_list taskList : data.prepare.task_list) {
                    DetailItemBean.Task task = new DetailItemBean.Task();
                    // Type 1 is the add-master row. Status 1 shows state 4 and a toast route only
                    // if toast text was sent, and also copies subTitle and a tip color. Status 2
                    // routes to the add-teacher page with state 1, status 3 shows state 3 with the
                    // same page, and status 4 behaves like 1 without subtitle or color. Any other
                    // status sets only the name.
                    if (taskList.type == 1) {
                        task.setName("添加班主任微信");
                        switch (taskList.status) {
                            case 1:
                                task.setButtonText("分配中");
                                task.setTipsColor(R.color._999999);
                                task.setSubTitle(taskList.subTitle);
                                task.setStyle(1);
                                task.setButtonState(4);
                                if (!TextUtils.isEmpty(taskList.toast)) {
                                    task.setRoute(new FunctionRoute.Toast(fragment.getContext(), taskList.toast));
                                }
                                break;
                            case 2:
                                task.setButtonText("去添加");
                                task.setStyle(1);
                                task.setButtonState(1);
                                task.setRoute(new PageRoute.ClazzAddTeacher(
                                        fragment.getContext(),
                                        String.valueOf(clazzId)
                                ));
                                // A pending add-master label is added only for status 2 and only
                                // while is_finish is 0. If reading data.clazz throws, the catch
                                // skips the label and the row is still built.
                                try {
                                    if (data.clazz.is_finish == 0) {
                                        simpleTasks.add(new DetailItemBean.SimpleTask(2, "加班主任微信"));
                                    }
                                } catch (Throwable ignored) {
                                }
                                break;
                            case 3:
                                task.setButtonText("已添加");
                                task.setStyle(1);
                                task.setButtonState(3);
                                task.setRoute(new PageRoute.ClazzAddTeacher(
                                        fragment.getContext(),
                                        String.valueOf(clazzId)
                                ));
                                break;
                            case 4:
                                task.setButtonText("去添加");
                                task.setStyle(1);
                                task.setButtonState(4);
                                if (!TextUtils.isEmpty(taskList.toast)) {
                                    task.setRoute(new FunctionRoute.Toast(fragment.getContext(), taskList.toast));
                                }
                                break;
                        }
                        // The loop variable is copied into a final local so the anonymous Builder
                        // can capture it. fillEvent then reports the status of this particular
                        // task.
                        final ClazzDetailResultBean.Prepare.Task_list taskListFinal = taskList;
                        task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_addmaster_btn>() {
                            @Override
                            public EventObject.myclazzdetail.click.click_myclazzdetail_addmaster_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_addmaster_btn o) {
                                return fillEvent(o);
                            }

                            // Same status mapping as the master avatar event in buildInfoBean,
                            // kept in both places. Changing one without the other makes the two
                            // events report different states for the same task.
                            public EventObject.myclazzdetail.click.click_myclazzdetail_addmaster_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_addmaster_btn eventBean) {
                                eventBean.clazz_id = String.valueOf(clazzId);
                                String status = "";
                                switch (taskListFinal.status) {
                                    case 1:
                                        status = "no_master";
                                        break;
                                    case 2:
                                    case 4:
                                        status = "not_added";
                                        break;
                                    case 3:
                                        status = "added";
                                        break;
                                }
                                eventBean.addmaster_state = status;
                                return eventBean;
                            }
                        }));
                    } else if (taskList.type == 2) {
                        // Type 2 is the follow row. Status 0 routes to ClazzAddPublicNumber with
                        // state 1 and may add a pending label. Status 1 shows state 3 and has no
                        // route. Any other status sets only the name.
                        task.setName("关注公众号接收学习报告");
                        switch (taskList.status) {
                            case 0:
                                task.setButtonText("去关注");
                                task.setStyle(1);
                                task.setButtonState(1);
                                task.setRoute(new PageRoute.ClazzAddPublicNumber(
                                        fragment.getContext(),
                                        String.valueOf(clazzId)
                                ));
                                try {
                                    if (data.clazz.is_finish == 0) {
                                        simpleTasks.add(new DetailItemBean.SimpleTask(2, "关注公众号"));
                                    }
                                } catch (Throwable ignored) {
                                }
                                break;
                            case 1:
                                task.setButtonText("已关注");
                                task.setStyle(1);
                                task.setButtonState(3);
                                break;
                        }
                        final ClazzDetailResultBean.Prepare.Task_list taskListFinal = taskList;
                        task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_subscribegzh_btn>() {
                            @Override
                            public EventObject.myclazzdetail.click.click_myclazzdetail_subscribegzh_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_subscribegzh_btn o) {
                                return fillEvent(o);
                            }

                            public EventObject.myclazzdetail.click.click_myclazzdetail_subscribegzh_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_subscribegzh_btn eventBean) {
                                eventBean.clazz_id = String.valueOf(clazzId);
                                // subscribe_status is "true" only for status 1, so status 0 and
                                // any unknown status report "false".
                                eventBean.subscribe_status = taskListFinal.status == 1 ? "true" : "false";
                                return eventBean;
                            }
                        }));
                    }
                    tasks.add(task);
                }
                // The permission row is appended after the server tasks, so when present it is the
                // last row of the card. Its pending label follows the same is_finish rule as the
                // others.
                if (!ClazzPermissionManager.hasPermissions(LiveApplicationLike.application)) {
                    DetailItemBean.Task task = new DetailItemBean.Task();
                    task.setName("课堂互动权限设置");
                    task.setButtonText("去设置");
                    task.setStyle(1);
                    task.setButtonState(1);
                    task.setRoute(new FunctionRoute.RequestClazzPermission(fragment.getContext()));
                    task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_permission_btn>() {
                        @Override
                        public EventObject.myclazzdetail.click.click_myclazzdetail_permission_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_permission_btn o) {
                            return fillEvent(o);
                        }

                        public EventObject.myclazzdetail.click.click_myclazzdetail_permission_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_permission_btn eventBean) {
                            eventBean.clazz_id = String.valueOf(clazzId);
                            // Microphone and camera are checked separately, each recorded as the
                            // text "true" or "false" at the time the event is built.
                            eventBean.mic_permission_status = String.valueOf(PermissionManager.hasPermissions(LiveApplicationLike.application, "android.permission.RECORD_AUDIO"));
                            eventBean.cam_permission_status = String.valueOf(PermissionManager.hasPermissions(LiveApplicationLike.application, "android.permission.CAMERA"));
                            return eventBean;
                        }
                    }));
                    tasks.add(task);
                    try {
                        if (data.clazz.is_finish == 0) {
                            simpleTasks.add(new DetailItemBean.SimpleTask(2, "权限设置"));
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // Tasks and simple tasks are set together, and only inside the non-empty task_list
                // branch.
                prepareItemBean.setTasks(tasks);
                prepareItemBean.setSimpleTasks(simpleTasks);
            }

            items.add(prepareItemBean);
        }
    }

    /**
     * Adds the rudiment card when data.rudiment exists. Unlike prepare, this card always holds
     * exactly one row, built from the rudiment's own title, sub_title and status.
     */
    private void addRudimentItem(List<DetailItemBean> items, ClazzDetailResultBean.Data data) {
        if (data.rudiment != null) {
            final DetailItemBean rudimentItemBean = new DetailItemBean();
            if (!anchorSet && data.rudiment.anchor == 1) {
                rudimentItemBean.setUnlocked(true);
                anchorSet = true;
            }
            rudimentItemBean.setFinished(data.rudiment.collapse == 0);
            rudimentItemBean.setClickEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.fold_myclazzdetail_card>() {
                @Override
                public EventObject.myclazzdetail.click.fold_myclazzdetail_card build(EventObject.myclazzdetail.click.fold_myclazzdetail_card o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.fold_myclazzdetail_card fillEvent(EventObject.myclazzdetail.click.fold_myclazzdetail_card eventBean) {
                    eventBean.clazz_id = String.valueOf(clazzId);
                    eventBean.card_type = "investigate";
                    return eventBean;
                }
            }));
            rudimentItemBean.setExposeEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.unfold_myclazzdetail_card>() {
                @Override
                public EventObject.myclazzdetail.click.unfold_myclazzdetail_card build(EventObject.myclazzdetail.click.unfold_myclazzdetail_card o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.unfold_myclazzdetail_card fillEvent(EventObject.myclazzdetail.click.unfold_myclazzdetail_card eventBean) {
                    eventBean.clazz_id = String.valueOf(clazzId);
                    eventBean.card_type = "investigate";
                    return eventBean;
                }
            }));
            // The rudiment card sets only a subtitle. It has no title or group icon.
            rudimentItemBean.setSubtitle("学情调查");

            List<DetailItemBean.SimpleTask> simpleTasks = new ArrayList<>();
            List<DetailItemBean.Task> tasks = new ArrayList<>();
            final DetailItemBean.Task task = new DetailItemBean.Task();
            task.setName(data.rudiment.title);
            task.setSubTitle(data.rudiment.sub_title);
            String status = "";
            // Status picks the button, style, route and event state: 0 not_started (toast), 1
            // unfinished (exam entry), 3 ended (toast), 4 and 6 correcting (toast), 5 report
            // (assessment report). Status 2 or any unknown value falls to default, which shows a
            // generic toast and leaves the event state empty.
            switch (data.rudiment.status) {
                case 0:
                    task.setButtonText("未开始");
                    task.setStyle(1);
                    task.setButtonState(4);
                    task.setRoute(new FunctionRoute.Toast(fragment.getContext(), "测试暂未开始"));
                    status = "not_started";
                    break;
                case 1:
                    // This pending label is added whenever status is 1, without the is_finish
                    // check that the prepare labels use.
                    simpleTasks.add(new DetailItemBean.SimpleTask(2, "摸底测"));
                    task.setButtonText("去考试");
                    task.setStyle(1);
                    task.setButtonState(1);
                    task.setRoute(new PageRoute.ExerciseEnter(
                            fragment.getContext(),
                            String.valueOf(data.rudiment.id)
                    ));
                    status = "unfinished";
                    break;
                case 3:
                    task.setButtonText("已结束");
                    task.setStyle(3);
                    task.setButtonState(4);
                    task.setRoute(new FunctionRoute.Toast(fragment.getContext(), "考试已经结束"));
                    status = "ended";
                    break;
                case 4:
                case 6:
                    task.setButtonText("批改中");
                    task.setStyle(1);
                    task.setButtonState(4);
                    task.setRoute(new FunctionRoute.Toast(fragment.getContext(), "考试正在批改中"));
                    status = "correcting";
                    break;
                case 5:
                    task.setButtonText("查看报告");
                    task.setStyle(2);
                    task.setButtonState(1);
                    // The report route takes the presenter's clazzId and the rudiment's id, both
                    // as Strings.
                    task.setRoute(new PageRoute.AssessmentReport(
                            fragment.getContext(),
                            String.valueOf(clazzId),
                            String.valueOf(data.rudiment.id)
                    ));
                    status = "report";
                    break;
                default:
                    task.setButtonText("未知");
                    task.setStyle(3);
                    task.setButtonState(4);
                    task.setRoute(new FunctionRoute.Toast(fragment.getContext(), "请更新应用后再试"));
                    break;
            }
            // The anonymous Builder can capture only final or effectively final locals, and status
            // is reassigned inside the switch, so it is copied here first.
            final String finalStatus = status;
            task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_modice_btn>() {
                @Override
                public EventObject.myclazzdetail.click.click_myclazzdetail_modice_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_modice_btn o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.click_myclazzdetail_modice_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_modice_btn eventBean) {
                    eventBean.clazz_id = String.valueOf(clazzId);
                    eventBean.task_state = finalStatus;
                    return eventBean;
                }
            }));
            tasks.add(task);
            rudimentItemBean.setTasks(tasks);
            rudimentItemBean.setSimpleTasks(simpleTasks);
            items.add(rudimentItemBean);
        }
    }

    /**
     * Adds one card per lesson item, in response order. A card gets a dated header only when its
     * start_time differs from the previous item's, so a run of items with the same start time
     * shares one header.
     */
    private void addItems(final List<DetailItemBean> items, ClazzDetailResultBean.Data data) {
        if (data.items != null && data.items.size() > 0) {
            // Starts empty, so the first item with a non-empty start_time always gets a header.
            String lastStartTime = "";
            for (final ClazzDetailResultBean.Items itemBean : data.items) {
                final DetailItemBean resultItemBean = new DetailItemBean();

                // Only the first item with anchor 1 is unlocked, and only if prepare and rudiment
                // did not already claim the anchor.
                if (!anchorSet && itemBean.anchor == 1) {
                    resultItemBean.setUnlocked(true);
                    anchorSet = true;
                }

                resultItemBean.setFinished(itemBean.collapse == 0);
                resultItemBean.setClickEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.fold_myclazzdetail_card>() {
                    @Override
                    public EventObject.myclazzdetail.click.fold_myclazzdetail_card build(EventObject.myclazzdetail.click.fold_myclazzdetail_card o) {
                        return fillEvent(o);
                    }

                    public EventObject.myclazzdetail.click.fold_myclazzdetail_card fillEvent(EventObject.myclazzdetail.click.fold_myclazzdetail_card eventBean) {
                        eventBean.clazz_id = String.valueOf(clazzId);
                        String lesson = "";
                        // Item type maps to card_type: 1 and 3 become teach, 2 exam, 4
                        // parent-meeting, and anything else an empty string. The expose event
                        // below repeats the same mapping.
                        switch (itemBean.type) {
                            case 1:
                            case 3:
                                lesson = "teach";
                                break;
                            case 2:
                                lesson = "exam";
                                break;
                            case 4:
                                lesson = "parent-meeting";
                                break;
                        }
                        eventBean.card_type = lesson;
                        return eventBean;
                    }
                }));
                resultItemBean.setExposeEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.unfold_myclazzdetail_card>() {
                    @Override
                    public EventObject.myclazzdetail.click.unfold_myclazzdetail_card build(EventObject.myclazzdetail.click.unfold_myclazzdetail_card o) {
                        return fillEvent(o);
                    }

                    public EventObject.myclazzdetail.click.unfold_myclazzdetail_card fillEvent(EventObject.myclazzdetail.click.unfold_myclazzdetail_card eventBean) {
                        eventBean.clazz_id = String.valueOf(clazzId);
                        String lesson = "";
                        switch (itemBean.type) {
                            case 1:
                            case 3:
                                lesson = "teach";
                                break;
                            case 2:
                                lesson = "exam";
                                break;
                            case 4:
                                lesson = "parent-meeting";
                                break;
                        }
                        eventBean.card_type = lesson;
                        return eventBean;
                    }
                }));
                // Example: start times "A", "A", "B", "A" give headers on the first, third and
                // fourth cards, because only adjacent repeats are merged. An item with an empty
                // start_time gets no header and does not change lastStartTime.
                if (!TextUtils.isEmpty(itemBean.start_time) && !lastStartTime.equals(itemBean.start_time)) {
                    lastStartTime = itemBean.start_time;
                    resultItemBean.setGroupIcon(R.drawable.ic_clazz_detail_item_group_date);
                    resultItemBean.setTitle(lastStartTime);
                }
                resultItemBean.setSubtitle(itemBean.title);

                // Rows are added before the footer; both helpers write into the same card.
                addTasks(itemBean, resultItemBean);
                addBottomButton(itemBean, resultItemBean);

                items.add(resultItemBean);
            }
        }
    }

    /**
     * Turns an item's tasks into rows. Each task's type and status choose the button text, style,
     * button state, route and event status. Types 1 and 4 share the VideoLive/VideoReplay rules, 2
     * uses exam rules, 3 replay-only rules, 5 exercise-paper rules and 6 preview rules. The item's
     * tasks_summary strings then become the card's SimpleTask labels.
     */
    private void addTasks(final ClazzDetailResultBean.Items itemBean, final DetailItemBean resultItemBean) {
        List<DetailItemBean.Task> tasks = new ArrayList<>();
        List<DetailItemBean.SimpleTask> simpleTasks = new ArrayList<>();
        if (itemBean.tasks != null && itemBean.tasks.size() > 0) {
            for (final ClazzDetailResultBean.Items.Tasks taskItem : itemBean.tasks) {
                DetailItemBean.Task task = new DetailItemBean.Task();
                task.setName(taskItem.title);
                task.setSubTitle(taskItem.sub_title);
                // unmatched types and states fall back to style 2, button state 1, no text and no route
                int style = 2, buttonState = 1;
                // Text stays null unless a branch matches. It is applied only when non-empty, so
                // an unmatched task keeps whatever text a new Task starts with.
                String buttonText = null;
                BaseRoute route = null;
                String status = "";
                // Types 1 and 4: status 0 is not started (toast), 1 ongoing (VideoLive), 2 waiting
                // for replay (toast), 3 replay (VideoReplay from play_jump_time).
                if (taskItem.type == 1 || taskItem.type == 4) {
                    switch (taskItem.status) {
                        case 0:
                            buttonText = "未开始";
                            style = 1;
                            buttonState = 4;
                            route = new FunctionRoute.Toast(fragment.getContext(), "课程尚未开始");
                            status = "not_started";
                            break;
                        case 1:
                            buttonText = "去上课";
                            style = 1;
                            buttonState = 1;
                            route = new PageRoute.VideoLive(fragment.getContext(), taskItem.id);
                            status = "ongoing";
                            break;
                        case 2:
                            buttonText = "已结束";
                            style = 3;
                            buttonState = 4;
                            route = new FunctionRoute.Toast(fragment.getContext(), "课程已结束，回放正在生成中");
                            status = "wait_replay";
                            break;
                        case 3:
                            buttonText = "看回放";
                            style = 2;
                            buttonState = 1;
                            // The final argument "-99" is passed as is; the type 3 branch passes
                            // "18" in the same position.
                            route = new PageRoute.VideoReplay(fragment.getContext(), taskItem.id,
                                    taskItem.play_jump_time, "-99");
                            status = "replay";
                            break;
                    }
                } else if (taskItem.type == 2) {
                    // Type 2 has no case for status 2, so status 2 keeps the defaults. Statuses 4
                    // and 5 both open ExerciseReport, but with different text, style and button
                    // state.
                    switch (taskItem.status) {
                        case 0:
                            buttonText = "未开始";
                            style = 1;
                            buttonState = 4;
                            route = new FunctionRoute.Toast(fragment.getContext(), "考试尚未开始");
                            status = "not_started";
                            break;
                        case 1:
                            buttonText = "去考试";
                            style = 1;
                            buttonState = 1;
                            route = new PageRoute.ExerciseEnter(
                                    fragment.getContext(),
                                    String.valueOf(taskItem.id)
                            );
                            status = "unfinished";
                            break;
                        case 3:
                            buttonText = "已结束";
                            style = 3;
                            buttonState = 4;
                            route = new FunctionRoute.Toast(fragment.getContext(), "考试已经结束");
                            status = "ended";
                            break;
                        case 4:
                            buttonText = "批改中";
                            style = 1;
                            buttonState = 4;
                            route = new PageRoute.ExerciseReport(fragment.getContext(), taskItem.id);
                            status = "correcting";
                            break;
                        case 5:
                            buttonText = "查看成绩";
                            style = 2;
                            buttonState = 1;
                            route = new PageRoute.ExerciseReport(fragment.getContext(), taskItem.id);
                            status = "report";
                            break;
                    }
                } else if (taskItem.type == 3) {
                    // Type 3 has only two states. Its status 0 reports wait_replay in the event,
                    // where the other types report not_started.
                    switch (taskItem.status) {
                        case 0:
                            buttonText = "未开始";
                            style = 1;
                            buttonState = 4;
                            route = new FunctionRoute.Toast(fragment.getContext(), "课程尚未开始");
                            status = "wait_replay";
                            break;
                        case 1:
                            buttonText = "去上课";
                            style = 2;
                            buttonState = 1;
                            route = new PageRoute.VideoReplay(fragment.getContext(), taskItem.id,
                                    taskItem.play_jump_time, "18");
                            status = "replay";
                            break;
                    }
                } else if (taskItem.type == 5) {
                    // Type 5: statuses 1 and 2 both open the exercise paper with different text
                    // and event states. Statuses 3 to 5 open ExerciseReport.
                    switch (taskItem.status) {
                        case 0:
                            buttonText = "未开始";
                            style = 1;
                            buttonState = 4;
                            route = new FunctionRoute.Toast(fragment.getContext(), "练习将在下课后开放");
                            status = "not_started";
                            break;
                        case 1:
                            buttonText = "去完成";
                            style = 1;
                            buttonState = 1;
                            route = new PageRoute.ExercisePaper(
                                    fragment.getContext(),
                                    taskItem.id
                            );
                            status = "ongoing";
                            break;
                        case 2:
                            buttonText = "去补做";
                            style = 1;
                            buttonState = 1;
                            route = new PageRoute.ExercisePaper(
                                    fragment.getContext(),
                                    taskItem.id
                            );
                            status = "ended";
                            break;
                        case 3:
                            buttonText = "已结束";
                            style = 3;
                            buttonState = 4;
                            route = new PageRoute.ExerciseReport(fragment.getContext(), taskItem.id);
                            status = "ended_final";
                            break;
                        case 4:
                            buttonText = "批改中";
                            style = 1;
                            buttonState = 4;
                            route = new PageRoute.ExerciseReport(fragment.getContext(), taskItem.id);
                            status = "correcting";
                            break;
                        case 5:
                            buttonText = "查看成绩";
                            style = 2;
                            buttonState = 1;
                            route = new PageRoute.ExerciseReport(fragment.getContext(), taskItem.id);
                            status = "report";
                            break;
                    }
                } else if (taskItem.type == 6 && taskItem.preview != null) {
                    // Type 6 is handled here only when preview is non-null. With preview null the
                    // row keeps the defaults but still receives the type 6 event, with an empty
                    // state.
                    switch (taskItem.status) {
                        case 0:
                            buttonText = "去预习";
                            status = "go_yuxi";
                            // Status 0 route choice: with both material and paper_id, the row
                            // opens ClazzPreview in task mode with nothing attached. Otherwise it
                            // opens the material route or the paper, and a FutureTask is attached
                            // to fetch the preview result afterwards.
                            if (taskItem.preview.material != null && taskItem.preview.paper_id != null) {
                                route = new PageRoute.ClazzPreview(fragment.getContext(), taskItem.id, "task", false, String.valueOf(clazzId), String.valueOf(itemBean.clazz_id), String.valueOf(itemBean.clazz_plan_id), itemBean.title, taskItem.preview);
                            } else {
                                // With material only, the row also gets an ImmediateTask that
                                // reports the material's task_id through reportPreviewTask.
                                if (taskItem.preview.material != null) {
                                    route = JumpHelper.getInstance().getPreviewMaterialRoute(fragment.getContext(), taskItem.preview.material, String.valueOf(clazzId), String.valueOf(itemBean.clazz_id), String.valueOf(itemBean.clazz_plan_id));

                                    DetailItemBean.ImmediateTask immediateTask = new DetailItemBean.ImmediateTask();
                                    immediateTask.setAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // task_id is read when the Runnable runs, not when it
                                            // is created.
                                            reportPreviewTask(taskItem.preview.material.task_id);
                                        }
                                    });
                                    task.setImmediateTask(immediateTask);
                                } else if (taskItem.preview.paper_id != null) {
                                    // With paper_id only, the row opens the paper directly. With
                                    // neither, route stays null and only the FutureTask is
                                    // attached.
                                    route = new PageRoute.ExercisePaper(
                                            fragment.getContext(),
                                            taskItem.preview.paper_id
                                    );
                                }

                                // The name is a fixed key string. The action calls openPreview
                                // with this item's clazz_id, clazz_plan_id and title, plus the
                                // task's preview.
                                DetailItemBean.FutureTask futureTask = new DetailItemBean.FutureTask();
                                futureTask.setName("task_request_preview_result_form_outside");
                                futureTask.setAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        openPreview(taskItem.id, String.valueOf(itemBean.clazz_id), String.valueOf(itemBean.clazz_plan_id), itemBean.title, taskItem.preview);
                                    }
                                });
                                task.setFutureTask(futureTask);
                            }
                            // A DelayTask is added only when count_down_time is strictly between 0
                            // and 3600. Values of 0 or 3600 and above, or a null value, add none.
                            if (taskItem.preview.count_down_time != null && taskItem.preview.count_down_time > 0L && taskItem.preview.count_down_time < 3600L) {
                                DetailItemBean.DelayTask delayTask = new DetailItemBean.DelayTask();
                                delayTask.setName("已逾期");
                                delayTask.setStyle(2);
                                delayTask.setRepeatCount(1);
                                // Seconds become milliseconds: a count_down_time of 120 gives a
                                // delay of 120000. The repeat count is 1, and the route opens the
                                // preview in task mode with the flag true, matching the status 2
                                // route below.
                                delayTask.setDelay(taskItem.preview.count_down_time.longValue() * 1000L);
                                delayTask.setRoute(new PageRoute.ClazzPreview(fragment.getContext(), taskItem.id, "task", true, String.valueOf(clazzId), String.valueOf(itemBean.clazz_id), String.valueOf(itemBean.clazz_plan_id), itemBean.title, taskItem.preview));
                                task.setDelayTask(delayTask);
                            }
                            // Style is set after the route logic. Button state is left alone, so
                            // it keeps the default 1.
                            style = 1;
                            break;
                        // Statuses 1 and 2 set style 2 and keep button state 1. Status 1 opens the
                        // result view, and status 2 opens the task view with the flag true.
                        case 1:
                            buttonText = "已预习";
                            style = 2;
                            route = new PageRoute.ClazzPreview(fragment.getContext(), taskItem.id, "result", false, String.valueOf(clazzId), String.valueOf(itemBean.clazz_id), String.valueOf(itemBean.clazz_plan_id), itemBean.title, taskItem.preview);
                            status = "already_yuxi";
                            break;
                        case 2:
                            buttonText = "已逾期";
                            style = 2;
                            route = new PageRoute.ClazzPreview(fragment.getContext(), taskItem.id, "task", true, String.valueOf(clazzId), String.valueOf(itemBean.clazz_id), String.valueOf(itemBean.clazz_plan_id), itemBean.title, taskItem.preview);
                            status = "miss_yuxi";
                            break;
                        // Any other status keeps the defaults and leaves an empty event state.
                        default:
                            break;
                    }
                }
                // TextUtils.isEmpty treats null and "" alike, so only a matched branch replaces
                // the Task's text.
                if (!TextUtils.isEmpty(buttonText)) {
                    task.setButtonText(buttonText);
                }

                // Style and button state are always written, defaults included. The route is
                // written only when a branch chose one.
                task.setStyle(style);
                task.setButtonState(buttonState);
                if (route != null) {
                    task.setRoute(route);
                }
                final String finalStatus = status;
                // The event class depends on type: 1, 3 and 4 share the lesson event, while 2, 5
                // and 6 each have their own. All of these take clazz_id from the item, not from
                // the presenter's clazzId. Any other type gets no event.
                if (taskItem.type == 1 || taskItem.type == 3 || taskItem.type == 4) {
                    task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_card_lesson_btn>() {
                        @Override
                        public EventObject.myclazzdetail.click.click_myclazzdetail_card_lesson_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_card_lesson_btn o) {
                            return fillEvent(o);
                        }

                        public EventObject.myclazzdetail.click.click_myclazzdetail_card_lesson_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_card_lesson_btn eventBean) {
                            eventBean.clazz_id = String.valueOf(itemBean.clazz_id);
                            eventBean.clazz_plan_id = String.valueOf(itemBean.clazz_plan_id);
                            // task_type is live_lesson, record_lesson or parent_meeting; this
                            // switch only runs for those three types.
                            switch (taskItem.type) {
                                case 1:
                                    eventBean.task_type = "live_lesson";
                                    break;
                                case 3:
                                    eventBean.task_type = "record_lesson";
                                    break;
                                case 4:
                                    eventBean.task_type = "parent_meeting";
                                    break;
                            }
                            eventBean.task_state = finalStatus;
                            return eventBean;
                        }
                    }));
                } else if (taskItem.type == 2) {
                    task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_card_exam_btn>() {
                        @Override
                        public EventObject.myclazzdetail.click.click_myclazzdetail_card_exam_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_card_exam_btn o) {
                            return fillEvent(o);
                        }

                        public EventObject.myclazzdetail.click.click_myclazzdetail_card_exam_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_card_exam_btn eventBean) {
                            eventBean.clazz_id = String.valueOf(itemBean.clazz_id);
                            eventBean.clazz_plan_id = String.valueOf(itemBean.clazz_plan_id);
                            eventBean.task_state = finalStatus;
                            return eventBean;
                        }
                    }));
                } else if (taskItem.type == 5) {
                    task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_card_homework_btn>() {
                        @Override
                        public EventObject.myclazzdetail.click.click_myclazzdetail_card_homework_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_card_homework_btn o) {
                            return fillEvent(o);
                        }

                        public EventObject.myclazzdetail.click.click_myclazzdetail_card_homework_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_card_homework_btn eventBean) {
                            eventBean.clazz_id = String.valueOf(itemBean.clazz_id);
                            eventBean.clazz_plan_id = String.valueOf(itemBean.clazz_plan_id);
                            eventBean.task_state = finalStatus;
                            return eventBean;
                        }
                    }));
                } else if (taskItem.type == 6) {
                    task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_card_yuxi_btn>() {
                        @Override
                        public EventObject.myclazzdetail.click.click_myclazzdetail_card_yuxi_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_card_yuxi_btn o) {
                            return fillEvent(o);
                        }

                        public EventObject.myclazzdetail.click.click_myclazzdetail_card_yuxi_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_card_yuxi_btn eventBean) {
                            eventBean.clazz_id = String.valueOf(itemBean.clazz_id);
                            eventBean.clazz_plan_id = String.valueOf(itemBean.clazz_plan_id);
                            eventBean.task_state = finalStatus;
                            return eventBean;
                        }
                    }));
                }

                tasks.add(task);
            }
        }
        // Each tasks_summary string becomes one SimpleTask label, independent of tasks; a null or
        // empty summary adds none. Both lists are always set, so an item without tasks gets empty
        // lists rather than none.
        if (itemBean.tasks_summary != null && itemBean.tasks_summary.size() > 0) {
            for (String each : itemBean.tasks_summary) {
                simpleTasks.add(new DetailItemBean.SimpleTask(2, each));
            }
        }
        resultItemBean.setTasks(tasks);
        resultItemBean.setSimpleTasks(simpleTasks);
    }

    /**
     * Builds the card footer by item type. Type 1 gets the left (miji) and right (report) buttons
     * plus more, type 3 only more, type 4 only the left button. Type 2 and any other type get a
     * null footer.
     */
    private void addBottomButton(final ClazzDetailResultBean.Items itemBean, DetailItemBean resultItemBean) {
        final DetailItemBean.BottomButtonBean bottomButtonBean;
        // miji, report and more stay -1 unless a branch that creates bottomButtonBean sets them.
        // This is what keeps the event setters below from running on a null footer.
        int miji = -1;
        int report = -1;
        int more = -1;
        switch (itemBean.type) {
            case 1:
                bottomButtonBean = new DetailItemBean.BottomButtonBean();
                bottomButtonBean.setLeftText("秘籍标记");
                // cheats_status 1 opens the note list and 0 shows a toast. Any other value resets
                // miji to -1, so no left event is attached, though the left text is still set.
                miji = itemBean.cheats_status;
                switch (itemBean.cheats_status) {
                    case 1:
                        bottomButtonBean.setLeftState(1);
                        bottomButtonBean.setLeftRoute(new PageRoute.ClazzPlanNoteList(fragment.getContext(),
                                String.valueOf(itemBean.clazz_plan_id), itemBean.title));
                        break;
                    case 0:
                        bottomButtonBean.setLeftState(4);
                        bottomButtonBean.setLeftRoute(new FunctionRoute.Toast(fragment.getContext(), "暂无秘籍标记"));
                        break;
                    default:
                        miji = -1;
                        break;
                }
                bottomButtonBean.setRightText("学习报告");
                // student_report_status 1 opens the plan report, and 0 and 2 show different toasts
                // with state 4. Any other value resets report to -1 and attaches no right event,
                // though the right text is set.
                report = itemBean.student_report_status;
                switch (itemBean.student_report_status) {
                    case 1:
                        bottomButtonBean.setRightState(1);
                        bottomButtonBean.setRightRoute(new PageRoute.ClazzPlanReport(
                                fragment.getContext(),
                                String.valueOf(itemBean.clazz_plan_id)
                        ));
                        break;
                    case 0:
                        bottomButtonBean.setRightState(4);
                        bottomButtonBean.setRightRoute(new FunctionRoute.Toast(
                                fragment.getContext(),
                                "课程报告将在下课后生成"
                        ));
                        break;
                    case 2:
                        bottomButtonBean.setRightState(4);
                        bottomButtonBean.setRightRoute(new FunctionRoute.Toast(
                                fragment.getContext(),
                                "未参加直播，无法查看报告"
                        ));
                        break;
                    default:
                        report = -1;
                        break;
                }
                // The more route opens ClazzPlanDetail, and more is set to 1 so that the more
                // event is attached below.
                bottomButtonBean.setMoreRoute(new PageRoute.ClazzPlanDetail(
                        fragment.getContext(),
                        String.valueOf(itemBean.clazz_plan_id)
                ));
                more = 1;
                break;
            case 2:
                bottomButtonBean = null;
                break;
            case 3:
                bottomButtonBean = new DetailItemBean.BottomButtonBean();
                bottomButtonBean.setMoreRoute(new PageRoute.ClazzPlanDetail(
                        fragment.getContext(),
                        String.valueOf(itemBean.clazz_plan_id)
                ));
                more = 1;
                break;
            // Type 4 sets only the left side, with no right button or more route, so report and
            // more stay -1.
            case 4:
                bottomButtonBean = new DetailItemBean.BottomButtonBean();
                bottomButtonBean.setLeftText("秘籍标记");
                miji = itemBean.cheats_status;
                switch (itemBean.cheats_status) {
                    case 1:
                        bottomButtonBean.setLeftState(1);
                        bottomButtonBean.setLeftRoute(new PageRoute.ClazzPlanNoteList(fragment.getContext(),
                                String.valueOf(itemBean.clazz_plan_id), itemBean.title));
                        break;
                    case 0:
                        bottomButtonBean.setLeftState(4);
                        bottomButtonBean.setLeftRoute(new FunctionRoute.Toast(fragment.getContext(), "暂无秘籍标记"));
                        break;
                    default:
                        miji = -1;
                        break;
                }
                break;
            default:
                bottomButtonBean = null;
                break;
        }

        if (miji != -1) {
            final int finalMiji = miji;
            bottomButtonBean.setLeftEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_card_miji_btn>() {
                @Override
                public EventObject.myclazzdetail.click.click_myclazzdetail_card_miji_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_card_miji_btn o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.click_myclazzdetail_card_miji_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_card_miji_btn eventBean) {
                    eventBean.clazz_id = String.valueOf(itemBean.clazz_id);
                    eventBean.clazz_plan_id = String.valueOf(itemBean.clazz_plan_id);
                    // has_miji is "true" only for cheats_status 1; a 0 gives "false".
                    eventBean.has_miji = finalMiji == 1 ? "true" : "false";
                    return eventBean;
                }
            }));
        }
        if (report != -1) {
            final int finalStudentReport = report;
            bottomButtonBean.setRightEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_card_report_btn>() {
                @Override
                public EventObject.myclazzdetail.click.click_myclazzdetail_card_report_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_card_report_btn o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.click_myclazzdetail_card_report_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_card_report_btn eventBean) {
                    eventBean.clazz_id = String.valueOf(itemBean.clazz_id);
                    eventBean.clazz_plan_id = String.valueOf(itemBean.clazz_plan_id);
                    // has_report is "true" only for status 1; both 0 and 2 report "false".
                    eventBean.has_report = finalStudentReport == 1 ? "true" : "false";
                    return eventBean;
                }
            }));
        }
        if (more != -1) {
            bottomButtonBean.setMoreEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_card_more_btn>() {
                @Override
                public EventObject.myclazzdetail.click.click_myclazzdetail_card_more_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_card_more_btn o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.click_myclazzdetail_card_more_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_card_more_btn eventBean) {
                    eventBean.clazz_id = String.valueOf(itemBean.clazz_id);
                    eventBean.clazz_plan_id = String.valueOf(itemBean.clazz_plan_id);
                    return eventBean;
                }
            }));
        }

        // For types without a footer, null is passed through unchanged.
        resultItemBean.setBottomButton(bottomButtonBean);
    }

    /**
     * Adds the closing report card when end_clazz_report exists. It has no card-level title,
     * subtitle or group icon, and holds one row with an icon, a title and the report's sub_title.
     */
    private void addEndReportItem(List<DetailItemBean> items, ClazzDetailResultBean.Data data) {
        if (data.end_clazz_report != null) {
            final DetailItemBean endReportBean = new DetailItemBean();
            if (!anchorSet && data.end_clazz_report.anchor == 1) {
                endReportBean.setUnlocked(true);
                anchorSet = true;
            }
            // Marked finished regardless of any collapse value, unlike the other cards, which
            // derive it from collapse.
            endReportBean.setFinished(true);

            List<DetailItemBean.Task> tasks = new ArrayList<>();
            final DetailItemBean.Task task = new DetailItemBean.Task();
            task.setIcon(R.drawable.ic_clazz_detail_finish);
            task.setTitle("结课报告");
            task.setSubTitle(data.end_clazz_report.sub_title);
            boolean hasReport = false;
            // Status 0 shows a toast route, and status 1 opens ClazzFinishReport and sets
            // hasReport. Any other status leaves text, style, state and route unset and hasReport
            // false.
            switch (data.end_clazz_report.status) {
                case 0:
                    task.setButtonText("未生成");
                    task.setStyle(1);
                    task.setButtonState(4);
                    task.setRoute(new FunctionRoute.Toast(fragment.getContext(), "报告将在结课后生成"));
                    break;
                case 1:
                    task.setButtonText("查看");
                    task.setStyle(2);
                    task.setButtonState(1);
                    task.setRoute(new PageRoute.ClazzFinishReport(
                            fragment.getContext(),
                            String.valueOf(clazzId)
                    ));
                    hasReport = true;
                    break;
            }
            final boolean finalHasReport = hasReport;
            task.setEvent(SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_endreport_btn>() {
                @Override
                public EventObject.myclazzdetail.click.click_myclazzdetail_endreport_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_endreport_btn o) {
                    return fillEvent(o);
                }

                public EventObject.myclazzdetail.click.click_myclazzdetail_endreport_btn fillEvent(EventObject.myclazzdetail.click.click_myclazzdetail_endreport_btn eventBean) {
                    eventBean.clazz_id = String.valueOf(clazzId);
                    // has_report is the text of the boolean, "true" or "false".
                    eventBean.has_report = String.valueOf(finalHasReport);
                    return eventBean;
                }
            }));
            tasks.add(task);

            endReportBean.setTasks(tasks);
            items.add(endReportBean);
        }
    }
}
