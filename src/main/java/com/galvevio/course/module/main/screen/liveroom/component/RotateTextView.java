/*
 * Draws a TextView turned 45 degrees counterclockwise about its own centre by rotating the canvas
 * before the normal TextView drawing runs.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文件名 : RotateTextView
 * 用   途 : 以控件中心为轴逆时针旋转45度绘制文字
 */

public class RotateTextView extends AppCompatTextView {
    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The pivot is the centre of the measured size, so the content turns in place. In canvas
        // coordinates a negative angle turns counterclockwise. The rotation must come before
        // super.onDraw so that the text and background are drawn on the rotated canvas.
        canvas.rotate(-45, getMeasuredWidth()/2, getMeasuredHeight()/2);
        super.onDraw(canvas);
    }
}
