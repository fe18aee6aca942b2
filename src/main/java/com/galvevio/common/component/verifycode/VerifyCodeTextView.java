/*
 * Text-view form of the countdown control. Each tick shows the seconds left in one fixed color,
 * and finish re-enables the view with its enabled label and another fixed color. Both events are
 * also passed to an optional listener so a screen can react beyond the view itself.
 */
package com.galvevio.common.component.verifycode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.galvevio.common.R;
import com.galvevio.common.schedule.ICountTime;

public class VerifyCodeTextView extends AppCompatTextView implements ICountTime {
    /**
     * Optional and null by default; each callback checks it first, so a view without a listener
     * only updates its own text.
     */
    private onTimeFinishListener timeFinishListener;

    public VerifyCodeTextView(Context context) {
        super(context);
    }

    public VerifyCodeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCountdownTick(long millisUntilFinished) {
        // Whole seconds by integer division, e.g. 4,500 ms shows 4.
        setText(String.format(getResources().getString(R.string.verify_code_text_view_disable_text),
                millisUntilFinished / 1000));

        setTextColor(Color.parseColor("#666666"));

        if (timeFinishListener != null) {
            timeFinishListener.onTick(millisUntilFinished);
        }

    }

    @Override
    public void onCountdownFinish() {
        setEnabled(true);
        setText(getResources().getString(R.string.verify_code_text_view_enable_text));

        setTextColor(Color.parseColor("#98634C"));

        if (timeFinishListener != null) {
            timeFinishListener.onFinish();
        }
    }

    @Override
    public void start() {
        setEnabled(false);
    }

    @Override
    public void stop() {

    }

    /**
     * onTick receives the same milliseconds the view got, and onFinish runs after the view has
     * reset its text and color.
     */
    public interface onTimeFinishListener {
        public void onFinish();
        public void onTick(long millisUntilFinished);
    }

    public void setTimeFinishListener(onTimeFinishListener timeFinishListener) {
        this.timeFinishListener = timeFinishListener;
    }
}
