/*
 * Puts a RippleDrawable with no content and no mask in the FrameLayout's foreground, so the ripple
 * is drawn over the children rather than behind them.
 */
package com.galvevio.base.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that shows a grey ripple over its content while pressed.
 */
public class RippleFrameLayoutLayout extends FrameLayout {

    public RippleFrameLayoutLayout(Context context) {
        this(context, null);
    }

    public RippleFrameLayoutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleFrameLayoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set in the three-argument constructor, which the other two delegate to, so every
        // construction path gets the ripple.
        setForeground(new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#1F000000")), null, null));
    }
}
