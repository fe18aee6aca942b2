package com.zy.course.module.live.repository;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.LiveHeartBeatResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * State of the operation entrance (运营位) pushed by the heartbeat.
 */
public class OperationRepository {
	public LiveHeartBeatResultBean.DataBean.RouteLinkBean routeLink;
	public String icon;
	public boolean isOpened;

	/**
	 * Sends the route link's trace once it has been opened. Failures are dropped.
	 */
	public void reportTrace(String trace) {
		NetService.getInstance().getBusinessService()
				.postTrace(trace)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber("route_link/trace", null) {
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean) {
					}

					@Override
					protected void onFail(int code, String msg) {
					}
				});
	}
}
