/*
 * A full-width bar that paints a grey background, then an orange progress rectangle, then a white
 * label with the device's total and available storage from SDCardUtil. The bar's width comes from
 * the screen width read in the constructor, scaled by progress / max. setProgress and setMax
 * rebuild the rectangle and request a redraw. onMeasure records the height used to centre the
 * label vertically.
 */
package com.galvevio.course.module.main.screen.downloadcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.galvevio.download.util.SDCardUtil;

public class SDCardBottomTip extends View
{

	/**
	 * Starts at 0 with max at 100.
	 */
	private long progress;
	private long max;
	private Paint progressPaint;
	/**
	 * The display's pixel width, not the measured width of the view.
	 */
	private int viewWidth;
	private int viewHeight;
	private RectF progressRect;
	private Paint textPaint;

	public SDCardBottomTip(Context context)
	{
		this(context, null);
	}

	public SDCardBottomTip(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		// Any failure here is printed and swallowed.
		try
		{
			progress = 0;
			max = 100;
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);

			progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			progressPaint.setColor(Color.parseColor("#FD9808"));

			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setTextSize(40);
			textPaint.setColor(Color.WHITE);

			viewWidth = dm.widthPixels;
			// Before setProgress or setMax is called, this rectangle covers the full screen width
			// and height, so the whole bar draws in the progress colour.
			progressRect = new RectF(0, 0, viewWidth, dm.heightPixels);
		} catch (Throwable e)
		{
			e.printStackTrace();
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The size from the height spec, used only to centre the text.
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.parseColor("#BDC9CE"));

		canvas.drawRect(progressRect, progressPaint);

		String text = "主存储: " + SDCardUtil.getTotalSize(getContext()) + " / 可用:" + SDCardUtil.getAvailableSize(getContext());
		textPaint.measureText(text);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

		// The baseline is set at half the height plus half of (|ascent| - descent). For example,
		// with viewHeight 100, ascent -37 and descent 10, the baseline is 50 + 13.5 = 63.5, which
		// centres the glyphs.
		canvas.drawText(text, 40, viewHeight / 2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2, textPaint);
	}


	private void updateProgressRect()
	{
		// Scales the screen width by the progress fraction. For example, a width of 1080 with
		// progress 30 and max 100 gives (int)(1080 × 0.3) = 324 px.
		int progressWidth = (int) (viewWidth * ((float) progress * 1f / (float) max * 1f));
		// Keeps the bottom edge from the previous rectangle and changes only the width.
		progressRect = new RectF(0, 0, progressWidth, progressRect.bottom);
		invalidate();
	}

	public SDCardBottomTip setProgress(long progress)
	{
		this.progress = progress;
		updateProgressRect();
		return this;
	}

	public SDCardBottomTip setMax(long max)
	{
		this.max = max;
		updateProgressRect();
		return this;
	}

	/**
	 * Sets the label size in pixels; it takes effect on the next draw.
	 */
	public void setTextSize(float textSize)
	{
		textPaint.setTextSize(textSize);
	}
}
