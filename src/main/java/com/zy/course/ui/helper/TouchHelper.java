/*
 * Turns raw touches on one view into press, hold and release callbacks. attach installs the touch
 * listener: ACTION_DOWN calls onPress and sets pressed, an ACTION_UP inside the view's bounds
 * becomes a tap, and an ACTION_UP outside or an ACTION_CANCEL calls onRelease. Taps alternate
 * through waitingForTap: the first calls onHoldStart and opens a 500 ms window, and a second tap
 * inside that window calls onHoldEnd. attach must run before handleTap, because target and
 * listener stay null until then.
 */
package com.zy.course.ui.helper;

import android.view.MotionEvent;
import android.view.View;

public class TouchHelper
{
    public interface OnGestureListener
    {
        void onPress ();

        void onHoldStart ();

        void onHoldEnd ();

        void onRelease ();
    }

    private OnGestureListener listener;
    private View target;
    private boolean pressed = false;

    public void attach (View target, OnGestureListener listener)
    {
        this.target = target;
        this.listener = listener;
        target.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch (View v, MotionEvent event)
            {
                // Events other than ACTION_DOWN are ignored unless a press is already being
                // tracked.
                if (pressed || event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            TouchHelper.this.listener.onPress();
                            pressed = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            // released inside the view counts as a tap
                            if (x >= 0 && x <= target.getWidth() && y >= 0 && y <= target.getHeight())
                            {
                                handleTap();
                            }
                            else
                            {
                                TouchHelper.this.listener.onRelease();
                            }
                            pressed = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            TouchHelper.this.listener.onRelease();
                            pressed = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                    }
                }
                // Returning false leaves every event to the view's own onTouchEvent, so later
                // events of the gesture arrive only if the view itself accepts the ACTION_DOWN.
                return false;
            }
        });
    }

    private boolean waitingForTap = false;
    Runnable resetRunnable = new Runnable()
    {
        @Override
        public void run ()
        {
            // Expiry only clears the flag, so the next tap starts a fresh hold with onHoldStart;
            // no onHoldEnd is sent for the expired one.
            if (waitingForTap)
            {
                waitingForTap = false;
            }
        }
    };

    public void handleTap ()
    {
        // a second tap within 500 ms ends the hold, otherwise a new one starts
        if (waitingForTap)
        {
            cancelPress();
            waitingForTap = false;
            // The pending reset is removed so it cannot cut short a window that a later tap opens
            // within 500 ms.
            target.removeCallbacks(resetRunnable);
        }
        else
        {
            listener.onHoldStart();
            waitingForTap = true;
            target.postDelayed(resetRunnable, 500);
        }
    }

    public void cancelPress ()
    {
        listener.onHoldEnd();
    }
}
