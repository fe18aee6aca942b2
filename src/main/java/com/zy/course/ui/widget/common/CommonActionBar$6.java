package com.zy.course.ui.widget.common;

import android.view.View;

import com.galvevio.course.component.DebounceClickListener;

/**
 * Forwards a debounced click, with the clicked view, to the listener field.
 */
class CommonActionBar$6 extends DebounceClickListener {
    View.OnClickListener listener;

    @Override
    protected void onDebounceClick(View v) {
        listener.onClick(v);
    }
}
