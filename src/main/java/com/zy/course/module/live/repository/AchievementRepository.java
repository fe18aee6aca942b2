/*
 * Maps achievement levels to medal drawables through a lazily built static table, and fetches the
 * honor log of the current class plan from the server. getMedalResource fills the table on its
 * first call and returns the level 0 medal for any level outside 0 to 16. loadHonorLogs runs the
 * request on a pool thread, handles the result on the main thread, and reports either outcome
 * through OnDataCallback.
 */
package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.RetryWithDelay;
import com.galvevio.course.service.net.bean.GetHonorLogResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.R;
import com.zy.mvvm.function.network.NetworkSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class AchievementRepository {

	/**
	 * Null until the first getMedalResource call fills it with levels 0 to 16; every later call
	 * reuses the same map.
	 */
	public static Map<Integer, Integer> medalResources;

	public boolean honorLogLoaded = false;

	/**
	 * 根据等级获取勋章图片，未知等级使用 0 级勋章
	 * @param level
	 * @return
	 */
	public static int getMedalResource(int level) {

		if (medalResources == null) {
			medalResources = new HashMap<>();
			medalResources.put(0, R.drawable.ic_live_achievement_medal_00);
			medalResources.put(1, R.drawable.ic_live_achievement_medal_01);
			medalResources.put(2, R.drawable.ic_live_achievement_medal_02);
			medalResources.put(3, R.drawable.ic_live_achievement_medal_03);
			medalResources.put(4, R.drawable.ic_live_achievement_medal_04);
			medalResources.put(5, R.drawable.ic_live_achievement_medal_05);
			medalResources.put(6, R.drawable.ic_live_achievement_medal_06);
			medalResources.put(7, R.drawable.ic_live_achievement_medal_07);
			medalResources.put(8, R.drawable.ic_live_achievement_medal_08);
			medalResources.put(9, R.drawable.ic_live_achievement_medal_09);
			medalResources.put(10, R.drawable.ic_live_achievement_medal_10);
			medalResources.put(11, R.drawable.ic_live_achievement_medal_11);
			medalResources.put(12, R.drawable.ic_live_achievement_medal_12);
			medalResources.put(13, R.drawable.ic_live_achievement_medal_13);
			medalResources.put(14, R.drawable.ic_live_achievement_medal_14);
			medalResources.put(15, R.drawable.ic_live_achievement_medal_15);
			medalResources.put(16, R.drawable.ic_live_achievement_medal_16);
		}

		// For example, level 17 or level -1 has no entry, so the level 0 medal is returned
		// instead.
		if (medalResources.containsKey(level)) {
			return medalResources.get(level);
		} else {
			return medalResources.get(0);
		}
	}

	/**
	 * 拉取照此回调数据
	 */
	public interface OnDataCallback {

		/**
		 * Called on the main thread, because the request is observed on
		 * AndroidSchedulers.mainThread.
		 */
		void onHonorLogs(GetHonorLogResultBean bean);

		void onHonorLogsFailed(String msg);
	}

	/**
	 * 获取荣誉记录
	 */
	public void loadHonorLogs(@NonNull final OnDataCallback callback) {

		// The request reads TempRepository.clazzPlanId when it is built. RetryWithDelay(1, 1000)
		// in retryWhen decides whether a failed stream is resubscribed before onError is reached.
		NetService.getInstance()
				  .getApi()
				  .getHonorLogs(TempRepository.clazzPlanId)
				  .subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				  .observeOn(AndroidSchedulers.mainThread())
				  .retryWhen(new RetryWithDelay(1, 1000))
				  .subscribe(new NetworkSubscriber() {

					  @Override
					  protected void onSuccess(@NonNull ResultBean bean) {
						  // The cast assumes the API delivers a GetHonorLogResultBean; the
						  // callback gets the bean as it is.
						  handleHonorLogs((GetHonorLogResultBean)bean);
					  }

					  protected void handleHonorLogs(@NonNull GetHonorLogResultBean bean) {
						  callback.onHonorLogs(bean);
					  }

					  @Override
					  public void onFail(int errorCode, String msg) {
						  // onFail passes the server's message through to the callback.
						  callback.onHonorLogsFailed(msg);
					  }

					  @Override
					  public void onError(Throwable e) {
						  super.onError(e);
						  // Stream errors reach the callback with an empty message, so callers
						  // cannot tell them apart by text.
						  callback.onHonorLogsFailed("");
					  }

				  });
	}
}
