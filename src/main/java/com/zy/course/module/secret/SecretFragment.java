/*
 * Shows two tabs of class items in a SecretList, tab 0 for files and tab 1 for secrets, sharing
 * one item list and one empty-view slot. Each load first shows data cached in person preferences,
 * then requests the server, and a successful reply replaces the list and is written back to the
 * cache. Replies are ignored if the user has switched tabs since the request started. Whether a
 * failure shows a full error view or just a toast depends on whether the cache had a list for that
 * tab.
 */
package com.zy.course.module.secret;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzFileBean;
import com.galvevio.course.service.net.bean.ClazzSecretBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.storage.StorageService;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.base.BaseFragment;
import com.zy.course.ui.widget.common.CommonExceptionView;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SecretFragment extends BaseFragment {

    private final String tag = SecretFragment.class.getSimpleName();

    /**
     * Created in createEmptyView and used by every method below, so initViews must run after it.
     */
    private CommonList list;
    private ArrayList<String> tabTitles = new ArrayList<>();
    /**
     * Reused for both tabs; each show method clears it before filling, so it always holds only the
     * current tab's items.
     */
    private List<ClazzFileBean.ClazzFileData.ClazzFile> items = new ArrayList<>();
    /**
     * Set only when the cached file list had data; then a network failure shows a toast over the
     * cached items instead of the error view.
     */
    private boolean fileLoaded;
    /**
     * Same role as fileLoaded, for the secrets tab.
     */
    private boolean secretLoaded;

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews(View rootView) {
        // Pull-to-refresh does nothing; load more and tab changes both reload the whole selected
        // tab, but only a tab change shows the loading dialog.
        list.setOnControlListener(new CommonList.OnControlListener<ClazzFileBean.ClazzFileData.ClazzFile>() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onItemClick(ClazzFileBean.ClazzFileData.ClazzFile item) {
                // Tab 0 opens the file item by id with source "myclazz"; any other tab opens a
                // note using id and name.
                if (list.getSelectTabIndex() == 0) {
                    RouteManager.getInstance().parseRoute(
                            new PageRoute.ClazzMaterial(context, String.valueOf(item.getId()), "myclazz")
                    );
                } else {
                    RouteManager.getInstance().parseRoute(
                            new PageRoute.ClazzNote(context, String.valueOf(item.getId()), item.getName())
                    );
                }
            }

            @Override
            public void onTabSelected(int index) {
                loadData(true);
            }
        });

        // Tabs are set before the first load because loadData picks the request from the selected
        // tab index.
        setupTabs();
        loadData(true);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected View createEmptyView() {
        list = new SecretList(context);
        return list;
    }

    /**
     * isFirst only controls the loading dialog; the request is chosen from the tab selected at
     * call time.
     */
    private void loadData(boolean isFirst) {

        LogUtil.debug(tag, "requestData");

        if (isFirst) {
            list.showLoadingDialog();
        }

        if (list.getSelectTabIndex() == 0) {
            loadFileList();
        } else {
            loadSecretList();
        }
    }

    private void loadFileList() {
        // The cached list is shown at once and also decides fileLoaded before the network reply
        // arrives.
        showFileData(StorageService.getInstance(context).getPersonPreferences().getClazzFileList(), true);

        NetService.getInstance().getBusinessService().getClazzFileList()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        ClazzFileBean clazzFileBean = (ClazzFileBean) result;
                        onFileLoaded(clazzFileBean);
                    }

                    protected void onFileLoaded(@NonNull ClazzFileBean clazzFileBean) {

                        // Both the dialog and the load-more state are cleared on every outcome, so
                        // the list never stays in a loading state.
                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }

                        // If the user moved to the secrets tab while this request ran, the reply
                        // is dropped so file items do not replace secret items.
                        if (list.getSelectTabIndex() == 0) {
                            showFileData(clazzFileBean, false);
                        }
                    }

                    @Override
                    protected void onFail(int resultCode, String msg) {

                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }

                        if (!fileLoaded) {
                            showError(true);
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }

                        if (!fileLoaded) {
                            showError(true);
                        } else {
                            // Falls back to a fixed network-error text when the throwable carries
                            // no message.
                            showToast(TextUtils.isEmpty(e.getLocalizedMessage()) ? "网络错误" : e.getLocalizedMessage());
                        }
                    }
                });
    }

    private void loadSecretList() {

        // Same cache-then-network order as loadFileList, using the secrets cache and secretLoaded.
        showSecretData(StorageService.getInstance(context).getPersonPreferences().getClazzSecretList(), true);

        NetService.getInstance().getBusinessService().getClazzSecretList()
                .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetworkSubscriber() {
                    @Override
                    protected void onSuccess(@NonNull ResultBean result) {
                        ClazzSecretBean clazzSecretBean = (ClazzSecretBean) result;
                        onSecretLoaded(clazzSecretBean);
                    }

                    protected void onSecretLoaded(@NonNull ClazzSecretBean clazzSecretBean) {

                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }

                        // Any tab other than 0 counts as the secrets tab, so the reply is kept
                        // only while the user is still there.
                        if (list.getSelectTabIndex() != 0) {
                            showSecretData(clazzSecretBean, false);
                        }
                    }

                    @Override
                    protected void onFail(int resultCode, String msg) {

                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }

                        if (!secretLoaded) {
                            showError(true);
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        if (list != null) {
                            list.dismissLoadingDialog();
                            list.finishLoadMore();
                        }

                        if (!secretLoaded) {
                            showError(true);
                        } else {
                            showToast(TextUtils.isEmpty(e.getLocalizedMessage()) ? "网络错误" : e.getLocalizedMessage());
                        }
                    }
                });
    }

    /**
     * With isCache true, a cached bean that has a list sets fileLoaded; with isCache false, the
     * bean is saved as the new cache. A null bean or missing data leaves items empty, because the
     * null dereference is caught and logged. In every case the empty view is reset to the no-data
     * placeholder and the list is redrawn, so an empty result shows that placeholder.
     */
    private void showFileData(ClazzFileBean clazzFileBean, boolean isCache) {
        items.clear();

        try{
            if (clazzFileBean.getData() != null &&
                    clazzFileBean.getData() != null &&
                    clazzFileBean.getData().getList() != null) {

                if (isCache) {
                    fileLoaded = true;
                } else {
                    StorageService.getInstance(context).getPersonPreferences().setClazzFileList(clazzFileBean);
                }

                items.addAll(clazzFileBean.getData().getList());
                for (ClazzFileBean.ClazzFileData.ClazzFile item : items) {
                    // The icon is stored on each item here because the adapter only reads
                    // iconResId and does not know which tab it shows.
                    item.iconResId = R.drawable.file_icon;
                }
            }

        } catch (Throwable t) {
            LogUtil.error(tag, "", t);
        }

        showEmptyState(false);
        list.setItems(items, true);
    }

    /**
     * Mirrors showFileData for the secrets tab; the reply's list holds the same ClazzFile items,
     * given the secret icon instead.
     */
    private void showSecretData(ClazzSecretBean clazzSecretBean, boolean isCache) {
        items.clear();

        try{
            if (clazzSecretBean.getData() != null &&
                    clazzSecretBean.getData() != null &&
                    clazzSecretBean.getData().getList() != null) {

                if (isCache) {
                    secretLoaded = true;
                } else {
                    StorageService.getInstance(context).getPersonPreferences().setClazzSecretList(clazzSecretBean);
                }

                items.addAll(clazzSecretBean.getData().getList());
                for (ClazzFileBean.ClazzFileData.ClazzFile item : items) {
                    item.iconResId = R.drawable.ic_secret;
                }
            }

        } catch (Throwable t) {
            LogUtil.error(tag, "", t);
        }

        showEmptyState(false);
        list.setItems(items, true);
    }

    /**
     * Sets the network-error view as the empty view, then clears the list so that view is what the
     * user sees.
     */
    private void showError(boolean isNetWorkError) {
        showEmptyState(isNetWorkError);
        items.clear();
        list.setItems(items, true);
    }

    /**
     * Builds a new full-size empty view on each call. The network-error view's reload button calls
     * loadData(true); the placeholder's text depends on the tab selected when it is built.
     */
    private void showEmptyState(boolean isNetWorkError) {
        if (isNetWorkError) {
            NetErrorView netErrorView = new NetErrorView(context);
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            list.setEmptyView(netErrorView);

            netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    loadData(true);
                }
            });
        } else {
            final CommonExceptionView exceptionView = new CommonExceptionView(context);
            exceptionView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            exceptionView.setImageResourceId(R.drawable.secret_empty);

            if (list.getSelectTabIndex() == 0) {
                exceptionView.setContent("还没有课程资料喔");
            } else {
                exceptionView.setContent("还没有课程秘籍喔");
            }

            list.setEmptyView(exceptionView);
        }
    }

    /**
     * The order of the two titles sets the indices that loadData and onItemClick check: 0 for
     * files, 1 for secrets.
     */
    private void setupTabs() {
        tabTitles.clear();
        tabTitles.add("课程资料");
        tabTitles.add("课程秘籍");

        list.setTabIndicatorPadding(ScreenUtil.dpToPx(context, 15f));
        list.setTabList(tabTitles);
    }
}
