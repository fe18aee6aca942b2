/*
 * A ReactRootView that logs every touch event offered for interception at verbose level and then
 * returns the superclass decision unchanged. Touch handling therefore behaves exactly as in
 * ReactRootView. The three constructors only forward to the superclass.
 */
package com.galvevio.course.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.facebook.react.ReactRootView;

public class CommonReactRootView extends ReactRootView {

    public CommonReactRootView(Context context) {
        super(context);
    }

    public CommonReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.v("CommonReactRootView", "MotionEvent ev = " +  ev.toString());
        return super.onInterceptTouchEvent(ev);
    }
}
