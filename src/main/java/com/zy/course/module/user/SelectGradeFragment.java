/*
 * Hosts the grade-selection screen and saves the chosen grade to the server. While its view
 * exists, the fragment is registered on the default EventBus. A GradeMessage posted there is
 * handled on the main thread, and the Grade it carries is sent through updateUserGrade on a pooled
 * thread. On success the fragment shows a toast and pops itself off the back stack. On failure it
 * toasts the server message, or a default text when that message is empty.
 */
package com.zy.course.module.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.constant.Grade;
import com.galvevio.course.module.main.screen.person.ScreenSelectGrade;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.ResultBean;
import com.galvevio.course.service.net.bean.UserInfoResultBean;
import com.zy.course.base.BaseFragment;
import com.zy.course.event.GradeMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

public class SelectGradeFragment extends BaseFragment
{
	private ScreenSelectGrade gradeScreen;

	@Override protected int getLayoutId()
	{
		return 0;
	}

	@Override
	protected void initViews(View rootView)
	{

	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		gradeScreen.reportPageScene();
		gradeScreen.checkStatistic();
		// This call is paired with the EventBus unregister(this) call in onDestroyView. Keep both
		// tied to the view's lifetime.
		EventBus.getDefault().register(this);
	}

	@Override protected View createEmptyView()
	{
		gradeScreen = new ScreenSelectGrade(getContext());
		return gradeScreen;
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override public void onStop()
	{
		super.onStop();
	}

	@Override public void onDestroyView()
	{
		super.onDestroyView();
		gradeScreen.unsubscribeAll();
		gradeScreen.onHidden();
		EventBus.getDefault().unregister(this);
	}


	/**
	 * The value at 4 must be a Grade, or the cast throws. A null value fails later in updateGrade
	 * at grade.ordinal().
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(GradeMessage gradeMessage) {
		updateGrade((Grade)gradeMessage.getData().get(4));
	}

	private void updateGrade(Grade grade) {
		// Grades are sent one-based: the first Grade constant, ordinal 0, goes to the server as 1.
		NetService.getInstance().getBusinessService().updateUserGrade(grade.ordinal() + 1).subscribeOn(
					SchedulersUtil.getThreadPoolScheduler())
					.observeOn(AndroidSchedulers.mainThread()).subscribe(new NetworkSubscriber()
		{
			@Override protected void onSuccess(@NonNull ResultBean resultBean)
			{
				handleSuccess((UserInfoResultBean)resultBean);
			}

			protected void handleSuccess(@NonNull UserInfoResultBean bean){
				showToastTip("年级修改成功");
				// getActivity() is called after the request completes, so the fragment is expected
				// to still be attached when the response arrives.
				getActivity().getSupportFragmentManager().popBackStack();
			}

			@Override public void onFail(int code, String msg)
			{
				showToastTip(TextUtils.isEmpty(msg)?"年级修改失败，请重试":msg);
			}
		});
	}
}
