/*
 * Fetches the trial-talk class list from the business service on a pooled background thread and
 * hands the result to the view on the Android main thread. When the response has data and
 * clazz_plans, the clazz_plan_not_finished list goes to showClazzPlans. If either is missing, the
 * view gets setLoadFailed(false). onFail and onError both call setLoadFailed(true).
 */
package com.zy.course.module.trialtalk;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.TrialTalkClazzResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class TrialTalkClazzPresenter implements TrialTalkClazzContract.IPresenter
{

	private final TrialTalkClazzContract.IView view;

	public TrialTalkClazzPresenter(TrialTalkClazzContract.IView view)
	{
		this.view = view;
	}

	public void loadClazzList(){
		NetService.getInstance().getBusinessService().getTrialClazzList().subscribeOn(SchedulersUtil.getThreadPoolScheduler())
					 .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber()
		{
			@Override protected void onSuccess(@NonNull ResultBean resultBean)
			{
				handleResult((TrialTalkClazzResultBean)resultBean);
			}

			protected void handleResult(@NonNull TrialTalkClazzResultBean bean){
				if (bean != null && bean.getData() != null && bean.getData().getClazz_plans() != null) {
					view.showClazzPlans(bean.getData().getClazz_plans().getClazz_plan_not_finished());
				} else {
					view.setLoadFailed(false);
				}
			}

			@Override protected void onFail(int code, String msg)
			{
				view.setLoadFailed(true);
			}

			@Override public void onError(Throwable e)
			{
				// super.onError runs first, so NetworkSubscriber's own error handling still
				// happens before the view is told.
				super.onError(e);
				view.setLoadFailed(true);
			}
		});
	}
}
