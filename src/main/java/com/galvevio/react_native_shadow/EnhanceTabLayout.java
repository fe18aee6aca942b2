/*
 * FrameLayout that inflates a Material TabLayout and reads its colors, sizes and tab mode from
 * styled attributes. It highlights the selected tab by switching indicator views inside each tab's
 * custom view. Two selection listeners can run on each selection. The one added in init sets the
 * indicator drawable on the tabs' own custom views. The one added by setupWithViewPager moves the
 * pager and recolors text and indicators in the list returned by getCustomViewList. Callers must
 * fill that list in tab order, because it is indexed by tab position.
 */
package com.galvevio.react_native_shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnhanceTabLayout extends FrameLayout {

    private TabLayout tabLayout;
    private List<String> tabTitles;
    private int indicatorColor;
    private int textColor;
    private int selectTextColor;
    private int indicatorHeight;
    private int indicatorWidth;
    private int textSize;
    /**
     * Value 1 selects MODE_FIXED and any other value selects MODE_SCROLLABLE, with a default of 2.
     */
    private int tabMode;
    private List<View> customViews;
    private Drawable indicatorDrawable;
    /**
     * Only gates whether the selected tab's indicator is made visible by the init listener.
     * Unselected indicators are hidden either way.
     */
    private boolean indicatorShow = true;

    public EnhanceTabLayout(@NonNull Context context) {
        super(context);
        init(context, null);
        // Only this one-argument constructor assigns indicatorDrawable. With the attribute-based
        // constructors it stays null when the init listener applies it.
        indicatorDrawable = context.getResources().getDrawable(R.drawable.tab_item_style2);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.EnhanceTabLayout);
        indicatorColor = ta.getColor(R.styleable.EnhanceTabLayout_tabIndicatorColor, context.getResources().getColor(R.color.colorAccent));
        textColor = ta.getColor(R.styleable.EnhanceTabLayout_tabTextColor, Color.parseColor("#666666"));
        selectTextColor = ta.getColor(R.styleable.EnhanceTabLayout_tabSelectTextColor, context.getResources().getColor(R.color.colorAccent));
        // These defaults are raw pixels, not dp: height 1 px, width 0 px and text size 13 px.
        indicatorHeight = ta.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabIndicatorHeight, 1);
        indicatorWidth = ta.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabIndicatorWidth, 0);
        textSize = ta.getDimensionPixelSize(R.styleable.EnhanceTabLayout_tabTextSize, 13);
        tabMode = ta.getInt(R.styleable.EnhanceTabLayout_tab_Mode, 2);
        // Recycling returns the pooled TypedArray, so it must come after the last read.
        ta.recycle();
    }

    private void init(Context context, AttributeSet attributeSet) {
        initAttributes(context, attributeSet);
        tabTitles = new ArrayList<>();
        customViews = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true the inflated layout is added to this view, and the returned view
        // is this layout itself. findViewById therefore searches its own children.
        View view = layoutInflater.inflate(R.layout.enhance_tab_layout, this, true);
        tabLayout = view.findViewById(R.id.enhance_tab_view);
        tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The method returns at the first tab that has no custom view. For example, if tab
                // 0 has none, no tab is updated.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View view = tabLayout.getTabAt(i).getCustomView();
                    if (view == null) {
                        return;
                    }
                    TextView tv_tab = view.findViewById(R.id.tab_item_text);
                    View tv_indicator = view.findViewById(R.id.tab_item_indicator);

                    if (i == tab.getPosition()) {
                        tv_indicator.setBackground(indicatorDrawable);
                        if (indicatorShow == true) {
                            tv_indicator.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tv_indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returns the live list, not a copy. The pager listener reads it by tab position, so index i
     * must hold the custom view of tab i.
     */
    public List<View> getCustomViewList() {
        return customViews;
    }

    /**
     * Adds a listener on top of the one from init, so both run on each selection. Calling this
     * again adds another pager listener.
     */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        tabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager, this));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void setIndicatorShow(boolean isShow) {
        this.indicatorShow = isShow;
    }

    /**
     * Holds the layout only through a WeakReference. Once the layout is collected, selection still
     * switches the pager page but recolors nothing.
     */
    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        private final ViewPager viewPager;
        private final WeakReference<EnhanceTabLayout> layoutRef;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager, EnhanceTabLayout enhanceTabLayout) {
            this.viewPager = viewPager;
            layoutRef = new WeakReference<>(enhanceTabLayout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
            final EnhanceTabLayout enhanceTabLayout = layoutRef.get();
            if (enhanceTabLayout != null) {
                List<View> customViews = enhanceTabLayout.getCustomViewList();
                // An empty list means only the page switch happens.
                if (customViews == null || customViews.size() == 0) {
                    return;
                }
                for (int i = 0; i < customViews.size(); i++) {
                    View view = customViews.get(i);
                    // Stops at the first null entry, so later views keep their old colors.
                    if (view == null) {
                        return;
                    }
                    TextView tv_tab = view.findViewById(R.id.tab_item_text);
                    View tv_indicator = view.findViewById(R.id.tab_item_indicator);
                    // The selected view gets the selected text color and a solid indicator color.
                    // All others get the normal text color and a hidden indicator.
                    if (i == tab.getPosition()) {
                        tv_tab.setTextColor(enhanceTabLayout.selectTextColor);
                        tv_indicator.setBackgroundColor(enhanceTabLayout.indicatorColor);
                        tv_indicator.setVisibility(View.VISIBLE);
                    } else {
                        tv_tab.setTextColor(enhanceTabLayout.textColor);
                        tv_indicator.setVisibility(View.INVISIBLE);
                    }
                }
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }
}
