/*
 * Gates a ViewPager with one flag. When scrolling is off, both touch hooks return false without
 * passing the event to ViewPager, so drags neither start nor get intercepted.
 */
package com.galvevio.base.component.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still changes pages.
 */
public class SszViewPager extends ViewPager {

    private boolean scrollEnable = true;

    public SszViewPager(Context context) {
        super(context);
    }

    public SszViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is read on every touch event, so a change applies from the next event.
     */
    public void setScrollEable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollEnable && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return scrollEnable && super.onInterceptTouchEvent(event);
    }
}
