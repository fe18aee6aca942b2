/*
 * Interpolates linearly between two android.graphics.Point values for a property animation and
 * returns a new Point on each call.
 */
package com.galvevio.course.utils;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class ScaleEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Start or end values that are not Points throw ClassCastException.
        Point start = (Point) startValue;
        Point end = (Point) endValue;
        return interpolate(fraction, start, end);
    }

    public Point interpolate(float fraction, Point start, Point end) {
        // The cast truncates toward zero: from (0,0) to (100,25) at fraction 0.5 gives (50,12).
        // Fractions outside 0 to 1 extrapolate past the end points.
        int xInt = start.x + (int) ((end.x - start.x) * fraction);
        int yInt = start.y + (int) ((end.y - start.y) * fraction);
        return new Point(xInt, yInt);
    }
}
