/*
 * Full-size loading overlay: the one-argument constructor inflates play_back_loading_view into
 * this view and keeps its layout_loading child. The attribute constructors skip that inflation, so
 * showLoading and hideLoading only work on instances built with the one-argument form.
 */
package com.galvevio.course.module.main.screen.playback.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.R;

public class PlaybackLoadingView extends RelativeLayout {

    private ConstraintLayout loadingLayout;

    public PlaybackLoadingView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.play_back_loading_view, this);
        loadingLayout = (ConstraintLayout) view.findViewById(R.id.layout_loading);
    }

    public PlaybackLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Writes to child index 1 of the loading layout, so that position in the layout must hold a
     * TextView.
     */
    public void showLoading(String loadingText) {
        ((TextView) loadingLayout.getChildAt(1)).setText(loadingText);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        // isShowing checks this outer view, not the inner layout, so the early return applies only
        // when the whole overlay is not VISIBLE.
        if (!isShowing()) return;
        // INVISIBLE keeps the inner layout's space, and the outer view's visibility is not
        // changed.
        loadingLayout.setVisibility(View.INVISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
