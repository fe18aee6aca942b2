package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.module.main.screen.liveroom.helper.DistractionHelper;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.DoVoteResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.VoteResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * State of the running single-choice or fill vote. answer holds the vote's own answer (empty for a
 * plain vote), submitAnswer the user's input, and resultAnswer the answer the shown result is
 * compared with.
 */
public class SingleRepository {

	public int voteId = -1;
	public int voteType = -1;
	public String answer;
	public String submitAnswer;
	public long startTime;
	private String resultAnswer;

	public void reset() {
		voteId = -1;
		voteType = -1;
		answer = null;
		submitAnswer = null;
		resultAnswer = null;
		startTime = 0L;
	}

	public void setResultAnswer(String answer) {
		resultAnswer = answer;
	}

	public String getCurrentAnswer() {
		return resultAnswer;
	}

	/**
	 * Called when the vote has finished; the answer shown with its result is dropped.
	 */
	public void finish() {
		resultAnswer = null;
	}

	public interface OnSubmitChoiceCallback {
		void onSuccess(DoVoteResultBean.DataBean bean);

		void onError(int errorCode, String message);
	}

	public void submitChoice(OnSubmitChoiceCallback callback) {
		DistractionHelper.recordDistraction(String.valueOf(voteId));
		NetService.getInstance().getBusinessService()
				.doVote(String.valueOf(voteId), submitAnswer)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("vote/do_vote", String.valueOf(voteId)) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess(((DoVoteResultBean) resultBean).getData());
					}

					@Override
					protected void onFail(int code, String msg) {
						callback.onError(code, msg);
					}
				});
	}

	public interface OnRequestResultCallback {
		void onSuccess(VoteResultBean bean);
	}

	/**
	 * Failures are dropped; the caller only refreshes when a result arrives.
	 */
	public void requestResult(OnRequestResultCallback callback) {
		NetService.getInstance().getBusinessService()
				.getVoteResults(TempRepository.clazzPlanId, String.valueOf(voteId), System.currentTimeMillis())
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("vote/vote_result_online", String.valueOf(voteId)) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
						callback.onSuccess((VoteResultBean) resultBean);
					}

					@Override
					protected void onFail(int code, String msg) {
					}
				});
	}
}
