/*
 * Draws a horizontal bar split at a fraction of its width, the left part in primaryColor and the
 * rest in secondaryColor. The colors and the fraction come from XML attributes or from setters.
 * Each setter calls postInvalidate so that onDraw repaints with the new value.
 */
package com.galvevio.common.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.galvevio.common.R;

public class ColorProgressBar extends View {
    private int primaryColor = 0;
    private int secondaryColor = 0;
    /**
     * Fraction of the width drawn in primaryColor; the default 1 fills the whole bar with it.
     */
    private float progress = 1f;

    public ColorProgressBar(Context context) {
        // Passing null attrs keeps the field defaults: both colors 0 and progress 1.
        this(context, null);
    }

    public ColorProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorProgressBar, 0, 0);
            primaryColor = typedArray.getInteger(R.styleable.ColorProgressBar_foregroundColor, 0);
            secondaryColor = typedArray.getInteger(R.styleable.ColorProgressBar_backgroundColor, 0);
            progress = typedArray.getFloat(R.styleable.ColorProgressBar_progress, 1.0f);
            typedArray.recycle();
        }
        postInvalidate();
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        this.postInvalidate();
    }

    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
        this.postInvalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(primaryColor);

        // Truncates to whole pixels: width 200 and progress 0.3 give 60, so 0 to 60 is primary and
        // 60 to 200 secondary.
        int primariWidth = (int)(getWidth() * progress);

        canvas.drawRect(0, 0, primariWidth, getHeight(), paint);

        paint.setColor(secondaryColor);

        canvas.drawRect(primariWidth, 0, getWidth(), getHeight(), paint);

    }
}
