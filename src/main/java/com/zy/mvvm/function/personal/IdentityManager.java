/*
 * Decides after startup whether the user must pick an identity, and makes sure a grade is chosen,
 * stored and announced. checkIdentity asks the server, then either routes to the identity
 * selection page or tells the listener the check is done. ensureIdentitySelected applies the grade
 * at once when TaskManager reports the LiveShoppingMall status, and otherwise registers it as a
 * task under that key. The grade comes from React Native storage, then GradeManager.selectedGrade,
 * then the grade dialog, in that order. saveAndNotifyGrade writes it back to init_grade and
 * informs React Native and EventBus subscribers.
 */
package com.zy.mvvm.function.personal;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.galvevio.common.pool.SchedulersUtil;
import com.galvevio.course.rn.LiveRNManager;
import com.galvevio.course.service.net.NetService;
import com.galvevio.course.service.net.bean.NeedSelectIdentityResultBean;
import com.galvevio.course.service.net.bean.ResultBean;
import com.zy.course.base.BaseFragmentActivity;
import com.zy.course.event.CouponDialogMessage;
import com.zy.course.event.RecommendGradeMessage;
import com.zy.mvvm.function.network.NetworkSubscriber;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;
import com.zy.mvvm.function.task.TaskManager;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;

public class IdentityManager {

	protected IdentityManager()
	{
	}

	public static IdentityManager getInstance()
	{
		return Holder.instance;
	}

	/**
	 * 检查身份
	 */
	public void checkIdentity(final BaseFragmentActivity activity, final OnCheckIdentityListener listener)
	{
		NetService.getInstance()
				.getBusinessService()
				.needSelectIdentity()
				.subscribeOn(SchedulersUtil.getThreadPoolScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new NetworkSubscriber()
				{
					@Override
					protected void onSuccess(@NonNull ResultBean resultBean)
					{
						// The cast relies on needSelectIdentity replying with a
						// NeedSelectIdentityResultBean.
						handleIdentityResult((NeedSelectIdentityResultBean)resultBean);
					}

					@Override
					protected void onFail(int code, String msg)
					{
						// A failed request completes the check, so the caller is not left waiting.
						listener.onCheckComplete();
					}

					@Override
					public void onError(Throwable e)
					{
						// super.onError runs first, so the base subscriber's own error handling
						// still happens before the listener is told.
						super.onError(e);
						listener.onCheckComplete();
					}

					protected void handleIdentityResult(@NonNull NeedSelectIdentityResultBean resultBean)
					{
						// When selection is required, the queued splash-route task is removed
						// before the identity page opens, and onCheckComplete is not called on
						// this branch.
						if(resultBean.getData())
						{
							TaskManager.getInstance().removeTasks("task_open_splash_route_after_login");
							RouteManager.getInstance().parseRoute(new PageRoute.UserSelectIdentity(activity));
						} else
						{
							listener.onCheckComplete();
						}
					}
				});
	}

	/**
	 * 确保用户已经选择过年级
	 */
	public void ensureIdentitySelected(final BaseFragmentActivity activity)
	{
		// The same applyGrade work runs either now or later through TaskManager under the
		// LiveShoppingMall key.
		if(TaskManager.getInstance().getStatus("LiveShoppingMall"))
		{
			applyGrade(activity);
		} else
		{
			TaskManager.getInstance().addTask("LiveShoppingMall", new Runnable()
			{
				@Override
				public void run()
				{
					applyGrade(activity);
				}
			});
		}
	}

	private void applyGrade(final BaseFragmentActivity activity)
	{
		String gradeValue = AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(activity).get(), "init_grade");
		// A stored value takes priority; it must be a decimal integer string because
		// Integer.valueOf parses it.
		if(!TextUtils.isEmpty(gradeValue) && !gradeValue.equals("null"))
		{
			int grade = Integer.valueOf(gradeValue);
			saveAndNotifyGrade(activity,grade);
		}else
		{
			// -1 means no grade is held in memory, so the user is asked; a dismiss without a pick
			// passes -1 on to saveAndNotifyGrade.
			if(GradeManager.selectedGrade == -1)
			{
				GradeManager.getInstance().showGradeDialog(activity, -1, new GradeManager.OnSelectGradeListener()
				{
					@Override
					public void onGradeSelected(int grade)
					{
						saveAndNotifyGrade(activity,grade);
					}
				});
			}else
			{
				saveAndNotifyGrade(activity,GradeManager.selectedGrade);
			}
		}
	}

	/**
	 * 保存grade_id，发送RN相关的event
	 */
	private void saveAndNotifyGrade(final BaseFragmentActivity activity,final int grade)
	{
		WritableMap writableMap = null;
		// Only a real grade is saved and sent as grade_id; for -1 nothing is written and
		// selected_grade is sent with a null map.
		if(grade != -1)
		{
			AsyncLocalStorageUtil.setItemImpl(ReactDatabaseSupplier.getInstance(activity).get(), "init_grade", String.valueOf(grade));
			writableMap = Arguments.createMap();
			writableMap.putInt("grade_id",grade);
		}

		LiveRNManager.getsInstance(activity).sendEventToRN("selected_grade",writableMap);
		LiveRNManager.getsInstance(activity).sendEventToRN("request_permission_succ", null);
		// RecommendGradeMessage gets 5 when no grade was picked; for example, grade -1 posts 5 and
		// grade 8 posts 8.
		EventBus.getDefault().post(new RecommendGradeMessage(grade == -1?5:grade));
		EventBus.getDefault().post(new CouponDialogMessage());
	}

	public interface OnCheckIdentityListener
	{
		void onCheckComplete();
	}

	protected static final class Holder
	{
		private static final IdentityManager instance = new IdentityManager();
	}
}
