/*
 * A horizontal filter toggle built from an inflated icon and label, with 5 dp padding on every
 * side. It starts inactive; setActive switches both views to the highlighted image and color, and
 * setInactive restores the gray ones.
 */
package com.zy.course.module.clazz.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.course.R;
import com.galvevio.base.util.ScreenUtil;

public class MyClazzFilterButton extends LinearLayout {
    private ImageView icon;
    private TextView label;

    public MyClazzFilterButton(Context context) {
        this(context, null);
    }
    public MyClazzFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_clazz_filter_button, this);
        setOrientation(HORIZONTAL);
        // dpToPx converts 5 dp to pixels for the current screen density, so the padding stays the
        // same visual size on different screens.
        int padding = ScreenUtil.dpToPx(context, 5);
        setPadding(padding,padding,padding,padding);
        icon = view.findViewById(R.id.img_filter);
        label = view.findViewById(R.id.tv_filter);

        // Called last, after both views have been found, so the inactive look is in place from the
        // start.
        setInactive();
    }

    public void setActive(int activeCount) {
        icon.setImageResource(R.drawable.ic_my_clazz_filter_light);
        label.setTextColor(getResources().getColor(R.color._FB451D));
    }

    public void setInactive() {
        icon.setImageResource(R.drawable.ic_my_clazz_filter_gray);
        label.setTextColor(getResources().getColor(R.color._666666));
    }


}
