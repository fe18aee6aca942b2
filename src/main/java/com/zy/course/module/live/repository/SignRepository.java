/*
 * Sends the three sign-in requests, each reading TempRepository.clazzPlanId at call time.
 * requestChallenge and challengeSign parse that id with Integer.parseInt, which throws
 * NumberFormatException on the caller's thread for a null or non-numeric id before any request is
 * built. commonSign sends the string unparsed. Results are cast to their bean types and delivered
 * on the main thread.
 */
package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.AttendanceRecordResponseBean;
import com.galvevio.course.service.net.bean.AttendanceSignRequestBean;
import com.galvevio.course.service.net.bean.AttendanceSignResponseBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Sign-in (打卡) of the live room: the challenge record, the challenge sign and the common sign,
 * all for the class plan in TempRepository.clazzPlanId. The static fields are read by the sign
 * dialogs.
 */
public class SignRepository {

	/**
	 * These static counters are shared by every instance and outlive any one room; nothing in this
	 * class writes them.
	 */
	public static int signIndex;
	public static int signCount;
	public static int challengeState;
	public static int boxLevel;
	public static int currentBoxIndex;

	public interface OnRequestChallengeCallback {
		void onSuccess(AttendanceRecordResponseBean bean);

		void onError(String message);
	}

	public void requestChallenge(OnRequestChallengeCallback callback) {
		NetService.getInstance().getBusinessService()
				.attendanceRecordByClazzPlanId(Integer.parseInt(TempRepository.clazzPlanId))
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("attendance/record", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess((AttendanceRecordResponseBean) resultBean);
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onError(msg);
					}
				});
	}

	public interface OnChallengeSignCallback {
		void onSuccess(AttendanceSignResponseBean bean);

		void onError(String message);
	}

	public void challengeSign(OnChallengeSignCallback callback) {
		// The request bean carries only the class plan id.
		AttendanceSignRequestBean sign = new AttendanceSignRequestBean();
		sign.setClazz_plan_id(Integer.parseInt(TempRepository.clazzPlanId));
		NetService.getInstance().getBusinessService()
				.attendanceSign(sign)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("attendance/sign", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess((AttendanceSignResponseBean) resultBean);
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onError(msg);
					}

					// Runs the superclass handling first, then reports a fixed failure text to the
					// callback instead of the error's own message.
					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						callback.onError("打卡失败！");
					}
				});
	}

	public interface OnCommonSignCallback {
		void onSuccess();

		void onError(String message);
	}

	/**
	 * The response body is ignored; success alone is reported.
	 */
	public void commonSign(OnCommonSignCallback callback) {
		NetService.getInstance().getBusinessService()
				.signIn(TempRepository.clazzPlanId)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("live/sign_in", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess();
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onError(msg);
					}
				});
	}
}
