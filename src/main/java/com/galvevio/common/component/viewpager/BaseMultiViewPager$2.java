package com.galvevio.common.component.viewpager;

import java.util.TimerTask;

/**
 * 定时触发自动轮播
 */
class BaseMultiViewPager$2 extends TimerTask {

	BaseMultiViewPager pager;

	@Override
	public void run()
	{
		pager.autoScrollHandler.sendEmptyMessage(1);
	}

}
