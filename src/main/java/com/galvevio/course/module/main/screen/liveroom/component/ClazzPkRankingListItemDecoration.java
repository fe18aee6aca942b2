/*
 * Draws a score bubble over one attached child of a RecyclerView, with an energy value and a small
 * round avatar, and draws "..." beside the child at index 4. The bubble and default avatar bitmaps
 * are decoded once in the constructor. The setters change which child is decorated, the energy
 * number and the avatar, and these take effect on the next onDraw. The child is picked with
 * parent.getChildAt, so position is an index among the children on screen, not an adapter
 * position.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvevio.base.util.ScreenUtil;
import com.galvevio.course.R;
import com.galvevio.course.application.LiveApplicationLike;

public class ClazzPkRankingListItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * The context is taken from the application when the object is created, so resources and dp or
     * sp sizes follow the application's configuration.
     */
    private Context mContext = LiveApplicationLike.application.getBaseContext();

    /**
     * A value of -1 turns drawing off completely.
     */
    private int position;

    private Paint mPointPaint;

    private Paint mTextPaint;

    private final Bitmap image_bg;

    private Bitmap avater;

    private Rect mDestRect;

    private final int mBitWidth;

    private final int mBitHeight;

    private Rect mSrcRect;

    private final Paint mBitPaint;

    private Paint mAvaterPaint;

    private int energy;

    public void setAvater(Bitmap avater) {
        this.avater = avater;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ClazzPkRankingListItemDecoration(int position, int energy) {
        super();
        this.position = position;
        this.energy = energy;
        mPointPaint = new Paint();
        mPointPaint.setColor(Color.parseColor("#D8D8D8"));
        mPointPaint.setTextSize(ScreenUtil.spToPx(mContext, 50));
        mPointPaint.setAntiAlias(true);
        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(ScreenUtil.spToPx(mContext, 11));
        Resources r = mContext.getResources();
        image_bg = BitmapFactory.decodeResource(r, R.drawable.bg_clazzpk_bubble);
        avater = BitmapFactory.decodeResource(r, R.drawable.js_assets_live_ic_user_default_avatart_176);

        mBitWidth = image_bg.getWidth();
        mBitHeight = image_bg.getHeight();
        // The source rectangle covers the whole bubble bitmap, so the bitmap is drawn at its own
        // size into mDestRect.
        mSrcRect = new Rect(0, 0, mBitWidth, mBitHeight);

        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);

        mAvaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        // Nothing is added to the default offsets, so the bubble is drawn over the neighbouring
        // content instead of reserving space.
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (position == -1) {
            return;
        }
        View childView = parent.getChildAt(position);
        if (childView == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        int top = (int) fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // The child layout must contain image_cartoon, or findViewById returns null and this line
        // throws. The bubble is anchored 30dp above that image.
        int offset = childView.findViewById(R.id.image_cartoon).getTop() - ScreenUtil.dpToPx(mContext, 30);
        String type = "";
        // A non-negative energy gets a plus sign and a negative one keeps its own minus. For
        // example, 5 shows "+5", 0 shows "+0" and -3 shows "-3".
        if(energy >= 0) {
            type = "+";
        }
        // Both branches centre the bubble on the child. For example, a child 200 wide with a
        // bitmap 120 wide gives left = childLeft + 40. A child 100 wide gives left = childLeft -
        // 10. The text is centre-aligned at the child's horizontal middle.
        if (childView.getWidth() >= mBitWidth) {
            int width = (childView.getWidth() - mBitWidth) / 2;
            // fontMetrics.top is negative, so adding it and -10 lifts the bubble above the anchor.
            mDestRect = new Rect(width + childView.getLeft(), offset + top - 10, width + childView.getLeft() + mBitWidth, offset + mBitHeight + top - 10);
            c.drawBitmap(image_bg, mSrcRect, mDestRect, mBitPaint);
            c.drawText(String.format("%s%s", type, energy), childView.getWidth() / 2 + childView.getLeft(), offset + mBitHeight / 2 - Math.abs(top / 2), mTextPaint);
        } else {
            int width = (mBitWidth - childView.getWidth()) / 2;
            mDestRect = new Rect(childView.getLeft() - width, offset + top - 10, childView.getLeft() - width + mBitWidth, offset + mBitHeight + top - 10);
            c.drawBitmap(image_bg, mSrcRect, mDestRect, mBitPaint);
            c.drawText(String.format("%s%s", type, energy), childView.getWidth() / 2 + childView.getLeft(), offset + mBitHeight / 2 - Math.abs(top / 2), mTextPaint);
        }

        // mDestRect is always set by this point, because both branches above assign it before the
        // avatar is placed.
        if (avater != null) {
            int w = avater.getWidth();
            int h = avater.getHeight();
            // The shorter side of the avatar is scaled to 16dp. For example, a 176px image at
            // density 3 (16dp = 48px) gets a scale of about 0.273.
            final float scale = ScreenUtil.dpToPx(mContext, 16) * 1.0f / Math.min(w, h);
            BitmapShader mShader = new BitmapShader(avater, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix mShaderMatrix = new Matrix();
            mShaderMatrix.setScale(scale, scale);
            mShader.setLocalMatrix(mShaderMatrix);
            mAvaterPaint.setShader(mShader);
            int dx = mDestRect.left + ScreenUtil.dpToPx(mContext, 3);
            int dy = mDestRect.top + mBitHeight / 2 - ScreenUtil.dpToPx(mContext, 3);
            // The canvas is translated so the shader origin and the 16dp circle start at the same
            // point. Restoring it keeps the translation from affecting later drawing.
            c.save();
            c.translate(dx, dy);
            c.drawCircle(ScreenUtil.dpToPx(mContext, 16) / 2, ScreenUtil.dpToPx(mContext, 16) / 2, ScreenUtil.dpToPx(mContext, 16) / 2, mAvaterPaint);
            c.restore();
        }

        // At child index 4, "..." is centred on the child's left edge, with its baseline placed
        // the height of ll_column above the child's bottom in child-local height.
        if (position == 4) {
            Rect pointRec = new Rect();
            String point = "...";
            mPointPaint.getTextBounds(point, 0, point.length(), pointRec);
            c.drawText(point, childView.getLeft() - mPointPaint.measureText(point) / 2, childView.getHeight() - childView.findViewById(R.id.ll_column).getHeight(), mPointPaint);
        }
    }
}
