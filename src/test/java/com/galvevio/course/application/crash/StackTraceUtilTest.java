/*
 * Checks StackTraceUtil.containsFrame with two matching strategies over a hand-built two-frame
 * stack. A package strategy matches a frame whose class lies in the given package, and a
 * call-method strategy needs class and method to match in the same frame. A null throwable matches
 * nothing.
 */
package com.galvevio.course.application.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvevio.course.application.crash.stackparse.StackTraceUtil;
import com.galvevio.course.application.crash.stackparse.strategy.StackCallMethodStrategy;
import com.galvevio.course.application.crash.stackparse.strategy.StackInPackageStrategy;

import org.junit.Test;

public class StackTraceUtilTest {

    /**
     * Replaces the real stack so the frames are fixed: the given class and method on top, then
     * Looper.loop below, so matches never depend on how the test itself was called.
     */
    private static Throwable thrownFrom(String cls, String method) {
        Throwable t = new IllegalArgumentException();
        t.setStackTrace(new StackTraceElement[]{
                new StackTraceElement(cls, method, "F.java", 1),
                new StackTraceElement("android.os.Looper", "loop", "Looper.java", 2)});
        return t;
    }

    @Test
    public void findsFrameByPackageAndByMethod() {
        Throwable ex = thrownFrom("com.facebook.react.bridge.JavaMethodWrapper", "invoke");
        assertTrue(StackTraceUtil.containsFrame(ex, new StackInPackageStrategy("com.facebook.react")));
        assertTrue(StackTraceUtil.containsFrame(ex,
                new StackCallMethodStrategy("com.facebook.react.bridge.JavaMethodWrapper", "invoke")));
        // Looper and invoke each appear, but in different frames, so this call-method strategy
        // must not match.
        assertFalse(StackTraceUtil.containsFrame(ex, new StackCallMethodStrategy("android.os.Looper", "invoke")));
        assertFalse(StackTraceUtil.containsFrame(ex, new StackInPackageStrategy("master.flame.danmaku")));
        assertFalse(StackTraceUtil.containsFrame(null, new StackInPackageStrategy("android")));
    }
}
