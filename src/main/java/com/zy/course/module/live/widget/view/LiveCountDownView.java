/*
 * Shows a minutes-and-seconds countdown on four digit buttons with a colon image between them. A
 * java.util.Timer fires once a second on its own thread, and each firing posts tickRunnable to the
 * UI thread, which lowers remainingSeconds by one and redraws. Once the count is negative, the
 * colon is hidden and the four slots show a fixed four-character message; the timer keeps ticking
 * and each lower value shows the same message. Detaching from the window stops the timer and
 * remembers it was running, and re-attaching resumes from the remaining count. Colon visibility
 * changes are reported to the view aspect before they are applied.
 */
package com.zy.course.module.live.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvevio.common.component.CustomButton;
import com.galvevio.course.statistic.aspect.ActionViewAspect;
import com.zy.course.R;

import java.util.Timer;
import java.util.TimerTask;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class LiveCountDownView extends LinearLayout
{
    private static final JoinPoint.StaticPart hideImagePointcut;
    private static final JoinPoint.StaticPart showImagePointcut;
    private CustomButton  firstDigit;
    private CustomButton  secondDigit;
    private ImageView     colonImage;
    private CustomButton  thirdDigit;
    private CustomButton  fourthDigit;
    private Timer         timer;
    private CountDownTimerTask timerTask;
    /**
     * -1 until start is called; any negative value shows the message instead of digits.
     */
    private int           remainingSeconds = -1;
    /**
     * While true, ticks leave the count unchanged; start always clears it.
     */
    private boolean       paused           = false;
    /**
     * Set on detach only if a timer was running, so attach knows whether to schedule a new one.
     */
    private boolean       restartOnAttach  = false;
    /**
     * Runs on the UI thread, because the timer task posts it, so it may touch the views.
     */
    private Runnable      tickRunnable     = new Runnable()
    {
        @Override
        public void run()
        {
            if (!paused)
            {
                remainingSeconds--;
                updateDisplay(remainingSeconds);
            }
        }
    };

    //region Pointcut: 观测方法调用
    static
    {
        Factory factory = new Factory("LiveCountDownView.java", LiveCountDownView.class);
        // Two static parts for the colon's setVisibility call, one used when hiding it and one
        // when showing it.
        hideImagePointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 102);
        showImagePointcut = factory.makeSJP("method-call", factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 110);

    }
    //endregion

    public LiveCountDownView(Context context)
    {
        super(context);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_count_down, this);
        firstDigit = (CustomButton) contentView.findViewById(R.id.tv_1);
        secondDigit = (CustomButton) contentView.findViewById(R.id.tv_2);
        colonImage = (ImageView) contentView.findViewById(R.id.img_colon);
        thirdDigit = (CustomButton) contentView.findViewById(R.id.tv_3);
        fourthDigit = (CustomButton) contentView.findViewById(R.id.tv_4);
    }

    /**
     * Example: start(90) shows 0130 at once, then 0129 after one second; the first tick comes 1000
     * ms after scheduling and the rest every 1000 ms.
     */
    public void start(int second)
    {
        remainingSeconds = second;
        paused = false;
        updateDisplay(remainingSeconds);
        // stop does not touch the count, so calling it after the display update is harmless; it
        // cancels any earlier timer, so only one timer runs at a time.
        stop();
        timer = new Timer();
        timerTask = new CountDownTimerTask();
        timer.schedule(timerTask, 1000, 1000);
    }

    public void stop()
    {
        restartOnAttach = false;
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null)
        {
            // Drops a tick that was posted but has not run yet, so no decrement happens after
            // stop.
            removeCallbacks(tickRunnable);
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (restartOnAttach)
        {
            restartOnAttach = false;
            // Resumes from remainingSeconds without resetting it; the next tick comes one second
            // after attach.
            timer = new Timer();
            timerTask = new CountDownTimerTask();
            timer.schedule(timerTask, 1000, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Read before stop, because stop clears both the timer and restartOnAttach; the flag is
        // then set from this value.
        boolean running = timer != null;
        stop();
        restartOnAttach = running;
        super.onDetachedFromWindow();
    }

    private void updateDisplay(int second)
    {
        if (second < 0)
        {
            // Visibility is only reported and set when it actually changes, so the aspect gets one
            // event per switch rather than one per tick.
            if (colonImage.getVisibility() != View.GONE)
            {
                //region Aspect: 观测 colonImage 隐藏
                ImageView imageView = colonImage;
                JoinPoint joinPoint = Factory.makeJP(hideImagePointcut, this, imageView, Conversions.intObject(View.GONE));
                try {
                    ActionViewAspect.aspectOf().onViewShow(joinPoint, View.GONE);
                } catch (Throwable throwable) {
                    // rethrow always throws, so this throw only satisfies Java's flow checks.
                    throw rethrow(throwable);
                }
                imageView.setVisibility(View.GONE);
                //endregion
            }
            firstDigit.setText("时");
            secondDigit.setText("间");
            thirdDigit.setText("截");
            fourthDigit.setText("止");
        }
        else
        {
            if (colonImage.getVisibility() != View.VISIBLE)
            {
                //region Aspect: 观测 colonImage 显示
                ImageView v = colonImage;
                JoinPoint joinPoint = Factory.makeJP(showImagePointcut, this, v, Conversions.intObject(View.VISIBLE));
                try {
                    ActionViewAspect.aspectOf().onViewShow(joinPoint, View.VISIBLE);
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
                v.setVisibility(View.VISIBLE);
                //endregion
            }
            // Assumes second is below 6000 (under 100 minutes), so formatTime returns exactly four
            // characters for the four slots.
            String time = formatTime(second);
            firstDigit.setText(String.valueOf(time.charAt(0)));
            secondDigit.setText(String.valueOf(time.charAt(1)));
            thirdDigit.setText(String.valueOf(time.charAt(2)));
            fourthDigit.setText(String.valueOf(time.charAt(3)));
        }
    }

    private String formatTime(int second)
    {
        StringBuilder builder = new StringBuilder();
        // Worked example: 125 seconds gives minute 2, written "02", and sec 5, written "05", so
        // the result is "0205".
        int minute = second / 60;
        if (minute < 10)
        {
            builder.append("0");
        }
        builder.append(minute);
        int sec = second - minute * 60;
        if (sec < 10)
        {
            builder.append("0");
        }
        builder.append(sec);
        return builder.toString();
    }

    private class CountDownTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // TimerTask runs on the timer's background thread; posting moves the work onto the
            // view's UI thread.
            post(tickRunnable);
        }
    }

    // Rethrows without declaring; used where the statistics aspects declare Throwable.
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // The return type only lets callers write throw rethrow(...); the method never returns,
        // and the erased cast rethrows the original throwable.
        throw (E) thrown;
    }
}
