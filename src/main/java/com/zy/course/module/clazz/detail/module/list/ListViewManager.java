/*
 * Drives the class-detail RecyclerView and the action bar above it. showItems replaces the data
 * and attaches a new ClazzDetailItemDecoration, whose scroll callbacks fade the action bar's
 * title, function area and split line and toggle an overlay view. refreshItems swaps the data half
 * a second later and carries over finished flags. The items field is the one list given to the
 * adapter at construction, and every update clears and refills it in place before calling
 * notifyDataSetChanged.
 */
package com.zy.course.module.clazz.detail.module.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.course.helper.SafeLinearLayoutManager;
import com.zy.course.base.BaseModuleViewManager;
import com.zy.course.module.clazz.detail.adapter.ClazzDetailAdapter;
import com.zy.course.module.clazz.detail.bean.DetailItemBean;
import com.zy.course.module.clazz.detail.ui.widget.ClazzDetailActionBar;
import com.zy.course.module.clazz.detail.ui.widget.ClazzDetailItemDecoration;
import com.zy.course.module.clazz.detail.ui.widget.DetailInfoLayout;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.base.BaseRoute;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ListViewManager extends BaseModuleViewManager<ListPresenter> implements ListContract.IView {

    private ClazzDetailActionBar actionBar;
    private DetailInfoLayout infoLayout;
    private ClazzDetailItemDecoration itemDecoration;
    private RecyclerView recyclerView;
    private View overlayView;
    private ClazzDetailAdapter adapter;
    /**
     * Passed to the adapter in the constructor and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<DetailItemBean> items = new ArrayList<>();
    /**
     * Distance in dp over which the action bar changes. Half of it (45 dp, by integer division)
     * separates the title fade-out from the function fade-in.
     */
    private int scrollThreshold = 90;

    public ListViewManager(Context context, ClazzDetailActionBar actionBar, DetailInfoLayout infoLayout, RecyclerView recyclerView, View overlayView) {
        super(context);
        presenter = new ListPresenter(this);
        this.actionBar = actionBar;
        this.infoLayout = infoLayout;
        this.recyclerView = recyclerView;
        this.overlayView = overlayView;

        adapter = new ClazzDetailAdapter(items);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setLayoutManager(new SafeLinearLayoutManager(this.context));
    }


    public void showItems(List<DetailItemBean> items, boolean isRefresh) {

        // The previous decoration is removed first, so only one is attached and only its listener
        // drives the action bar.
        if (null != itemDecoration) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }

        // Here items is the parameter, not the field. The index of the first unlocked item goes to
        // the decoration, and it stays 0 when none is unlocked; for example, locked, locked,
        // unlocked gives 2.
        int currentPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isUnlocked()) {
                currentPosition = i;
                break;
            }
        }
        itemDecoration = new ClazzDetailItemDecoration(context, infoLayout, currentPosition, isRefresh);
        itemDecoration.setOnScrollListener(new ClazzDetailItemDecoration.OnScrollListener() {
            @Override
            public void onScrollOffset(float offset) {
                // Example: with the default 90, half is dpToPx(45). An offset of half/2 gives
                // progress 0.5, so the title and split line sit at alpha 0.5 while the functions
                // stay hidden.
                float half = ScreenUtil.dpToPx(context, scrollThreshold / 2);
                if (offset <= half) {
                    float progress = offset / half;
                    progress = progress > 1 ? 1 : (progress < 0 ? 0 : progress);
                    actionBar.setTitleAlpha(1 - progress);
                    actionBar.setFunctionAlpha(0f);
                    actionBar.setSplitAlpha(1 - progress);
                    overlayView.setVisibility(View.VISIBLE);
                }
                // Past the midpoint the function area fades in instead: an offset of 1.5 × half
                // gives progress 0.5, and from 2 × half on the clamp holds it at 1. At exactly
                // half both branches run and leave every alpha at 0.
                if (offset >= half) {
                    float progress = (offset - half) / half;
                    progress = progress > 1 ? 1 : (progress < 0 ? 0 : progress);
                    actionBar.setFunctionAlpha(progress);
                    actionBar.setTitleAlpha(0f);
                    actionBar.setSplitAlpha(progress);
                    overlayView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollInRange() {
                actionBar.setTitleAlpha(1f);
                actionBar.setFunctionAlpha(0f);
                actionBar.setSplitAlpha(1f);
                overlayView.setVisibility(View.GONE);
            }

            @Override
            public void onScrollAtTop() {
                actionBar.setTitleAlpha(1f);
                actionBar.setFunctionAlpha(0f);
                actionBar.setSplitAlpha(1f);
                overlayView.setVisibility(View.GONE);
            }

            @Override
            public void onScrollAtBottom() {
                actionBar.setTitleAlpha(0f);
                actionBar.setFunctionAlpha(1f);
                actionBar.setSplitAlpha(1f);
                overlayView.setVisibility(View.GONE);
            }
        });
        recyclerView.addItemDecoration(itemDecoration);

        // The data is copied into the field only after the decoration is attached, and then the
        // adapter is told that everything changed.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs 500 ms later on the main thread, so the items it compares are the field's contents at
     * that moment, not at call time. itemList is modified in place through setFinished.
     */
    public void refreshItems(final List<DetailItemBean> itemList) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // keep the finished state of the current items when the list shape is unchanged
                if (items.size() == itemList.size()) {
                    // Copying goes by index: if old item 2 is finished, new item 2 becomes
                    // finished. With different sizes the new flags stay as they were sent.
                    for (int i = 0; i < items.size(); i++) {
                        itemList.get(i).setFinished(items.get(i).isFinished());
                    }
                }
                items.clear();
                items.addAll(itemList);
                adapter.notifyDataSetChanged();
            }
        }, 500);
    }

    public void showLoadingState() {
        // Only sets a flag on the adapter; the list data is left unchanged.
        adapter.setPermissionSet(true);
    }

    public void openRoute(BaseRoute route) {
        // Routing goes through the shared RouteManager instance.
        RouteManager.getInstance().parseRoute(route);
    }

}
