/*
 * Loads the praise ranking for one class plan and shows it in a tabbed PriseList, with one tab for
 * each ranking category that has entries. initData reads the plan id from the arguments and starts
 * loadPraiseRank. The request runs on a pool thread and its callbacks run on the main thread. A
 * successful response goes to showRankData, which caches praiseRank, builds tabNames once and
 * opens the first tab through controlListener. A failure, or a response without data, goes to
 * showEmptyState, which shows either a retry view or a placeholder. rankList is the one buffer
 * handed to the list each time its contents change.
 */
package com.zy.course.module.praise;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.galvevio.course.service.net.bean.PriseRankResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.ui.widget.common.CommonExceptionView;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class PriseFragment extends BaseFragment {

    private PriseList priseList;
    private String planId;
    /**
     * Taken from the first successful response and never replaced afterwards, because showRankData
     * only reads the payload while this is still null.
     */
    private PriseRankResultBean.DataBean.PraiseRankBean praiseRank;
    /**
     * Labels are added in a fixed category order: combo, xuntang, mic, present. onTabSelected
     * turns a tab position back into a category by comparing these same label strings, so the two
     * places must use identical text.
     */
    private ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Reused for every display: it is cleared, refilled with one category's entries, and then
     * passed to setItems.
     */
    private ArrayList<PriseRankResultBean.DataBean.PraiseRankBean.BaseRankBean> rankList = new ArrayList<>();

    @Override
    protected View createEmptyView() {

        // The fragment's content is this list built in code, and getLayoutId returns 0, so no
        // layout resource is involved.
        priseList = new PriseList(context);
        return priseList;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void initData(Bundle bundle) {
        // Without the plan id argument, no request is made and the list stays as it was created.
        // getArguments() must not be null here.
        if (getArguments().containsKey("clazz_plan_id")) {
            planId = getArguments().getString("clazz_plan_id");
            loadPraiseRank(true);
        }
        priseList.setOnControlListener(controlListener);
    }

    private void loadPraiseRank(boolean isShowLoading) {
        if (isShowLoading) {
            priseList.showLoadingDialog();
        }
        // The request is subscribed on the shared thread pool and observed on the main thread, so
        // every callback below can touch views directly.
        NetService.getInstance().getBusinessService().getPraiseRank(planId)
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean data) {
                        // The cast assumes that this service call always delivers a
                        // PriseRankResultBean.
                        onRankSuccess((PriseRankResultBean) data);
                    }

                    protected void onRankSuccess(@NonNull PriseRankResultBean priseRankResultBean) {

                        // Each outcome first stops the loading dialog and the load-more indicator,
                        // and only then decides what to show.
                        if (priseList != null) {
                            priseList.dismissLoadingDialog();
                            priseList.finishLoadMore();
                        }
                        if (priseRankResultBean != null && priseRankResultBean.getData() != null) {
                            PriseRankResultBean.DataBean dataBean = priseRankResultBean.getData();
                            showRankData(dataBean);
                        } else {
                            // A response without a data payload is treated as "no ranking yet",
                            // which shows the placeholder without retry, unlike onFail and
                            // onError.
                            showEmptyState(false);
                        }

                    }

                    @Override
                    protected void onFail(int retCode, String errorMsg) {

                        if (priseList != null) {
                            priseList.dismissLoadingDialog();
                            priseList.finishLoadMore();
                        }
                        showEmptyState(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (priseList != null) {
                            priseList.dismissLoadingDialog();
                            priseList.finishLoadMore();
                        }
                        showEmptyState(true);
                    }
                });
    }

    private void showRankData(PriseRankResultBean.DataBean data) {
        // tabNames is cleared on every call but refilled only while praiseRank is still null.
        tabNames.clear();
        // Also requires getClazz_plan() and getClazz() to be non-null.
        priseList.getActionBar().setTitleAndDesc("课堂表扬榜", data.getClazz_plan().getClazz().getName());
        // Only categories whose list is non-null and non-empty get a tab. For example, with combo
        // and mic filled and the others empty, tabNames becomes [combo, mic], and position 1 shows
        // the mic entries.
        if (praiseRank == null) {
            praiseRank = data.getPraise_rank();
            if (praiseRank.getCombo_rank() != null && !(praiseRank.getCombo_rank().size()==0)) {
                tabNames.add("答题连对");
            }
            if (praiseRank.getXuntang_rank() != null && !(praiseRank.getXuntang_rank().size()==0)) {
                tabNames.add("优秀想法");
            }
            if (praiseRank.getMic_rank() != null && !(praiseRank.getMic_rank().size()==0)) {
                tabNames.add("优秀连麦");
            }
            if (praiseRank.getPresent_rank() != null && !(praiseRank.getPresent_rank().size()==0)) {
                tabNames.add("出勤榜");
            }
            priseList.setTabList(tabNames);
            priseList.getTab().setTabMode(1);
        }
        // With no tabs the placeholder is shown. Otherwise the first tab is selected by calling
        // the listener directly, so its rows appear without a user tap.
        if (tabNames.size() == 0) {

            showEmptyState(false);
        } else {

            controlListener.onTabSelected(0);
        }
    }

    private void showEmptyState(boolean isNetError) {
        // The empty view is set before the list is emptied, so the matching view is already in
        // place when setItems receives zero items.
        setEmptyView(isNetError);
        rankList.clear();
        priseList.setItems(rankList,true);
    }

    /**
     * A new view is built on every call. The network-error variant's reload button restarts
     * loadPraiseRank with the spinner shown.
     */
    private void setEmptyView(boolean isNetError) {
        if (!isNetError) {
            CommonExceptionView positiveErrorView = new CommonExceptionView(context);
            positiveErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            positiveErrorView.setImageResourceId(R.drawable.js_assets_live_ic_medal_not_finished);
            positiveErrorView.setContent("还没有表扬榜喔");
            priseList.setEmptyView(positiveErrorView);
        } else {
            NetErrorView netErrorView = new NetErrorView(context);
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            priseList.setEmptyView(netErrorView);
            netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    loadPraiseRank(true);
                }
            });
        }
    }

    /**
     * Only onTabSelected does any work. Refresh and load-more are left empty, and PriseList also
     * disables pull-to-refresh.
     */
    CommonList.OnControlListener controlListener = new CommonList.OnControlListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onTabSelected(int position) {
            // Before the first successful response there is no data to show, so a tab event is
            // ignored.
            if (praiseRank == null) return;
            // position must be below tabNames.size(). The labels are distinct, so at most one
            // branch matches, and that branch replaces the buffer's contents with its category's
            // entries.
            if (tabNames.get(position).equals("答题连对")) {
                rankList.clear();
                rankList.addAll(praiseRank.getCombo_rank());
            }
            if (tabNames.get(position).equals("优秀想法")) {
                rankList.clear();
                rankList.addAll(praiseRank.getXuntang_rank());
            }
            if (tabNames.get(position).equals("优秀连麦")) {
                rankList.clear();
                rankList.addAll(praiseRank.getMic_rank());
            }
            if (tabNames.get(position).equals("出勤榜")) {
                rankList.clear();
                rankList.addAll(praiseRank.getPresent_rank());
            }
            priseList.setItems(rankList, true);

        }

        @Override
        public void onItemClick(BaseMultiItemEntity item) {

        }

    };


}
