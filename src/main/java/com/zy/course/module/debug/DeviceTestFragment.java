/*
 * Hosts a device-test screen built in createEmptyView. initData reports its page scene and checks
 * statistics, and onDestroyView unsubscribes and hides it; onStart and onStop only call through to
 * the superclass.
 */
package com.zy.course.module.debug;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.module.main.screen.ScreenDeviceTest;
import com.zy.course.base.BaseFragment;

public class DeviceTestFragment extends BaseFragment
{
	private ScreenDeviceTest screen;

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		screen.reportPageScene();
		screen.checkStatistic();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected View createEmptyView()
	{
		screen = new ScreenDeviceTest(getContext());
		return screen;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		screen.unsubscribeAll();
		screen.onHidden();
	}

	@Override
	protected void initViews(View rootView)
	{

	}

	@Override
	protected int getLayoutId()
	{
		return 0;
	}

}
