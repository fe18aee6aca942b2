/*
 * A frame layout holding the web loading indicator from layout_web_loading. The show and hide
 * methods switch it between VISIBLE and GONE, and call setVisibility only when the state actually
 * changes.
 */
package com.zy.mvvm.function.web.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zy.course.R;

public class WebLoadingView extends FrameLayout {


    public WebLoadingView(Context context) {
        super(context);
    }

    public WebLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views directly as children of this
        // frame.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_web_loading, this);
    }

    public void show(){
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide(){
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }
}
