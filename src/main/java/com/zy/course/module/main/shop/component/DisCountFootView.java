/*
 * A footer frame that inflates its layout into itself on construction and keeps its text view and
 * icon view.
 */
package com.zy.course.module.main.shop.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zy.course.R;

public class DisCountFootView extends FrameLayout {

    private TextView footTextView;
    private ImageView footIconView;

    public DisCountFootView(Context context) {
        super(context);
        // With a non-null root, inflate attaches the layout to this frame, so both lookups search
        // the inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_clazz_discount_clazz_foot, this);
        footTextView = root.findViewById(R.id.footText);
        footIconView = root.findViewById(R.id.footIcon);
    }
}
