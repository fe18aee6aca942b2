/*
 * Draws a small red dot over a Lottie animation view's top-right corner. onDraw paints the normal
 * content first, then the dot if setRedPointShow turned it on.
 */
package com.galvevio.course.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.galvevio.base.util.ScreenUtil;

public class ImageWithRedPoint extends LottieAnimationView{

    private boolean redPointVisible;
    private Paint paint;
    private int redPointRadius;

    public ImageWithRedPoint(Context context) {
        this(context,null);
    }

    public ImageWithRedPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.parseColor("#FB451D"));
        paint.setAntiAlias(true);
        redPointRadius = ScreenUtil.dpToPx(getContext(),3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!redPointVisible){
            return;
        }
        // The centre sits one radius in from the right and top edges, so the dot touches both.
        // With the 3dp radius this gives a 6dp circle.
        canvas.drawCircle(getWidth() - redPointRadius,0 + redPointRadius,redPointRadius,paint);
    }

    /**
     * Drops the icon: stops the animation and clears the image.
     */
    public void clearIcon(){
        cancelAnimation();
        setImageDrawable(null);
    }

    public void setRedPointShow(boolean show){
        redPointVisible = show;
        // This makes onDraw run again so the change shows.
        invalidate();
    }
}
