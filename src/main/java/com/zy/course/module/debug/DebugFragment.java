/*
 * Shows a debug screen filled from the login state and stored user preferences. The screen is
 * built in createEmptyView and becomes the fragment's view; initData then reports the page scene,
 * checks statistics and pushes the state. onDestroyView unsubscribes the screen and hides it.
 */
package com.zy.course.module.debug;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.model.Cargo;
import com.galvevio.course.application.LiveApplicationLike;
import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.debug.ScreenDebug;
import com.galvevio.course.service.storage.StorageService;
import com.zy.course.base.BaseFragment;

public class DebugFragment extends BaseFragment
{
	private ScreenDebug screen;

	@Override
	protected void initData(Bundle savedInstanceState)
	{
		screen.reportPageScene();
		screen.checkStatistic();
		// Needs the screen from createEmptyView, which must run before initData.
		updateScreenState();
	}

	@Override
	protected View createEmptyView()
	{
		screen = new ScreenDebug(getContext());
		return screen;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		screen.unsubscribeAll();
		screen.onHidden();
	}

	private void updateScreenState()
	{
		// Packs the user id under key 1, then the API URL, website URL and toast toggle from
		// preferences, and applies them in a single call.
		Cargo cargo = Cargo.create();
		if(PersonManager.getInstance().isLoggedIn())
		{
			cargo.put(1, PersonManager.getInstance().getUserIdString());
		}
		else
		{
			// An empty string rather than no entry keeps key 1 present when logged out.
			cargo.put(1, "");
		}
		cargo.put(113,
				  StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getApiUrl());
		cargo.put(114,
				  StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().getWebsiteUrl());
		cargo.put(51,
				  Boolean.valueOf(StorageService.getInstance(LiveApplicationLike.application).getUserPreferences().isToastToggle()));
		screen.applyContainerState(cargo);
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
