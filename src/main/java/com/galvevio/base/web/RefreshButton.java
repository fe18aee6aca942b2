/*
 * A text button showing a refresh icon and white text over a translucent black background that is
 * rounded on its left end and square on its right end. Padding, text size and icon gap are
 * converted from dp/sp through ResourcesManager.
 */
package com.galvevio.base.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvevio.base.ui.helper.ResourcesManager;
import com.zy.course.R;

public class RefreshButton extends TextView {
    public RefreshButton(Context context) {
        super(context);
        // Left padding of 20dp is wider than the 10dp right padding, leaving room beside the
        // rounded end.
        setPadding(ResourcesManager.getInstance().dpToPx(20),0,ResourcesManager.getInstance().dpToPx(10),0);
        setGravity(Gravity.CENTER);
        setBackgroundDrawable(new BgDrawable());
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourcesManager.getInstance().spToPx(14));
        setText("点击刷新");
        setCompoundDrawablePadding(ResourcesManager.getInstance().dpToPx(6.5f));
        // Places the refresh icon left of the text with its own intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(ResourcesManager.getInstance().getDrawable(R.mipmap.icon_refresh),null,null,null);
    }

    /**
     * Background drawn from a half circle plus a rectangle; alpha and colour filter requests do
     * not change what it draws.
     */
    private class BgDrawable extends Drawable{
        private Paint paint = new Paint();
        public BgDrawable(){
            // ARGB 0x99 alpha gives black at 153/255 opacity.
            paint.setColor(0x99000000);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }
        @Override
        public void draw(@NonNull Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Sweeping 180° from 90° fills the left half of a height-sized circle; with height 40
            // the arc lies in 0..40 and its centre is at x=20.
            canvas.drawArc(new RectF(0,0,height,height),90,180,true,paint);
            // The rectangle starts at the circle's centre (x=20 for height 40) so the two shapes
            // join without a gap.
            canvas.drawRect(new RectF(height / 2f, 0,width,height) ,paint);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
}
