/*
 * Horizontal tab bar that turns a list of MultiBottomBarItem into equal-width
 * MultiBottomBarItemView children and keeps one of them highlighted. All children share one click
 * listener, which records statistics, moves the highlight and then forwards the item's id to the
 * external tab listener. The selected position is an item id, matched against each view's
 * getPosition. It is seeded from ScreenMain.pendingTabIndex whenever the items are replaced.
 * onDraw paints a one-pixel divider along the top edge.
 */
package com.galvevio.base.component.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.course.module.main.screen.main.ScreenMain;
import com.galvevio.course.statistic.SszStatisticsManager;
import com.galvevio.course.statistic.event.Builder;
import com.galvevio.course.statistic.event.EventObject;
import com.zy.course.R;

import java.util.ArrayList;
import java.util.List;

public class MultiBottomBar extends LinearLayout {
    /**
     * Holds an item id rather than a child index; selectPosition does nothing when the requested
     * id already matches.
     */
    private int currentPosition = 0;
    private Paint dividerPaint;

    /**
     * 与数据下标对应
     */
    private List<MultiBottomBarItemView> itemViews;
    /**
     * The last list passed to setMultiBottomBarItems; views are built from it only in that call,
     * so later changes to the list appear only after the next rebuild.
     */
    private List<MultiBottomBarItem> items;

    private OnTabClickListener tabClickListener;
    private MultiBottomBarItemView.OnMultiBottomBarItemClickListener itemClickListener;

    public MultiBottomBar(Context context) {
        super(context);

        dividerPaint = new Paint();

        setOrientation(HORIZONTAL);

        itemViews = new ArrayList<>();
        // A single listener serves every child. The order is statistics, then the local highlight,
        // then the outer listener, so the outer listener sees the bar already updated.
        this.itemClickListener = new MultiBottomBarItemView.OnMultiBottomBarItemClickListener() {
            @Override
            public void onItemClick(int position) {
                reportTabStatistics(position);
                selectPosition(position);
                if (tabClickListener != null) {
                    tabClickListener.onTabClick(position);
                }
            }
        };
    }

    /**
     * Positions are compared with item ids; a position that no view has clears every highlight.
     */
    public void selectPosition(int position) {
        if (currentPosition == position) {
            return;
        }
        currentPosition = position;
        updateHighlight();
    }

    private void updateHighlight() {
        if (itemViews == null) {
            return;
        }

        for (MultiBottomBarItemView itemView : itemViews) {
            if (itemView.getPosition() == currentPosition) {
                itemView.setHighlight(true);
            } else {
                itemView.setHighlight(false);
            }
        }
    }

    /**
     * Rebuilds from scratch. The highlight comes from ScreenMain.pendingTabIndex rather than the
     * previous selection, so a tab requested before the rebuild stays selected. A null list leaves
     * the bar empty.
     */
    public void setMultiBottomBarItems(List<MultiBottomBarItem> items) {
        this.items = items;
        itemViews.clear();
        currentPosition = ScreenMain.pendingTabIndex;

        removeAllViews();

        addItemViews();

        updateHighlight();
    }

    /**
     * All views are created before any is attached, and both loops keep list order, so itemViews
     * and the children follow the data order.
     */
    private void addItemViews() {
        if (items == null) {
            return;
        }
        for (MultiBottomBarItem item : items) {
            MultiBottomBarItemView itemView = createItemView(item);
            itemViews.add(itemView);
        }

        for (MultiBottomBarItemView itemView : itemViews) {
            addView(itemView);
        }
    }

    /**
     * Zero width with weight 1 splits the bar evenly; for example, three items on a 360 px bar get
     * 120 px each. The tag is built from the item id, such as bottom_bar_0 for id 0.
     */
    private MultiBottomBarItemView createItemView(MultiBottomBarItem item) {
        Context context = getContext();

        MultiBottomBarItemView itemView = new MultiBottomBarItemView(context);
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1f;
        itemView.setLayoutParams(layoutParams);

        itemView.setMultiBottomBarItem(item);

        itemView.setOnMultiBottomBarItemClickListener(itemClickListener);
        itemView.setTag("bottom_bar_" + item.getId());
        return itemView;
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    /**
     * The divider colour is fetched on every draw, so the paint always uses the current resource
     * value.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        dividerPaint.setColor(ResourcesManager.getInstance().getColor(R.color.common_bottom_split_line_color));
        canvas.drawRect(0, 0, canvas.getWidth(), 1, dividerPaint);
    }

    /**
     * 设置红点
     *
     * @param show 是否显示
     * @param flag 点击后是否隐藏红点
     */
    public void setItemState(int pos, boolean show, boolean flag) {
        // pos indexes the child list directly, so it is a data position; positions at or past the
        // end are ignored.
        if (itemViews != null) {
            if (itemViews.size() > pos) {
                MultiBottomBarItemView itemView = itemViews.get(pos);
                itemView.setRedPoint(show, flag);
            }
        }
    }


    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * Maps positions 0, 1 and 2 to click event class and name pairs, and position 1 also records a
     * separate my-class tab event; a click is recorded for every position.
     */
    private void reportTabStatistics(int position) {
        String eventClass = null;
        String tab = null;
        switch (position){
            case 0:
                eventClass = "shoppingmail";
                tab = "shoppingmail_tab";
                break;
            case 1:
                eventClass = "my_course";
                tab = "my_course_tab";
                // The builder returns the base event untouched, adding no fields before it is
                // recorded.
                SszStatisticsManager.Event().build(new Builder<EventObject.myclass.click.click_myclass_tab>() {
                    @Override
                    public EventObject.myclass.click.click_myclass_tab build(EventObject.myclass.click.click_myclass_tab base) {
                        return base;
                    }
                }).record();
                break;
            case 2:
                eventClass = "personal_center";
                tab = "personal_center_tab";
                break;
            default:
                break;
        }

        SszStatisticsManager.Click()
                .setEventClass(eventClass)
                .setEventName(tab)
                .record();
    }
}
