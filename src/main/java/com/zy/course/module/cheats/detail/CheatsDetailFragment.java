/*
 * Shows a class plan's marked screenshots in two tabs, loads them page by page through
 * CheatsPresenter, and lets items be selected and deleted from the second tab. initData creates
 * the presenter and requests the first page. The presenter answers through showScreenshots or
 * showLoadError, and onDeleteSuccess starts a reload. Tab switches, pull-to-refresh, load-more and
 * item clicks reach the fragment through the control listener set in initViews. The fragment and
 * the list share state: pageNumber and the per-tab hasMore flags drive paging, screenshots holds
 * what is bound, and the list's status decides whether delete mode must be left before new data is
 * shown.
 */
package com.zy.course.module.cheats.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.service.net.bean.CheatsDetailResultBean;
import com.zy.course.R;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.module.clazz.main.ui.widget.MyClazzRefreshFootView;
import com.zy.course.ui.dialog.common.CommonNotificationDialog;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonExceptionView;
import com.zy.course.ui.widget.common.NetErrorView;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.function.FunctionRoute;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CheatsDetailFragment extends BaseActionBarFragment implements CheatDetailContract.IView {
    /**
     * Items currently bound to the list. Load-more appends pages here, and it is cleared when a
     * fresh first page or an error arrives.
     */
    List<CheatsDetailResultBean.DataBean.ScreenshotsBean> screenshots = new ArrayList<>();
    /**
     * Copy of the second tab's items, used to restore that tab without a request. Because it is a
     * separate list, clearing screenshots leaves it intact.
     */
    List<CheatsDetailResultBean.DataBean.ScreenshotsBean> secondTabItems = new ArrayList<>();
    /**
     * Copy of the first tab's items, kept for the same purpose as secondTabItems.
     */
    List<CheatsDetailResultBean.DataBean.ScreenshotsBean> firstTabItems = new ArrayList<>();

    private int tabType = 1;//选中标签的序号加 1
    private int pageNumber = 1;//页数编号
    private int pageSize = 10;//页数长度
    private CommonActionBar commonActionBar;
    private CheatsDetailList screenshotList;
    private String clazzPlanId;
    private CheatsPresenter presenter;
    CheatsDetailResultBean.DataBean firstPageData;
    CheatsDetailResultBean.DataBean morePageData;
    /**
     * Whether the second tab's last response reported further pages. onLoadMore reads it and
     * loadData resets it.
     */
    private boolean morePagesAvailable;
    /**
     * Whether the first tab's last response reported further pages. It is used the same way as
     * morePagesAvailable.
     */
    private boolean firstPageHasMore;
    /**
     * Playback flag from the most recent result. It decides whether tapping an item's jump time
     * opens the replay or shows a toast.
     */
    private boolean hadPlayBack;
    /**
     * End-of-data footer, added once when load-more runs out. It is removed and nulled on tab
     * switch and refresh so it is re-created only when a tab runs out again.
     */
    private MyClazzRefreshFootView footView;

    @Override
    protected MainActionBar createActionBar() {
        commonActionBar = new CommonActionBar(getContext(), "");
        return commonActionBar;
    }

    @Override
    protected View createContentView() {
        screenshotList = new CheatsDetailList(context);
        return screenshotList;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter = new CheatsPresenter(this);
        // Loading starts only when a class plan id is passed, and the presenter must already exist
        // because loadData calls it. The fragment must be created with arguments, because
        // getArguments() is dereferenced directly.
        if(getArguments().containsKey("clazz_plan_id")){
            clazzPlanId = getArguments().getString("clazz_plan_id");
            loadData(true);
        }
        if(getArguments().containsKey("title")){
            commonActionBar.setTitle(getArguments().getString("title"));
            commonActionBar.setControlText("");
            commonActionBar.hideShareButton();
        }
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        ArrayList<CharSequence> list = new ArrayList<>();
        list.add("");
        list.add("");
        screenshotList.setTabIndicatorPadding(ScreenUtil.dpToPx(context,15f));
        screenshotList.setTabList(list);//添加导航栏假数据 展示导航栏用
        screenshotList.setContentPadding(0,0,0,0);
        // Load-more is enabled and triggered automatically, so scrolling to the end calls
        // onLoadMore below.
        screenshotList.getRefreshLayout().setEnableLoadMore(true);
        screenshotList.getRefreshLayout().setEnableAutoLoadMore(true);
        screenshotList.getRefreshLayout().setEnableScrollContentWhenLoaded(true);
        screenshotList.setOnControlListener(new CheatsDetailList.OnCheatsControlListener() {
            @Override
            public void onTabSelected(int index) {
                // Tab index 0 becomes type 1 and index 1 becomes type 2. This value is sent to the
                // presenter and selects which cache and hasMore flag are used.
                tabType = index + 1;
                // The footer reflects the previous tab's end-of-data state, so it is dropped.
                // onLoadMore creates it again if this tab also runs out.
                screenshotList.getAdapter().removeFooterView(footView);
                footView = null;
                // Selections refer to the previous tab's items, so delete mode is left before the
                // new tab is shown.
                if(screenshotList.getStatus() == CheatsDetailList.STATUS.STATUS_DELETE){
                    toggleEditMode();
                }
                if(tabType ==1) {
                    // While firstPageData is null the tab is reloaded from page 1 without the
                    // blocking dialog. Otherwise its saved items are shown with its own hasMore
                    // flag.
                    if (firstPageData == null) {
                        loadData(false);
                    }else{
                        showScreenshots(firstTabItems, hadPlayBack,firstPageHasMore);
                    }
                }else{
                    if (morePageData == null) {
                        loadData(false);
                    }else{
                        showScreenshots(secondTabItems, hadPlayBack, morePagesAvailable);
                    }
                }

            }

            @Override
            public void onRefresh() {
                // Refresh drops the end footer and restarts the current tab at page 1.
                screenshotList.getAdapter().removeFooterView(footView);
                footView = null;
                loadData(false);
            }

            @Override
            void onDeleteClick(ArrayList<Integer> selectedIds) {
                // An empty selection never reaches the dialog or the presenter; the user gets a
                // toast instead.
                if(selectedIds.size() ==0){
                    showToastMessage("请先选择要删除项");
                    return;
                }
                CommonNotificationDialog dialog = new CommonNotificationDialog(context,"","确定删除选中的秘籍吗");
                dialog.setCanceledOnTouchOutside(false);
                dialog.showDoubleButton("", "",new CommonNotificationDialog.OnDoubleButtonClickListener(){
                    @Override
                    public void onLeftClick(View view) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(View view) {
                        // The dialog closes before the deletion request. When the deletion
                        // succeeds, onDeleteSuccess reloads the current tab.
                        dialog.dismiss();
                        //删除
                        presenter.deleteCheats(selectedIds);
                    }
                });
                dialog.show();

            }
            @Override
            public void onLoadMore() {
                // The current tab's own flag decides whether to page. Example: page 1 of tab 1
                // came back with hasMore true, so pageNumber goes from 1 to 2 and a page of 10
                // items is requested. showScreenshots then appends it to the items already shown.
                boolean next = false;
                if(tabType ==1){
                    next = firstPageHasMore;
                }else{
                    next = morePagesAvailable;
                }
                if (next) {
                    pageNumber++;
                    presenter.loadCheatsDetail(clazzPlanId,tabType,pageNumber,pageSize);
                }else{
                    //数据加载完毕
                    if(screenshotList!=null){
                        screenshotList.dismissLoadingDialog();
                        screenshotList.finishRefresh();
                        screenshotList.setFooterLoadMore(null);
                    }
                    if(footView==null) {
                        footView = new MyClazzRefreshFootView(context);
                        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                        footView.setLayoutParams(params);
                        footView.setText("");
                        screenshotList.getAdapter().addFooterView(footView);
                    }
                    footView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItemChildClick(View view, CheatsDetailResultBean.DataBean.ScreenshotsBean item) {
                switch (view.getId()){
                    case R.id.jump_layout:
                        if(hadPlayBack == true){
                            // The replay route gets the class plan id and the item's screenshot
                            // time.
                            RouteManager.getInstance().parseRoute(new PageRoute.VideoReplay(context,clazzPlanId,item.getScreenshot_time(),"-99"));
                        }else{
                            ToastUtil.showToast(context,"暂时还没有生成回放视频哦~");
                        }
                        break;
                    case R.id.cheat_thumbnail:
                        // Opens the full image URL, while the card itself shows the thumbnail URL.
                        RouteManager.getInstance().parseRoute(new FunctionRoute.OpenPicture(context, item.getOss_url()));
                        break;
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    /**
     * Flips the list between show and delete mode. setStatus clears the selection and adds or
     * removes the delete bar, and the current screenshots are then bound again.
     */
    public void toggleEditMode() {
        if(screenshotList.getStatus() == CheatsDetailList.STATUS.STATUS_SHOW){
            commonActionBar.setControlText("");
            screenshotList.setStatus(CheatsDetailList.STATUS.STATUS_DELETE);
        }else{
            commonActionBar.setControlText("");
            screenshotList.setStatus(CheatsDetailList.STATUS.STATUS_SHOW);
        }
        screenshotList.setItems(screenshots,false);

    }

    @Override
    public void showScreenshots(List<CheatsDetailResultBean.DataBean.ScreenshotsBean> screenshotsBeans,boolean hadPlayBack, boolean hasMore) {
        // Stored from every result, so restoring a tab from its saved items keeps the latest
        // value.
        this.hadPlayBack = hadPlayBack;
        // When the list is not loading more, the result is a first page: it replaces the bound
        // items and leaves delete mode. During load-more it is appended instead.
        if (!screenshotList.isLoading()) {
            screenshots.clear();
            if(screenshotList.getStatus() == CheatsDetailList.STATUS.STATUS_DELETE){
                toggleEditMode();
            }
        }
        screenshots.addAll(screenshotsBeans);
        // Each tab's saved items and hasMore flag are refreshed so the tab can be restored later.
        // Tab 1 clears the action bar control listener, while tab 2's control toggles delete mode.
        if(tabType == 1) {
            firstTabItems.clear();
            firstTabItems.addAll(screenshots);
            commonActionBar.setControlText("");
            commonActionBar.setOnClickControlListener(null);
            firstPageHasMore = hasMore;
        }else{
            commonActionBar.setControlText("");
            commonActionBar.setOnDelayedControlClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //清空选择项，进入到删除模式
                    toggleEditMode();
                }
            },300);
            morePagesAvailable = hasMore;
            secondTabItems.clear();
            secondTabItems.addAll(screenshots);
        }
        screenshotList.setItems(screenshots,!screenshotList.isLoading());
        // The load-more footer is attached only when there are items; an empty result gets none.
        if(screenshots.size() >0) {
            screenshotList.setFooterLoadMore(new MyClazzRefreshFootView(context));
        }else{
            screenshotList.setFooterLoadMore(null);
        }
        if(screenshotList !=null) {
            screenshotList.dismissLoadingDialog();
            screenshotList.finishLoadMore();
            screenshotList.finishRefresh();
        }
    }

    @Override
    public void showLoadError(boolean isNetError) {

        // The same indicators as in a successful load are stopped before the error state is shown.
        if(screenshotList !=null) {
            screenshotList.dismissLoadingDialog();
            screenshotList.finishLoadMore();
            screenshotList.finishRefresh();
        }
        screenshotList.setFooterLoadMore(null);
        screenshots.clear();
        // The current tab's page data is nulled so the next selection of this tab reloads it.
        if(tabType==1){
            firstPageData = null;
        }else{
            morePageData = null;
        }
        // Delete mode is left and the action bar control is detached, so an empty or failed list
        // cannot enter delete mode.
        if(screenshotList.getStatus() == CheatsDetailList.STATUS.STATUS_DELETE){
            toggleEditMode();
        }
        commonActionBar.setControlText("");
        commonActionBar.setOnClickControlListener(null);
        // The empty view is chosen before the list is bound again with no items.
        setEmptyView(isNetError);
        screenshotList.setItems(screenshots,true);
    }

    @Override
    public void onDeleteSuccess(ArrayList<Integer> ids) {
       loadData(false);
    }

    private void setEmptyView(boolean netError) {
        // Any error other than a network error shows the empty illustration. Its text differs
        // between the two tabs.
        if (!netError) {
            CommonExceptionView emptyView = new CommonExceptionView(context);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            emptyView.setImageResourceId(R.drawable.secret_empty);
            emptyView.setContent(tabType==1 ? "老师还没有标记秘籍喔" : "你还没有标记秘籍喔");
            screenshotList.setEmptyView(emptyView);
        } else {
            NetErrorView netErrorView = new NetErrorView(context);
            netErrorView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            screenshotList.setEmptyView(netErrorView);
            netErrorView.setOnNetWorkErrorButtonListener(new NetErrorView.OnNetWorkErrorButtonClick() {
                @Override
                public void onReloadClick() {
                    // Retry reloads the current tab from page 1 and shows the loading dialog.
                    loadData(true);
                }
            });
        }
    }
    @Override
    public void goBack(){
        // In delete mode, back leaves delete mode instead of closing the page.
        if(screenshotList.getStatus() == CheatsDetailList.STATUS.STATUS_DELETE){
            toggleEditMode();
        }else {
            super.goBack();
        }
    }
    /**
     * Restarts the current tab at page 1. The tab's hasMore flag is cleared first, so a load-more
     * fired before the response does not request page 2. Only the first load and the retry button
     * pass true to show the dialog.
     */
    private void loadData(boolean dialog) {
        if (dialog)
            screenshotList.showLoadingDialog();
        pageNumber = 1;
        if(tabType==1){
            firstPageHasMore = false;
        }else{
            morePagesAvailable = false;
        }
        screenshotList.finishRefresh();
        presenter.loadCheatsDetail(clazzPlanId,tabType,pageNumber,pageSize);
    }
}
