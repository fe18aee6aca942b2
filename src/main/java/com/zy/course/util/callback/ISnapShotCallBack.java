/*
 * Callback that receives one string when a screenshot is reported captured.
 */
package com.zy.course.util.callback;

public interface ISnapShotCallBack {
	void onScreenshotCaptured(String path);
}
