/*
 * Hosts the nickname-editing screen as this fragment's view. createEmptyView builds the
 * ScreenModifyNickName, so it must run before initData, which reports the page scene, checks
 * statistics and fills in the current username from PersonManager. onDestroyView unsubscribes the
 * screen's subscriptions and then marks it hidden.
 */
package com.zy.course.module.user;

import android.os.Bundle;
import android.view.View;

import com.galvevio.course.manage.PersonManager;
import com.galvevio.course.module.main.screen.person.ScreenModifyNickName;
import com.zy.course.base.BaseFragment;

public class ModifyNickNameFragment extends BaseFragment
{

	private ScreenModifyNickName nickNameScreen;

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
		nickNameScreen.reportPageScene();
		nickNameScreen.checkStatistic();
		nickNameScreen.setNickName(PersonManager.getInstance().getUsername());
	}

	@Override protected View createEmptyView()
	{
		nickNameScreen = new ScreenModifyNickName(getContext());
		return nickNameScreen;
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
		nickNameScreen.unsubscribeAll();
		nickNameScreen.onHidden();
	}
}
