package com.zy.course.ui.widget.common;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Swaps view's background to pressedDrawable on down and back to normalDrawable on up or cancel.
 * All three fields must be set before the first touch.
 */
final class CommonBackgroundHelper$6 implements View.OnTouchListener {
    Drawable pressedDrawable;
    View view;
    Drawable normalDrawable;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackground(pressedDrawable);
                break;

            case MotionEvent.ACTION_UP:
                // A null normalDrawable clears the background.
                view.setBackground(normalDrawable);
                break;

            case MotionEvent.ACTION_CANCEL:
                view.setBackground(normalDrawable);
                break;

            default:
                break;
        }
        // Not consuming the event keeps the view's click handling working.
        return false;
    }
}
