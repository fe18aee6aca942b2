/*
 * Fragment whose whole view is an ExamTestList and which fills that list with test-practice papers
 * from the network, reloading on start, when shown again and on load-more. A response whose MD5 of
 * its JSON matches the last rendered one is skipped. Otherwise the papers are cached in allExams,
 * turned into subject tabs ordered by subject id, and filtered by the selected tab into
 * filteredExams. Errors empty the list, reset the hash and show a network error view whose reload
 * button calls loadExams again. Tapping a paper routes to its exercise page.
 */
package com.zy.course.module.exercise.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvevio.common.gson.CustomGson;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.common.utils.SecureUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ExamTestListBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.module.exercise.main.component.ExamTestList;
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

public class ExamTestFragment extends BaseFragment {
    /**
     * Tab labels, with the all-subjects label at index 0 when present, so list indexes must match
     * examList.getSelectTabIndex().
     */
    private ArrayList<String> subjectTabs = new ArrayList<>();
    /**
     * Null until a response with data arrives, and replaced as a whole on each new response.
     */
    private List<ExamTestListBean.DataBean.ExamListBean> allExams;
    private List<ExamTestListBean.DataBean.ExamListBean> filteredExams = new ArrayList<>();

    /**
     * MD5 of the last rendered response, compared in onSuccess to skip unchanged data.
     * showErrorState resets it.
     */
    private String lastDataHash = "";
    private CommonList examList;

    @Override
    protected View createEmptyView() {
        // initViews calls examList, so this method must run before initViews.
        examList = new ExamTestList(context);
        return examList;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews(View root) {
        examList.setOnControlListener(new CommonList.OnControlListener<ExamTestListBean.DataBean.ExamListBean>() {
            @Override
            public void onLoadMore() {
                // Load-more reloads the whole list without the loading dialog; the response
                // handler then calls finishLoadMore.
                loadExams(false);
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onItemClick(ExamTestListBean.DataBean.ExamListBean itemData) {
                RouteManager.getInstance().parseRoute(new PageRoute.ExercisePaper(context, itemData.getPaper_id()));

            }

            @Override
            public void onTabSelected(int index) {
                // Changing tabs only filters the cached papers again; no request is sent.
                filterExams();
            }
        });
    }

    /**
     * showLoading is true from onStart and from the reload button, and false from load-more and
     * from onHiddenChanged.
     */
    private void loadExams(boolean showLoading) {
        if (showLoading) {
            examList.showLoadingDialog();
        }
        NetService.getInstance().getBusinessService()
                .getExamTestList()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        ExamTestListBean examTestListBean = (ExamTestListBean) result;

                        // The dialog and the load-more indicator are stopped before the
                        // unchanged-data check, so they also stop when the response is skipped.
                        if (examList != null) {
                            examList.dismissLoadingDialog();
                            examList.finishLoadMore();
                        }

                        if (examTestListBean == null) {
                            return;
                        } else {
                            // Skip re-rendering when the response is unchanged
                            String newHash = SecureUtil.md5(CustomGson.getInstance().toJson(examTestListBean).getBytes());
                            if (lastDataHash.equals(newHash)) {
                                return;
                            } else {
                                lastDataHash = SecureUtil.md5(CustomGson.getInstance().toJson(examTestListBean).getBytes());

                            }
                        }


                        // When data is null, the hash is already stored but nothing is rendered.
                        if (examTestListBean.getData() != null) {
                            allExams = examTestListBean.getData().getList();
                            // Tabs must be rebuilt before filtering, because filterExams reads
                            // subjectTabs at the selected index.
                            buildSubjectTabs();
                            filterExams();


                        }

                    }

                    @Override
                    protected void onFail(int errCode, String errMsg) {
                        if (examList != null) {
                            examList.dismissLoadingDialog();
                            examList.finishLoadMore();
                        }
                        showErrorState(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (examList != null) {
                            examList.dismissLoadingDialog();
                            examList.finishLoadMore();
                        }
                        showErrorState(true);
                    }
                });
    }

    /**
     * The error view is installed before the list is emptied, so the empty list shows it. Clearing
     * the hash lets the next successful response be compared from scratch.
     */
    private void showErrorState(boolean refreshList) {
        showEmptyView(refreshList);
        filteredExams.clear();
        lastDataHash = "";
        examList.setItems(filteredExams, true);
    }

    private void showEmptyView(boolean realError) {
        // Passing false installs the empty-state layout shown when a tab has no papers. Passing
        // true installs a network error view whose reload button shows the loading dialog.
        if (!realError) {
            View emptyView = LayoutInflater.from(context).inflate(R.layout.error_book_index_item_exception, null);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            examList.setEmptyView(emptyView);
            ((ImageView) emptyView.findViewById(R.id.image)).setImageResource(R.drawable.js_assets_live_ic_homework_empty);
            ((TextView) emptyView.findViewById(R.id.content)).setText("你还没有测验练习喔");
        } else {
            NetErrorView netErrorView = new NetErrorView(context);
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            examList.setEmptyView(netErrorView);
            netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    loadExams(true);
                }
            });
        }
    }

    /**
     * Example: with tabs [all, Math, English, Physics] and index 2 selected, only English papers
     * are kept; index 0 keeps everything. When there are no tabs, no index is in range, so the
     * else branch keeps all papers.
     */
    private void filterExams() {
        filteredExams.clear();
        if (subjectTabs != null && subjectTabs.size() > examList.getSelectTabIndex()) {
            String tab = subjectTabs.get(examList.getSelectTabIndex());
            if (tab.equals("全部")) {
                filteredExams.addAll(allExams);
            } else {
                for (ExamTestListBean.DataBean.ExamListBean kecheng : allExams) {
                    if (tab.equals(kecheng.getSubject_name())) {
                        filteredExams.add(kecheng);
                    }
                }
            }
        } else {
            filteredExams.addAll(allExams);
        }

        // Called after data arrives, so this replaces any network error view with the empty-state
        // layout.
        showEmptyView(false);
        examList.setItems(filteredExams, true);
    }

    /**
     * Example: papers with subject ids 3 Physics, 1 Math, 1 Math and 2 English sort to Math, Math,
     * English, Physics. That yields three distinct tabs, so the all label is prepended, giving
     * four tabs.
     */
    private void buildSubjectTabs() {
        subjectTabs.clear();

        // A copy is sorted so allExams keeps the order the server sent.
        List<ExamTestListBean.DataBean.ExamListBean> allKechengs = new ArrayList<>();
        allKechengs.addAll(allExams);

        if (allKechengs.size() > 0) {
            Collections.sort(allKechengs, new Comparator<ExamTestListBean.DataBean.ExamListBean>() {
                public int compare(ExamTestListBean.DataBean.ExamListBean o1, ExamTestListBean.DataBean.ExamListBean o2) {
                    return o1.getSubject_id() - o2.getSubject_id();
                }
            });

            for (ExamTestListBean.DataBean.ExamListBean kecheng : allKechengs) {
                if (!subjectTabs.contains(kecheng.getSubject_name())) {
                    subjectTabs.add(kecheng.getSubject_name());
                }
            }
            allKechengs.clear();
        }

        // A single subject gets no tabs at all. Exactly two subjects get two tabs and no all
        // label.
        if (subjectTabs.size() < 2) {
            subjectTabs.clear();
        }

        if (subjectTabs.size() > 2) {
            subjectTabs.add(0, "全部");
        }
        examList.setTabList(subjectTabs);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When the fragment is shown again, it reloads quietly. The hash check skips rendering
            // if nothing changed.
            loadExams(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadExams(true);
    }
}
