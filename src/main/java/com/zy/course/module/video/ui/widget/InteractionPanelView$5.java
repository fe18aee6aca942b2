package com.zy.course.module.video.ui.widget;

import android.view.View;

import com.galvevio.course.component.DebounceClickListener;

/**
 * Debounced click that forwards to listener, which must be set before the first click.
 */
class InteractionPanelView$5 extends DebounceClickListener {
    View.OnClickListener listener;

    InteractionPanelView$5() {
    }

    @Override
    protected void onDebounceClick(View v) {
        this.listener.onClick(v);
    }
}
