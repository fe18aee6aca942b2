/*
 * Shows an hours, minutes and seconds countdown in three text views. A java.util.Timer thread
 * posts a tick to the UI thread every second, and the tick lowers remainingSeconds and redraws. A
 * redraw below zero stops the timer and calls the finish listener. Detaching from the window stops
 * a running timer and notes the time, and reattaching restarts the count with the time spent
 * detached taken off.
 */
package com.zy.course.ui.widget.main;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zy.course.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownLayout extends LinearLayout {
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private Timer timer;
    private CountDownTimerTask timerTask;
    private OnFinishListener finishListener;
    /**
     * Starts at -1 until startCountDown sets a value.
     */
    private int remainingSeconds = -1;
    private boolean stopped = false;
    /**
     * Set only when a running timer was stopped by detaching.
     */
    private boolean resumeOnAttach = false;
    private long detachedAt;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopped) {
                remainingSeconds--;
                updateDisplay(remainingSeconds);
            }
        }
    };

    private class CountDownTimerTask extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run on a background thread, so the decrement and view updates are posted
            // to the view's UI thread.
            post(tickRunnable);
        }
    }

    public CountDownLayout(Context context) {
        this(context, null);
    }

    public CountDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.layout_main_count_down, this);
        hourView = root.findViewById(R.id.tv_hour);
        minuteView = root.findViewById(R.id.tv_min);
        secondView = root.findViewById(R.id.tv_sec);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    public void startCountDown(int seconds) {
        this.remainingSeconds = seconds;
        stopped = false;

        // The starting value is drawn at once, and the first tick comes 1000 ms later.
        updateDisplay(remainingSeconds);

        // An earlier timer is cancelled before the new one starts, so no two timers tick at once.
        stopCountDown();
        timer = new Timer();
        timerTask = new CountDownTimerTask();
        timer.schedule(timerTask, 1000, 1000);
    }

    public void stopCountDown() {
        resumeOnAttach = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            // A tick that is already posted but has not run yet is removed too, so nothing is
            // decremented after a stop.
            removeCallbacks(tickRunnable);
            timerTask.cancel();
            timerTask = null;
        }
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            // The count restarts with whole detached seconds taken off: 100 seconds left and 7.6 s
            // detached gives (int) 7, so it restarts at 93.
            resumeOnAttach = false;
            // The seconds spent detached are taken off, so the count stays with the clock.
            startCountDown(remainingSeconds - (int) ((SystemClock.elapsedRealtime() - detachedAt) / 1000));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a running timer is paused here, so a finished or stopped countdown stays off after
        // reattaching.
        if (timer != null) {
            stopCountDown();
            resumeOnAttach = true;
            detachedAt = SystemClock.elapsedRealtime();
        }
    }

    private void updateDisplay(int seconds) {
        // The tick from 0 to -1 ends the count, so 00:00:00 stays on screen for one second before
        // onFinish runs.
        if (seconds < 0) {
            stopCountDown();
            if (finishListener != null) {
                finishListener.onFinish();
            }
            return;
        }
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Bebas-Regular.ttf");
        hourView.setTypeface(typeface);
        minuteView.setTypeface(typeface);
        secondView.setTypeface(typeface);

        String time = formatTime(seconds);
        // The fixed splits at 2 and 4 match formatTime's six-character output while hours are
        // below 100.
        String hour = time.substring(0, 2);
        String min = time.substring(2, 4);
        String sec = time.substring(4);

        hourView.setText(String.valueOf(hour));
        minuteView.setText(String.valueOf(min));
        secondView.setText(String.valueOf(sec));
    }

    private String formatTime(int seconds) {
        StringBuilder sb = new StringBuilder();
        // Each part is padded to two digits: 3725 s gives hours 1, minutes (3725 - 3600) / 60 = 2
        // and seconds 5, which makes "010205".
        int hours = seconds / 3600;
        if (hours < 10) {
            sb.append("0" + hours);
        } else {
            sb.append(hours);
        }

        int min = (seconds - hours * 3600) / 60;
        if (min < 10) {
            sb.append("0" + min);
        } else {
            sb.append(min);
        }

        int sec = seconds - hours * 3600 - min * 60;
        if (sec < 10) {
            sb.append("0" + sec);
        } else {
            sb.append(sec);
        }

        return sb.toString();
    }

}
