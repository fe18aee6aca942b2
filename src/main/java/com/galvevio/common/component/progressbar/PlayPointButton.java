/*
 * A named marker on a progress bar; dismiss notifies the listener, hides the marker and clears any
 * timer. The inner task runs on a Timer thread and posts dismiss back to the view's message queue,
 * because views must be changed on the UI thread. The name text view is looked up only after
 * inflation.
 */
package com.galvevio.common.component.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.common.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 进度条上的播放点按钮.
 */
public class PlayPointButton extends RelativeLayout{

    private PointDismissTimerTask dismissTask;
    private Timer dismissTimer;

    private OnPlayPointListener listener;

    private TextView nameText;

    public PlayPointButton(Context context) {
        super(context);
    }

    public PlayPointButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PlayPointButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Child views exist only after inflation, so setName before this point fails on a null
        // text view.
        nameText = (TextView)findViewById(R.id.text_name);
    }

    public void setName(String name){
        nameText.setText(name);
    }

    public void dismiss(){
        if(listener != null){
            listener.onDismiss();
        }
        // INVISIBLE keeps the button's layout space, unlike GONE.
        setVisibility(INVISIBLE);
        cancelTimers();
    }

    /**
     * Each one is cancelled and nulled, so a second dismiss finds nothing left to cancel.
     */
    private void cancelTimers(){
        if(dismissTimer != null){
            dismissTimer.cancel();
            dismissTimer = null;
        }
        if(dismissTask != null){
            dismissTask.cancel();
            dismissTask = null;
        }
    }

    public void setOnPlayPointListener(OnPlayPointListener listener) {
        this.listener = listener;
    }

    private class PointDismissTimerTask extends TimerTask{

        PlayPointButton owner;

        @Override
        public void run() {
            // Timer threads must not touch views, so the dismiss is queued on the view's UI
            // thread.
            owner.post(new Runnable() {
                @Override
                public void run() {
                    owner.dismiss();
                }
            });
        }
    }

    public interface OnPlayPointListener{
        void onDismiss();
    }
}
