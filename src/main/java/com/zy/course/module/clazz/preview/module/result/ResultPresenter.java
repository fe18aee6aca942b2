/*
 * Presenter for the preview result screen that forwards each show call unchanged to its
 * ResultViewManager, which does all the binding. Callers should pass preview data before the
 * result or report, since those bindings read it.
 */
package com.zy.course.module.clazz.preview.module.result;

import com.galvevio.course.service.net.bean.ClazzPreviewResultBean;
import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.zy.course.base.BaseModulePresenter;
import com.zy.course.module.clazz.preview.bean.PreviewDataBean;

public class ResultPresenter extends BaseModulePresenter<ResultViewManager> implements ResultContract.IPresenter {

    public ResultPresenter(ResultViewManager viewManager) {
        super(viewManager);
    }

    public void showPreviewData(PreviewDataBean previewData) {
        viewManager.bindPreviewData(previewData);
    }

    public void showClazzPreviewResult(ClazzPreviewResultBean resultBean) {
        viewManager.bindClazzPreviewResult(resultBean);
    }

    public void showExerciseReport(ExerciseReportResultBean resultBean) {
        viewManager.bindExerciseReport(resultBean);
    }

    public void showResult() {
        viewManager.showResultView();
    }

    /**
     * Reloading only rebinds through showClazzPreviewResult; the share view built on the first
     * bind is kept.
     */
    public void reloadClazzPreviewResult(ClazzPreviewResultBean resultBean) {
        showClazzPreviewResult(resultBean);
    }
}
