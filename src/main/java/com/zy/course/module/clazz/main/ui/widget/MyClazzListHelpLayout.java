/*
 * A help panel that inflates its layout into itself and keeps its content TextView. setText
 * replaces that text, and the field is public, so callers can also reach the TextView directly.
 */
package com.zy.course.module.clazz.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zy.course.R;

public class MyClazzListHelpLayout extends ConstraintLayout {
    public TextView contentText;

    public MyClazzListHelpLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyClazzListHelpLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_clazz_help, this);
        // Looked up only once, here; setText depends on it being set.
        contentText = view.findViewById(R.id.tv_content);
    }

    public void setText(String str) {
        contentText.setText(str);
    }

}
