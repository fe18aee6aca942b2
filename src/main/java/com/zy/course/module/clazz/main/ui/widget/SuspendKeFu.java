/*
 * Floating view built on BaseSuspendView that shows a fixed drawable and sets up pressed-state
 * alpha feedback when constructed.
 */
package com.zy.course.module.clazz.main.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zy.course.R;
import com.zy.course.ui.widget.common.CommonBackgroundHelper;
import com.zy.course.ui.widget.main.BaseSuspendView;

public class SuspendKeFu extends BaseSuspendView {

    public SuspendKeFu(Context context) {
        this(context, null);
    }

    public SuspendKeFu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initBackground();
    }


    private void initBackground() {

        setImageResource(R.drawable.ic_suspend_kefu);

        // Passes 0.5 and 1.0 to CommonBackgroundHelper for this view's pressed alpha handling.
        CommonBackgroundHelper.setPressedAlpha(this, 0.5f, 1.0f);
    }

}
