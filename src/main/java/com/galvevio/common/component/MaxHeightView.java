/*
 * Caps the height this frame may take during measurement. The cap is computed once at construction
 * from two optional attributes: a fixed dimension and a fraction of the screen height. onMeasure
 * then lowers any larger height passed down by the parent to that cap before measuring children
 * normally.
 */
package com.galvevio.common.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvevio.common.R;

public class MaxHeightView extends FrameLayout {

    private float heightRatio = 0;
    private float heightDimen = 0;
    private float maxHeight = 0;

    public MaxHeightView(Context context) {
        super(context);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        updateMaxHeight();
    }

    /**
     * getIndexCount visits only the attributes actually set, so unset ones keep their zero
     * defaults. updateMaxHeight reads zero as not given.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightView);
        int indexCount = a.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int attr = a.getIndex(i);

            if (attr == R.styleable.MaxHeightView_mhv_HeightRatio) {
                heightRatio = a.getFloat(attr, 0);
            } else if (attr == R.styleable.MaxHeightView_mhv_HeightDimen) {
                heightDimen = a.getDimension(attr, 0);
            }
        }
        a.recycle();
    }

    /**
     * Neither value gives 60% of the screen height. A ratio alone gives screen height times ratio,
     * and a dimension alone gives the dimension. Both give the smaller: for example, 500px against
     * 0.5 of a 1920px screen yields 500.
     */
    private void updateMaxHeight() {

        if (heightDimen <= 0 && heightRatio <= 0) {
            maxHeight = getScreenHeight(getContext()) * 0.6F;
        } else if (heightDimen <= 0 && heightRatio > 0) {
            maxHeight = getScreenHeight(getContext()) * heightRatio;
        } else if (heightDimen > 0 && heightRatio <= 0) {
            maxHeight = heightDimen;
        } else {
            maxHeight = Math.min(heightDimen, getScreenHeight(getContext()) * heightRatio);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int sizeH = MeasureSpec.getSize(heightMeasureSpec);

        if (modeH == MeasureSpec.AT_MOST) {

            if (!(sizeH <= maxHeight)) {
                sizeH = (int)maxHeight;
            }
        }

        // When the parent sets no limit, as inside a scroll view, the cap becomes an upper bound,
        // so the content may still measure shorter.
        if (modeH == MeasureSpec.UNSPECIFIED) {
            sizeH = (int)maxHeight;
            modeH = MeasureSpec.AT_MOST;
        }

        if (modeH == MeasureSpec.EXACTLY) {
            if (!(sizeH <= maxHeight)) {
                sizeH = (int)maxHeight;
            }
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeH, modeH);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Any failure reading the display is printed and yields 0, which makes a ratio-based cap 0.
     */
    private int getScreenHeight(Context mContext) {
        int screenHeight = 0;
        try {
            screenHeight = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return screenHeight;
    }
}
