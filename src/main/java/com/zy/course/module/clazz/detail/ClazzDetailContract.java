/*
 * Groups the presenter interface for the class detail screen, covering detail loading by class id
 * and the opening and reporting of preview tasks.
 */
package com.zy.course.module.clazz.detail;

import com.galvevio.course.service.net.bean.ClazzDetailResultBean;

public class ClazzDetailContract {

    public interface IPresenter {

        void loadDetail(String clazzId, boolean init);

        String getClazzId();

        void openPreview(String taskId, String clazzId, String clazzPlanId, String title, ClazzDetailResultBean.Items.Preview previewBean);

        void reportPreviewTask(String taskId);
    }
}
