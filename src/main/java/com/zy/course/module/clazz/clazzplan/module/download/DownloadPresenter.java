/*
 * Thin presenter for the download module: each method hands the plan detail data to its
 * DownloadViewManager, which does all the work.
 */
package com.zy.course.module.clazz.clazzplan.module.download;

import com.galvevio.course.service.net.bean.ClazzPlanDetailResultBean;
import com.zy.course.base.BaseModulePresenter;

public class DownloadPresenter extends BaseModulePresenter<DownloadViewManager> implements DownloadContract.IPresenter {

    public DownloadPresenter(DownloadViewManager viewManager) {
        super(viewManager);
    }

    public void startDownload(ClazzPlanDetailResultBean.Data data) {
        viewManager.startDownload(data);
    }

    /**
     * Also re-registers the downloader listener, since updateDownloadStatus does that on every
     * call.
     */
    public void updateStatus(ClazzPlanDetailResultBean.Data data) {
        viewManager.updateDownloadStatus(data);
    }
}
