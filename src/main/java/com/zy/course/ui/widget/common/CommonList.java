/*
 * Wraps an inflated layout holding a tab strip, a pull-to-refresh container and a RecyclerView
 * into a reusable list widget whose subclasses supply the adapter. The constructor inflates the
 * views and wires refresh gestures, tab clicks and item clicks, and all of these events go to a
 * single OnControlListener, so the caller hears nothing until setOnControlListener is called.
 * Callers push tab titles through setTabList and rows through setItems. The selected tab is
 * tracked by both index and title, so a reloaded title list can either keep or reset the
 * selection.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lmy.header.LottieHeader;
import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.ui.dialog.other.LoadingAnimDialog;
import com.zy.course.ui.helper.TabListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonList<T extends BaseMultiItemEntity> extends FrameLayout{
    public final static String TAG = CommonList.class.getSimpleName();
    /**
     * The Context passed to the constructor; it is used for inflation, for the refresh header and
     * for the loading dialog.
     */
    protected final Context context;
    protected CustomerTabLayout tabLayout;
    protected View tabLine;
    protected LinearLayout root;
    public ReactSmartRefreshLayout refreshLayout;
    protected RecyclerView contentList;
    private LoadingAnimDialog loadingDialog;
    protected LottieHeader header;
    protected TabListAdapter<T> adapter;
    protected LinearLayoutManager layoutManager;
    protected OnControlListener<T> controlListener;
    /**
     * Copy of the titles last given to setTabList; getSelectTabText reads the selected title from
     * it.
     */
    protected ArrayList<CharSequence> tabTexts = new ArrayList<>();
    /**
     * Its contents are replaced in place by setItems, and item clicks look rows up in it by
     * adapter position.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * Title of the selected tab, set only when the user picks a different tab; setTabList compares
     * against it to decide whether the index still points at the same tab.
     */
    protected String selectTabText;
    /**
     * Starts at 0, so the first tab counts as selected before any click.
     */
    protected int selectTabIndex = 0;

    public CommonList(@NonNull Context context) {
        this(context, null);
    }

    public CommonList(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews runs inside the super constructor chain of every subclass, so an overridden
        // getAdapter is called before subclass field initializers run and sees those fields unset.
        initViews();
        initExtra();
    }

    private void initExtra() {

    }

    protected void initViews() {
        // Inflating with this as root attaches the layout directly; every lookup must come before
        // the init helpers below, because they dereference these fields.
        View itemView = LayoutInflater.from(context).inflate(R.layout.common_list, this);
        root = itemView.findViewById(R.id.root);
        refreshLayout = itemView.findViewById(R.id.refresh_layout);
        tabLayout = itemView.findViewById(R.id.tabs);
        tabLine = itemView.findViewById(R.id.tabs_line);
        contentList = itemView.findViewById(R.id.content_list);
        tabLayout.setIndicatorShow(false);

        // Each helper relies on views found above; initRecyclerView also calls getAdapter, so the
        // adapter exists once construction ends.
        initRefreshLayout();
        initTabListener();
        initRecyclerView();
    }
    private void initTabListener() {
        tabLayout.setOnItemClickListener(new CustomerTabLayout.OnItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.debug(TAG, "select tab " + index + " mSelectTabIndex " + selectTabIndex);
                // Clicking the tab that is already selected returns early, so the listener only
                // hears real changes.
                if (index == selectTabIndex) {
                    return;
                }
                selectTabIndex = index;
                // The title is recorded alongside the index so that setTabList can later detect
                // when a new title list has moved this tab.
                selectTabText = getSelectTabText();
                if(controlListener != null)
                    controlListener.onTabSelected(selectTabIndex);
            }

            @Override
            public void onItemDeselected(int index) {
            }
        });
    }

    public CustomerTabLayout getTab() {
        return tabLayout;
    }
    public void setTabIndicatorPadding(int padding){
        if(tabLayout != null)
            tabLayout.setTabIndicatorPadding(padding);
    }
    private void initRecyclerView() {
        // Called once, during construction; the returned adapter is the one the item click
        // listener below is attached to.
        adapter = getAdapter();
        contentList.setAdapter(adapter);

        layoutManager = new SafeLinearLayoutManager(getContext());
        contentList.setLayoutManager(layoutManager);

        // A scroll listener is attached only when a subclass overrides getScrollChangeListener to
        // return one.
        if (getScrollChangeListener() != null)
            contentList.addOnScrollListener(getScrollChangeListener());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is bounds-checked against items before indexing, and rows whose
                // getItemType() returns 2 are not forwarded.
                if (controlListener != null && items!= null  && position < items.size()
                        &&items.get(position).getItemType() != 2){
                    controlListener.onItemClick(items.get(position));
                }
            }
        });
    }
    /**
     * Replaces both the RecyclerView's manager and the field, so the scroll reset in setItems acts
     * on the new manager.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
        contentList.setLayoutManager(layoutManager);
    }
    public void addItemDecoration(@NonNull RecyclerView.ItemDecoration itemDecoration){
        contentList.addItemDecoration(itemDecoration);
    }
    public void setContentPadding(int left, int top, int right, int bottom){
        contentList.setPadding(left, top, right, bottom);
        // Turning off clipping lets rows draw and scroll into the padding area instead of being
        // cut off at its edge.
        contentList.setClipToPadding(false);
        contentList.setClipChildren(false);
    }
    private void initRefreshLayout() {
        // The header can be dragged to twice its 70 height; load more and footer translation start
        // disabled, and setFooterLoadMore is what turns them on.
        refreshLayout.setHeaderMaxDragRate(2f);
        refreshLayout.setHeaderHeight(70f);
        refreshLayout.setHeaderInsetStart(20f);
        refreshLayout.setDragRate(0.9f);
        refreshLayout.setEnableScrollContentWhenLoaded(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnablePureScrollMode(false);
        refreshLayout.setEnableScrollContentWhenRefreshed(true);

        header = new LottieHeader(context);
        refreshLayout.setRefreshHeader((RefreshHeader) header);

        header.setOnMovingListener(new LottieHeader.OnMovingListener() {

            @Override
            public void onMoving(boolean isDragging, float percent, int offset, int headerHeight,
                          int extendHeight) {
            }

            @Override
            public void onStateChanged(RefreshState state) {
                if (state.equals(RefreshState.PullDownToRefresh)) {// start pull down
                }else if (state.equals(RefreshState.ReleaseToRefresh)) {// release to refresh
                }
            }

            @Override
            public void onFinish() {

            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh and load-more gestures reach the caller only through controlListener;
                // with no listener set they are dropped.
                if (controlListener != null) {
                    controlListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (controlListener != null) {
                    controlListener.onLoadMore();
                }
            }
        });

    }

    public ReactSmartRefreshLayout getRefreshLayout(){
        return refreshLayout;
    }

    public void setTabList(ArrayList<CharSequence> titles) {
        // Null or empty titles hide both the tab strip and its divider line, and leave tabTexts
        // and the selection untouched.
        if (titles == null || titles.size() < 1) {
            tabLayout.setVisibility(View.GONE);
            tabLine.setVisibility(View.GONE);
            return;
        }
        // Up to five titles use tab mode 1; six or more use mode 0.
        if (titles.size() <= 5) {
            tabLayout.setTabMode(1);
        } else {
            tabLayout.setTabMode(0);
        }
        tabLayout.setVisibility(View.VISIBLE);
        tabLine.setVisibility(View.VISIBLE);
        tabTexts.clear();
        tabTexts.addAll(titles);
        // The selection is kept only when the title at the old index is unchanged. For example,
        // with tab 2 "B" selected, new titles ["X","Y","Z"] put "Z" at index 2, so the selection
        // falls back to 0. If the list shrank below the old index, getSelectTabText returns "" and
        // the same reset happens. Index 0 is never reset.
        if(selectTabIndex > 0 && !getSelectTabText().equals(selectTabText)){
            selectTabIndex = 0;
        }
        tabLayout.loadTitles(tabTexts, selectTabIndex);
        tabLayout.applyTabColors();
    }

    private String getSelectTabText() {
        // Returns "" when the index is past the end; tabTexts itself is never null here, because
        // it is created with the field.
        if(tabTexts == null || selectTabIndex >= tabTexts.size()){
            return "";
        }
        return tabTexts.get(selectTabIndex).toString();
    }

    public void setItems(@NonNull List<T> items, boolean resetScroll) {
        // The contents are cleared and refilled while the same list instance is kept, then the
        // whole adapter is redrawn.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        if (resetScroll){
            // Offset 0 at position 0 puts the first row flush with the top.
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }
    public void setEmptyView(View emptyView) {
        adapter.setEmptyView(emptyView);
    }
    public void setFooterLoadMore(RefreshFooter footer){
        // A non-null footer enables load more and lets the footer push the content up; null
        // disables both but leaves any footer set earlier attached.
        if (footer != null) {
            setEnableLoadMore(true);
            refreshLayout.setEnableFooterTranslationContent(true);
            refreshLayout.setRefreshFooter(footer);
        } else {
            setEnableLoadMore(false);
            refreshLayout.setEnableFooterTranslationContent(false);
        }
    }

    public void setEnableLoadMore(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }

    /**
     * Controls whether pull-down refresh is allowed.
     */
    public void setEnableReflash(boolean enable){ refreshLayout.setEnableRefresh(enable);}

    protected abstract TabListAdapter<T> getAdapter();

    /**
     * The default null means no scroll listener; this is called from initRecyclerView during
     * construction.
     */
    protected RecyclerView.OnScrollListener getScrollChangeListener() {
        return null;
    }

    public interface OnControlListener<T extends BaseMultiItemEntity> {
        void onItemClick(T item);

        void onTabSelected(int index);

        void onRefresh();

        void onLoadMore();
    }

    public void setOnControlListener(OnControlListener<T> controlListener) {
        this.controlListener = controlListener;
    }

    /**
     * Adds rather than replaces, so each call stacks another listener.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener){
        contentList.addOnScrollListener(onScrollListener);
    }

    public int getSelectTabIndex() {
        return selectTabIndex;
    }

    public void finishLoadMore() {
        refreshLayout.finishRefresh();
    }

    public void finishRefresh() {
        refreshLayout.finishLoadMore();
    }

    public void autoRefresh(){
        refreshLayout.autoRefresh();
    }
    public boolean isLoading(){
        return refreshLayout.isLoading();
    }

    public void showLoadingDialog() {
        // The dialog is created on first show and reused afterwards; dismiss before any show does
        // nothing.
        if(loadingDialog == null){
            loadingDialog = new LoadingAnimDialog(context);
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    public void setRefreshBackground(){
        refreshLayout.setBackgroundColor(0xFFFAFBFB);
    }
}
