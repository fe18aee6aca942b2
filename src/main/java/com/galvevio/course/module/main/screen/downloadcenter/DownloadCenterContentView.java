package com.galvevio.course.module.main.screen.downloadcenter;

import com.galvevio.base.contract.SszViewContract;
import com.galvevio.base.controler.IObserver;
import com.galvevio.download.main.listener.DownloadListener;
import com.galvevio.download.main.tasks.BaseTask;

/**
 * Listens for download task events and holds the observer that list item clicks send commands
 * through.
 */
public class DownloadCenterContentView implements SszViewContract, DownloadListener{
    /**
     * Item click handlers use this without a null check, so it must be set before the first click.
     */
    IObserver observer;

	@Override
	public void onTaskQueued(BaseTask baseTask) {
	}

	@Override
	public void onTaskStarted(BaseTask baseTask) {
	}

	@Override
	public void onTaskCancelled(BaseTask baseTask) {

	}

	@Override
	public void onTaskFinished(BaseTask baseTask) {
	}

	@Override
	public void onTaskPaused(BaseTask baseTask) {

	}

	@Override
	public void onTaskError(BaseTask baseTask, int reason) {
	}
}
