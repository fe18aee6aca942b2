/*
 * Thin presenter for the class-grade module: ClazzGradeViewManager creates it and receives the
 * paper and the range counts back from it for rendering.
 */
package com.zy.course.module.exercise.report.module.clazzgrade;

import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.zy.course.base.BaseModulePresenter;

/**
 * 本班成绩模块
 */
public class ClazzGradePresenter extends BaseModulePresenter<ClazzGradeViewManager> implements ClazzGradeContract.IPresenter {

    public ClazzGradePresenter(ClazzGradeViewManager viewManager) {
        super(viewManager);
    }

    /**
     * The paper is passed through unchanged to renderPaper, which derives the range thresholds
     * from total_score.
     */
    public void bindPaper(ExerciseReportResultBean.Paper paper) {
        viewManager.renderPaper(paper);
    }

    public void bindScoreRangeCount(ExerciseReportResultBean.ScoreRangeCount scoreRangeCount) {
        viewManager.renderScoreRange(scoreRangeCount);
    }
}
