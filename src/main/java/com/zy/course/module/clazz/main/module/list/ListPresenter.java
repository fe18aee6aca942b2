/*
 * Passes list commands from its callers on to ListViewManager, which drives the MyClazz widget. It
 * also keeps a pending-refresh flag. ListViewManager sets this flag through markNeedsRefresh when
 * a status-1 item is clicked. refreshIfNeeded later turns the flag into a single filtered reload
 * through MyClazzRouter.
 */
package com.zy.course.module.clazz.main.module.list;

import com.galvevio.course.manage.PersonManager;
import com.zy.course.base.BaseModulePresenter;
import com.zy.course.base.BaseModuleRouter;
import com.zy.course.module.clazz.main.MyClazzPresenter;
import com.zy.course.module.clazz.main.MyClazzRouter;
import com.zy.course.module.clazz.main.bean.ClazzListItemBean;

import java.util.List;

public class ListPresenter extends BaseModulePresenter<ListViewManager> implements ListContract.IPresenter {
    private List<ClazzListItemBean> clazzItems;
    /**
     * Pending reload flag, set by markNeedsRefresh. It is cleared only inside refreshIfNeeded,
     * when a reload is actually sent.
     */
    private boolean needsRefresh = false;
    public ListPresenter(ListViewManager viewManager) {
        super(viewManager);
    }

    public void showList() {
        viewManager.showList();
    }

    public void hideList() {
        viewManager.hideList();
    }

    public void setRedDots(boolean practiceRedDot, boolean materialRedDot, boolean correctBookRedDot, boolean achievementRedDot, boolean achievementFlag) {
        viewManager.setRedDots(practiceRedDot, materialRedDot, correctBookRedDot, achievementRedDot, achievementFlag);
    }

    public void setClazzItems(List<ClazzListItemBean> clazzItems, boolean completed) {
        // Only this method replaces the stored reference. appendClazzItems below sends pages
        // straight to the view without changing it.
        this.clazzItems = clazzItems;
        viewManager.setClazzItems(this.clazzItems, completed);
    }

    public void appendClazzItems(List<ClazzListItemBean> clazzItems) {
        viewManager.appendClazzItems(clazzItems);
    }

    public void finishRefresh() {
        viewManager.finishRefresh();
    }

    public void finishLoadMore() {
        viewManager.finishLoadMore();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        viewManager.setLoadMoreEnabled(enabled);
    }

    public void setFootViewVisible(boolean visible) {
        viewManager.setFootViewVisible(visible);
    }

    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    // Reloads the class list once, if a refresh was requested and the user is logged in
    public void refreshIfNeeded() {
        // While the user is logged out the flag is kept, so a later call after login still
        // reloads.
        if (needsRefresh && PersonManager.getInstance().isLoggedIn()) {
            // Cleared before dispatching, so two calls in a row send only one reload.
            needsRefresh = false;
            MyClazzRouter.getInstance().dispatch(new BaseModuleRouter.Task<MyClazzPresenter>() {
                @Override
                public void accept(MyClazzPresenter presenter) {
                    // Passes true, whereas a pull-to-refresh from ListViewManager passes false.
                    presenter.applyFilter(true);
                }
            });
        }
    }
}
