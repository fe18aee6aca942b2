/*
 * Keeps one ScreenshotCreator in a nested holder class, and the protected constructor limits who
 * can create others.
 */
package com.galvevio.course.function.screenshot.core;

public class ScreenshotCreator {
    protected ScreenshotCreator() {

    }

    public interface CreatorCallback {

    }

    protected static final class Holder {
        private static final ScreenshotCreator instance = new ScreenshotCreator();
    }
}
