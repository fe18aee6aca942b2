/*
 * Forwards class detail info to its InfoViewManager. That view manager creates this presenter in
 * its own constructor and is reached through the inherited viewManager field.
 */
package com.zy.course.module.clazz.detail.module.info;

import com.zy.course.base.BaseModulePresenter;
import com.zy.course.module.clazz.detail.bean.DetailInfoBean;

public class InfoPresenter extends BaseModulePresenter<InfoViewManager> implements InfoContract.IPresenter {

    public InfoPresenter(InfoViewManager viewManager) {
        super(viewManager);
    }

    public void updateInfo(DetailInfoBean info) {
        viewManager.showDetailInfo(info);
    }
}
