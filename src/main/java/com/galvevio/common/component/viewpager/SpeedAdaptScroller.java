/*
 * Scroller subclass that passes both startScroll forms straight to Scroller; the four-argument
 * form keeps Scroller's default duration.
 */
package com.galvevio.common.component.viewpager;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller whose five-argument startScroll passes the caller's duration through.
 */
public class SpeedAdaptScroller extends Scroller {

	private int duration;

	/**
	 * Protected, so only subclasses or classes in this package can create one.
	 */
	protected SpeedAdaptScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		super.startScroll(startX, startY, dx, dy);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration)
	{
		super.startScroll(startX, startY, dx, dy, duration);
	}
}
