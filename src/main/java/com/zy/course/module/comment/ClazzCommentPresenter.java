/*
 * Loads a class's comments and submits a new comment through the shared network service, passing
 * results to the view given at construction. Both requests run on a thread-pool scheduler and
 * deliver on the Android main thread, so view callbacks and toast tips happen on the UI thread. A
 * failed request shows the server message as a toast and never reaches the view.
 */
package com.zy.course.module.comment;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ClazzCommentResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.mvvm.function.network.NetworkSubscriber;

import rx.android.schedulers.AndroidSchedulers;

public class ClazzCommentPresenter implements CommentContract.IPresenter
{
	private CommentContract.IView view;

	public ClazzCommentPresenter(CommentContract.IView view)
	{
		this.view = view;
	}

	@Override
	public void loadClazzComment(String classId)
	{
		NetService netService = NetService.getInstance();

		// The subscriber is raw, so the success payload arrives as ResultBean and is cast to
		// ClazzCommentResultBean.
		netService.getBusinessService().getClazzComment(classId).subscribeOn(SchedulersUtil.getThreadPoolScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber()
		{
			@Override
			protected void onSuccess(@NonNull ResultBean data)
			{
				ClazzCommentResultBean clazzCommentResultBean = (ClazzCommentResultBean) data;

				showClazzComment(clazzCommentResultBean);
			}

			protected void showClazzComment(@NonNull ClazzCommentResultBean result)
			{
				// A missing result or missing data payload is dropped silently, so the view is
				// only called with non-null data.
				if(result == null || result.getData() == null)
				{
					return;
				}
				ClazzCommentPresenter.this.view.showClazzComment(result.getData());
			}

			@Override
			protected void onFail(int code, String message)
			{
				showToastTip(message);
			}
		});
	}


	@Override
	public void submitClazzComment(String classId, String userId, String label_ids, String content, String rank, String anonymity)
	{
		NetService.getInstance()
				.getBusinessService()
				.doClazzComment(classId, userId, label_ids, content, rank, anonymity)
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber<ResultBean>()
				{
					@Override
					protected void onSuccess(@NonNull ResultBean data)
					{
						// A response that is not ok triggers neither a view call nor a toast.
						if(data.isOk())
						{
							ClazzCommentPresenter.this.view.onCommentSubmitted();
						}
					}

					@Override
					protected void onFail(int code, String message)
					{
						showToastTip(message);
					}
				});
	}
}
