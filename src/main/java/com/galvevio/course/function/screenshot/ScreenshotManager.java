/*
 * Factory that returns a new ScreenshotObserver on every createObserver call; no instance is kept
 * or reused.
 */
package com.galvevio.course.function.screenshot;

import com.galvevio.course.function.screenshot.core.ScreenshotObserver;

public class ScreenshotManager {
    public static ScreenshotObserver createObserver() {
        return new ScreenshotObserver();
    }
}
