/*
 * Page given to the multi-view pager: a view plus show, hide, create and destroy callbacks.
 */
package com.galvevio.common.component.viewpager;

import android.view.View;

public interface BaseMultiPagerItem {

	public View getView();

	public void onShow();

	public void onHide();

	/**
	 * 适配器创建该页时调用
	 */
	public void onCreate();

	public void onDestroy();
}
