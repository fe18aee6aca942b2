/*
 * Inflates one task row of the class detail page and exposes its icon, title, content, tips and
 * button as public fields for the caller to fill. The constructor also sets 15 dp horizontal
 * padding and presets the button's size, style and state.
 */
package com.zy.course.module.clazz.detail.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonButton;
import com.galvevio.base.util.ScreenUtil;

public class TaskItemLayout extends ConstraintLayout {

    public ImageView taskIcon;
    public TextView taskTitle;
    public TextView taskContent;
    public TextView taskTips;
    public CommonButton taskButton;

    public TaskItemLayout(Context context) {
        super(context);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_clazz_detail_task_item, this);

        taskIcon = rootView.findViewById(R.id.img_task_icon);
        taskTitle = rootView.findViewById(R.id.tv_task_title);
        taskContent = rootView.findViewById(R.id.tv_task_content);
        taskTips = rootView.findViewById(R.id.tv_task_tips);
        taskButton = rootView.findViewById(R.id.btn_task);

        // Padding is converted from dp, so the inset keeps the same physical size on every screen
        // density.
        setPadding(ScreenUtil.dpToPx(context, 15f), 0, ScreenUtil.dpToPx(context, 15f), 0);

        taskButton.setSizeAndStyle(3, 2);
        taskButton.setButtonState(1);

    }
}
