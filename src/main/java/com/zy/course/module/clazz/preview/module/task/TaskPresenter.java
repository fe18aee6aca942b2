/*
 * Passes preview data, task results and the show-content request straight to its TaskViewManager,
 * adding no logic of its own. The view manager builds this presenter in its constructor and passes
 * itself in.
 */
package com.zy.course.module.clazz.preview.module.task;

import com.galvevio.course.service.net.bean.ClazzPreviewTaskResultBean;
import com.zy.course.base.BaseModulePresenter;
import com.zy.course.module.clazz.preview.bean.PreviewDataBean;

public class TaskPresenter extends BaseModulePresenter<TaskViewManager> implements TaskContract.IPresenter{

    public TaskPresenter(TaskViewManager viewManager) {
        super(viewManager);
    }

    public void showPreviewData(PreviewDataBean data) {
        viewManager.bindPreviewData(data);
    }

    public void showTaskResult(ClazzPreviewTaskResultBean result) {
        viewManager.bindTaskResult(result);
    }

    public void showContent() {
        viewManager.showContent();
    }
}
