/*
 * A FrameLayout subclass with no behaviour of its own; its constructor only passes the context and
 * XML attributes to FrameLayout.
 */
package com.zy.course.ui.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Scrolnfoflow extends FrameLayout {
    public Scrolnfoflow(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
