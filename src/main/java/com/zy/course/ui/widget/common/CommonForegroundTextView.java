/*
 * A text view that paints a configurable overlay color over its whole area while pressed, the same
 * press feedback used by the matching image view.
 */
package com.zy.course.ui.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galvevio.course.R;

public class CommonForegroundTextView  extends AppCompatTextView {
    private int overlayColor;

    public CommonForegroundTextView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public CommonForegroundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public CommonForegroundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Index 0 of the CommonForegroundTextView styleable supplies the color, defaulting to 0; with
     * null attrs, or when reading fails, the overlay stays 0 and draws nothing visible.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        overlayColor = 0;
        try {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonForegroundTextView);
            this.overlayColor = ta.getColor(0, 0);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Painting after super puts the color on top of the text and background.
        if (isPressed()) {
            canvas.drawColor(overlayColor);
        }
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        // Hooked on every press change so the view redraws and the overlay appears or disappears
        // immediately.
        postInvalidate();
    }
}
