/*
 * Builds an abstract list screen from the fix_tab_list layout: an app bar holding a big and a
 * small nav bar that cross-fade as it collapses, a tab strip, and a pull-to-refresh RecyclerView.
 * The constructor inflates the views, then sets up refresh, nav bars, tab clicks and the list in
 * that order. The subclass's getAdapter, getTitle, getSmallTitle and getTitleBackgroundResource
 * are called during that setup, so they run before the subclass's own field initializers. Refresh,
 * tab change, item click and back are all forwarded to one OnControlListener. The selected tab is
 * kept in selectTabIndex and selectTabText, which setTabList checks when the titles are replaced.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.graphics.Color;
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

/**
 * 颗粒结构
 * |-- nav layout
 * |-- tab layout
 * |-- contentList
 * <p>
 * 搭配使用 TabListAdapter
 * <p>
 * 特性: 响应 tab 上下滑动改变透明度
 *
 * */

@Deprecated
public abstract class FixTabList<T extends BaseMultiItemEntity>  extends FrameLayout {

    /**
     * 主要组件
     */
    public AppBarLayout appBarLayout;
    protected View navLayout;
    protected CustomerTabLayout tabLayout;
    protected View tabsLine;
    public ReactSmartRefreshLayout refreshLayout;
    protected RecyclerView contentList;
    protected View rootView;
    protected LottieHeader lottieHeader;

    /**
     * Copy of the titles last passed to setTabList; getSelectTabText reads the selected title from
     * here.
     */
    protected ArrayList<CharSequence> tabTitles = new ArrayList<>();

    /**
     * The item click handler looks up the clicked item in this list by adapter position.
     */
    protected List<T> items = new ArrayList<>();

    protected final Context context;

    protected TabListAdapter<T> adapter;

    protected SafeLinearLayoutManager layoutManager;

    /**
     * Index of the selected tab, together with the title it had when chosen; setTabList compares
     * the two to decide whether the index is still valid.
     */
    protected int selectTabIndex = 0;
    protected String selectTabText;

    // nav bar
    protected BigActionBar bigNavBar;
    protected SmallActionBar backNavBar;
    protected SmallActionBar smallNavBar;

    /**
     * May be null; every call site checks it before forwarding an event.
     */
    protected OnControlListener<T> controlListener;

    protected abstract TabListAdapter<T> getAdapter();

    protected abstract String getSmallTitle();

    protected abstract String getTitle();

    protected abstract int getTitleBackgroundResource();

    public CustomerTabLayout getTab() {
        return tabLayout;
    }

    public void setTabIndicatorPadding(int padding) {
        if ( tabLayout != null ) {
            tabLayout.setTabIndicatorPadding(padding);
        }

    }

    /**
     * Receives the screen's user events; it is set through setOnControlListener and only one is
     * held at a time.
     */
    public interface OnControlListener<T extends BaseMultiItemEntity> {

        void onItemClick( T item );

        void onRefresh();

        void onTabSelected(int index);

        void onBackClick();
    }


    public FixTabList(@NonNull Context context) throws Throwable {
        this(context, null);
    }

    public FixTabList(@NonNull Context context, @Nullable AttributeSet attrs) throws Throwable {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance runs initViews and then afterInit,
     * which is empty.
     */
    public FixTabList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        afterInit();
    }

    private void initViews() throws Throwable{

        // Inflating with this view as root attaches the layout's children to it, so rootView is
        // this view and the lookups below search those children.
        rootView = LayoutInflater.from(context).inflate(R.layout.fix_tab_list, this);
        appBarLayout = rootView.findViewById(R.id.appbar);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        navLayout = rootView.findViewById(R.id.nav_layout);
        backNavBar = rootView.findViewById(R.id.back_nav);
        bigNavBar = rootView.findViewById(R.id.big_nav);
        smallNavBar = rootView.findViewById(R.id.small_nav);
        tabLayout = rootView.findViewById(R.id.tabs);
        tabsLine = rootView.findViewById(R.id.tabs_line);
        contentList = rootView.findViewById(R.id.content_list);
        tabLayout.setIndicatorShow(false);


        // Order matters: initActionBars calls the subclass title getters and initRecyclerView
        // calls getAdapter, and all views must be found before any of them run.
        initRefreshLayout();
        initActionBars();
        initTabClickListener();
        initRecyclerView();
    }

    private void initTabClickListener() {

        tabLayout.setOnItemClickListener(new CustomerTabLayout.OnItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                LogUtil.debug(TAG, "select tab " + index + " mSelectTabIndex " + selectTabIndex);
                // Tapping the tab that is already selected does nothing, so onTabSelected fires
                // only on a real change.
                if (index == selectTabIndex) {
                    return;
                }
                selectTabIndex = index;
                // Records the title so that setTabList can tell whether this index still points at
                // the same tab after the titles are reloaded.
                selectTabText = getSelectTabText();
                if ( FixTabList.this.controlListener != null ) {
                    FixTabList.this.controlListener.onTabSelected(selectTabIndex);
                }
            }

            @Override
            public void onItemDeselected(int index) {

            }
        });
    }

    private void initRecyclerView() {
        adapter = getAdapter();
        contentList.setAdapter(adapter);
        layoutManager = new SafeLinearLayoutManager(getContext());
        contentList.setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter but is looked up in items; the size check
                // stops an out-of-range get when the two lists differ in length.
                if ( FixTabList.this.controlListener != null && items != null && position < items.size() ) {
                    T item = items.get(position);
                    // Items whose type is 2 swallow the click and are not reported to the
                    // listener.
                    if ( item.getItemType() == 2 ) {
                        return;
                    }
                    FixTabList.this.controlListener.onItemClick(items.get(position));
                }
            }
        });
    }

    private void initActionBars() throws Throwable{

        // The nav area keeps at least a 44dp bar plus the status bar; for example, at density 3
        // that is 132px plus the status bar height.
        int h = ScreenUtil.dpToPx(context, 44) + SystemBarCompat.getStatusBarHeight(context);
        navLayout.setMinimumHeight(h);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int scrollRange = appBarLayout.getTotalScrollRange();
                // verticalOffset runs from 0 when fully expanded to -scrollRange when fully
                // collapsed, so fraction runs from 1 to 0; for example, a range of 300 with an
                // offset of -150 gives 0.5.
                float fraction = 1.0f * (scrollRange + verticalOffset) / scrollRange;
                LogUtil.info(TAG, "scrollRange " + scrollRange + " verticalOffset " + verticalOffset +
                        " fraction " + fraction);
                // Below 0.1 (an offset past -270 in that example) only the small bar shows, and
                // above 0.8 only the big bar shows; in between, both are visible, with the big bar
                // at alpha fraction and the small bar at 1 - fraction.
                if (fraction < 0.1) {
                    LogUtil.info(TAG, "完全关闭");
                    showSmallNavBar();
                } else if (fraction > 0.8) {
                    LogUtil.info(TAG, "完全展开");
                    showBigNavBar();
                } else {
                    bigNavBar.setVisibility(View.VISIBLE);
                    smallNavBar.setVisibility(View.VISIBLE);
                    bigNavBar.setAlpha(fraction);
                    smallNavBar.setAlpha(1 - fraction);
                }
            }
        });


        // One handler is shared by all three bars, so any back button reaches onBackClick.
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( controlListener != null ) {
                    controlListener.onBackClick();
                }
            }
        };

        // The back bar starts with a white icon to match the expanded big bar; showSmallNavBar and
        // showBigNavBar switch it between default and white.
        backNavBar.setBackIconWhite();
        backNavBar.setTitle("");
        // 透明背景
        backNavBar.setBackgroundColor(0xFFFFFF);
        backNavBar.setDividerVisibility(false);
        backNavBar.setOnBackClick(backClickListener);


        // The big and small bars hide their own back buttons, so the back button shown is the one
        // on backNavBar.
        bigNavBar.setBackBtnVisibility(false);
        bigNavBar.setTitleAndDesc(getTitle(), getSmallTitle());
        bigNavBar.setTitleBackground(getTitleBackgroundResource());
        bigNavBar.setOnBackClick(backClickListener);

        smallNavBar.setBackBtnVisibility(false);
        smallNavBar.setTitle(getTitle());
        smallNavBar.setBackgroundColor(Color.WHITE);
        smallNavBar.setOnBackClick(backClickListener);

    }

    /**
     * Restores full opacity because the cross-fade branch may have left the big bar partly faded;
     * INVISIBLE hides the small bar but keeps its layout space.
     */
    private void showBigNavBar() {
        backNavBar.setBackIconWhite();
        bigNavBar.setVisibility(View.VISIBLE);
        smallNavBar.setVisibility(View.INVISIBLE);
        bigNavBar.setAlpha(1);
    }

    /**
     * The same as showBigNavBar for the collapsed state, with the back icon switched to its
     * default look.
     */
    private void showSmallNavBar() {
        backNavBar.setBackIconDefault();
        bigNavBar.setVisibility(View.INVISIBLE);
        smallNavBar.setVisibility(View.VISIBLE);
        smallNavBar.setAlpha(1);
    }

    private void afterInit() {

    }

    private void initRefreshLayout() {
        // Only pull-down refresh is used: load-more, auto load and over-scroll drag are switched
        // off, and the header can be dragged to twice its height.
        refreshLayout.setHeaderMaxDragRate(2f);
        refreshLayout.setHeaderHeight(70f);
        refreshLayout.setHeaderInsetStart(20f);
        refreshLayout.setDragRate(0.9f);

        refreshLayout.setEnableScrollContentWhenLoaded(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableFooterTranslationContent(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);

        // A LottieHeader replaces the default refresh header; its moving and state callbacks below
        // do nothing.
        lottieHeader = new LottieHeader(context);
        refreshLayout.setRefreshHeader(lottieHeader);

        lottieHeader.setOnMovingListener(new LottieHeader.OnMovingListener() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

            }

            @Override
            public void onStateChanged(RefreshState refreshState) {
                if (refreshState.equals(RefreshState.PullDownToRefresh)) {

                } else if (refreshState.equals(RefreshState.ReleaseToRefresh)) {

                }
            }
        });
        // Pulling past the header calls onRefresh on the listener; this class never ends the
        // refresh itself, so the listener's owner must finish it.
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
     * @param tabs 表示tab的标题集合,长度大于等于1
     * */
    public void setTabList(ArrayList<CharSequence> tabs) throws Throwable{
        // A null or empty list hides the tab strip and its divider line, and leaves tabTitles and
        // the selection unchanged.
        if (tabs == null || tabs.size() < 1) {
            tabLayout.setVisibility(GONE);
            tabsLine.setVisibility(GONE);
            return;
        }
        tabLayout.setVisibility(VISIBLE);
        tabsLine.setVisibility(VISIBLE);

        tabTitles.clear();
        tabTitles.addAll(tabs);

        // Index 0 is always kept. A higher index falls back to 0 when it now names a different
        // title; for example, if the old tabs were A, B, C with index 2 ("C") and the new tabs are
        // A, C, the lookup returns "", which differs from "C", so the index resets.
        if ( selectTabIndex > 0 ) {
            if ( !getSelectTabText().equals(selectTabText) ) {
                // 刷新界面后,原来的索引可能与tab不匹配了
                selectTabIndex = 0;
            }
        }

        // Titles are loaded with the checked selection first, and tab colors are applied
        // afterwards.
        this.tabLayout.loadTitles(tabTitles, selectTabIndex);
        this.tabLayout.applyTabColors();

    }

    /**
     * Returns an empty string when the index is past the end of tabTitles instead of throwing.
     */
    private String getSelectTabText() {
        if (tabTitles != null && selectTabIndex < tabTitles.size()) {
            return tabTitles.get(selectTabIndex).toString();
        } else {
            return "";
        }
    }

    public void setTabMode( int mode ) {
        tabLayout.setTabMode(mode);
    }

    public void setEmptyView(View view) {
        // The adapter is created in the constructor, so it exists whenever this is called.
        adapter.setEmptyView(view);
    }

    public void setOnControlListener(OnControlListener<T> onRefreshListener) {
        this.controlListener = onRefreshListener;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        // Listeners are added, not replaced, so repeated calls stack.
        contentList.addOnScrollListener(listener);
    }

    public int getSelectTabIndex() {
        return selectTabIndex;
    }

    public static final String TAG = FixTabList.class.getSimpleName();

}
