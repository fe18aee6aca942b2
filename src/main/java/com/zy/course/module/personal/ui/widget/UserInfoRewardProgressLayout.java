/*
 * Segmented progress bar: buildItems splits the current width into equal segments with 2dp gaps,
 * rounds the outer ends into a pill shape, and updateProgress then recolors the leading segments
 * as done. Each segment is a plain View whose GradientDrawable background is created once and
 * later recolored in place. buildItems reads getWidth and getHeight, so it must run after the view
 * has been measured. isBuilt lets callers check whether the segments already exist.
 */
package com.zy.course.module.personal.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class UserInfoRewardProgressLayout extends LinearLayout {
    /**
     * Segments in left-to-right order; updateProgress indexes into this list, not into the child
     * views.
     */
    private List<View> itemViews = new ArrayList<>();
    private boolean progressBuilt = false;
    private Context context;

    public UserInfoRewardProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void buildItems(int num) {
        // 进度条类型最小是２
        if (num <= 1) {
            return;
        }
        itemViews.clear();
        // Equal share of the width after num-1 gaps of 2dp, rounded down: 300px wide at 2dp = 6px
        // with 4 items gives (300 - 18) / 4 = 70.
        int itemWidth = (getWidth() - ScreenUtil.dpToPx(context, 2.0F) * (num-1))/num;
        for (int i=0; i<num; i++) {
            View view;
            // The first segment gets the rounded-left style, the last gets the rounded-right
            // style, and any others get square ends.
            if (i == 0) {
                view = createItemView(ITEM_TYPE.ITEM_LEFT_STYLE, itemWidth);
            } else if (i == num - 1) {
                view = createItemView(ITEM_TYPE.ITEM_RIGHT_STYLE, itemWidth);
            } else {
                view = createItemView(ITEM_TYPE.ITEM_MIDDLE_STYLE, itemWidth);
            }
            itemViews.add(view);
            addView(view);
        }

        progressBuilt = true;
    }

    public void updateProgress(int progress) {
        // Progress above the segment count is ignored; otherwise the first progress segments
        // become done, so 4 segments with progress 2 fill indices 0 and 1, and zero or negative
        // progress empties all of them.
        if (progress > itemViews.size()) {
            return;
        }

        for (int i=0; i<itemViews.size(); i++) {
            if (i < progress) {
                setItemColor(itemViews.get(i), ITEM_STATE.ITEM_DID);
            } else {
                setItemColor(itemViews.get(i), ITEM_STATE.ITEM_NONE);
            }
        }

        requestLayout();
    }

    public boolean isBuilt() {
        return progressBuilt;
    }

    interface ITEM_TYPE {
        int ITEM_LEFT_STYLE = 0;
        int ITEM_RIGHT_STYLE = 2;
        int ITEM_MIDDLE_STYLE = 1;
    }

    interface ITEM_STATE {
        int ITEM_DID = 0;
        int ITEM_NONE = 1;
    }

    private View createItemView(int type, int width) {
        View view = new View(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, getHeight());
         // Every segment except the last keeps a 2dp right margin, matching the gaps subtracted in
         // buildItems.
         if (type == ITEM_TYPE.ITEM_LEFT_STYLE) {
            layoutParams.rightMargin = ScreenUtil.dpToPx(context, 2.0F);
            view.setBackground(getLeftItemBackground());
        } else if (type == ITEM_TYPE.ITEM_RIGHT_STYLE) {
            view.setBackground(getRightItemBackground());
        } else {
            layoutParams.rightMargin = ScreenUtil.dpToPx(context, 2.0F);
            view.setBackground(getMiddleItemBackground());
        }
        view.setLayoutParams(layoutParams);

        return view;
    }

    private GradientDrawable getLeftItemBackground() {
        GradientDrawable background = new GradientDrawable();
        // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left; half the
        // height gives a semicircular left end, rounded down by integer division.
        float[] corners = new float[] {getHeight()/2, getHeight()/2, 0, 0, 0, 0, getHeight()/2, getHeight()/2};
        background.setCornerRadii(corners);
        background.setColor(getResources().getColor(R.color._FFF3C8));
        return background;
    }

    private GradientDrawable getRightItemBackground() {
        GradientDrawable background = new GradientDrawable();
        float[] corners = new float[] {0, 0, getHeight()/2, getHeight()/2, getHeight()/2, getHeight()/2, 0, 0};
        background.setCornerRadii(corners);
        background.setColor(getResources().getColor(R.color._FFF3C8));
        return background;
    }

    private GradientDrawable getMiddleItemBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color._FFF3C8));
        return background;
    }

    private void setItemColor(View view, int state) {
        // The cast holds because createItemView gives every segment a GradientDrawable; recoloring
        // it in place keeps the corner radii.
        GradientDrawable background = (GradientDrawable) view.getBackground();

        if (state == ITEM_STATE.ITEM_DID) {
            background.setColor(getResources().getColor(R.color._FFC825));
        } else if (state == ITEM_STATE.ITEM_NONE){
            background.setColor(getResources().getColor(R.color._FFF3C8));
        }

        view.setBackground(background);
    }
}
