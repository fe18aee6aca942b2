/*
 * Keeps player timing state and runs a repeating check that compares syncOffset with
 * TempRepository.playerVoiceVideoThreshold. startStatusCheck creates one Timer that fires at once
 * and then every checkPlayerStatusIntervalSec seconds. stopStatusCheck cancels and clears it so
 * that a later start can schedule anew.
 */
package com.zy.course.module.live.repository;

import com.galvevio.course.module.main.screen.liveroom.helper.LiveTimerHelper;
import com.galvevio.course.utils.ExceptionUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器核心数据仓库
 */
public class CoreRepository {

	public long startTime = 0;
	public long pauseTime = 0;
	public long stopTime = 0;
	public boolean isPaused;
	public LiveTimerHelper timerHelper;
	public int syncOffset;

	{
		timerHelper = new LiveTimerHelper();
	}

	private Timer checkTimer;
	private TimerTask checkTask;

	public void startStatusCheck(OnPlayerStatusCheckListener listener) {

		// A start while a check is already scheduled is ignored, so the first listener stays in
		// use.
		if (checkTimer != null || checkTask != null)
			return;
		checkTimer = new Timer();

		checkTask = new TimerTask() {
			@Override
			public void run() {
				try {
					// A retry is only needed when the offset lags by more than playerVoiceVideoThreshold.
					// While paused with such a lag, the listener is not called at all.
					if (syncOffset < 0 && Math.abs(syncOffset) > TempRepository.playerVoiceVideoThreshold) {
						if (!isPaused) {
							listener.onCheckResult(true);
						}
					} else {
						listener.onCheckResult(false);
					}
				} catch (Exception exception) {
					ExceptionUtil.report(exception);
				}
			}
		};

		// The interval is read once here, so a later config change applies only after a stop and
		// restart; 3 seconds gives a 3000 ms period. Timer.schedule rejects a period of zero or
		// less.
		checkTimer.schedule(checkTask, 0, TempRepository.checkPlayerStatusIntervalSec * 1000L);

	}

	public void stopStatusCheck() {
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
		if (checkTask != null) {
			checkTask.cancel();
			checkTask = null;
		}
	}

	public interface OnPlayerStatusCheckListener {

		void onCheckResult(boolean needRetry);

	}

}
