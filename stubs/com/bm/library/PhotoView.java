// Stand-in for bm PhotoView (com.bm.library.PhotoView), which no registry serves: an ImageView that,
// once enable() is called, zooms its picture with a two-finger pinch (between 1x and 4x, around the
// fingers). Only the members the project uses.
package com.bm.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private boolean isEnable = false;
    private float mScale = 1f;
    private final Matrix mZoomMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        super(context);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                float factor = target / mScale;
                mScale = target;
                mZoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void enable() {
        isEnable = true;
    }

    /**
     * Only the pinch is handled here; the library's PhotoView also drags a zoomed picture, flings
     * it and zooms on a double tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnable) {
            mScaleDetector.onTouchEvent(event);
            if (mScaleDetector.isInProgress()) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mZoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
