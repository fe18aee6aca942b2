/*
 * Wraps a row layout, inflated from a resource, inside a frame. It then looks up the row's left
 * and right text, tip, arrow and container views once, so callers can fill or restyle them through
 * the getters. Both constructors run the same setup, so the references are set before any getter
 * can be called.
 */
package com.galvevio.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.common.R;

public class CustomItemView extends FrameLayout {
    protected RelativeLayout rootLayout;
    protected TextView leftText;
    protected TextView leftTips;
    protected LinearLayout leftLayout;

    protected TextView rightText;
    protected ImageView rightArrow;
    protected LinearLayout rightLayout;

    public CustomItemView(Context context) {
        super(context);
        initViews();
    }

    public CustomItemView(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // With a null parent, the inflated root's own layout_ attributes are dropped. addView then
        // gives the root the frame's default layout parameters.
        rootLayout = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.custom_item_view,null);
        addView(rootLayout);
        // findViewById searches this frame's tree, so these lookups only work after addView has
        // attached the inflated row. An id missing from the layout yields null, and a view of
        // another type fails the cast.
        leftText = (TextView)findViewById(R.id.left_text);
        leftTips = (TextView)findViewById(R.id.left_tips);
        leftLayout = (LinearLayout)findViewById(R.id.left_layout);

        rightText = (TextView)findViewById(R.id.right_text);
        rightArrow = (ImageView)findViewById(R.id.right_arrow);
        rightLayout = (LinearLayout)findViewById(R.id.right_layout);
    }

    public TextView getLeftText() {
        return leftText;
    }

    public TextView getLeftTips() {
        return leftTips;
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getRightArrow() {
        return rightArrow;
    }

    public LinearLayout getRightLayout() {
        return rightLayout;
    }

}
