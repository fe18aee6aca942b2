/*
 * Inflates a function entry layout into a ConstraintLayout and exposes its icon and name views as
 * public fields, so callers fill them in directly; no data is bound here.
 */
package com.zy.course.module.clazz.detail.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;

public class DetailFunctionItemView extends ConstraintLayout
{
    public ImageView functionIcon;
    public TextView nameView;

    public DetailFunctionItemView(Context context)
    {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_clazz_detail_function_item, this);
        functionIcon = view.findViewById(R.id.img_function);
        nameView = view.findViewById(R.id.tv_name);
    }
}
