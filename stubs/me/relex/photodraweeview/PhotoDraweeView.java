// Stand-in for PhotoDraweeView (me.relex:photodraweeview), which no registry serves: a Fresco
// SimpleDraweeView that reports single taps. Only the members the project uses; there is no zoom.
// A tap on the view goes to the OnViewTapListener with view coordinates, and a tap on the photo
// (fitted in the view with the size given to update) goes to the OnPhotoTapListener with
// coordinates relative to the photo, from 0 to 1.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    private int mImageInfoWidth = -1;
    private int mImageInfoHeight = -1;
    private OnPhotoTapListener mPhotoTapListener;
    private OnViewTapListener mViewTapListener;
    private GestureDetector mGestureDetector;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                handleTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    private void handleTap(float x, float y) {
        if (mViewTapListener != null) {
            mViewTapListener.onViewTap(this, x, y);
        }
        if (mPhotoTapListener == null || mImageInfoWidth <= 0 || mImageInfoHeight <= 0
                || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / mImageInfoWidth, (float) getHeight() / mImageInfoHeight);
        float photoWidth = mImageInfoWidth * scale;
        float photoHeight = mImageInfoHeight * scale;
        float left = (getWidth() - photoWidth) / 2f;
        float top = (getHeight() - photoHeight) / 2f;
        if (x >= left && x <= left + photoWidth && y >= top && y <= top + photoHeight) {
            mPhotoTapListener.onPhotoTap(this, (x - left) / photoWidth, (y - top) / photoHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }

    public void update(int imageInfoWidth, int imageInfoHeight) {
        mImageInfoWidth = imageInfoWidth;
        mImageInfoHeight = imageInfoHeight;
        invalidate();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }
}
