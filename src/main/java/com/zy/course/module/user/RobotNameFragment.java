/*
 * Hosts the robot-naming screen, which is created in createEmptyView, and drives its scan
 * lifecycle. initData reports the page scene and statistics and reads an optional Cargo from the
 * "cargo" argument to set the screen's isSubmitting flag. It then starts scanning. onDestroyView
 * stops the scan and releases the screen.
 */
package com.zy.course.module.user;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.module.main.screen.main.ScreenRobotName;
import com.zy.course.base.BaseFragment;

public class RobotNameFragment extends BaseFragment
{
	private ScreenRobotName robotNameScreen;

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
		robotNameScreen.reportPageScene();
		robotNameScreen.checkStatistic();
		// getArguments() must be non-null here. A missing "cargo" entry yields null and is skipped
		// below.
		Cargo cargo = (Cargo) getArguments().getSerializable("cargo");
		if (cargo != null) {
			if (cargo.containsKey(51)) {
				// Key 51, when present, must hold a Boolean. It is set before startScan runs.
				robotNameScreen.isSubmitting = ((Boolean) cargo.get(51));
			}
		}
		robotNameScreen.startScan();
	}

	@Override protected View createEmptyView()
	{
		robotNameScreen = new ScreenRobotName(getContext());
		return robotNameScreen;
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
		// stopScan runs before unsubscribeAll and onHidden.
		robotNameScreen.stopScan();
		robotNameScreen.unsubscribeAll();
		robotNameScreen.onHidden();
	}
}
