/*
 * Passes list commands straight through to its ListViewManager, which creates this presenter and
 * holds all list state: the first show, the delayed refresh, the loading state and route opening.
 */
package com.zy.course.module.clazz.detail.module.list;

import com.zy.course.base.BaseModulePresenter;
import com.zy.course.module.clazz.detail.bean.DetailItemBean;
import com.zy.mvvm.function.route.base.BaseRoute;

import java.util.List;

public class ListPresenter extends BaseModulePresenter<ListViewManager> implements ListContract.IPresenter {

    public ListPresenter(ListViewManager viewManager) {
        super(viewManager);
    }

    /**
     * isRefresh is passed on unchanged to the item decoration that ListViewManager.showItems
     * builds.
     */
    public void showItems(List<DetailItemBean> itemList, boolean isRefresh) {
        viewManager.showItems(itemList, isRefresh);
    }

    public void refreshItems(List<DetailItemBean> itemList) {
        viewManager.refreshItems(itemList);
    }

    public void showLoadingState() {
        viewManager.showLoadingState();
    }

    public void openRoute(BaseRoute route) {
        viewManager.openRoute(route);
    }
}
