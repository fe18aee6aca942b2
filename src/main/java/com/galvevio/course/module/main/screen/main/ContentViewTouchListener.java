/*
 * Turns a downward drag on the content view into pull states for its birthday animation. A down
 * event is taken only while pullState is 1; it hides the guide image and text and records the
 * start height. Moves enter state 2 once per gesture and state 4 once the drag reaches
 * pullThreshold, and the up event settles on 4 or falls back to 1. The listener reads and writes
 * touchStartY, pulling and pullState on the ContentView it holds, so contentView must be assigned
 * before the first touch. Each visibility change is first reported to ActionViewAspect.onViewShow
 * through a JoinPoint built from a static part prepared in the class initializer.
 */
package com.galvevio.course.module.main.screen.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvevio.course.statistic.aspect.ActionViewAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class ContentViewTouchListener implements View.OnTouchListener {
    ScreenMain.ContentView contentView;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false for a down event outside state 1 tells Android this listener
                    // does not want the gesture, so no move or up events follow; while the explode
                    // or reset cycle holds state 4, pulls are refused.
                    if (contentView.pullState == 1) {
                        ImageView ivw = contentView.mIvGuide;
                        int av = View.GONE;
                        JoinPoint point = Factory.makeJP(setVisibilityPoint, this, ivw, Conversions.intObject(av));
                        ActionViewAspect.aspectOf().onViewShow(point, av);
                        ivw.setVisibility(av);
                        TextView tvw = contentView.mTvGuide;
                        av = View.GONE;
                        JoinPoint point1 = Factory.makeJP(setVisibilityPoint_1, this, tvw, Conversions.intObject(av));
                        ActionViewAspect.aspectOf().onViewShow(point1, av);
                        tvw.setVisibility(av);
                        contentView.touchStartY = event.getY();
                        return true;
                    } else {
                        return false;
                    }
                case MotionEvent.ACTION_MOVE:
                    // pulling lets state 2 be entered only on the first move of a gesture; without
                    // it, a move after crossing the threshold would drop from 4 back to 2 and
                    // restart frames 1 to 45.
                    if (!contentView.pulling) {
                        contentView.pulling = true;
                        contentView.setBirthdayState(2);
                    }
                    // Example: with pullThreshold at 260 px, a down at y=100 and a move to y=380
                    // give 280 >= 260, so state 4 starts; later moves repeat 4, which
                    // setBirthdayState ignores.
                    if (event.getY() - contentView.touchStartY >= contentView.pullThreshold) {
                        contentView.setBirthdayState(4);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    contentView.pulling = false;
                    // Only the release point counts: a drag that crossed the threshold and came
                    // back below it ends in state 1, replacing the running explode animation and
                    // dropping its listener.
                    if (event.getY() - contentView.touchStartY >= contentView.pullThreshold) {
                        contentView.setBirthdayState(4);
                    } else {
                        contentView.setBirthdayState(1);
                    }
                    break;
            }
            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static JoinPoint.StaticPart setVisibilityPoint;
    private static JoinPoint.StaticPart setVisibilityPoint_1;

    static {
        initPoints();
    }

    private static void initPoints() {
        Factory factory = new Factory("ScreenMain.java", ContentViewTouchListener.class);
        setVisibilityPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.ImageView", "int", "visibility", "", "void"), 517);
        setVisibilityPoint_1 = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "setVisibility", "android.widget.TextView", "int", "visibility", "", "void"), 518);
    }

    // rethrows the view-show aspect's checked throwables unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
