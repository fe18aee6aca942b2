/*
 * Abstract list screen with a collapsing header. The constructor inflates one layout and wires up
 * a pull-to-refresh header, two navigation bars that swap as the header collapses, a row of tabs
 * and a RecyclerView. It asks the subclass for the adapter, the titles and the header background.
 * Pull-to-refresh, back taps, tab changes and item taps all go to a single OnControlListener,
 * which may be unset. Callers pass tab names through setTabList, which keeps the current selection
 * only while the same text still sits at that index.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.lmy.header.LottieHeader;
import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.base.util.SystemBarCompat;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.course.service.net.bean.BaseMultiItemEntity;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.ui.helper.TabListAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class TabList<T extends BaseMultiItemEntity> extends FrameLayout {
    /**
     * Tag for print log
     */
    public static final String TAG = TabList.class.getSimpleName();

    protected final Context context;

    /**
     * Data of content list
     */
    protected ArrayList<String> tabNames = new ArrayList<>();
    /**
     * Entries that item taps are looked up in by position; the click handler ignores positions at
     * or beyond its size.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * Index and text of the chosen tab, changed only by a user tap; setTabList compares the text
     * to decide whether the index survives a new list.
     */
    protected int selectTabIndex = 0;
    protected String selectTabText;
    // callback
    protected OnControlListener<T> controlListener;

    /**
     * Views of tab list
     */
    // root view
    protected View rootView;

    public AppBarLayout appBarLayout;
    // refresh
    public ReactSmartRefreshLayout refreshLayout;
    protected LottieHeader lottieHeader;
    // action bars
    protected View navLayout;
    protected SmallActionBar backNavBar;
    protected BigActionBar bigNavBar;
    protected SmallActionBar smallNavBar;
    // sub title list
    protected CustomerTabLayout tabLayout;
    protected View tabsLine;
    // content list
    protected RecyclerView contentList;
    /**
     * Created once in initRecycler from getAdapter(); setEmptyView relies on it being there.
     */
    protected TabListAdapter<T> adapter;
    protected SafeLinearLayoutManager layoutManager;

    public TabList(@NonNull Context context) throws Throwable {
        this(context, null);
    }

    public TabList(@NonNull Context context, @Nullable AttributeSet attrs) throws Throwable {
        this(context, attrs, 0);
    }

    public TabList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
            throws Throwable {
        super(context, attrs, defStyleAttr);
        // Assigned before initViews, which inflates the layout and converts dp with this context.
        this.context = context;
        // initViews calls the abstract getAdapter, getTitle, getSmallTitle and
        // getTitleBackgroundResource from inside the superclass constructor, so implementations
        // run before the subclass's own field initializers and must not depend on them.
        initViews();
        initHook();
    }

    /**
     * Init views of tab list
     */
    private void initViews() throws Throwable {
        // Because this view is passed as the parent, the layout's children are attached to it and
        // the returned rootView is this FrameLayout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_list, this);

        appBarLayout = rootView.findViewById(R.id.appbar);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);

        navLayout = rootView.findViewById(R.id.nav_layout);
        backNavBar = rootView.findViewById(R.id.back_nav);
        bigNavBar = rootView.findViewById(R.id.big_nav);
        smallNavBar = rootView.findViewById(R.id.small_nav);

        tabLayout = rootView.findViewById(R.id.tabs);
        tabsLine = rootView.findViewById(R.id.tabs_line);
        contentList = rootView.findViewById(R.id.content_list);

        // close indicator
        tabLayout.setIndicatorShow(false);

        // The setup steps only touch views looked up above; initRecycler runs last and creates the
        // adapter that setEmptyView later needs.
        initRefresh();
        initAppBar();
        bindTabListener();
        initRecycler();
    }

    private void initHook() {

    }

    private void bindTabListener() {
        tabLayout.setOnItemClickListener(new CustomerTabLayout.OnItemClickListener() {
            @Override
            public void onItemDeselected(int position) {
            }

            @Override
            public void onItemSelected(int position) {
                LogUtil.debug(TAG, "select tab " + position + " mSelectTabIndex " + selectTabIndex);
                // Tapping the tab that is already selected returns here, so onTabSelected fires
                // only when the index actually changes.
                if (position == selectTabIndex) return;
                selectTabIndex = position;
                // Remember the text so that setTabList can tell whether this tab keeps its index
                // after a reload.
                selectTabText = getSelectTabText();
                if (controlListener != null) {
                    controlListener.onTabSelected(selectTabIndex);
                }
            }
        });
    }

    public void setTabMode(int mode) {
        tabLayout.setTabMode(mode);
    }

    private void initRecycler() {
        adapter = getAdapter();
        contentList.setAdapter(adapter);
        layoutManager = new SafeLinearLayoutManager(getContext());
        contentList.setLayoutManager(layoutManager);

        // Taps are resolved through the items field, not the adapter's data; out-of-range
        // positions and entries of type 2 are dropped without calling the listener.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // items of type 2 are not clickable
                if (controlListener != null && items != null && position < items.size()
                        && items.get(position).getItemType() != 2) {
                    controlListener.onItemClicked(items.get(position));
                }
            }
        });
    }

    /**
     * Called once, during construction, to supply the adapter bound to the content list.
     */
    protected abstract TabListAdapter<T> getAdapter();

    private void initAppBar() throws Throwable {
        // The navigation area never shrinks below 44dp plus the status bar height, which leaves
        // room for the status bar above the bar content.
        navLayout.setMinimumHeight(ScreenUtil.dpToPx(context, 44.0F) + SystemBarCompat.getStatusBarHeight(context));
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Share of the header still showing, since verticalOffset runs from 0 when
                // expanded to -totalScrollRange when collapsed. With a range of 200, an offset of
                // -190 gives 0.05 and collapses, -30 gives 0.85 and expands, and -100 gives 0.5.
                float fraction = (totalScrollRange + verticalOffset) * 1.0f / totalScrollRange;
                LogUtil.info(TAG, "scrollRange " + totalScrollRange + " verticalOffset " +
                        verticalOffset + " fraction " + fraction);
                if (fraction < 0.1) {
                    LogUtil.info(TAG, "完全关闭");
                    showCollapsedBar();
                } else if (fraction > 0.8) {
                    LogUtil.info(TAG, "完全展开");
                    showExpandedBar();
                } else {
                    // Between the two thresholds both bars are visible and cross-fade; at 0.5 each
                    // one is half opaque.
                    bigNavBar.setVisibility(VISIBLE);
                    smallNavBar.setVisibility(VISIBLE);
                    bigNavBar.setAlpha(fraction);
                    smallNavBar.setAlpha(1.0f - fraction);
                }
            }
        });

        // One listener shared by all three bars; it forwards back taps only when a control
        // listener is set.
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlListener != null) {
                    controlListener.onBackClicked();
                }
            }
        };

        backNavBar.setBackIconWhite();
        backNavBar.setTitle("");
        // The alpha byte is zero, so this colour is fully transparent, unlike the opaque white set
        // on the small bar.
        backNavBar.setBackgroundColor(0xffffff);
        backNavBar.setDividerVisibility(false);
        backNavBar.setOnBackClick(backClickListener);

        bigNavBar.setBackBtnVisibility(false);
        // The abstract getters are read once here, so the bar text does not follow later changes
        // in what they return.
        bigNavBar.setTitleAndDesc(getTitle(), getSmallTitle());
        bigNavBar.setBackgroundResource(getTitleBackgroundResource());
        bigNavBar.setOnBackClick(backClickListener);

        smallNavBar.setBackBtnVisibility(false);
        smallNavBar.setTitle(getTitle());
        smallNavBar.setBackgroundColor(0xffffffff);
        smallNavBar.setOnBackClick(backClickListener);
    }

    protected abstract String getSmallTitle();

    protected abstract String getTitle();

    protected abstract int getTitleBackgroundResource();

    /**
     * Resetting alpha to 1 clears any partial fade left by the middle branch; the back icon turns
     * white over the expanded header.
     */
    private void showExpandedBar() {
        backNavBar.setBackIconWhite();
        bigNavBar.setVisibility(VISIBLE);
        smallNavBar.setVisibility(INVISIBLE);
        bigNavBar.setAlpha(1.0f);
    }

    /**
     * The mirror of showExpandedBar: the small bar becomes fully opaque and the back icon goes
     * back to its default look.
     */
    private void showCollapsedBar() {
        backNavBar.setBackIconDefault();
        bigNavBar.setVisibility(INVISIBLE);
        smallNavBar.setVisibility(VISIBLE);
        smallNavBar.setAlpha(1.0f);
    }

    private void initRefresh() {
        // Only pull-down refresh is used: load-more, auto load-more and over-scroll drag are all
        // switched off below.
        refreshLayout.setHeaderMaxDragRate(2.0f);
        refreshLayout.setHeaderHeight(70.0f);
        refreshLayout.setHeaderInsetStart(20.0f);
        refreshLayout.setDragRate(0.9f);
        refreshLayout.setEnableScrollContentWhenLoaded(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        lottieHeader = new LottieHeader(context);
        refreshLayout.setRefreshHeader((RefreshHeader) lottieHeader);
        lottieHeader.setOnMovingListener(new LottieHeader.OnMovingListener() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onStateChanged(RefreshState newState) {

                if (newState.equals(RefreshState.PullDownToRefresh)) {

                    // T头部开始向下拉动
                } else if (newState.equals(RefreshState.ReleaseToRefresh)) {

                    // T头部拉动到可以执行刷新
                }
            }

            @Override
            public void onMoving(boolean isDragging, float percent, int offset, int height,
                    int extendHeight) {
            }
        });

        // The pull gesture is only forwarded to controlListener.onRefresh; nothing in this class
        // ends the refresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (controlListener != null) {
                    controlListener.onRefresh();
                }
            }
        });

    }

    /**
     * Set tab list data
     */
    public void setTabList(ArrayList<String> tabList) throws Throwable {
        // A null or empty list hides the tab row and its divider, and leaves the previous names
        // and selection in place.
        if (tabList != null && tabList.size() >= 1) {
            tabLayout.setVisibility(VISIBLE);
            tabsLine.setVisibility(VISIBLE);
            this.tabNames.clear();
            this.tabNames.addAll(tabList);
            // A non-zero selection survives only if the same text is still at that index. For
            // example, if "B" was chosen at index 1 and the new names are [A, C, B], index 1 now
            // holds "C", so the selection returns to 0. A shorter list gives empty text and also
            // resets it.
            if (selectTabIndex > 0 && !getSelectTabText().equals(selectTabText)) {
                selectTabIndex = 0;
            }
            tabLayout.loadTitles(tabNames, selectTabIndex);
            tabLayout.applyTabColors();
        } else {
            tabLayout.setVisibility(GONE);
            tabsLine.setVisibility(GONE);
        }
    }

    private String getSelectTabText() {
        // Gives an empty string when the index is past the end of the names.
        return (tabNames != null && selectTabIndex < tabNames.size()) ? tabNames
                .get(selectTabIndex) : "";
    }

    public void setEmptyView(View emptyView) {
        // Works only because the constructor has already run initRecycler.
        adapter.setExceptionView(emptyView);
    }

    public void setOnControlListener(OnControlListener<T> listener) {
        // Can be set or replaced at any time, because every callback site checks for null.
        this.controlListener = listener;
    }

    /**
     * Interface of control list
     */
    public interface OnControlListener<T extends BaseMultiItemEntity> {

        void onTabSelected(int position);

        void onItemClicked(T item);

        void onBackClicked();

        void onRefresh();
    }

    public void setOnScrollListener(
            RecyclerView.OnScrollListener listener) {
        // Adds to the listeners rather than replacing them, so repeated calls stack listeners on
        // the content list.
        contentList.addOnScrollListener(listener);
    }

    public int getSelectTabIndex() {
        return selectTabIndex;
    }
}
