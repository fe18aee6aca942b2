/*
 * Holds one left banner for the presenter: setBanner replaces any earlier value, and getBanner
 * returns null until one has been stored.
 */
package com.zy.course.module.video.module.audition.module.operation;

import com.galvevio.course.service.net.bean.LiveReplayBean;
import com.zy.course.module.video.BaseModel;

public class OperationModel extends BaseModel<OperationPresenter> implements OperationContract.IModel {
    private LiveReplayBean.DataBean.LeftBanner banner;

    public OperationModel(OperationPresenter presenter) {
        super(presenter);
    }

    @Override
    public void setBanner(LiveReplayBean.DataBean.LeftBanner banner) {
        this.banner = banner;
    }

    @Override
    public LiveReplayBean.DataBean.LeftBanner getBanner() {
        return banner;
    }
}
