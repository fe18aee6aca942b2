/*
 * Reusable button that inflates a layout holding one TextView and exposes its text and text size.
 * setOnButtonClickListener wraps the caller's listener in a DebounceClickListener that plays a
 * click sound before forwarding the click.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvevio.course.component.DebounceClickListener;
import com.galvevio.course.service.sound.SoundService;
import com.zy.course.R;

/**
 * 按钮
 */

public class LiveBeginCommonButtonView extends ConstraintLayout
{
    private TextView titleView;

    public LiveBeginCommonButtonView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_begin_button_common, this);

        titleView = rootView.findViewById(R.id.tv_button);
    }

    public void setText(CharSequence text) {
        titleView.setText(text);
    }

    public void setButtonTextSize(int units, float size) {
        titleView.setTextSize(units, size);
    }

    /**
     * Replaces any earlier click listener on this view; the listener passed in must be non-null
     * and receives this button as the clicked view.
     */
    public void setOnButtonClickListener(OnClickListener listener) {
        setOnClickListener(new DebounceClickListener()
        {
            @Override
            protected void onDebounceClick(View view)
            {
                // The sound is started first, then the caller's handler runs.
                SoundService.getInstance(LiveBeginCommonButtonView.this.getContext()).play(R.raw.sound_begin_button_click);
                listener.onClick(view);
            }
        });
    }

}
