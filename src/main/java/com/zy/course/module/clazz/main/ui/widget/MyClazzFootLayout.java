/*
 * A footer view made up only of its inflated layout. The one- and two-argument constructors pass
 * null attributes and a zero default style down to the three-argument one, which inflates into
 * this RelativeLayout.
 */
package com.zy.course.module.clazz.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zy.course.R;

public class MyClazzFootLayout extends RelativeLayout {
    public MyClazzFootLayout(Context context) {
        this(context, null);
    }

    public MyClazzFootLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyClazzFootLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_my_clazz_foot, this);
    }
}
