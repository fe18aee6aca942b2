/*
 * Presenter for the report info section: loadReport hands the fetched report data unchanged to
 * InfoViewManager.showReport, which does all the rendering.
 */
package com.zy.course.module.exercise.report.module.info;

import com.galvevio.course.service.net.bean.ExerciseReportResultBean;
import com.zy.course.base.BaseModulePresenter;

public class InfoPresenter extends BaseModulePresenter<InfoViewManager> implements InfoContract.IPresenter {

    public InfoPresenter(InfoViewManager viewManager) {
        super(viewManager);
    }

    public void loadReport(ExerciseReportResultBean.Data data) {
        viewManager.showReport(data);
    }
}
