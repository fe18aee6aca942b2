/*
 * Pressable frame that combines an optional centered icon with an optional text view, both created
 * on first use. initViews, run from the constructor, sets a pressed-state overlay and a 48 dp
 * square spacer that keeps the frame at least that size when wrapping its content. setDrawable
 * adds an 18 dp centered icon on its first call, and the text setters have the subclass build the
 * text view the first time. setEnabled passes the state to whichever children exist.
 */
package com.galvevio.base.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.galvevio.base.ui.helper.ResourcesManager;

public abstract class BaseImageTextView extends FrameLayout
{
	protected TextView textView;
	protected ImageView imageView;
	protected View spacerView;

	public BaseImageTextView(Context context)
	{
		super(context);
		initViews();
	}

	/**
	 * Must also assign textView; the text setters add the returned view and then use the field
	 * directly.
	 */
	protected abstract View createTextView();

	protected void initViews()
	{
		StateListDrawable selector = new StateListDrawable();
		// Only the pressed state has a drawable, so the foreground is empty at rest and
		// translucent black while pressed.
		selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x50000000));
		setForeground(selector);

		// Makes the view clickable so the pressed foreground is shown
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		// initViews runs from the constructor, so an override runs before subclass fields are
		// initialized.
		this.spacerView = new View(getContext());
		int size = ResourcesManager.getInstance().dpToPx(48.0F);
		this.spacerView.setLayoutParams(new LayoutParams(size, size));
		addView(this.spacerView);
	}

	public void setDrawable(Drawable drawable)
	{
		if (this.imageView == null)
		{
			this.imageView = new ImageView(getContext());
			int size = ResourcesManager.getInstance().dpToPx(18.0F);
			this.imageView.setLayoutParams(new LayoutParams(
					size, size, Gravity.CENTER
			));
			addView(this.imageView);
		}
		// Later calls reuse the one ImageView and only swap its background, which stretches to the
		// 18 dp box.
		this.imageView.setBackgroundDrawable(drawable);
	}

	public void setCompoundDrawablePadding(int padding)
	{
		if (this.textView == null)
		{
			addView(createTextView());
		}
		this.textView.setCompoundDrawablePadding(padding);
	}

	public void setText(String text)
	{
		if (this.textView == null)
		{
			addView(createTextView());
		}
		this.textView.setText(text);
	}

	public void setTextColor(@ColorInt int color)
	{
		if (this.textView == null)
		{
			addView(createTextView());
		}
		this.textView.setTextColor(color);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// Children not yet created are skipped.
		if (this.textView != null)
		{
			this.textView.setEnabled(enabled);
		}
		if (this.imageView != null)
		{
			this.imageView.setEnabled(enabled);
		}
	}
}
