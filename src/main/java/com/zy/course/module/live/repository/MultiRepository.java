/*
 * Holds one multi-question test's state as public fields and sends its four requests: detail,
 * per-question answer, submit and report. Each request reads multitestId when it is called, so the
 * caller sets that field first; after clear() it is back to -1 and would be sent as is. Every
 * success handler casts the ResultBean to the bean type of its request and passes on its data.
 * Every failure handler forwards only the message and drops the code.
 */
package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.MultiVotingBean;
import com.galvevio.course.service.net.bean.MultitestReportBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.SubmitMultiVotingBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * State of the running multi-question test (随堂测) and its requests. Requests run on the pool
 * scheduler and call back on the main thread.
 */
public class MultiRepository {

	/**
	 * -1 marks that no test is loaded. The same value is used for remain and currentIndex, and
	 * clear() restores it.
	 */
	public int multitestId = -1;
	public int remain = -1;
	public long timestamp;
	public int currentIndex = -1;
	public List<MultiVotingBean.Test.QuestionBean> questions;

	/**
	 * Puts all five fields back to their starting values, with timestamp at 0 and questions at
	 * null, so readers of questions must allow for null after a reset.
	 */
	public void clear() {
		multitestId = -1;
		remain = -1;
		timestamp = 0;
		currentIndex = -1;
		questions = null;
	}

	public interface OnRequestDetailCallback {
		void onSuccess(MultiVotingBean.Data data);

		void onError(String message);
	}

	/**
	 * Fetches the test's detail, which uses MultiVotingBean, and hands back its Data rather than
	 * the whole response.
	 */
	public void requestDetail(OnRequestDetailCallback callback) {
		NetService.getInstance().getBusinessService()
				.multitest(multitestId)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("multitest/student", String.valueOf(multitestId)) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess(((MultiVotingBean) resultBean).getData());
					}

					@Override
					protected void onFail(int code, String msg) {
						// Only the message reaches the callback; the failure code is not passed
						// on.
						callback.onError(msg);
					}
				});
	}

	public interface OnAnswerCallback {
		/**
		 * id is the question id that was answered.
		 */
		void onSuccess(int id);

		void onError(String message);
	}

	/**
	 * Sends one question's answer within the current test and ignores the response body. The
	 * question id is echoed to onSuccess so the caller can tell which answer was accepted when
	 * several are pending.
	 */
	public void answer(final int id, String answer, OnAnswerCallback callback) {
		NetService.getInstance().getBusinessService()
				.answer(multitestId, id, answer)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("multitest/answer", String.valueOf(multitestId)) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess(id);
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onError(msg);
					}
				});
	}

	public interface OnSubmitCallback {
		void onSuccess(SubmitMultiVotingBean.Data data);

		void onError(String message);
	}

	/**
	 * Submits the whole test by its id alone; the answers already sent through answer() are not
	 * resent here.
	 */
	public void submit(OnSubmitCallback callback) {
		NetService.getInstance().getBusinessService()
				.submit(multitestId)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("multitest/submit", String.valueOf(multitestId)) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess(((SubmitMultiVotingBean) resultBean).getData());
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onError(msg);
					}
				});
	}

	public interface OnRequestReportCallback {
		void onSuccess(MultitestReportBean.Data data);

		void onError(String message);
	}

	public void requestReport(OnRequestReportCallback callback) {
		// Sends the current time in milliseconds with the id, so no two calls carry the same
		// value.
		NetService.getInstance().getBusinessService()
				.report(multitestId, System.currentTimeMillis())
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("multitest/report", String.valueOf(multitestId)) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess(((MultitestReportBean) resultBean).getData());
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onError(msg);
					}
				});
	}
}
