/*
 * Shows a class's plans as a two-column grid and opens a plan's note list when an item is tapped.
 * initData reads the class id and title from the arguments and asks ClazzPlanCheatsPresenter to
 * load. The presenter answers through showPlans or showEmptyState, which replace the list's
 * contents and switch the grid between two columns and one. Load-more and the network-error reload
 * both go through fetchPlans, which requests the whole list again for the same class id.
 */
package com.zy.course.module.cheats;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.ClazzPlanCheatsResultBean;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonExceptionView;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

public class ClazzPlanCheatsFragment extends BaseActionBarFragment implements ClazzPlanCheatContract.IView {

    private String clazzId;

    private ClazzPlanCheatsPresenter presenter;

    private ClazzPlanCheatsList planList;
    private CommonActionBar commonActionBar;

    private GridLayoutManager layoutManager;

    /**
     * Backing list handed to planList.setItems; it is cleared and refilled on every result, never
     * appended to.
     */
    List<ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean> plans = new ArrayList<>();

    @Override
    protected MainActionBar createActionBar() {
        commonActionBar = new CommonActionBar(getContext(), "");
        return commonActionBar;
    }

    @Override
    protected View createContentView() {
        planList = new ClazzPlanCheatsList(context);
        // 15 dp of padding on the left, top and right, none at the bottom.
        int padding = ScreenUtil.dpToPx(context, 15.0F);
        planList.setContentPadding(padding, padding, padding, 0);
        return planList;
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Uses commonActionBar and planList below, so createActionBar and createContentView must
        // already have run; getArguments() must not be null.
        presenter = new ClazzPlanCheatsPresenter(this);

        // Without a clazz_id argument nothing is loaded.
        if (getArguments().containsKey("clazz_id")) {
            clazzId = getArguments().getString("clazz_id");
            fetchPlans(true);
        }
        if (getArguments().containsKey("title")) {
            commonActionBar.setTitle(getArguments().getString("title"));
        }

    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // No tabs are supplied, and onTabSelected below does nothing.
        planList.setTabList(null);
        layoutManager = new GridLayoutManager(context, 2);
        planList.setLayoutManager(layoutManager);
        // A 4 dp gap between the two columns, applied as a left offset on right-column items.
        planList.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dpToPx(context, 4.0F)));
        planList.setOnControlListener(new CommonList.OnControlListener<ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean>() {

            @Override
            public void onRefresh() {

            }

            // loadPlans takes no page argument and showPlans replaces all items, so load-more
            // refetches the full list rather than adding a page.
            @Override
            public void onLoadMore() {
                fetchPlans(false);
            }

            @Override
            public void onItemClick(ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean item) {
                // Passes the plan id as a string, with its title, to the note-list route.
                RouteManager.getInstance().parseRoute(new PageRoute.ClazzPlanNoteList(context, String.valueOf(item.getId()), item.getTitle()));
            }

            @Override
            public void onTabSelected(int index) {

            }
        });
    }

    @Override
    public void showPlans(List<ClazzPlanCheatsResultBean.DataBean.ClazzPlansBean> plans) {
        if (planList != null) {
            planList.dismissLoadingDialog();
            planList.finishLoadMore();
        }
        // Restores two columns in case an earlier empty state set one.
        layoutManager.setSpanCount(2);
        // Copies into this.plans so the list keeps its own collection rather than the presenter's.
        this.plans.clear();

        this.plans.addAll(plans);
        planList.setItems(this.plans, true);
    }

    @Override
    public void showEmptyState(boolean isNetError) {
        if (planList != null) {
            planList.dismissLoadingDialog();
            planList.finishLoadMore();
        }
        plans.clear();
        // One column while empty; showPlans sets two again.
        layoutManager.setSpanCount(1);
        setEmptyView(isNetError);
        planList.setItems(plans, true);
    }

    private void setEmptyView(boolean isNetError) {
        // false means the request succeeded with no plans, so a no-content picture and message are
        // shown; true shows a network error view whose reload fetches again with the loading
        // dialog.
        if (!isNetError) {
            CommonExceptionView emptyView = new CommonExceptionView(context);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setImageResourceId(R.drawable.secret_empty);
            emptyView.setContent("这个课程还没有秘籍喔");
            planList.setEmptyView(emptyView);
        } else {
            NetErrorView emptyView = new NetErrorView(context);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            planList.setEmptyView(emptyView);
            emptyView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    fetchPlans(true);
                }
            });
        }
    }

    private void fetchPlans(boolean showDialog) {
        // The first load and the reload button pass true; load-more passes false, and
        // finishLoadMore in the result handlers ends that state.
        if (showDialog) {
            planList.showLoadingDialog();
        }
        presenter.loadPlans(clazzId);
    }


    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int _spacing) {
            spacing = _spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            // no left spacing for items in the first column
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
            }
        }
    }
}
