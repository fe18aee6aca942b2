/*
 * Pops up a name label centered on a horizontal position and hides it again after three seconds.
 * showAt first calls hide, which cancels any pending timer, then places and shows the label and
 * schedules a fresh Timer. The task runs on the Timer's thread and posts hide back to the view's
 * thread. It needs inflation from XML so that onFinishInflate can find text_name.
 */
package com.galvevio.course.module.main.screen.playback.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvevio.course.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlaybackPointButton extends RelativeLayout {

    private TextView nameText;
    private PointDismissTimerTask dismissTask;
    private Timer dismissTimer;

    public PlaybackPointButton(Context context) {
        super(context);
    }

    public PlaybackPointButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackPointButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = (TextView) findViewById(R.id.text_name);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void hide() {
        setVisibility(INVISIBLE);
        cancelDismiss();
    }

    /**
     * Centers the label on position. With position 300 and width 80, leftMargin becomes 260. The
     * parent must be a FrameLayout, and before the first layout the width is 0, so the label is
     * not centered on that pass.
     */
    public void showAt(String pointName, int position) {
        hide();
        nameText.setText(pointName);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.leftMargin = position - getWidth() / 2;
        setLayoutParams(lp);
        setVisibility(VISIBLE);
        scheduleDismiss();
    }

    private void scheduleDismiss() {
        // A new Timer per call; cancelDismiss stops the previous one so timers do not pile up.
        dismissTimer = new Timer();
        dismissTask = new PointDismissTimerTask();
        dismissTimer.schedule(dismissTask, 3000);
    }

    private void cancelDismiss() {
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }

        if (dismissTask != null) {
            dismissTask.cancel();
            dismissTask = null;
        }
    }

    private class PointDismissTimerTask extends TimerTask {
        @Override
        public void run() {
            // Posting is needed because hide changes view state and this task runs on the Timer's
            // background thread.
            post(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            });
        }
    }
}
