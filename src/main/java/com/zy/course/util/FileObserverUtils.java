package com.zy.course.util;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.FileObserver;

import com.zy.course.util.callback.ISnapShotCallBack;
import com.zy.mvvm.utils.TextUtil;

import java.io.File;

public class FileObserverUtils {

	private static FileObserver observer;
	private static ISnapShotCallBack callback;

	private static String lastScreenshotName;
	public static String screenshotDir;

	/**
	 * Tries DCIM, then Pictures, and keeps the first Screenshots folder that exists. If neither
	 * exists, Pictures/Screenshots is watched anyway. The observer is only built here; it is not
	 * started.
	 */
	public static void initScreenshotObserver() {
		String[] paths = new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES};
		for (int i = 0; i < paths.length; i++) {
			screenshotDir = Environment.getExternalStorageDirectory() + File.separator
					+ paths[i] + File.separator + "Screenshots" + File.separator;
			if (new File(screenshotDir).exists()) {
				break;
			} else {
				screenshotDir = null;
			}
		}
		if (TextUtil.isEmpty(screenshotDir)) {
			screenshotDir = Environment.getExternalStorageDirectory() + File.separator
					+ Environment.DIRECTORY_PICTURES + File.separator + "Screenshots" + File.separator;
		}

		observer = new FileObserver(screenshotDir, FileObserver.CREATE) { // set up a file observer to watch this directory on sd card
			@Override
			public void onEvent(int event, String file) {
				if (file != null && event == FileObserver.CREATE) { // check that it's been created
					// A repeated CREATE for the same name is skipped, so one screenshot is
					// reported once.
					if (!file.equals(lastScreenshotName)) { // keep tally of last file name
						lastScreenshotName = file;
						// screenshotDir always ends with a separator, so the name is appended
						// directly.
						String path = screenshotDir + file;
						int count = 0;
						// This runs on the observer's thread and sleeps 600 ms per try, with at
						// most two tries.
						while (count < 2) {
							try {
								Thread.sleep(600);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								BitmapFactory.decodeFile(path);
								break;
							} catch (Exception e) {
								e.printStackTrace();
							}
							count++;
						}
						// give up when the file could not be decoded twice
						ISnapShotCallBack cb = callback;
						if (count < 2 && cb != null) {
							cb.onScreenshotCaptured(file);
						}
					}
				}
			}
		};
	}

	/**
	 * The observer and its folder are chosen on the first call only. Later calls swap the callback
	 * and restart watching.
	 */
	public static void beginScreenshotWatch(ISnapShotCallBack call) {
		callback = call;
		if (observer == null) {
			initScreenshotObserver();
		}
		observer.startWatching();
	}

	/**
	 * The observer is only built by beginScreenshotWatch; a mic left before its channel was joined
	 * has none to stop.
	 */
	public static void endScreenshotWatch() {
		callback = null;
		if (observer != null) observer.stopWatching();
	}
}
