/*
 * Pairs the trial-talk list view with its presenter; the view receives unfinished class plans or a
 * load-failure flag.
 */
package com.zy.course.module.trialtalk;

import com.galvevio.course.service.net.bean.TrialTalkClazzResultBean;

import java.util.List;

public class TrialTalkClazzContract
{
	public interface IPresenter
	{

	}

	public interface IView
	{
		void showClazzPlans(List<TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean> clazzPlans);
		void setLoadFailed(boolean failed);
	}
}
