/*
 * Placeholder for an empty class list. The code-built constructor adds 20 dp padding above and
 * below and widens the first child to the screen width. The XML constructor only inflates the
 * layout.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.galvevio.base.util.ScreenUtil;
import com.zy.course.R;

public class ClazzEmptyView extends LinearLayout {

    public ClazzEmptyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_empty_clazz, this);
        setPadding(0, ScreenUtil.dpToPx(context,20),0,ScreenUtil.dpToPx(context,20));
        getChildAt(0).getLayoutParams().width = ScreenUtil.getScreenWidth(context);
    }

    public ClazzEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_empty_clazz, this);
    }

}
