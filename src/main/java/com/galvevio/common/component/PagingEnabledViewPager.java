/*
 * Pager whose swiping can be switched off and which reports whether a touch is in progress. When
 * paging is off, both touch hooks return false without calling super, so the pager neither
 * intercepts nor consumes touches. The touching flag is still updated for each event that reaches
 * onTouchEvent.
 */
package com.galvevio.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PagingEnabledViewPager extends ViewPager {

    private boolean pagingEnabled = true;
    private boolean touching = false;

    public PagingEnabledViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingEnabledViewPager(final Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Down and move set the flag, and up and cancel clear it. Hover enter and hover move also
        // set it. All other actions leave it unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
            case MotionEvent.ACTION_HOVER_MOVE:
                touching = true;
                break;
        }

        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(final boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public boolean isTouching() {
        return touching;
    }

}
