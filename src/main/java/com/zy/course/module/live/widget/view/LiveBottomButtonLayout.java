/*
 * Inflates the bottom button bar layout, tags itself, and exposes its show-result image button as
 * a public field for callers to configure.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zy.course.R;

public class LiveBottomButtonLayout extends LinearLayout
{
    public ImageView showResultButton;

    public LiveBottomButtonLayout(Context context)
    {
        super(context);
        this.setTag("layout_bottom_button");

        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_bottom_button, this);

        showResultButton = itemView.findViewById(R.id.btn_show_result);
    }
}
