/*
 * Shows an exercise's score report page. initViews looks up the views and keeps most of them in
 * public fields so that module view managers can fill them. initData then binds the info,
 * class-grade, refresh and error view managers to the shared ExerciseReportRouter. It also passes
 * the exercise id from the arguments to ExerciseReportPresenter and starts the first load with a
 * loading message. Once the fragment has been hidden and shown again, the report is reloaded
 * without the loading message.
 */
package com.zy.course.module.exercise.report;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.galvevio.base.ui.MainActionBar;
import com.zy.course.R;
import com.zy.course.base.BaseEventFragment;
import com.zy.course.module.exercise.report.module.clazzgrade.ClazzGradeViewManager;
import com.zy.course.module.exercise.report.module.error.ErrorViewManager;
import com.zy.course.module.exercise.report.module.info.InfoViewManager;
import com.zy.course.module.exercise.report.module.refresh.RefreshViewManager;
import com.zy.course.module.exercise.report.ui.widget.ExerciseReportGradeItemLayout;
import com.zy.course.module.exercise.report.ui.widget.ExerciseReportQuestionLayout;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonButton;

public class ExerciseReportFragment extends BaseEventFragment {

    /**
     * Kept private because it is only handed to the refresh and error view managers in initData.
     */
    private ReactSmartRefreshLayout refreshLayout;
    /**
     * Public so that view managers holding this fragment, such as ClazzGradeViewManager, can write
     * to these views directly; they stay null until initViews has run.
     */
    public ConstraintLayout topGradeLayout;
    public TextView gradeContentView;
    public TextView gradeUserView;
    public TextView gradeTotalView;
    public TextView timeView;
    public ExerciseReportQuestionLayout choiceQuestionLayout;
    public ExerciseReportQuestionLayout fillingQuestionLayout;
    public ExerciseReportQuestionLayout responseQuestionLayout;
    public LinearLayout overdueLayout;
    public View splitView;
    public ExerciseReportGradeItemLayout fullScoreItem;
    public ExerciseReportGradeItemLayout excellentItem;
    public ExerciseReportGradeItemLayout goodItem;
    public ExerciseReportGradeItemLayout normalItem;
    public ExerciseReportGradeItemLayout othersItem;
    public ExerciseReportGradeItemLayout notSubmittedItem;
    public CommonButton checkAnalysisButton;

    /**
     * Created along with the fragment, and its constructor registers it with the router singleton,
     * so it is registered before initData binds any view manager.
     */
    private ExerciseReportPresenter presenter = new ExerciseReportPresenter();
    /**
     * Set on hide and cleared on the next show, so each hide/show cycle triggers at most one
     * silent reload.
     */
    private boolean needsReload = false;

    @Override
    protected int getContentLayoutId() {
        return R.layout.layout_exercise_report;
    }

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(context, "成绩报告");
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        refreshLayout = contentView.findViewById(R.id.layout_refresh);
        topGradeLayout = contentView.findViewById(R.id.layout_top_grade);
        gradeContentView = contentView.findViewById(R.id.tv_grade_content);
        gradeUserView = contentView.findViewById(R.id.tv_grade_user);
        gradeTotalView = contentView.findViewById(R.id.tv_grade_total);
        timeView = contentView.findViewById(R.id.tv_time);
        choiceQuestionLayout = contentView.findViewById(R.id.layout_question_choice);
        fillingQuestionLayout = contentView.findViewById(R.id.layout_question_filling);
        responseQuestionLayout = contentView.findViewById(R.id.layout_question_response);
        overdueLayout = contentView.findViewById(R.id.layout_top_overdue);
        splitView = contentView.findViewById(R.id.view_split);
        fullScoreItem = contentView.findViewById(R.id.layout_grade_item_full_score);
        excellentItem = contentView.findViewById(R.id.layout_grade_item_excellent);
        goodItem = contentView.findViewById(R.id.layout_grade_item_good);
        normalItem = contentView.findViewById(R.id.layout_grade_item_normal);
        othersItem = contentView.findViewById(R.id.layout_grade_item_others);
        notSubmittedItem = contentView.findViewById(R.id.layout_grade_item_not_submitted);
        checkAnalysisButton = contentView.findViewById(R.id.btn_check_analysis);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Uses refreshLayout and the inherited errorLayout, so initViews must already have run;
        // the info and class-grade managers receive the fragment itself to reach its public views.
        ExerciseReportRouter.getInstance()
                .bindViewManager(new InfoViewManager(context, this))
                .bindViewManager(new ClazzGradeViewManager(context, this))
                .bindViewManager(new RefreshViewManager(context, refreshLayout))
                .bindViewManager(new ErrorViewManager(context, errorLayout, refreshLayout));

        // The fragment must be created with an arguments bundle; if the "exercise_id" key is
        // absent, getString returns null and that null id is stored in the presenter.
        String exerciseId = getArguments().getString("exercise_id");

        presenter.setExerciseId(exerciseId);
        // Passing true shows the loading message, which happens only on this first load.
        presenter.loadReport(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding only marks the report as stale; the request is made when the fragment becomes
        // visible again, with false so that no loading message covers the page.
        if (hidden) {
            needsReload = true;
        } else {
            if (needsReload) {
                needsReload = false;
                presenter.loadReport(false);
            }
        }
    }
}
