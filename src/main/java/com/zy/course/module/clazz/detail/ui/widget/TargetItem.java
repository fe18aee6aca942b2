/*
 * One row of a target list. It inflates a layout holding a node image and a text view and exposes
 * both through getters, so callers set the row's icon and text.
 */
package com.zy.course.module.clazz.detail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zy.course.R;

/**
 * 学生计划
 */

public class TargetItem extends LinearLayout {
    /**
     * Both are assigned once in the constructor and returned unchanged by the getters.
     */
    private ImageView nodeImage;
    private TextView itemText;

    public TargetItem(Context context) {
        this(context, null);
    }

    public TargetItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_target_item, this);

        nodeImage = findViewById(R.id.node_img);
        itemText = findViewById(R.id.item_text);
    }

    public ImageView getNodeImage() {
        return nodeImage;
    }

    public TextView getItemText() {
        return itemText;
    }
}
