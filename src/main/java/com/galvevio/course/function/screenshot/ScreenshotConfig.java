/*
 * Namespace holding the nested LEVEL_SCREENSHOT_FILTER interface, which declares no members.
 */
package com.galvevio.course.function.screenshot;

public interface ScreenshotConfig {
    interface LEVEL_SCREENSHOT_FILTER {}
}
