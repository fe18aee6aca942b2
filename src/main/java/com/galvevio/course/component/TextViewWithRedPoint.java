/*
 * Paints a small filled red dot just after the last character of the text when redPointShow is on,
 * set either from the XML attribute or through the setter. onLayout works out the dot's position
 * and onDraw paints it over the normal text.
 */
package com.galvevio.course.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;

/**
 * 带红点的TextView
 *
 */
public class TextViewWithRedPoint extends AppCompatTextView {

    private Paint paint;
    // 红点上边缘的纵坐标
    private int pointTop = -1;
    // 红点左边缘的横坐标
    private float pointX = -1;
    private int radius;
    private boolean redPointShow;

    public TextViewWithRedPoint(Context context) {
        this(context, null);
    }

    public TextViewWithRedPoint(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.parseColor("#FB451D"));
        paint.setAntiAlias(true);
        // The dot radius is 3dp, and the same amount is applied as padding on every side.
        radius = ScreenUtil.dpToPx(getContext(), 3);
        setPadding(radius, radius, radius, radius);

        if (attrs != null) {
            // 获取自定义属性
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RedPointStyle, 0, 0);
            redPointShow = typedArray.getBoolean(R.styleable.RedPointStyle_redPointShow, false);
            typedArray.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The -1 values mean onLayout has not run yet, so nothing is drawn before the first
        // layout. The center sits one radius right of and below the stored corner, so the dot's
        // left edge meets the text end and its top meets the last line's top.
        if (redPointShow && pointX != -1 && pointTop != -1) {
            canvas.drawCircle(pointX + radius, pointTop + radius, radius, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The offset equal to the text length is the position after the last character.
        // getSecondaryHorizontal gives its x, and the line bounds give that line's top. invalidate
        // then redraws with the new position.
        int totalCount = getText().length();
        Layout layout = this.getLayout();
        int line = layout.getLineForOffset(totalCount);
        Rect bound = new Rect();
        layout.getLineBounds(line, bound);
        this.pointTop = bound.top;
        this.pointX = layout.getSecondaryHorizontal(totalCount);
        invalidate();
    }

    public void setRedPointShow(boolean redPointShow) {
        this.redPointShow = redPointShow;
        invalidate();
    }

    public boolean isRedPointShow() {
        return this.redPointShow;
    }
}
