// Stand-in for react-native-linear-gradient LinearGradientView (the project's copy takes plain arrays),
// which no registry serves: a view filled with a linear gradient between the colors, from the start
// point to the end point given as fractions of the view's width and height. Only the members the
// project uses.
package com.BV.LinearGradient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class LinearGradientView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mStartPos = {0, 0};
    private float[] mEndPos = {0, 1};
    private int[] mColors;
    private int[] mSize = {0, 0};

    public LinearGradientView(Context context) {
        super(context);
    }

    public LinearGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartPosition(float[] startPos) {
        mStartPos = startPos;
        drawGradient();
    }

    public void setEndPosition(float[] endPos) {
        mEndPos = endPos;
        drawGradient();
    }

    public void setColors(int[] colors) {
        mColors = colors;
        drawGradient();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mSize = new int[]{w, h};
        drawGradient();
    }

    private void drawGradient() {
        if (mColors == null || mColors.length < 2) {
            return;
        }
        LinearGradient gradient = new LinearGradient(
                mStartPos[0] * mSize[0],
                mStartPos[1] * mSize[1],
                mEndPos[0] * mSize[0],
                mEndPos[1] * mSize[1],
                mColors,
                null,
                Shader.TileMode.CLAMP);
        mPaint.setShader(gradient);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint.getShader() != null) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        }
    }
}
