/*
 * Shows a refreshable list of unfinished trial-talk class plans under an action bar. initData
 * creates the presenter and calls loadData(true), which shows a loading dialog before asking the
 * presenter to fetch. Pull-to-refresh calls loadData(false), which skips the dialog. The presenter
 * answers through showClazzPlans, and that call replaces the list contents. classList is built in
 * createContentView and must exist before initViews and loadData use it.
 */
package com.zy.course.module.trialtalk;

import android.os.Bundle;
import android.view.View;

import com.galvevio.base.ui.MainActionBar;
import com.galvevio.course.service.net.bean.TrialTalkClazzResultBean;
import com.zy.course.base.BaseActionBarFragment;
import com.zy.course.ui.widget.common.CommonActionBar;
import com.zy.course.ui.widget.common.CommonList;

import java.util.ArrayList;
import java.util.List;

public class TrialTalkClazzFragment extends BaseActionBarFragment implements TrialTalkClazzContract.IView
{
	private TrialTalkClazzList classList;

	private TrialTalkClazzPresenter presenter;

	/**
	 * This list backs the on-screen rows and is refilled on every load, so new results replace the
	 * old ones rather than being added after them.
	 */
	private ArrayList<TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean> planList = new ArrayList<>();

	@Override protected MainActionBar createActionBar()
	{
		return new CommonActionBar(getContext(),"试讲列表");
	}

	@Override protected int getContentLayoutId()
	{
		return 0;
	}

	@Override protected View createContentView()
	{
		classList = new TrialTalkClazzList(context);
		return classList;
	}

	@Override protected void initViews(View rootView)
	{
		super.initViews(rootView);
		classList.setTabList(null);
		classList.setOnControlListener(new CommonList.OnControlListener<TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean>()
		{
			@Override public void onRefresh()
			{
				loadData(false);
			}

			@Override public void onLoadMore()
			{
			}

			@Override public void onTabSelected(int tabIndex)
			{
			}

			@Override
			public void onItemClick(TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean item)
			{
			}
		});
	}

	@Override protected void initData(Bundle savedInstanceState)
	{
		super.initData(savedInstanceState);
		presenter = new TrialTalkClazzPresenter(this);
		loadData(true);
	}

	@Override public void showClazzPlans(
		List<TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean> clazzPlans)
	{
		if (classList !=null) {
			classList.dismissLoadingDialog();
			classList.finishLoadMore();
		}
		// Clearing first makes a refresh replace the old rows. An empty input leaves the list
		// empty.
		planList.clear();
		planList.addAll(clazzPlans);
		classList.setItems(planList,true);
	}

	@Override public void setLoadFailed(boolean failed)
	{

	}

	public void loadData(boolean isFirstLoad){
		if(isFirstLoad) {
			classList.showLoadingDialog();
		}
		presenter.loadClazzList();
	}
}
