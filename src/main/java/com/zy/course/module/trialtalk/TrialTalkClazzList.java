/*
 * Renders each unfinished trial-talk class plan as a row with the teacher's name and avatar and an
 * enter-live button. CommonList calls getAdapter to get a TabListAdapter built over its items
 * list. That adapter inflates layout_trial_clazz_item and calls bindItem for each row. Tapping the
 * button routes to the live video page for that plan's id.
 */
package com.zy.course.module.trialtalk;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvevio.course.helper.FrescoHelper;
import com.galvevio.course.service.net.bean.TrialTalkClazzResultBean;
import com.stx.xhb.androidx.OnDoubleClickListener;
import com.zy.course.R;
import com.zy.course.base.FragmentContainerActivity;
import com.zy.course.ui.helper.TabListAdapter;
import com.zy.course.ui.widget.common.CommonButton;
import com.zy.course.ui.widget.common.CommonList;
import com.zy.mvvm.function.route.RouteManager;
import com.zy.mvvm.function.route.page.PageRoute;

public class TrialTalkClazzList extends CommonList<TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean>
{
	public TrialTalkClazzList(@NonNull Context context)
	{
		super(context);
	}

	@Override protected TabListAdapter<TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean> getAdapter()
	{
		return new TabListAdapter<TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean>(items){

			@Override protected int getLayoutResId()
			{
				return R.layout.layout_trial_clazz_item;
			}

			@Override
			protected void bindItem(BaseViewHolder helper,final TrialTalkClazzResultBean.DataBean.ClazzPlansBean.ClazzPlanNotFinishedBean item)
			{
				// Each row reads the name and avatar from item.getTeacher(), so every plan passed
				// in is expected to carry a teacher.
				helper.setText(R.id.teacherName,item.getTeacher().getUsername());
				((SimpleDraweeView)helper.getView(R.id.iv_avater)).setHierarchy(FrescoHelper.getDefaultAvatarHierarchy(context));
				((SimpleDraweeView)helper.getView(R.id.iv_avater)).setImageURI(item.getTeacher().getAvatar_url());
				CommonButton enterLiveButton = (CommonButton) helper.getView(R.id.enter_live);
				enterLiveButton.setSizeAndStyle(2,1);
				enterLiveButton.setButtonState(1);
				enterLiveButton.setText("进入直播");
				enterLiveButton.setOnClickButtonListener(new OnDoubleClickListener()
				{
					@Override public void onNoDoubleClick(View v)
					{
						// The numeric plan id is turned into a string for the route. The page is
						// opened from the static FragmentContainerActivity.instance rather than
						// from this view's context.
						RouteManager.getInstance().parseRoute(new PageRoute.VideoLive(FragmentContainerActivity.instance,String.valueOf(item.getId())));
					}
				});
			}
		};
	}
}
