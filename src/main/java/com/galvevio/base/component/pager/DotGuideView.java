/*
 * Draws a filled, anti-aliased circle centred in the view, with a diameter equal to the canvas
 * width, in a resource colour that setColor can replace at runtime.
 */
package com.galvevio.base.component.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.zy.course.R;

public class DotGuideView extends View {

    private int color = ResourcesManager.getInstance().getColor(R.color._FD694D);
    private Paint paint;

    public DotGuideView(Context context) {
        this(context, null);
    }

    public DotGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius is half the canvas width, so a 20 px wide view gets a 20 px circle whatever
        // its height; a view shorter than it is wide cuts off the top and bottom.
        int centerX = canvas.getWidth() / 2;
        int centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, canvas.getWidth() / 2, paint);
    }

    public int getColor() {
        return color;
    }

    /**
     * Updates the paint as well as the field and then invalidates, so the new colour appears on
     * the next draw.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(this.color);

        invalidate();
    }
}
