/*
 * Puts a class's detail info onto two widgets supplied by the caller: the action bar gets the
 * function data and the info layout gets the whole bean. The constructor builds the matching
 * InfoPresenter bound to this instance, so updates flow from InfoPresenter.updateInfo into
 * showDetailInfo.
 */
package com.zy.course.module.clazz.detail.module.info;

import android.content.Context;

import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.detail.bean.DetailInfoBean;
import com.zy.course.module.clazz.detail.ui.widget.ClazzDetailActionBar;
import com.zy.course.module.clazz.detail.ui.widget.DetailInfoLayout;

public class InfoViewManager extends BaseModuleViewManager<InfoPresenter> implements InfoContract.IView {

    private ClazzDetailActionBar actionBar;
    private DetailInfoLayout infoLayout;

    public InfoViewManager(Context context, ClazzDetailActionBar actionBar, DetailInfoLayout infoLayout) {
        super(context);
        presenter = new InfoPresenter(this);

        this.actionBar = actionBar;
        this.infoLayout = infoLayout;
    }

    /**
     * detailInfo must be non-null, because getFunctions is called on it before either widget is
     * updated.
     */
    public void showDetailInfo(DetailInfoBean detailInfo) {
        actionBar.setFunctionData(detailInfo.getFunctions());
        infoLayout.setClazzDetailInfo(detailInfo);
    }

}
