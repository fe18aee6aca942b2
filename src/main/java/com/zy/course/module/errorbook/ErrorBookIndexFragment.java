/*
 * Shows the user's error-book classes as a list with optional subject tabs. loadErrorBook fetches
 * everything in one request off the main thread and delivers the result back on it; applyResult
 * stores the full class list, buildSubjectTabs derives tab names from it and filterClazzLists
 * copies the classes matching the selected tab into the list. The selected tab index read from the
 * list widget is looked up in subjectNames, so names and tabs are rebuilt together. A failed
 * request clears the shown items and swaps in a network-error view whose retry reloads with the
 * loading dialog.
 */
package com.zy.course.module.errorbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ErrorBookResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class ErrorBookIndexFragment extends BaseFragment {

    /**
     * Full class list from the last response that carried data, replaced rather than merged on
     * each load, and null until the first such response.
     */
    private List<ErrorBookResultBean.ClazzListsBean> allClazzLists;
    /**
     * Distinct subject names in subject-id order, where index i matches tab i; left empty when
     * there are fewer than two subjects, which makes the filter keep every class.
     */
    private ArrayList<String> subjectNames = new ArrayList<>();
    /**
     * The list handed to the widget; the same instance is cleared and refilled rather than
     * replaced.
     */
    private List<ErrorBookResultBean.ClazzListsBean> filteredClazzLists = new ArrayList<>();

    private CommonList list;

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected View createEmptyView() {
        // The list widget is the fragment's whole view, kept in a field so initViews and the
        // network callbacks can reach it.
        list = new ErrorBookList(context);
        list.setRefreshBackground();
        return list;
    }

    @Override
    protected void initViews(View convertView) {
        // onLoadMore re-fetches the whole error book without a page number, so it acts as a silent
        // reload; the response handlers end the load-more state.
        list.setOnControlListener(new CommonList.OnControlListener<ErrorBookResultBean.ClazzListsBean>() {
            @Override
            public void onLoadMore() {
                loadErrorBook(false);
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onItemClick(ErrorBookResultBean.ClazzListsBean data) {
                // The class id is turned into a string for the route.
                RouteManager.getInstance()
                        .parseRoute(new PageRoute.ClazzErrorBook(context, data.getClazzId() + ""));
            }

            @Override
            public void onTabSelected(int tab) {
                // Re-filters the cached allClazzLists locally; changing tabs sends no request.
                filterClazzLists();
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Returning to view reloads without the loading dialog that onStart shows.
        if (!hidden) {
            loadErrorBook(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadErrorBook(true);
    }

    private void loadErrorBook(boolean loading) {

        if (loading) {
            list.showLoadingDialog();
        }
        NetService.getInstance()
                .getBusinessService()
                .getErrorBookList()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean resultBean) {
                        handleResult((ErrorBookResultBean) resultBean);
                    }

                    // All three outcomes dismiss the dialog and end load-more first, so neither is
                    // left showing whatever the result.
                    protected void handleResult(@NonNull ErrorBookResultBean resultBean) {
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }
                        applyResult(resultBean);
                    }

                    @Override
                    protected void onFail(int exceptionType, String errorMsg) {
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }
                        // true selects the network-error empty view with its reload button.
                        showErrorState(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }
                        showErrorState(true);
                    }
                });

    }

    private void applyResult(ErrorBookResultBean resultBean) {
        // A response without data leaves the previous classes and tabs as they were.
        if (resultBean.getData() == null) {
            return;
        }
        allClazzLists =  resultBean.getData().getClazzLists();
        // Tabs are rebuilt before filtering because filterClazzLists indexes subjectNames by the
        // selected tab.
        buildSubjectTabs();
        filterClazzLists();
    }

    private void filterClazzLists() {
        filteredClazzLists.clear();
        // 选中某一个tab
        if (subjectNames != null && subjectNames.size() > list.getSelectTabIndex()) {
            // The index is in range only when tabs exist; e.g. with names [Chinese, Math] and tab
            // 1 selected only Math classes are kept, while an empty name list falls to the else
            // branch and keeps every class.
            String subjectName = subjectNames.get(list.getSelectTabIndex());
            for (ErrorBookResultBean.ClazzListsBean item : allClazzLists) {
                if (subjectName.equals(item.getSubjectName())) {
                    filteredClazzLists.add(item);
                }
            }
        } else { // 选中全部
            filteredClazzLists.addAll(allClazzLists);
        }

        // The no-data layout becomes the empty view, so a tab with no classes shows it rather than
        // the network error.
        showEmptyView(false);

        list.setItems(filteredClazzLists, true);

    }

    private void showErrorState(boolean pullRefresh) {
        showEmptyView(pullRefresh);

        // 清空列表数据（隐藏列表）
        filteredClazzLists.clear();
        // Only the shown items are cleared; allClazzLists and the tabs keep their last values.
        list.setItems(filteredClazzLists, true);
    }

    private void showEmptyView(boolean pullRefresh) {
        // false gives the no-data layout; true gives a NetErrorView with a retry.
        if (!pullRefresh) {
            // With a null parent the inflated root gets no layout params, so they are set here to
            // match_parent in both directions.
            View empty = LayoutInflater.from(context).inflate(R.layout.error_book_index_item_exception, null);
            empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.setEmptyView(empty);
        } else {
            // 展示空试图
            NetErrorView netErrorView = new NetErrorView(context);
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.setEmptyView(netErrorView);
            netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    // Retry reloads with the loading dialog shown.
                    loadErrorBook(true);
                }
            });
        }
    }

    private void buildSubjectTabs() {
        subjectNames.clear();

        // 按科目id排序后收集不重复的科目名
        ArrayList<ErrorBookResultBean.ClazzListsBean> clazzListsBeans = new ArrayList<>();
        // Sorting a copy keeps allClazzLists, and so the displayed order, as the server sent it.
        clazzListsBeans.addAll(allClazzLists);
        if (clazzListsBeans.size() > 0) {
            Collections.sort(clazzListsBeans, new Comparator<ErrorBookResultBean.ClazzListsBean>() {
                @Override
                public int compare(ErrorBookResultBean.ClazzListsBean o1, ErrorBookResultBean.ClazzListsBean o2) {
                    // Ascending by subject id.
                    return o1.getSubjectId() - o2.getSubjectId();
                }
            });

            // Example: subjects (2, Math), (1, Chinese), (2, Math) sort to Chinese, Math, Math and
            // give [Chinese, Math]; contains skips repeats, so the first occurrence fixes the
            // order.
            for (ErrorBookResultBean.ClazzListsBean item : clazzListsBeans) {
                if (!subjectNames.contains(item.getSubjectName())) {
                    subjectNames.add(item.getSubjectName());
                }
            }
            clazzListsBeans.clear();
        }

        // The cleared list is still passed to setTabList, so tabs from an earlier load are
        // replaced by none.
        if (subjectNames.size() < 2) {//不足2 个
            subjectNames.clear();
        }
        list.setTabList(subjectNames);
    }

    @Override
    protected int getLayoutId() {
        // 视图由代码创建，无布局资源
        return 0;
    }

}
