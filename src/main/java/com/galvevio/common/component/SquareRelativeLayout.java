/*
 * Relative layout whose height is measured from its width, so it comes out square.
 */
package com.galvevio.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {

        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Passing the width spec twice makes the height follow the width's mode and size. For
        // example, an exact 300px width also yields a 300px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
