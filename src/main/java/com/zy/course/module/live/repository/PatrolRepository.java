package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.oss.OSSManager;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.PatrolSubmitRequestBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

/**
 * State of the running patrol (巡堂). pictureUrl holds the id of the patrol vote the picture is sent
 * to, status the entrance or feedback state.
 */
public class PatrolRepository {

	/**
	 * Statistics texts of the entrance states (-1 to -3) and the feedback states (0 to 6).
	 */
	public static Map<Integer, String> statusNames = new HashMap<>();

	static {
		statusNames.put(-1, "巡堂开始");
		statusNames.put(-2, "已发送图片");
		statusNames.put(-3, "超时未发生图片");

		statusNames.put(0, "未批改");
		statusNames.put(1, "已批改");
		statusNames.put(2, "打回");
		statusNames.put(3, "优秀");
		statusNames.put(4, "惩罚");
		statusNames.put(5, "重新提交未批改");
		statusNames.put(6, "批改中");
	}

	public String pictureUrl;
	public int status = -99;
	/**
	 * 0 while the teacher has paused uploads, 1 while they are open.
	 */
	public int uploadState = 1;
	public int uploadCount;

	public interface OnUploadPictureCallback {
		void onUploadSuccess(String pictureUrl);

		void onUploadFailed(String message);
	}

	/**
	 * Uploads the picture at path to OSS, then sends its key as the answer of the current patrol.
	 * The callbacks run on the main thread.
	 */
	public void uploadPicture(final String path, final OnUploadPictureCallback callback) {
		final String objectKey = "xuntang_" + PersonManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + ".jpg";
		NetService.getInstance().uploadToOss(String.valueOf(System.currentTimeMillis()), objectKey, path, new OSSManager.UploadListener() {
			@Override
			public void onProgress(float currentProgress) {
			}

			@Override
			public void onSuccess(int uploadState) {
				submitPicture(objectKey, callback);
			}

			@Override
			public void onFailure(int uploadState, String message) {
				AndroidSchedulers.mainThread().createWorker().schedule(() -> callback.onUploadFailed("图片上传失败"));
			}

			@Override
			public void onCancel(int uploadState) {
				AndroidSchedulers.mainThread().createWorker().schedule(() -> callback.onUploadFailed("图片上传失败"));
			}
		});
	}

	private void submitPicture(final String objectKey, final OnUploadPictureCallback callback) {
		NetService.getInstance().getBusinessService()
				.submitPatrol(new PatrolSubmitRequestBean(pictureUrl, objectKey))
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("xuntang/answer", pictureUrl) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onUploadSuccess(objectKey);
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onUploadFailed(msg);
					}
				});
	}
}
