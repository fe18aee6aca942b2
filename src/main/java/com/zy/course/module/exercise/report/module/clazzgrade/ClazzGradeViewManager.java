/*
 * Fills the six score-range rows of the report fragment. renderPaper writes each row's icon, title
 * and threshold text from the paper's total score, and renderScoreRange writes the count for each
 * range. It creates its own ClazzGradePresenter and writes directly into the fragment's public
 * item views.
 */
package com.zy.course.module.exercise.report.module.clazzgrade;

import android.content.Context;

import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.galvevio.course.utils.ExceptionUtil;
import com.zy.course.R;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.exercise.report.ExerciseReportFragment;

import java.text.DecimalFormat;

/**
 * 本班成绩模块
 */
public class ClazzGradeViewManager extends BaseModuleViewManager<ClazzGradePresenter> implements ClazzGradeContract.IView {

    private ExerciseReportFragment fragment;

    public ClazzGradeViewManager(Context context, ExerciseReportFragment fragment) {
        super(context);
        presenter = new ClazzGradePresenter(this);
        this.fragment = fragment;
    }

    /**
     * The thresholds are 100%, 90%, 80% and 60% of total_score, formatted with "#.0" to one
     * decimal place. For example, a total of 50 gives 50.0, 45.0, 40.0 and 30.0, so the good row
     * reads 40.0-45.0 and the others row reads below 30.0.
     */
    public void renderPaper(ExerciseReportResultBean.Paper paper) {
        try {
            String fullScore = new DecimalFormat("#.0").format(paper.total_score);
            String excellent = new DecimalFormat("#.0").format(paper.total_score * 0.9f);
            String good = new DecimalFormat("#.0").format(paper.total_score * 0.8f);
            String normal = new DecimalFormat("#.0").format(paper.total_score * 0.6f);

            fragment.fullScoreItem.bindGrade(R.drawable.ic_exercise_report_grade_item_full_score,
                    "满分", "正确率100%，本次" + fullScore + "分");
            fragment.excellentItem.bindGrade(R.drawable.ic_exercise_report_grade_item_excellent,
                    "优秀", "正确率90%-100%，本次" + excellent + "分以上");
            fragment.goodItem.bindGrade(R.drawable.ic_exercise_report_grade_item_good,
                    "良好", "正确率80%-90%，本次" + good + "分-" + excellent + "分");
            fragment.normalItem.bindGrade(R.drawable.ic_exercise_report_grade_item_normal,
                    "一般", "正确率60%-80%，本次" + normal + "分-" + good+"分");
            fragment.othersItem.bindGrade(R.drawable.ic_exercise_report_grade_item_others,
                    "其他", "正确率低于60%，本次"+normal+"分以下");
            fragment.notSubmittedItem.bindGrade(R.drawable.ic_exercise_report_grade_item_not_submitted,
                    "待提交", "练习未提交");
            // The not-submitted row is the last one, so its separator is hidden.
            fragment.notSubmittedItem.hideSplit();
        } catch (Throwable e) {
            ExceptionUtil.report(e);
        }
    }

    /**
     * Each count goes to the row of the same range, in the same full-score to not-submitted order
     * that renderPaper uses.
     */
    public void renderScoreRange(ExerciseReportResultBean.ScoreRangeCount scoreRangeCount) {
        fragment.fullScoreItem.setNum(scoreRangeCount.full_score);
        fragment.excellentItem.setNum(scoreRangeCount.excellent);
        fragment.goodItem.setNum(scoreRangeCount.good);
        fragment.normalItem.setNum(scoreRangeCount.normal);
        fragment.othersItem.setNum(scoreRangeCount.others);
        fragment.notSubmittedItem.setNum(scoreRangeCount.not_submitted);
    }
}
