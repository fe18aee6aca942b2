package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.ScreenShotNoteBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Screenshot notes (笔记) of the current class plan.
 */
public class NoteRepository {

	private static final int PAGE_SIZE = 20;

	public interface OnRequestNoteListCallback {
		/**
		 * A later page, to append.
		 */
		void onAdd(ScreenShotNoteBean screenShotNoteBean);

		/**
		 * Page 1, which replaces the list.
		 */
		void onUpdate(ScreenShotNoteBean screenShotNoteBean);

		void onFail(String message);
	}

	/**
	 * type is the tab code (1 teacher's notes, 2 the user's own), page is 1-based.
	 */
	public void requestNoteList(int type, final int page, OnRequestNoteListCallback callback) {
		NetService.getInstance().getBusinessService()
				.getScreenshotList(TempRepository.clazzPlanId, type, page, PAGE_SIZE, 1)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("screenshot/list", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						if (page == 1) {
							callback.onUpdate((ScreenShotNoteBean) resultBean);
						} else {
							callback.onAdd((ScreenShotNoteBean) resultBean);
						}
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onFail(msg);
					}
				});
	}

	public interface OnCreateNoteCallback {
		void onSuccess();

		void onFail(String message);
	}

	/**
	 * Marks a note of the user's own at screenshotTime, the play position in the live stream.
	 */
	public void createNote(long screenshotTime, OnCreateNoteCallback callback) {
		NetService.getInstance().getBusinessService()
				.createScreenShot(Integer.parseInt(TempRepository.clazzPlanId), screenshotTime, 2, PersonManager.getInstance().getUserId())
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("screenshot/create", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess();
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onFail(msg);
					}
				});
	}
}
