/*
 * Footer for class lists: inflates the foot layout, keeps its text view for callers through
 * getFootText and sets the first child's width to the full screen width.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvevio.base.util.ScreenUtil;
import com.zy.course.R;

public class ClazzFootView extends LinearLayout {

    private TextView footText;

    public ClazzFootView(Context context) {
        super(context);
        footText = LayoutInflater.from(context).inflate(R.layout.layout_clazz_foot, this)
                .findViewById(R.id.footText);
        getChildAt(0).getLayoutParams().width = ScreenUtil.getScreenWidth(context);
    }

    public TextView getFootText() {
        return footText;
    }
}
