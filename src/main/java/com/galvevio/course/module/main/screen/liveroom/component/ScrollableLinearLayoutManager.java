/*
 * Puts both scroll checks of LinearLayoutManager behind one flag: while it is off, both return
 * false; otherwise they follow the orientation given to the constructor.
 */
package com.galvevio.course.module.main.screen.liveroom.component;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * LinearLayoutManager whose scrolling by touch can be switched off; scrollToPosition still works.
 */
public class ScrollableLinearLayoutManager extends LinearLayoutManager {

    /**
     * Starts true, so the manager behaves as a plain LinearLayoutManager until
     * setScrollEnabled(false).
     */
    private boolean scrollEnabled = true;

    public ScrollableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
