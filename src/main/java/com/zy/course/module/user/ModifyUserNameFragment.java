/*
 * Hosts the real-name editing screen as this fragment's view. The ScreenModifyUserName is created
 * in createEmptyView and must exist before initData, which reports the page scene, checks
 * statistics and pre-fills the real name from PersonManager. onDestroyView releases the screen's
 * subscriptions and then hides it.
 */
package com.zy.course.module.user;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.person.ScreenModifyUserName;
import com.zy.course.base.BaseFragment;

public class ModifyUserNameFragment extends BaseFragment
{
	private ScreenModifyUserName userNameScreen;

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
		userNameScreen.reportPageScene();
		userNameScreen.checkStatistic();
		userNameScreen.setName(PersonManager.getInstance().getRealName());
	}

	@Override protected View createEmptyView()
	{
		userNameScreen = new ScreenModifyUserName(getContext());
		return userNameScreen;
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
		userNameScreen.unsubscribeAll();
		userNameScreen.onHidden();
	}
}
