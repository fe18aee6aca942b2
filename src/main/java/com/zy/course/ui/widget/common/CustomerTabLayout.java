/*
 * Wraps a Material TabLayout in an over-scroll container and builds its tabs from plain titles or
 * page objects, each tab using a custom item layout with its own text view. A selection listener
 * restyles that text view as bold and brand-colored or plain and gray, then forwards the position
 * to an OnItemClickListener unless skipNextCallback swallows that one event. Other setters change
 * the indicator's height, shape and color, the tab mode and the tab padding, the last through
 * reflection on TabLayout fields. A LinearLayoutManager subclass lets the smooth-scroll speed be
 * tuned.
 */
package com.zy.course.ui.widget.common;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galvevio.base.util.ReflectUtils;
import com.galvevio.base.util.ScreenUtil;
import com.galvevio.react_native_shadow.OverScrollLayout;
import com.zy.course.R;
import com.zy.course.module.main.shop.component.ClazzPageImp;

import java.util.ArrayList;
import java.util.List;

public class CustomerTabLayout extends FrameLayout {
    private OverScrollLayout overScrollLayout;
    private TabLayout tabLayout;
    /**
     * Holds the titles from the last load; it is cleared and refilled each time.
     */
    private ArrayList<CharSequence> titles;
    private OnItemClickListener itemClickListener;
    /**
     * Last value passed to setIndicatorShow, true until then.
     */
    private boolean indicatorVisible = true;
    private static Integer defaultIndex = -1;
    /**
     * When true, the next selected or unselected event still restyles the text but is not
     * forwarded, and the flag is cleared.
     */
    private boolean skipNextCallback;
    public CustomerTabLayout(Context context) {
        super(context);
        initView();
    }


    public TabLayout getTabLayout() {
        return this.tabLayout;
    }

    public CustomerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Both constructors call this, so the layout and listener exist however the view is created.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.customer_tab_layout, this);
        overScrollLayout = findViewById(R.id.overScrollLayout);
        tabLayout = findViewById(R.id.tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs without a custom view, such as ones TabLayout builds from a ViewPager, have
                // no tab_item_text to style and are not forwarded either.
                if (tab.getCustomView() == null) {
                    return;
                }
               TextView textView = getTabTextView(tab);
                textView.setTextColor(getResources().getColor(R.color.brand));
                // 设置选中字号 粗细
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // Both states use 16dip, so only color and weight tell selected from unselected.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                // On a switch TabLayout reports the old tab's unselect before the new tab's
                // select. A set flag is therefore used up by the unselect, and the select still
                // reaches the listener.
                if (skipNextCallback) {
                    skipNextCallback = false;
                    return;
                }
                if (itemClickListener != null)
                    itemClickListener.onItemSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }

                TextView textView = getTabTextView(tab);
                textView.setTextColor(Color.parseColor("#666666"));
                // 设置未选中字号 粗细
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                if (skipNextCallback) {
                    skipNextCallback = false;
                    return;
                }
                if (itemClickListener != null)
                    itemClickListener.onItemDeselected(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        titles = new ArrayList<>();
    }


    /**
     * Returns null for a null tab or a tab with no custom view.
     */
    public TextView getTabTextView(TabLayout.Tab tab) {
        if (tab == null || tab.getCustomView() == null) return null;
       return tab.getCustomView().findViewById(R.id.tab_item_text);
    }

    /**
     * Both setData overloads select the first tab.
     */
    public void setData(ArrayList<String> data) {
        loadTitles(data,0);
    }

    public void setData(List<ClazzPageImp> pages) {
        loadPages(pages,0);
    }

    /**
     * Hiding sets the indicator height to 0; showing restores 4dp converted to pixels.
     */
    public void setIndicatorShow(boolean show) {
        this.indicatorVisible =  show;
        if (!indicatorVisible)
            tabLayout.setSelectedTabIndicatorHeight(0);
        else
            tabLayout.setSelectedTabIndicatorHeight(ScreenUtil.dpToPx(getContext(), 4.0F));
    }

    /**
     * Only the tab at initIndex is added as selected. For example, titles [A, B, C] with index 1
     * make B bold; an index outside 0 to size-1 selects none.
     */
    public void loadTitles(ArrayList<? extends CharSequence> list,int initIndex){
        if (tabLayout == null)
            return;

        titles.clear();
        titles.addAll(list);

        // Removing all tabs first makes a repeated load replace the tabs instead of appending to
        // them.
        tabLayout.removeAllTabs();
        for (int i = 0; i < titles.size(); i++) {
            CharSequence title = titles.get(i);
            TabLayout.Tab tab = tabLayout.newTab();
            // The custom view is set before addTab, so the selection fired for initIndex finds the
            // text view and reaches the listener.
            tab.setCustomView(R.layout.tab_common_item_layout);
            TextView tabTextView = tab.getCustomView().findViewById(R.id.tab_item_text);

            tabTextView.setText(title);
            tabLayout.addTab(tab, i == initIndex);

        }
    }

    public void loadPages(List<ClazzPageImp> pages,int initIndex) {
        if (tabLayout == null)
            return;
        ArrayList<String> list = new ArrayList<>();
        for (int i=0; i<pages.size(); i++) {
            // Each page title is turned into a String, so any styling spans in the CharSequence
            // are dropped.
            list.add(pages.get(i).getTabTitle().toString());
        }
        loadTitles(list,initIndex);
    }


    /**
     * Builds a rounded indicator with a 20dp corner radius, inset by padding pixels on the left
     * and right. For example, padding 30 on a 120-pixel-wide tab leaves a 60-pixel bar.
     */
    public void setTabIndicatorPadding(int padding) {
        int radius = ScreenUtil.dpToPx(getContext(), 20.0F);

        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(0, 0, 0, 0);

        // Eight values give an x and y radius for each of the four corners.
        RoundRectShape rectShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        shapeDrawable.setShape(rectShape);

        LayerDrawable ld = new LayerDrawable(new Drawable[]{shapeDrawable});
        ld.setLayerInset(0, padding, 0, padding, 0);

        tabLayout.setSelectedTabIndicator(ld);
    }

    public void setTabMode(int mode) {
        tabLayout.setTabMode(mode);
        // Fixed mode also turns over-scroll on; other modes leave it as it was.
        if (mode == TabLayout.MODE_FIXED) {
            setOverScrollEnabled(true);
        }
    }

    public void setOverScrollEnabled(boolean enabled) {
        // The container takes a disabled flag, so the argument is inverted.
        overScrollLayout.setDisabled(!enabled);
    }

    boolean suppressCallback;
    int selectedPosition = -1;
    /**
     * Does nothing when no tab exists at position or it is already selected. Otherwise select()
     * fires the listener at once, and suppressCallback is set, then inverted by a runnable posted
     * for 1000ms later.
     */
    public void setSelect(int position) {
        if (tabLayout != null && tabLayout.getTabAt(position) != null && tabLayout.getSelectedTabPosition() != position) {
            tabLayout.getTabAt(position).select();
            suppressCallback = true;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    suppressCallback = !suppressCallback;
                }
            },1000);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Tabs that TabLayout creates from the pager have no custom view, so the selection listener
     * above neither styles nor forwards them.
     */
    public void bindViewPager(ViewPager pager, boolean autoRefresh) {
        tabLayout.setupWithViewPager(pager,autoRefresh);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }





    public interface OnItemClickListener {
        void onItemSelected(int position);
        void onItemDeselected(int position);
    }

    public void setSelectedTabIndicatorColor(int color) {
        tabLayout.setSelectedTabIndicatorColor(color);
    }

    /**
     * These set TabLayout's own tab text colors. The custom tab_item_text views are colored by the
     * selection listener instead.
     */
    public void applyTabColors() {
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int gray = Color.GRAY, black = Color.BLACK;
        tabLayout.setTabTextColors(gray, black);
        int orange = Color.parseColor("#FFC825");
        tabLayout.setSelectedTabIndicatorColor(orange);
    }

    public void setTabPaddingStart(int padding) {
        // Writes TabLayout's field named tabPaddingStart by reflection through ReflectUtils, since
        // TabLayout offers no setter for it here.
        ReflectUtils.setField(tabLayout, "tabPaddingStart", padding, true, true);
    }

    public void setTabPaddingEnd(int padding) {
        ReflectUtils.setField(tabLayout, "tabPaddingEnd", padding, true, true);
    }

    public interface TabTiteImp {
        CharSequence getTabTitle();
    }

    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        protected ScrollSpeedLinearLayoutManger() {
            super(null);
        }

        /**
         * A value of zero or below keeps LinearSmoothScroller's default speed.
         */
        private float scrollSpeed;

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {

                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // Direction and distance come from the enclosing layout manager.
                            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                        }

                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            if (scrollSpeed <= 0) {
                                return super.calculateSpeedPerPixel(displayMetrics);
                            }
                            // scrollSpeed is read as milliseconds per dp, and dividing by density
                            // gives milliseconds per pixel. For example, 25 at density 2.5 gives
                            // 10ms per pixel, so 100 pixels take about one second.
                            return scrollSpeed / displayMetrics.density;

                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

    }
}
