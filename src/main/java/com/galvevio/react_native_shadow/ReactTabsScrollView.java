/*
 * Wraps a Material TabLayout, inflated from layout_scroll_tab, so that tab titles can be set, a
 * tab can be selected from code, and the tab text and indicator colors can be blended by a
 * progress value. setTabs rebuilds all tabs from a list of titles. Selecting a tab, by touch or
 * from code, runs the shared selection listener. That listener bolds the chosen title, unbolds the
 * previous one and reports the position to the registered OnItemClickListener. setColorProgress
 * writes the blended text color into a static field, so the last value set is shared by every
 * instance.
 */
package com.galvevio.react_native_shadow;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;

public class ReactTabsScrollView extends FrameLayout {

    /**
     * Receives the position of each newly selected tab whose text is non-null; reselecting the
     * current tab does not call it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private TabLayout tabLayout;
    private ArrayList<String> tabTitles;
    private OnItemClickListener itemClickListener;
    /**
     * Set to true by setSelect and flipped by a callback one second later.
     */
    boolean selectingProgrammatically;
    private boolean enabled = false;
    int position = -1;
    /**
     * Static, so it holds the text color from the most recent setColorProgress call across all
     * instances, not one per view.
     */
    private static Integer currentTextColor=Color.WHITE;
    public ReactTabsScrollView(Context context) {
        super(context);
        initView();
    }


    public ReactTabsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Must run before setTabs or setSelect: it inflates the layout into this FrameLayout, finds
     * the TabLayout and creates the title list.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_scroll_tab, this);
        tabLayout = findViewById(R.id.tab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab with null text returns here, before the listener call, so selecting it is
                // not reported.
                if (tab.getText()==null){
                    return;
                }
                // Rebuilds the title as a fresh span over the trimmed text, so "  Home " becomes a
                // bold "Home"; earlier styling is replaced rather than stacked.
                String title=tab.getText().toString().trim();
                SpannableString styledTitle=new SpannableString(title);
                styledTitle.setSpan(new StyleSpan(Typeface.BOLD),0,title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tab.setText(styledTitle);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores normal weight to the tab losing selection, mirroring the bold applied
                // in onTabSelected.
                if (tab==null||tab.getText()==null){
                    return;
                }
                String title=tab.getText().toString().trim();
                SpannableString styledTitle=new SpannableString(title);
                styledTitle.setSpan(new StyleSpan(Typeface.NORMAL),0,title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tab.setText(styledTitle);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabTitles = new ArrayList<>();
    }

    /**
     * 往tabLayout 中加数据
     *
     * @param data
     */
    public void setData(ArrayList data) {
        // Same as setTabs with the tab at index 0 selected.
        setTabs(data, 0);
    }

    /**
     * 往tabLayout中加数据
     * @param tabs
     * @param defaultIndex 默认选中的index
     */
    public void setTabs(ArrayList tabs, int defaultIndex) {
        if (tabLayout == null) {
            return;
        }
        // Every call replaces all tabs; an empty list leaves the TabLayout with no tabs.
        tabTitles.clear();
        tabTitles.addAll(tabs);
        tabLayout.removeAllTabs();
        for (int i = 0; i < tabTitles.size(); i++) {
            // Elements must be Strings; any other element type fails here with a
            // ClassCastException.
            String tabTitle = tabTitles.get(i);
            // Passing true for the default index selects that tab as it is added, which fires
            // onTabSelected and so reports the index to the listener; an index outside the list
            // leaves no tab selected by this loop.
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle), i == defaultIndex);
        }
        // The layout must place the TabLayout directly inside an OverScrollLayout, because the
        // next line casts its parent to that type and calls animateBack.
        tabLayout.measure(ScreenUtil.dpToPx(getContext(),60), View.MeasureSpec.makeMeasureSpec(tabLayout.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
       ((OverScrollLayout)tabLayout.getParent()).animateBack();
    }


    public void setSelect(int i) {
        // Returns without effect for an index with no tab or for the tab already selected, so no
        // duplicate callback is raised.
        if (tabLayout==null||tabLayout.getTabAt(i)==null||tabLayout.getSelectedTabPosition()==i){
            return;
        }
        // select() runs the selection listener, so a selection made from code is reported to the
        // item click listener just like a touch.
        tabLayout.getTabAt(i).select();
        selectingProgrammatically=true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Negates the flag instead of assigning false, so after a single call it ends
                // false one second later.
                selectingProgrammatically=!selectingProgrammatically;
            }
        },1000);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }



    /**
     * Linear layout manager whose smooth scrolls can run at the speed held in scrollSpeed; it is a
     * non-static inner class, so each instance needs an enclosing ReactTabsScrollView.
     */
    public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

        /**
         * Milliseconds per pixel before dividing by screen density; zero or a negative value keeps
         * LinearSmoothScroller's default speed.
         */
        private float scrollSpeed;

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        public PointF computeScrollVectorForPosition(int targetPosition) {
                            // Delegates the direction to the layout manager, so the scroller heads
                            // toward the target position.
                            return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                        }

                        //This returns the milliseconds it takes to
                        //scroll one pixel.
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            if (scrollSpeed <= 0) {
                                return super.calculateSpeedPerPixel(displayMetrics);
                            }
                            // Example: scrollSpeed 10 on a density-2 screen gives 5 ms per pixel,
                            // so a 300-pixel scroll takes about 1.5 seconds.
                            return scrollSpeed / displayMetrics.density;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }

        protected ScrollSpeedLinearLayoutManger() {
            super(null);
        }
    }


    public void setColorProgress(float progress) {
        // Clamps to the range 0 to 1, so -0.2 acts as 0 (white text) and 1.5 acts as 1 (black
        // text).
        if(progress<0) {
            progress=0;
        }else if(progress>1){
            progress=1;
        }
        ArgbEvaluator evaluator = new ArgbEvaluator();
        // Blends from white toward black; the two ends are then pinned to exact white and exact
        // black.
        currentTextColor = (Integer)evaluator.evaluate(progress, Color.WHITE, Color.BLACK);
        if(progress==0){
            currentTextColor=Color.WHITE;
        }else if (progress==1){
            currentTextColor=Color.BLACK;
        }
        // Uses the same color for normal and selected text, so selected tabs differ only by the
        // bold span.
        tabLayout.setTabTextColors(currentTextColor, currentTextColor);
        int oldColor = Color.parseColor("#ffffff");
        if(progress==0){
            oldColor=Color.parseColor("#ffffff");
        }else if (progress==1){
            oldColor=Color.parseColor("#FFC825");
        }
        // The indicator blends from white at 0 to #FFC825 at 1, independently of the text color.
        int evaluate = (Integer)evaluator.evaluate(progress, Color.parseColor("#ffffff"), Color.parseColor("#FFC825"));
        Log.d("tyx_color", "colorChange: "+progress);
        tabLayout.setSelectedTabIndicatorColor(evaluate);
    }

}
