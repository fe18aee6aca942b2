/*
 * Shows a pull-to-refresh list of class items and fades a title bar and a task bar in and out as
 * the list scrolls. Vertical scroll deltas are summed into a pixel offset. The title fades out
 * between 10dp and 42dp of scroll, and the task bar fades in from 42dp down to a bottom edge
 * reported by the adapter. Refresh, load-more, task-button clicks and incoming MyClazzMessage
 * events all go to one OnControlListener, which is null-checked at the moment each one fires.
 * Callers fill the list through setData or appendData, which change the list that the adapter was
 * built on and then notify it.
 */
package com.zy.course.module.clazz.main.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lmy.header.LottieHeader;
import com.lmy.smartrefreshlayout.ReactSmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.component.ImageWithRedPoint;
import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.galvevio.statistics.LogUtil;
import com.zy.course.R;
import com.zy.course.event.MyClazzMessage;
import com.zy.course.module.clazz.main.adapter.ClazzAdapter;
import com.zy.course.module.clazz.main.bean.ClazzListItemBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyClazz extends FrameLayout {
    public static final String TAG = MyClazz.class.getSimpleName();

    /**
     * Kept from the constructor and used to inflate the layout, convert dp to pixels and build the
     * refresh header.
     */
    private final Context context;

    private View rootView;

    /**
     * Public, so callers can reach the refresh layout directly as well as through the wrapper
     * methods below.
     */
    public ReactSmartRefreshLayout refreshLayout;
    private RecyclerView courseList;

    private ClazzAdapter adapter;
    /**
     * The same list instance is given to ClazzAdapter in initViews, so setData and appendData
     * change it in place; assigning a new list to this field would leave the adapter showing the
     * old one.
     */
    private List<ClazzListItemBean> items = new ArrayList<>();
    private SafeLinearLayoutManager layoutManager;

    private View footView;

    private LottieHeader lottieHeader;

    private OnControlListener controlListener;

    /**
     * A running total of the dy values from onScrolled, in pixels, and not read back from the
     * layout manager; only setData with resetPosition sets it back to zero.
     */
    private int scrollOffset = 0;
    private Parcelable savedState = null;

    private View navTitleView;
    private View navTaskView;
    private View topMaskView;

    public MyClazz(@NonNull Context context) {
        this(context, null);
    }

    public MyClazz(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews runs inside the constructor, so the adapter, refresh layout and nav views exist
     * before any public setter can be called.
     */
    public MyClazz(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
        init();
    }

    private void init() {

    }

    private void initViews() {
        // Passing this as the parent attaches the inflated children to this FrameLayout, so
        // rootView is this view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.my_clazz, this);

        refreshLayout = (ReactSmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);

        navTitleView = rootView.findViewById(R.id.nav_title);
        navTaskView = rootView.findViewById(R.id.nav_task);
        topMaskView = rootView.findViewById(R.id.top_mask);

        // Runs after refreshLayout has been looked up, because it configures that instance.
        initRefreshLayout();

        courseList = (RecyclerView) rootView.findViewById(R.id.courseList);
        adapter = new ClazzAdapter(items);
        courseList.setAdapter(adapter);
        layoutManager = new SafeLinearLayoutManager(getContext());
        courseList.setLayoutManager(layoutManager);
        courseList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Accumulating dy keeps the offset relative to the top of the list, as long as the
                // scroll started from the top.
                scrollOffset += dy;
                LogUtil.debug(TAG, "onScrolled " + scrollOffset);

                // The thresholds are converted on every callback; at 3 pixels per dp they come to
                // 30 px and 126 px.
                int stMinOffset = ScreenUtil.dpToPx(context, 10.0f);
                int stMaxOffset = ScreenUtil.dpToPx(context, 42.0f);
                if (scrollOffset >= stMinOffset && scrollOffset <= stMaxOffset) {
                    // Linear fade from 1 at the lower threshold to 0 at the upper one; with 30 and
                    // 126 px, an offset of 78 gives 1 - 48/96 = 0.5.
                    float alpha = 1 - (scrollOffset - stMinOffset) * 1.0f / (stMaxOffset - stMinOffset);
                    navTitleView.setAlpha(alpha);
                }
                // At or above the top of the list the title is fully opaque, which also covers
                // fast flings that skip the fade band.
                if (scrollOffset <= stMinOffset) {
                    navTitleView.setAlpha(1.0f);
                    navTitleView.setVisibility(View.VISIBLE);
                }
                // Past the upper threshold the title is hidden outright; below it, it is made
                // visible again if needed.
                if (scrollOffset >= stMaxOffset) {
                    navTitleView.setVisibility(View.INVISIBLE);
                } else {
                    if (navTitleView.getVisibility() != View.VISIBLE) {
                        navTitleView.setVisibility(View.VISIBLE);
                    }
                }

                // The top mask appears as soon as the list has left its top position.
                if (scrollOffset > 0) {
                    topMaskView.setVisibility(View.VISIBLE);
                } else {
                    topMaskView.setVisibility(View.GONE);
                }

                // The task bar is only updated when the adapter reports a positive task bottom;
                // until then navTaskView keeps whatever state it last had.
                if (adapter != null && adapter.getTaskBottom() > 0) {
                    int taskBottom = adapter.getTaskBottom();
                    if (scrollOffset >= stMaxOffset && scrollOffset <= taskBottom) {
                        // Fades from 0 at the upper threshold to 1 at the task bottom; with 126 px
                        // and a task bottom of 426 px, an offset of 276 gives 150/300 = 0.5.
                        float alpha = (scrollOffset - stMaxOffset) * 1.0f / (taskBottom - stMaxOffset);
                        navTaskView.setAlpha(alpha);
                    }
                    // Once the offset reaches the adapter's task bottom, the bar is fully opaque
                    // and the top mask is hidden.
                    if (scrollOffset >= taskBottom) {
                        navTaskView.setAlpha(1.0f);
                        topMaskView.setVisibility(View.GONE);
                    }
                    if (scrollOffset >= stMaxOffset) {
                        // Red points and click handlers are set only when the bar changes from not
                        // visible to visible, so the red points show the adapter's flags as of the
                        // moment the bar reappears.
                        if (navTaskView.getVisibility() != View.VISIBLE) {
                            navTaskView.setVisibility(View.VISIBLE);

                            ((ImageWithRedPoint) navTaskView.findViewById(R.id.practice)).setRedPointShow(adapter.isPracticeRedPoint());
                            ((ImageWithRedPoint) navTaskView.findViewById(R.id.secret_book)).setRedPointShow(adapter.isSecretBookRedPoint());
                            ((ImageWithRedPoint) navTaskView.findViewById(R.id.error_book)).setRedPointShow(adapter.isErrorBookRedPoint());
                            ((ImageWithRedPoint) navTaskView.findViewById(R.id.achieve)).setRedPointShow(adapter.isAchieveRedPoint());

                            // Each handler reads controlListener when clicked, so a listener set
                            // after the bar first appeared is still used.
                            navTaskView.findViewById(R.id.practice).setOnClickListener(new DebounceClickListener() {
                                @Override
                                protected void onDebounceClick(View v) {
                                    if (controlListener != null) {
                                        controlListener.onPracticeClick();
                                    }
                                }
                            });
                            navTaskView.findViewById(R.id.secret_book).setOnClickListener(new DebounceClickListener() {
                                @Override
                                protected void onDebounceClick(View v) {
                                    if (controlListener != null) {
                                        controlListener.onSecretBookClick();
                                    }
                                }
                            });
                            navTaskView.findViewById(R.id.error_book).setOnClickListener(new DebounceClickListener() {
                                @Override
                                protected void onDebounceClick(View v) {
                                    if (controlListener != null) {
                                        controlListener.onErrorBookClick();
                                    }
                                }
                            });
                            navTaskView.findViewById(R.id.achieve).setOnClickListener(new DebounceClickListener() {
                                @Override
                                protected void onDebounceClick(View v) {
                                    if (controlListener != null) {
                                        controlListener.onAchieveClick();
                                    }
                                }
                            });
                        }
                    } else {
                        // Below the upper threshold the task bar is hidden, and it is rebuilt the
                        // next time it appears.
                        navTaskView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void initRefreshLayout() {
        // The header can be dragged to twice its 70-unit height, and drag movement is scaled by
        // 0.9.
        refreshLayout.setHeaderMaxDragRate(2.0f);
        refreshLayout.setHeaderHeight(70.0f);
        refreshLayout.setDragRate(0.9f);

        refreshLayout.setEnableScrollContentWhenLoaded(true);

        refreshLayout.setEnableAutoLoadMore(true);

        refreshLayout.setEnableOverScrollDrag(false);

        lottieHeader = new LottieHeader(context);
        refreshLayout.setRefreshHeader(lottieHeader);
        lottieHeader.setOnMovingListener(new LottieHeader.OnMovingListener() {
            @Override
            public void onStateChanged(RefreshState state) {
                if (state.equals(RefreshState.PullDownToRefresh)) {

                } else if (state.equals(RefreshState.ReleaseToRefresh)) {

                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {

            }
        });
        // Both refresh and load-more only notify the listener; the caller must call finishRefresh
        // or finishLoadMore to end the matching animation.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (controlListener != null) {
                    controlListener.onRefresh();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (controlListener != null) {
                    controlListener.onLoadMore();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to attachment, so MyClazzMessage events reach this view only while
        // it is in a window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before calling the superclass, so no event arrives during detachment.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread while the view is attached; a MyClazzMessage starts the same
     * refresh as a pull-down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyClazzMessage event) {
        if (controlListener != null) {
            controlListener.onRefresh();
        }
    }

    /**
     * The setters below pass straight to the adapter, which exists from the constructor onward.
     */
    public void setFilterView(View view) {
        adapter.setFilterView(view);
    }

    public void setBannerView(View view) {
        adapter.setHeaderBannerView(view);
    }

    /**
     * Only the four red-point flags reach the adapter; the task bar reads them the next time it
     * becomes visible.
     */
    public void setAdapterFlags(boolean practiceRedPoint, boolean secretBookRedPoint, boolean errorBookRedPoint, boolean achieveRedPoint, boolean achievementFlag) {
        adapter.setRedPoints(practiceRedPoint, secretBookRedPoint, errorBookRedPoint, achieveRedPoint);
    }

    public void setEmptyView(View emptyView) {
        adapter.setEmptyView(emptyView);
    }

    /**
     * The view is kept so that setFootViewVisible can toggle it; each call adds the given view to
     * the adapter as a footer.
     */
    public void setFootView(View footView) {
        this.footView = footView;
        adapter.addFooterView(this.footView);
    }

    /**
     * Does nothing until setFootView has been called; GONE removes the footer's space, unlike
     * INVISIBLE.
     */
    public void setFootViewVisible(boolean visible) {
        if (footView != null) {
            footView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Replaces the whole contents and redraws every row; an empty list simply empties the adapter.
     */
    public void setData(@NonNull List<ClazzListItemBean> items, boolean resetPosition) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();

        // Scrolls to the top and sets the nav views to their offset-zero state; scrollOffset must
        // be zeroed too, or later fades would be computed from the old total.
        if (resetPosition) {
            layoutManager.scrollToPositionWithOffset(0, 0);
            scrollOffset = 0;
            navTaskView.setVisibility(View.INVISIBLE);
            topMaskView.setVisibility(View.INVISIBLE);
            navTitleView.setAlpha(1.0f);
            navTitleView.setVisibility(View.VISIBLE);
        }

        savedState = null;
    }

    /**
     * Adds to the end without moving the scroll position or the nav state.
     */
    public void appendData(@NonNull List<ClazzListItemBean> items) {
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    public void setEnableLoadMore(boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }

    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * The same listener is also given to the adapter, so rows and this view report to one
     * receiver.
     */
    public void setOnControlListener(OnControlListener controlListener) {
        this.controlListener = controlListener;
        adapter.setOnControlListener(this.controlListener);
    }

    /**
     * Adds a listener alongside the internal fade listener rather than replacing it.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        courseList.addOnScrollListener(listener);
    }

    /**
     * Callbacks from this view and its adapter: list refresh and load-more, item clicks and the
     * four task-bar buttons.
     */
    public interface OnControlListener {
        void onRefresh();
        void onItemClick(ClazzListItemBean item);
        void onLoadMore();
        void onPracticeClick();
        void onSecretBookClick();
        void onErrorBookClick();
        void onAchieveClick();
    }
}
