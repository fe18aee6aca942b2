/*
 * Gives views press feedback by installing an OnTouchListener that changes a color, alpha,
 * background or callback on ACTION_DOWN and reverts it on ACTION_UP or ACTION_CANCEL. Every helper
 * returns false from onTouch, so the event stays unconsumed and the view's own click handling
 * still runs. A view holds only one OnTouchListener, so a later helper call, or any other
 * setOnTouchListener call, replaces an earlier one. For resource IDs, -1 marks "no normal state",
 * meaning a transparent color or a cleared background.
 */
package com.zy.course.ui.widget.common;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public class CommonBackgroundHelper {
    /**
     * Passing -1 as normalColor gives a transparent background instead of a resource lookup.
     * The same rule applies on release.
     */
    public static void setPressedColor(View view, @ColorRes int pressedColor, @ColorRes int normalColor) {
        // Applies the normal color at once, so the view looks released before its first touch; the
        // other helpers leave the view unchanged until the first press.
        if (normalColor == -1) {
            view.setBackgroundColor(Color.TRANSPARENT);
        } else {
            view.setBackgroundColor(view.getResources().getColor(normalColor));
        }
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction is not masked, so ACTION_MOVE and secondary-pointer actions fall to
                // default and the pressed color stays until the gesture ends.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The color resource is resolved on each press rather than cached when the
                        // helper is set up.
                        view.setBackgroundColor(view.getResources().getColor(pressedColor));
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (normalColor == -1) {
                            view.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            view.setBackgroundColor(view.getResources().getColor(normalColor));
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Neither alpha is applied until a touch; for example, with 0.5f and 1f the view drops to half
     * opacity on press and returns to full opacity on release or cancel.
     */
    public static void setPressedAlpha(View view, final float pressedAlpha, final float normalAlpha) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(pressedAlpha);
                        break;

                    case MotionEvent.ACTION_UP:
                        view.setAlpha(normalAlpha);
                        break;

                    // Cancel restores the normal alpha as well, so a gesture taken over by a
                    // parent does not leave the view dimmed.
                    case MotionEvent.ACTION_CANCEL:
                        view.setAlpha(normalAlpha);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    public static void setPressedBackgroundResource(View view, @DrawableRes final int pressedRes, @DrawableRes final int normalRes) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setBackgroundResource(pressedRes);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // -1 means there is no normal drawable, so release clears the background
                        // instead of resolving a resource ID.
                        if (normalRes != -1) {
                            view.setBackgroundResource(normalRes);
                        } else {
                            view.setBackground(null);
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    public static void setPressedDrawable(View view, final Drawable pressedDrawable, final Drawable normalDrawable) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The same Drawable instances are reused on every press and release.
                        view.setBackground(pressedDrawable);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A null normalDrawable leaves the view with no background after release.
                        if (normalDrawable != null) {
                            view.setBackground(normalDrawable);
                        } else {
                            view.setBackground(null);
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The listener sits on view but only target's background changes, so touching one view can
     * highlight another, such as a row highlighting its icon.
     */
    public static void setPressedResourceOnTarget(View view, final View target, @DrawableRes final int pressedRes, @DrawableRes final int normalRes) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        target.setBackgroundResource(pressedRes);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Same -1 rule as setPressedBackgroundResource, applied to target.
                        if (normalRes != -1) {
                            target.setBackgroundResource(normalRes);
                        } else {
                            target.setBackground(null);
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    public static void setSelectionListener(View view, final OnSelectedListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The callback runs inside onTouch and the event is still left unconsumed
                        // afterwards.
                        listener.onPressed();
                        break;

                    case MotionEvent.ACTION_UP:
                        listener.onReleased();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // Cancel also reports onReleased, so the listener can undo its pressed
                        // state when the gesture is taken away, for example by a scrolling parent.
                        listener.onReleased();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Callback pair for setSelectionListener, letting callers apply their own press styling
     * instead of a fixed background, alpha or color.
     */
    public interface OnSelectedListener {
        void onPressed();

        void onReleased();
    }

    private static final class PressedDrawableTouchListener implements View.OnTouchListener {
        Drawable pressedDrawable;
        View view;
        Drawable normalDrawable;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    view.setBackground(pressedDrawable);
                    break;

                case MotionEvent.ACTION_UP:
                    view.setBackground(normalDrawable);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    view.setBackground(normalDrawable);
                    break;

                default:
                    break;
            }
            return false;
        }
    }
}
