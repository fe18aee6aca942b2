/*
 * Hosts the class preview page in one of two modes, task or result, chosen by the type argument.
 * The action bar takes its title from that mode, and initViews binds the task and result views.
 * initData sets up the ClazzPreviewRouter and binds a TaskViewManager and a ResultViewManager
 * built with this fragment. It then parses the json argument into a PreviewDataBean and dispatches
 * calls to ClazzPreviewPresenter. onStart runs a one-time share-coin claim when the presenter's
 * static flag is set, and onDestroyView clears the router.
 */
package com.zy.course.module.clazz.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.BaseEventFragment;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.module.clazz.preview.bean.PreviewDataBean;
import com.zy.course.module.clazz.preview.module.result.ResultViewManager;
import com.zy.course.module.clazz.preview.module.task.TaskViewManager;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.mvvm.function.task.TaskManager;

import org.apmem.tools.layouts.FlowLayout;

public class ClazzPreviewFragment extends BaseEventFragment {


    public interface TYPE_PAGE {

    }

    private CommonActionBar actionBar;
    /**
     * Public view references filled in by initViews; this fragment is passed to both view managers
     * in initData.
     */
    public ConstraintLayout layoutTask;
    public ImageView imgTaskTop;
    public TextView tvTaskTitle;
    public ConstraintLayout layoutTaskMaterial;
    public TextView tvTaskContent;
    public CommonButton btnTaskMaterial;
    public ConstraintLayout layoutTaskExercise;
    public ImageView imgTaskExercise;
    public TextView tvTaskExercise;
    public CommonButton btnTaskExercise;
    public ConstraintLayout layoutResult;
    public ConstraintLayout layoutResultTop;
    public ImageView imgResultTop;
    public TextView tvResultTop;
    public TextView tvClazzPlan;
    public TextView tvPreviewCount;
    public ConstraintLayout layoutResultMaterial;
    public ImageView imgResultMaterial;
    public TextView tvResultMaterial;
    public CommonButton btnResultMaterial;
    public ConstraintLayout layoutResultExercise;
    public TextView tvResultExerciseRight;
    public LinearLayout btnResultExerciseCheck;
    public TextView tvResultExerciseTotal;
    public FlowLayout layoutResultExerciseUser;
    public TextView tvResultExerciseTeacher;
    public CommonButton btnResultShare;

    /**
     * Page mode from the type argument; only task and result are acted on, and any other value
     * leaves the title unset and shows nothing.
     */
    private String type;
    /**
     * Null until initData parses it; the back handler checks for null before reading it.
     */
    private PreviewDataBean previewData;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_clazz_preview;
    }

    @Override
    protected MainActionBar createActionBar() {
        actionBar = new CommonActionBar(context);

        // Read here as well as in initData because the title depends on it. The fragment must be
        // created with arguments, since getArguments() is used without a null check.
        type = getArguments().getString("type");

        if ("task".equals(type)) {
            actionBar.setTitle("预习任务");
        } else if ("result".equals(type)) {
            actionBar.setTitle("预习结果");
        }

        actionBar.setOnClickBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back event is sent only in task mode once preview data is parsed; goBack
                // runs in every case.
                if ("task".equals(type) && previewData != null) {
                    SszStatisticsManager.Event().build(new Builder<EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_back_btn>() {
                        @Override
                        public EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_back_btn build(EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_back_btn o) {
                            return fill(o);
                        }

                        public EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_back_btn fill(EventObject.myclazzdetail.click.click_myclazzdetail_yuxi_guide_back_btn click_myclazzdetail_yuxi_guide_back_btn) {
                            click_myclazzdetail_yuxi_guide_back_btn.clazz_id = previewData.clazzIdNew;
                            click_myclazzdetail_yuxi_guide_back_btn.clazz_plan_id = previewData.clazzPlanId;
                            // The finished count comes from the exercise button only: state 1
                            // gives 1, anything else gives 0, against a fixed total of 2. For
                            // example, state 1 is recorded as 1 of 2.
                            click_myclazzdetail_yuxi_guide_back_btn.task_finish_num = btnTaskExercise.getButtonState() == 1 ? "1" : "0";
                            click_myclazzdetail_yuxi_guide_back_btn.task_total_num = "2";
                            return click_myclazzdetail_yuxi_guide_back_btn;
                        }
                    }).record();
                }

                goBack();
            }

        });

        return actionBar;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);

        // Each cast must match the view type in layout_clazz_preview, or a ClassCastException is
        // thrown here.
        layoutTask = (ConstraintLayout) v.findViewById(R.id.layout_task);
        imgTaskTop = (ImageView) v.findViewById(R.id.img_task_top);
        layoutTaskMaterial = (ConstraintLayout) v.findViewById(R.id.layout_task_material);
        tvTaskTitle = (TextView) v.findViewById(R.id.tv_task_title);
        tvTaskContent = (TextView) v.findViewById(R.id.tv_task_content);
        btnTaskMaterial = (CommonButton) v.findViewById(R.id.btn_task_material);
        layoutTaskExercise = (ConstraintLayout) v.findViewById(R.id.layout_task_exercise);
        imgTaskExercise = (ImageView) v.findViewById(R.id.img_task_exercise);
        tvTaskExercise = (TextView) v.findViewById(R.id.tv_task_exercise);
        btnTaskExercise = (CommonButton) v.findViewById(R.id.btn_task_exercise);

        layoutResult = (ConstraintLayout) v.findViewById(R.id.layout_result);
        layoutResultTop = (ConstraintLayout) v.findViewById(R.id.layout_result_top);
        imgResultTop = (ImageView) v.findViewById(R.id.img_result_top);
        tvResultTop = (TextView) v.findViewById(R.id.tv_result_top);
        tvClazzPlan = (TextView) v.findViewById(R.id.tv_clazz_plan);
        tvPreviewCount = (TextView) v.findViewById(R.id.tv_preview_count);
        layoutResultMaterial = (ConstraintLayout) v.findViewById(R.id.layout_result_material);
        imgResultMaterial = (ImageView) v.findViewById(R.id.img_result_material);
        tvResultMaterial = (TextView) v.findViewById(R.id.tv_result_material);
        btnResultMaterial = (CommonButton) v.findViewById(R.id.btn_result_material);
        layoutResultExercise = (ConstraintLayout) v.findViewById(R.id.layout_result_exercise);
        tvResultExerciseRight = (TextView) v.findViewById(R.id.tv_result_exercise_right);
        btnResultExerciseCheck = (LinearLayout) v.findViewById(R.id.btn_result_exercise_check);
        tvResultExerciseTotal = (TextView) v.findViewById(R.id.tv_result_exercise_total);
        layoutResultExerciseUser = (FlowLayout) v.findViewById(R.id.layout_result_exercise_user);
        tvResultExerciseTeacher = (TextView) v.findViewById(R.id.tv_result_exercise_teacher);
        btnResultShare = (CommonButton) v.findViewById(R.id.btn_result_share);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // The presenter side is set up before any view manager is bound or any task is dispatched.
        ClazzPreviewRouter.getInstance().initPresenter();

        try {
            ClazzPreviewRouter.getInstance()
                    .bindViewManager(new TaskViewManager(context, this))
                    .bindViewManager(new ResultViewManager(context, this));

            // Read again here so the dispatch choice below uses the same argument the title was
            // built from.
            type = getArguments().getString("type");

            previewData = CustomGson.getInstance().fromJson(getArguments().getString("json"), PreviewDataBean.class);
            // Preview data goes to the presenter first, since showTask and showResult both read
            // it.
            ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzPreviewPresenter>() {
                @Override
                public void accept(ClazzPreviewPresenter presenter) {
                    presenter.setPreviewData(previewData);
                }
            });

            // Only task and result start a view; any other type leaves both views unshown.
            if (type.equals("task")) {
                ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzPreviewPresenter>() {
                    @Override
                    public void accept(ClazzPreviewPresenter presenter) {
                        presenter.showTask();
                    }
                });
            } else if (type.equals("result")) {
                ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzPreviewPresenter>() {
                    @Override
                    public void accept(ClazzPreviewPresenter presenter) {
                        presenter.showResult();
                    }
                });
            }

        } catch (Throwable throwable) {
            // Any Throwable raised while binding, parsing or dispatching is reported instead of
            // crashing the page, and the remaining steps are skipped.
            ExceptionUtil.report(throwable);
        }


    }


    @Override
    public void onStart() {
        super.onStart();

        // One-shot flag on the presenter class. It is cleared before the dispatch, so each time it
        // is set leads to at most one claim when the page starts.
        if (ClazzPreviewPresenter.shouldRefresh) {
            ClazzPreviewPresenter.shouldRefresh = false;

            ClazzPreviewRouter.getInstance().dispatch(new BaseModuleRouter.Task<ClazzPreviewPresenter>() {
                @Override
                public void accept(ClazzPreviewPresenter presenter) {
                    // receiveShareCoin itself returns without a request unless a result with a
                    // positive share_coin is cached.
                    presenter.receiveShareCoin();
                }
            });
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible sets the named TaskManager status to true; hiding does
        // nothing.
        if (!hidden) {
            TaskManager.getInstance().setStatus("task_request_preview_result_form_inside", true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The router is cleared along with the views, since the view managers bound to it were
        // built with this fragment.
        ClazzPreviewRouter.getInstance().clear();
    }
}
