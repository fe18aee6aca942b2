/*
 * Builds plain colored View lines and dividers, and checks activity state and on-screen
 * visibility. The line builders set MarginLayoutParams so their margins travel with the view. The
 * dividers use plain layout params without margins.
 */
package com.galvevio.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.galvevio.common.R;

public class ViewUtil {

    /**
     * 创建一条直线
     */
    public static View createHorizontalLine(Context context, @Px int left, @Px int right, @Px int height, @ColorInt int color){
        View view = new View(context);
        // Spans the parent's width, inset by the left and right margins, at the given height in
        // pixels.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        mlp.leftMargin = left;
        mlp.rightMargin = right;
        view.setLayoutParams(mlp);
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * 创建一条竖线
     */
    public static View createVerticalLine(Context context, @Px int top, @Px int bottom, @Px int width, @ColorInt int color){
        View view = new View(context);
        // Fills the parent's height, inset by the top and bottom margins.
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
                width, ViewGroup.LayoutParams.MATCH_PARENT);
        mlp.topMargin = top;
        mlp.bottomMargin = bottom;
        view.setLayoutParams(mlp);
        view.setBackgroundColor(color);
        return view;
    }

    public static boolean isActivityInvalid(Activity activity) {
        // A null activity counts as invalid, as does one that is finishing.
        return activity == null || activity.isFinishing();
    }

    /**
     *  判断当前View是否被部分遮挡
     */
    public static boolean isViewPartiallyVisible(View view) {
        Rect rectCurrent = new Rect();
        boolean isVisible = view.getGlobalVisibleRect(rectCurrent);
        int rWidth = rectCurrent.width();
        int rHeight = rectCurrent.height();
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        // Returns false only when the visible rectangle is at least the measured size on both
        // sides. A view that is partly clipped, or has no visible area at all, returns true. For
        // example, measured 100 x 50 with a visible rectangle of 100 x 30 gives true.
        if (isVisible && rWidth >= measuredWidth && rHeight >= measuredHeight) {
            return !isVisible; //未被遮挡
        } else {
            return true;
        }
    }

    @Deprecated
    public static View createDivider(Context context, int dividerHeightPx) {
        // Takes the color from ResourcesManager's divide_line_color resource.
        return createDividerWithColor(context, dividerHeightPx, ResourcesManager.getInstance().getColor(R.color.divide_line_color));
    }

    @Deprecated
    public static View createDividerWithColor(Context context, int dividerHeightPx, int color) {
        View divider = new View(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeightPx);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(color);
        return divider;
    }
}
