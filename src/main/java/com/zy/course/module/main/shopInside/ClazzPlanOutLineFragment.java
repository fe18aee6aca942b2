/*
 * Shows a read-only list of class plan items that it parses from a JSON string passed in the
 * fragment arguments under "clazzPlanListData". createContentView builds a ShopClazzPlanList with
 * refresh switched off, and initViews attaches listeners whose callbacks are all empty. initData
 * then parses the JSON, installs the non-network empty view and hands the parsed plans to the list
 * in one call. No request is made, so everything shown comes from the argument.
 */
package com.zy.course.module.main.shopInside;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.common.gson.CustomGson;
import com.galvevio.course.service.net.bean.ClazzPlanInfoBean;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.module.clazz.clazzplan.ClazzPlanFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonExceptionView;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;

import java.util.ArrayList;
import java.util.List;

public class ClazzPlanOutLineFragment extends BaseActionBarFragment {
    private final String clazzPlanFragmentName = ClazzPlanFragment.class.getSimpleName();
    private CommonList list;
    /**
     * Filled once in initData from the parsed bean. It stays empty when the argument is missing or
     * parses to null, and the list then shows the empty view.
     */
    private List<ClazzPlanInfoBean.ClazzPlansBean> clazzPlans = new ArrayList<>();

    @Override
    protected MainActionBar createActionBar() {
        return new CommonActionBar(getContext(), "课程大纲");
    }
    @Override
    protected View createContentView() {
        // initViews and initData both dereference list, so they rely on this method having run
        // first.
        list = new ShopClazzPlanList(context);
        list.setEnableReflash(false);
        return list;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Every callback is empty, so refresh, load-more, item taps and tab changes have no effect
        // on this screen.
        list.setOnControlListener(new CommonList.OnControlListener<ClazzPlanInfoBean.ClazzPlansBean>() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onItemClick(ClazzPlanInfoBean.ClazzPlansBean clazzPlansBean) {
            }

            @Override
            public void onTabSelected(int index) {

            }
        });
    }

    /**
     * Picks the placeholder shown when the list has no items: an image with a message for an empty
     * result, or a network-error view whose reload button does nothing here. initData only uses
     * the false branch.
     */
    private void showEmptyView(boolean isNetworkError) {
        if (!isNetworkError) {
            CommonExceptionView emptyView = new CommonExceptionView(context);
            emptyView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setImageResourceId(R.drawable.homework_empty);
            emptyView.setContent("还没有测验练习喔");
            list.setEmptyView(emptyView);
        } else {
            NetErrorView netErrorView = new NetErrorView(context);
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            list.setEmptyView(netErrorView);
            netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {

                }
            });
        }
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle argument) {
        super.initData(argument);
        list.setTabList(null);
        // Defaults to an empty string, so a missing key still reaches the parser; a null parse
        // result is handled below.
        String clazzPlanListData = "";
        if (getArguments().containsKey("clazzPlanListData")) {
            clazzPlanListData = getArguments().getString("clazzPlanListData");
        }
        // Installed before setItems, so an empty plan list shows this placeholder.
        showEmptyView(false);
        ClazzPlanInfoBean clazzPlanInfoBean = CustomGson.getInstance().fromJson(clazzPlanListData, ClazzPlanInfoBean.class);
        if (clazzPlanInfoBean != null) {
            clazzPlans.addAll(clazzPlanInfoBean.getClazz_plans());
        }
        list.setItems(clazzPlans, true);
    }
}
