package com.galvevio.common.component.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView that reports each scroll position to its listeners, for example an action bar that
 * shows its divider once the content is scrolled.
 */
public class SszScrollView extends ScrollView {

    private final List<ScrollChangedListener> listeners = new ArrayList<>();

    public SszScrollView(Context context) {
        super(context);
    }

    public SszScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SszScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addScrollChangedListener(ScrollChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The action bar follows this view's scroll position.
     */
    public void bindActionBar(ScrollChangedListener actionBar) {
        addScrollChangedListener(actionBar);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (ScrollChangedListener listener : listeners) {
            listener.onScrollChanged(l, t);
        }
    }
}
